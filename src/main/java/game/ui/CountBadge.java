package game.ui;

import com.badlogic.gdx.utils.Pools;

import app.ui.assets.ShapeResources;

import app.game2.ColorTheme;

import app.text.Strings;

public class CountBadge extends n2.e_2 {
    private p2.e_2 ring;
    private p2.h_2 label;
    private boolean active;
    private float size;
    private boolean hideWhenZero;
    private float leftPad = 0f;
    private float topPad = 0f;

    /**
     * With hideWhenZero set, a count of 0 deactivates the badge instead of showing "0".
     */
    public CountBadge(float ringDiameter, int startCount, float fontSize, boolean hideWhenZero) {
        size = fontSize;
        this.hideWhenZero = hideWhenZero;

        b1(ringDiameter, ringDiameter);

        ring = new p2.e_2(ShapeResources.badge);
        ring.S0(ringDiameter);
        ring.f1(Math.max(ringDiameter, 0f));
        ring.J(ColorTheme.surfaceColor);
        ring.U0(1);

        m1(ring);

        // scaledFont is a shared static font, so its size is set here and again in setCount before
        // measuring.
        Strings.scaledFont.l().P(size);

        label = new p2.h_2("0", new p2.h_2.a_2(Strings.scaledFont, v1.b_2.e));
        label.b1(ring.p0(), ring.f0());
        label.s1(1);
        label.W0(ring.q0(), ring.s0());
        m1(label);
        setCount(startCount);
    }

    private void deactivate() {
        active = false;
        e1(false);
    }

    public boolean isActive() {
        return active;
    }

    public void setCount(int count) {
        if (count == 0 && hideWhenZero) {
            deactivate();
            return;
        }
        // e1(true) is called only on a change from inactive.
        if (!isActive()) {
            e1(true);
        }
        active = true;
        Strings.scaledFont.l().P(size);
        w1.d_2 layout = Pools.obtain(w1.d_2.class);
        // The spaces around the count pad only the measurement, not the label text.
        layout.g(Strings.scaledFont, " "+count+" ");
        // the ring grows to fit the text width
        ring.f1(Math.max(ring.f0(), layout.h));
        ring.U0(1);
        label.x1(String.valueOf(count));
        label.f1(ring.p0());
        // The pooled layout must not be used after it is freed.
        Pools.free(layout);
    }
}
