/*
 * Shows a number centred in a ring image that widens for longer numbers and can hide itself at
 * zero. The constructor builds the ring and label and passes the start count to setCount().
 * setCount() either hides the badge or shows it, rescales the shared font and resizes ring and
 * label to fit the text. active records whether the badge is currently shown.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

import app.ui.assets.ShapeResources;

import app.game.ColorTheme;

import resources.Strings;

public class CountBadge extends Group {
    private Image ring;
    private Label label;
    private boolean active;
    private float fontScale;
    private boolean hideWhenZero;
    private float leftPad = 0f;
    private float topPad = 0f;

    public CountBadge(float ringDiameter, int startCount, float fontScale, boolean hideWhenZero) {
        this.fontScale = fontScale;
        this.hideWhenZero = hideWhenZero;

        setSize(ringDiameter, ringDiameter);

        ring = new Image(ShapeResources.badge);
        ring.setHeight(ringDiameter);
        // Math.max with 0 keeps the width from going negative when the diameter is negative.
        ring.setWidth(Math.max(ringDiameter, 0f));
        ring.setColor(ColorTheme.surfaceColor);
        ring.setOrigin(Align.center);

        addActor(ring);

        // tinyFont is a shared static font, so its size is set here and again in setCount before
        // measuring.
        Strings.tinyFont.getData().setScale(fontScale);

        label = new Label("0", new Label.LabelStyle(Strings.tinyFont, Color.WHITE));
        // The label covers the ring exactly, so Align.center places the text in the middle of the
        // ring.
        label.setSize(ring.getWidth(), ring.getHeight());
        label.setAlignment(Align.center);
        label.setPosition(ring.getX(), ring.getY());
        addActor(label);
        setCount(startCount);
    }

    private void deactivate() {
        active = false;
        setVisible(false);
    }

    public boolean isActive() {
        return active;
    }

    public void setCount(int count) {
        if (count == 0 && hideWhenZero) {
            deactivate();
            return;
        }
        // setVisible(true) is called only on a change from inactive.
        if (!isActive()) {
            setVisible(true);
        }
        active = true;
        Strings.tinyFont.getData().setScale(fontScale);
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        // The spaces on both sides pad the measured width. If " 12 " measures 40 and the ring is
        // 30 high, the ring becomes 40 wide; if it measures 20, the ring stays 30, so it is never
        // narrower than its height.
        layout.setText(Strings.tinyFont, " "+count+" ");
        // the ring grows to fit the text width
        ring.setWidth(Math.max(ring.getHeight(), layout.width));
        ring.setOrigin(Align.center);
        label.setText(String.valueOf(count));
        // The label width follows the ring so the text stays centred. The ring's x is unchanged,
        // so the ring grows to the right.
        label.setWidth(ring.getWidth());
        Pools.free(layout);
    }
}
