/*
 * Sizes itself to the text each time show() is called, then runs a single action sequence that
 * animates it in and out. show() measures the text with a pooled GlyphLayout, sizes the label and
 * background from an estimated line count, centres the label, and then queues the movement. Width
 * and height depend only on the stage size given to the constructor.
 */
package game.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

import app.game.ColorTheme;
import app.ui.assets.ShapeResources;

import resources.Strings;

/**
 * A short notice that slides in from the top of the screen, stays a moment and slides out again.
 * Unlike ActionBubble it has no tap action.
 */
public class MessageDialog extends Group {
    private float stageWidth, stageHeight;
    private Image background;
    private float minWidth, wrapWidth;
    private Label label;

    public MessageDialog(float stageWidth, float stageHeight) {
        this.stageWidth = stageWidth;
        this.stageHeight = stageHeight;
        // Text wraps at 40% of the stage width, using 90% of that as the line width, and a
        // single-line notice is never narrower than 25%. On a 1000-wide stage the line width is
        // 360 and the minimum is 250.
        wrapWidth = stageWidth * 0.4f;
        minWidth = stageWidth * 0.25f;

        background = new Image(ShapeResources.bubbleBody);
        background.setColor(ColorTheme.thumbTextColor);
        addActor(background);
        label = new Label(" ", new Label.LabelStyle(Strings.mediumFont, ColorTheme.thumbShadowColor));
        label.setWrap(true);
        label.setTouchable(Touchable.disabled);
        addActor(label);
    }

    public void show(String text) {
        label.setText(text);
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        layout.setText(Strings.mediumFont, text);
        float w = wrapWidth * 0.9f;
        // Estimates how many lines the text needs at that width. A 500-wide text gives ceil(500 /
        // 360) = 2. Empty text gives 0, which takes the multi-line sizes.
        int rows = (int) Math.ceil(layout.width / w);
        label.setWidth(rows == 1 ? Math.max(minWidth, layout.width) : w);
        // The width is set first because a wrapping label's preferred height depends on its width.
        label.setHeight(label.getPrefHeight());
        // A single line gets a background twice the text height to leave room above and below.
        // Both cases add 10%.
        background.setHeight(label.getPrefHeight() * (rows == 1 ? 2 : 1) * 1.1f);
        background.setWidth(rows == 1 ? label.getWidth() * 1.1f : wrapWidth);
        setSize(background.getWidth(), background.getHeight());
        label.setAlignment(Align.center);
        label.setX((getWidth() - label.getWidth()) * 0.5f);
        label.setY((getHeight() - label.getHeight()) * 0.5f);
        Pools.free(layout);
        // The notice starts just above the top edge, centred horizontally. It slides to the stage
        // centre in 0.3 s, holds for 3 s and slides back up in 0.1 s.
        float x = (stageWidth - getWidth()) * .5f;
        float y = (stageHeight - getHeight()) * .5f;
        setPosition(x, stageHeight + getHeight() * 1.1f);
        // The last two steps hide the group and detach it from its parent, so another show needs
        // it added to a stage again.
        addAction(Actions.sequence(
                Actions.moveTo(x, y, 0.3f, Interpolation.fade),
                Actions.delay(3f),
                Actions.moveTo(x, stageHeight + getHeight() * 1.1f, 0.1f, Interpolation.fade),
                Actions.visible(false),
                Actions.removeActor()));
    }
}
