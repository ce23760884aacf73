package game.ui;

import app.game2.ColorTheme;

import app.ui.assets.ShapeResources;

public class ColorBackground extends n2.e_2 {
    public ColorBackground(float w, float h) {
        b1(w, h);
        // Same w and h as the group.
        n2.b_2 fill = new p2.e_2(ShapeResources.rect);
        fill.b1(w, h);
        fill.J(ColorTheme.scrimColor);
        m1(fill);
    }
}
