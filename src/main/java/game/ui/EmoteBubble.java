package game.ui;

import com.badlogic.gdx.utils.Pools;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import app.game2.ColorTheme;

import app.keys.StringKeys;

import app.text.Strings;

import n2.i_2;

import o2.l_2;
import o2.m_2;
import o2.n_2;

public class EmoteBubble extends n2.e_2 {
    private p2.h_2 label;
    private p2.e_2 tail;
    private p2.e_2 body;
    private float maxWidth;
    private float baseX;
    private float baseY;
    private BaseScreen screen;
    private o2.b_2 fadeAction;
    private o2.c_2 delayAction;
    private m_2 scaleAction;
    private o2.f_2 moveAction;
    private l_2 finishAction;
    private n_2 sequence;
    private int style;
    private boolean showing;
    private p2.e_2 icon;
    private float tailX = 0;
    private int side;
    private float duration = 0;

    public EmoteBubble(BaseScreen screen, float displayWidth, float displayHeight, int style, int side) {
        this.screen = screen;
        this.style = style;
        baseX = displayWidth;
        baseY = displayHeight;
        this.side = side;
        // Starts at 30% of baseX. show() can only narrow it, and the narrowed value carries over
        // to later calls until resetMaxWidth().
        maxWidth = baseX * 0.3f;
        body = new p2.e_2(ShapeResources.panel);
        v1.b_2 col = ColorTheme.thumbTextColor;
        body.J(col);
        // Any style other than 8 gets the right-hand arrow.
        tail = new p2.e_2(style == 8 ? ImageResources.bubbleArrow : ImageResources.bubbleArrowRight);
        tail.J(col);
        m1(tail);
        m1(body);
        d1(i_2.disabled);
    }

    public void startExit() {
        showing = false;
        if (delayAction == null) delayAction = new o2.c_2();
        else delayAction.reset();
        // duration is 4 when show() was called with canExit and 0 otherwise.
        delayAction.l(duration);
        if (scaleAction == null) scaleAction = new m_2();
        else scaleAction.reset();
        scaleAction.n(0f, 0f);
        scaleAction.j(0.1f);
        scaleAction.k(k2.e_2.b);
        if (moveAction == null) moveAction = new o2.f_2();
        else moveAction.reset();
        moveAction.m(q0()+p0(), s0()-f0()-tail.f0());
        moveAction.n(q0(), s0());
        moveAction.j(0.1f);
        moveAction.k(k2.e_2.b);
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
        // Queued as delay, scale, move, then the runnable that calls K0() and e1(false).
        sequence.h(delayAction);
        sequence.h(scaleAction);
        sequence.h(moveAction);
        sequence.h(finishAction);
        Q(sequence);
    }

    public boolean isActive() {
        return showing;
    }

    public void show(String internalText, StringKeys.StringKey textKey, String unicode, float displayWidth, float displayHeight, int style, boolean canExit, boolean above) {
        showing = true;
        H().d = 0.0f;
        Z0(1f);
        duration = canExit ? 4f : 0f;
        // style 8 places the bubble left of the anchor, 16 right of it
        switch (style) {
            case 8:
                if (displayWidth - maxWidth < 0f) maxWidth = displayWidth;
                break;
            case 16:
                if (displayWidth + maxWidth > baseX) maxWidth = baseX - displayWidth;
                break;
        }
        String text = internalText;
        // Literal text takes priority over textKey. A new label is created on each call that takes
        // this branch.
        if (internalText != null || textKey != null) {
            p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.textFont, ColorTheme.thumbShadowColor);
            label = new p2.h_2(text != null ? text : Strings.get(textKey), labelStyle);
            label.y1(true);
            m1(label);
            w1.d_2 layout = Pools.obtain(w1.d_2.class);
            // The two spaces on each side pad the measurement only.
            layout.g(label.p1().a, "  " + label.q1() + "  ");
            float w = maxWidth * 0.9f;
            // Rows are computed as in ActionBubble, against 90% of maxWidth.
            int rows = (int) Math.ceil(layout.h / w);
            label.f1(rows == 1 ? layout.h : w);
            body.S0(label.e() * (rows == 1 ? 2 : 1) * 1.1f);
            body.f1(rows == 1 ? label.p0() * 1.1f : maxWidth);
            b1(body.p0(), body.f0());
            label.s1(1);
            label.g1((p0() - label.p0()) * 0.5f);
            label.h1((f0() - label.f0()) * 0.5f);
            Pools.free(layout);
        }
        else if (unicode != null) {
            w1.m_2.a_2 emoji;
            switch (unicode) {
                case "U+1F600":
                    emoji = ImageResources.emojiGulen;
                    break;
                case "U+1F602":
                    emoji = ImageResources.emojiLaughCry;
                    break;
                case "U+1F609":
                    emoji = ImageResources.emojiWink;
                    break;
                case "U+1F60D":
                    emoji = ImageResources.emojiHeartEyes;
                    break;
                case "U+1F621":
                    emoji = ImageResources.emojiAngry;
                    break;
                case "U+1F624":
                    emoji = ImageResources.emojiFurious;
                    break;
                case "U+1F62D":
                    emoji = ImageResources.emojiAglayan;
                    break;
                case "U+1F631":
                    emoji = ImageResources.emojiShocked;
                    break;
                case "U+1F634":
                    emoji = ImageResources.emojiSleeping;
                    break;
                case "U+1F44F":
                    emoji = ImageResources.emojiClap;
                    break;
                // An unlisted code returns before any sizing, fade, sound or exit is set up.
                default:
                    return;
            }
            // The emoji is 10% of baseY. For baseY 1000 that is 100, and body gets 125 and 150.
            float size = baseY * 0.1f;
            icon = new p2.e_2(emoji);
            icon.b1(size, size);
            icon.U0(1);
            icon.W0(size/4f, size/8f);
            m1(icon);
            body.S0(size * 1.25f);
            body.f1(size * 1.5f);
            b1(body.p0(), body.f0());
        }
        // Tail is sized from body with ratios 16/60 and 124/160. A body.f0() of 60 gives 16.
        tail.S0(body.f0() * 16f / 60f);
        tail.f1(tail.f0() * 124f / 160f);
        tail.h1(-tail.f0());
        // Style 16 anchors at displayWidth, and style 8 ends at it. Side 2 shifts tailX 75
        // further, to a total of ±100, and raises the tail near the body's top. Other styles skip
        // this switch and reuse the last tailX.
        switch (style) {
            case 16:
                tailX = -25f;
                tail.g1(tail.p0()-tail.p0()*0.5f);
                tail.U0(18);
                U0(12);
                W0(displayWidth, above ? displayHeight - f0() : displayHeight);
                if (side == 2) {
                    tailX += -75f;
                    tail.g1(-tail.p0()*0.7f);
                    tail.h1(tail.s0()+body.f0()-tail.f0()*1.1f);
                }
                break;
            case 8:
                tailX = 25f;
                tail.g1(body.p0()-tail.p0()*1.5f);
                tail.U0(10);
                U0(20);
                W0(displayWidth-p0(), above ? displayHeight - f0() : displayHeight);
                if (side == 2) {
                    tailX += 75f;
                    tail.g1(body.p0()-tail.p0()*0.3f);
                    tail.h1(tail.s0()+body.f0()-tail.f0()*1.1f);
                }
        }
        tail.Y0(tailX);
        if (fadeAction == null) fadeAction = new o2.b_2();
        else fadeAction.reset();
        fadeAction.m(1.0f);
        fadeAction.j(0.3f);
        Q(fadeAction);
        // The sound plays on every show that reaches this point.
        screen.playSound("sound/bubble_pop.wav");
        if (canExit) startExit();
    }

    public void resetMaxWidth() {
        // Resets to 70% of baseX, not to the constructor's 30%.
        maxWidth = baseX * 0.7f;
    }
}
