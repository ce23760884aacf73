/*
 * Builds a group of the given size covered by one rect image tinted ColorTheme.scrimColor, which
 * draws behind any actor added to the group later.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.ColorTheme;

import app.ui.assets.ShapeResources;

public class ColorBackground extends Group {
    public ColorBackground(float w, float h) {
        setSize(w, h);
        Actor fill = new Image(ShapeResources.rect);
        fill.setSize(w, h);
        fill.setColor(ColorTheme.scrimColor);
        addActor(fill);
    }
}
