package game.ui;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.s0_2;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.ColorTheme;

import app.graphics.RoundedShapeRenderer;

import app.online.OnlineMainScreen;

import app.keys.StringKeys;

import app.text.Strings;

import i2.o_2;

public class LoadingScreen extends n2.e_2 {
    private BaseScreen screen;
    private RoundedShapeRenderer trackShape;
    private RoundedShapeRenderer fillShape;
    public float progress = 0f;
    private float filled = 0f;
    private float barWidth;
    private float barHeight;
    private float barX, barY;
    private float radius;
    private p2.h_2 title;
    private p2.h_2 percentLabel;
    private float minFill;
    private long lastUpdate = 0L;
    private boolean running = true;

    public LoadingScreen(BaseScreen screen) {
        this.screen = screen;
        trackShape = new RoundedShapeRenderer();
        fillShape = new RoundedShapeRenderer();
        trackShape.J(new v1.b_2(0x248E95FF));
        fillShape.J(new v1.b_2(0xD74242FF));
        Strings.scaledFont.l().P(BaseScreen.fontSmall * 2f);
        p2.h_2.a_2 style = new p2.h_2.a_2(Strings.scaledFont, ColorTheme.dialogTextColor);
        title = new p2.h_2(Strings.get(StringKeys.StringKey.keyConnecting) + "...", style);
        title.Q0(screen.stage.l0() / 2f, screen.stage.h0() / 2f, 0f, screen.stage.h0() * 0.1f);
        title.s1(1);
        m1(title);

        barWidth = screen.stage.l0() / 3f;
        barHeight = screen.stage.h0() * 0.015f;
        // One percent of the bar, so progress (0 to 100) times minFill gives pixels. barWidth 300
        // gives minFill 3, and progress 50 gives 150.
        minFill = barWidth / 100f;
        radius = barHeight / 4f;
        barX = (screen.stage.l0() - barWidth) / 2f;
        barY = title.s0() - barHeight - (screen.stage.h0() * 0.03f);
        progress = 0f;
        filled = 0f;
        // Placeholder only, replaced by the percent text during drawing.
        percentLabel = new p2.h_2(barWidth/100f*progress+"/100", style);
        percentLabel.Q0(screen.stage.l0() / 2f, barY-(screen.stage.h0() * 0.055f), 0f, screen.stage.h0() * 0.05f);
        percentLabel.s1(1);
        percentLabel.u1(BaseScreen.fontMedium);
        m1(percentLabel);
    }

    private void drawProgress(float parentAlpha) {
        float p = (parentAlpha * 100f);
        // the bar moves towards the current progress, showing at least two percent
        float l = (progress == 0f ? 2f : progress)*minFill;
        if (filled < l)
            filled += p*10f;
        else filled = l;

        long now = s0_2.c();
        // The text is refreshed only when more than s0_2.b(10) has passed. The percent is clamped
        // because filled can overshoot.
        if (now - lastUpdate > s0_2.b(10)) {
            lastUpdate = now;
            int perc = (int)(filled*100f/barWidth);
            percentLabel.x1(Math.max(0, Math.min(100, perc)) + "%");
        }

        trackShape.e(o_2.a_2.Filled);
        // The track is padded by radius on every side of the fill area.
        trackShape.roundedRect(barX-radius, barY-radius, barWidth+radius*2f, barHeight+radius*2f, radius+barHeight/2f);
        trackShape.end();

        fillShape.e(o_2.a_2.Filled);
        // The fill is drawn at least 2 * minFill wide and never wider than barWidth.
        fillShape.roundedRect(barX, barY, Math.max(minFill*2f, Math.min(barWidth, filled)), barHeight, barHeight / 2f);
        fillShape.end();
        // Requires progress exactly 100f. Clearing running stops later drawProgress calls, so the
        // screen switch is scheduled once.
        if (progress == 100f && filled == l) {
            running = false;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    OnlineMainScreen s = new OnlineMainScreen(LoadingScreen.this.screen.game);
                    LoadingScreen.this.screen.game.f(s);
                }
            }, 1f);
        }
    }

    @Override
    public void Z(w1.a_2 batch, float parentAlpha) {
        super.Z(batch, parentAlpha);
        // The batch is ended around the shape drawing and batch.E() is called after it. Keep that
        // order.
        batch.end();
        if (running)
            drawProgress(parentAlpha);
        batch.E();
    }
}
