package game.ui;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.ColorTheme;
import app.game2.GameState;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import app.text.GameContext;
import app.text.Strings;

import n2.i_2;

public class HeaderBar extends n2.e_2 {
    private p2.e_2 background;
    private p2.h_2 counter;
    private BaseScreen screen;
    private float screenWidth = 0;
    private float screenHeight = 0;
    private p2.e_2 icon;

    public HeaderBar(BaseScreen screen) {
        this.screen = screen;
        screenWidth = screen.stage.l0();
        screenHeight = screen.stage.h0();

        GameContext o = screen.game.context;

        // S0 gets 10% of screen height, and f1 gets twice f0(). For a height of 1000 that is 100
        // and 200.
        S0(screenHeight * 0.1f);
        f1(f0() * 2f);

        float padding = f0()*0.1f;

        background = new p2.e_2(ShapeResources.grow);
        // Background is 1.2 times the group, offset by half the difference on each axis. 200 gives
        // 240 and an offset of -20.
        background.b1(p0() * 30f / 25f, f0() * 30f / 25f);
        background.U0(1);
        background.W0((p0() - background.p0()) / 2f, (f0() - background.f0()) / 2f);
        background.J(new v1.b_2(0f, 0f, 0f, 0.7f));
        m1(background);

        icon = new p2.e_2(ImageResources.ticket);
        // Icon is f0() minus padding on both sides, with ratio 65/80.
        icon.f1(f0() - padding*2);
        icon.S0(icon.p0() * 65 / 80f);
        icon.g1(padding);
        icon.h1((f0()-icon.f0())/2f);
        icon.d1(i_2.disabled);
        m1(icon);

        // Shows GameState.scoreA once. Call refreshLives() after it changes.
        counter = new p2.h_2(String.valueOf(GameState.scoreA), new p2.h_2.a_2(Strings.textFont, ColorTheme.buttonPressedColor));
        counter.b1(p0() - icon.p0() - padding, f0());
        counter.W0(icon.q0() + icon.p0(), 0);
        counter.s1(1);
        counter.d1(i_2.disabled);
        m1(counter);
    }

    public void setText(String text) {
        // The text goes to background.T0, not to the counter.
        background.T0(text);
    }

    public void refreshLives() {
        counter.x1(String.valueOf(GameState.scoreA));
    }
}
