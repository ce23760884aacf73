package game.ui;

import com.badlogic.gdx.utils.Pools;

import app.ui.assets.ShapeResources;

import app.text.GameContext;
import app.text.Strings;

import n2.i_2;

public class TitleBox extends n2.e_2 {
    private p2.e_2 box;
    private float width;
    private float padding;

    public TitleBox(GameContext screen, float availableWidth, int alignState, v1.b_2 textColor, v1.b_2 boxColor, String text) {
        // For availableWidth 1000: width 850, padding 170, wrapping at 765.
        width = availableWidth * 0.85f;
        padding = width * 0.2f;
        box = new p2.e_2(ShapeResources.panel);
        box.J(textColor);
        m1(box);
        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.textFont, boxColor);
        p2.h_2 label = new p2.h_2(text, labelStyle);
        // Bit 1 is always set in the alignment, whatever alignState is.
        label.s1(alignState | 1);
        label.y1(true);
        m1(label);
        w1.d_2 layout = Pools.obtain(w1.d_2.class);
        layout.g(Strings.textFont, text);
        float w = width * 0.9f;
        int rows = (int) Math.ceil(layout.h / w);
        label.f1(rows == 1 ? layout.h : w);
        // Height is the line height times the row count.
        label.S0(layout.i * rows);
        Pools.free(layout);
        box.S0(label.e() * (rows == 1 ? 2 : 1) * 1.1f);
        // A single row is at least padding wide.
        box.f1(rows == 1 ? Math.max(padding, label.p0() * 1.2f) : width);
        b1(box.p0(), box.f0());
        label.g1((p0() - label.p0()) * 0.5f);
        label.h1((f0() - label.f0()) * 0.5f);
        d1(i_2.disabled);
    }
}
