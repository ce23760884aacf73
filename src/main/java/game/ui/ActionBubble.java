package game.ui;

import com.badlogic.gdx.utils.Pools;

import app.ui.assets.ShapeResources;

import app.game2.ColorTheme;

import app.text.GameContext;
import app.text.Strings;

import n2.i_2;

import o2.l_2;
import o2.n_2;

public class ActionBubble extends n2.e_2 {
    private float targetX, targetY;
    private GameContext screen;
    private p2.e_2 background;
    private float minWidth, wrapWidth;
    private p2.h_2 label;
    private Runnable tapAction;
    private boolean showing;
    private o2.f_2 fadeIn;
    private o2.f_2 slideIn;
    private o2.c_2 delayAction;
    private l_2 finishAction;
    private n_2 sequence;

    public ActionBubble(GameContext screen, float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.screen = screen;
        // Both widths scale with targetX. For example, 1000 gives a wrap width of 400 and a
        // minimum of 250.
        wrapWidth = targetX * 0.4f;
        minWidth = targetX * 0.25f;

        background = new p2.e_2(ShapeResources.panel);
        background.J(ColorTheme.thumbTextColor);
        m1(background);
        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.textFont, ColorTheme.thumbShadowColor);
        label = new p2.h_2(" ", labelStyle);
        label.y1(true);
        label.d1(i_2.disabled);
        m1(label);
        background.S(new n2.g_2() {
            @Override
            public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void k(n2.f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
                // only a release inside the bubble counts as a tap
                if (x >= 0 && x <= ActionBubble.this.p0() && y >= 0 && y <= ActionBubble.this.f0()) {
                    if (tapAction != null) {
                        tapAction.run();
                    }
                }
            }
        });
    }

    public void showAnimation() {
        // showing becomes false as soon as the exit sequence is queued, not when it ends.
        showing = false;
       // Actions are reset and reused rather than recreated on each call.
       if (delayAction == null) delayAction = new o2.c_2();
       else delayAction.reset();
       delayAction.l(3f);
       if (slideIn == null) slideIn = new o2.f_2();
       else slideIn.reset();
       // This slide goes back to the start position that show() uses, (targetX - p0()) / 2 and
       // targetY + f0() * 1.1.
       slideIn.m((targetX - p0()) / 2, targetY+f0()*1.1f);
       slideIn.n(q0(), s0());
       slideIn.j(0.1f);
       slideIn.k(k2.e_2.b);
        if (finishAction == null) finishAction = new l_2();
        else finishAction.reset();
       finishAction.i(new Runnable() {
           @Override
           public void run() {
               K0();
               e1(false);
           }
       });
       if (sequence == null) sequence = new n_2();
       else sequence.reset();
       // Queued as delay, slide, then the runnable that calls K0() and e1(false).
       sequence.h(delayAction);
       sequence.h(slideIn);
       sequence.h(finishAction);
       Q(sequence);
    }

    public void show(String text, Runnable onClick) {
        tapAction = onClick;
        showing = true;
        label.x1(text);
        w1.d_2 layout = Pools.obtain(w1.d_2.class);
        layout.g(Strings.textFont, text);
        float w = wrapWidth * 0.9f;
        // Rows come from the measured width over 90% of wrapWidth. With wrapWidth 400 the limit is
        // 360: text 500 wide gives 2 rows, text 200 gives 1. Empty text gives 0 rows and takes the
        // multi-row widths.
        int rows = (int) Math.ceil(layout.h / w);
        // A single row is at least minWidth wide.
        label.f1(rows == 1 ? Math.max(minWidth, layout.h) : w);
        // One row gets twice label.e() so short bubbles keep some height.
        background.S0(label.e() * (rows == 1 ? 2 : 1) * 1.1f);
        background.f1(rows == 1 ? label.p0() * 1.1f : wrapWidth);
        b1(background.p0(), background.f0());
        label.s1(1);
        label.g1((p0() - label.p0()) * 0.5f);
        label.h1((f0() - label.f0()) * 0.5f);
        Pools.free(layout);
        W0((targetX - p0()) / 2, targetY + f0()*1.1f);
        if (fadeIn == null) fadeIn = new o2.f_2();
        else fadeIn.reset();
        fadeIn.m(q0(), targetY - f0()*1.05f);
        fadeIn.n(q0(), s0());
        fadeIn.j(0.3f);
        fadeIn.k(k2.e_2.b);
        Q(fadeIn);
        // Every show queues showAnimation, so the bubble always schedules its own exit.
        showAnimation();
    }
}
