/*
 * Builds a non-interactive box sized to fit a text label, with the label centred inside it. The
 * text is measured once to decide between one row, where the box follows the text width, and
 * wrapped rows, where the box takes 85% of the available width.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

import app.ui.assets.ShapeResources;

import common.AssetCache;
import resources.Strings;


public class TitleBox extends Group {
    private Image box;
    private float width;
    private float padding;

    public TitleBox(AssetCache assets, float availableWidth, int alignState, Color boxColor, Color textColor, String text) {
        width = availableWidth * 0.85f;
        // Padding serves only as the minimum box width for a single row. An availableWidth of 1000
        // gives width 850, padding 170 and a wrap width w of 765.
        padding = width * 0.2f;
        box = new Image(ShapeResources.bubbleBody);
        box.setColor(boxColor);
        addActor(box);
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, textColor);
        Label label = new Label(text, labelStyle);
        // The alignment always includes Align.center, whatever alignState is.
        label.setAlignment(alignState | Align.center);
        label.setWrap(true);
        addActor(label);
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        layout.setText(Strings.mediumFont, text);
        float w = width * 0.9f;
        int rows = (int) Math.ceil(layout.width / w);
        label.setWidth(rows == 1 ? layout.width : w);
        // The label height is the measured height of one line times the estimated row count.
        label.setHeight(layout.height * rows);
        Pools.free(layout);
        box.setHeight(label.getPrefHeight() * (rows == 1 ? 2 : 1) * 1.1f);
        // A single row 100 wide would give a box 120 wide, which is less than padding, so with
        // availableWidth 1000 the box becomes 170 wide.
        box.setWidth(rows == 1 ? Math.max(padding, label.getWidth() * 1.2f) : width);
        setSize(box.getWidth(), box.getHeight());
        label.setX((getWidth() - label.getWidth()) * 0.5f);
        label.setY((getHeight() - label.getHeight()) * 0.5f);
        setTouchable(Touchable.disabled);
    }
}
