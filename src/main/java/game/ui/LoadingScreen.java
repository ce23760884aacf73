package game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.ColorTheme;

import shapes.RoundedShapeRenderer;

import app.online.OnlineMainScreen;

import lang.StringKeys;

import resources.Strings;


public class LoadingScreen extends Group {
    private BaseScreen screen;
    private RoundedShapeRenderer trackShape;
    private RoundedShapeRenderer fillShape;
    public float progress = 0f;
    private float filled = 0f;
    private float barWidth;
    private float barHeight;
    private float barX, barY;
    private float radius;
    private Label title;
    private Label percentLabel;
    private float percentWidth;
    private long lastUpdate = 0L;
    private boolean running = true;

    public LoadingScreen(BaseScreen screen) {
        this.screen = screen;
        trackShape = new RoundedShapeRenderer();
        fillShape = new RoundedShapeRenderer();
        trackShape.setColor(new Color(0x248E95FF));
        fillShape.setColor(new Color(0xD74242FF));
        Strings.tinyFont.getData().setScale(BaseScreen.fontSmall * 2f);
        Label.LabelStyle style = new Label.LabelStyle(Strings.tinyFont, ColorTheme.dialogTextColor);
        title = new Label(Strings.get(StringKeys.StringKey.keyConnecting) + "...", style);
        title.setBounds(screen.stage.getWidth() / 2f, screen.stage.getHeight() / 2f, 0f, screen.stage.getHeight() * 0.1f);
        title.setAlignment(Align.center);
        addActor(title);

        barWidth = screen.stage.getWidth() / 3f;
        barHeight = screen.stage.getHeight() * 0.015f;
        // One percent of the bar, so progress (0 to 100) times percentWidth gives pixels. barWidth
        // 300 gives percentWidth 3, and progress 50 gives 150.
        percentWidth = barWidth / 100f;
        radius = barHeight / 4f;
        barX = (screen.stage.getWidth() - barWidth) / 2f;
        barY = title.getY() - barHeight - (screen.stage.getHeight() * 0.03f);
        progress = 0f;
        filled = 0f;
        // Placeholder only, replaced by the percent text during drawing.
        percentLabel = new Label(barWidth/100f*progress+"/100", style);
        percentLabel.setBounds(screen.stage.getWidth() / 2f, barY-(screen.stage.getHeight() * 0.055f), 0f, screen.stage.getHeight() * 0.05f);
        percentLabel.setAlignment(Align.center);
        percentLabel.setFontScale(BaseScreen.fontMedium);
        addActor(percentLabel);
    }

    private void drawProgress(float parentAlpha) {
        float step = (Gdx.graphics.getDeltaTime() * 100f);
        // the bar moves towards the current progress, showing at least two percent
        float target = (progress == 0f ? 2f : progress)*percentWidth;
        if (filled < target)
            filled += step*10f;
        else filled = target;

        long now = TimeUtils.nanoTime();
        // The text is refreshed only when more than TimeUtils.millisToNanos(10) has passed. The percent is clamped
        // because filled can overshoot.
        if (now - lastUpdate > TimeUtils.millisToNanos(10)) {
            lastUpdate = now;
            int perc = (int)(filled*100f/barWidth);
            percentLabel.setText(Math.max(0, Math.min(100, perc)) + "%");
        }

        trackShape.begin(ShapeRenderer.ShapeType.Filled);
        // The track is padded by radius on every side of the fill area.
        trackShape.roundedRect(barX-radius, barY-radius, barWidth+radius*2f, barHeight+radius*2f, radius+barHeight/2f);
        trackShape.end();

        fillShape.begin(ShapeRenderer.ShapeType.Filled);
        // The fill is drawn at least 2 * percentWidth wide and never wider than barWidth.
        fillShape.roundedRect(barX, barY, Math.max(percentWidth*2f, Math.min(barWidth, filled)), barHeight, barHeight / 2f);
        fillShape.end();
        // Requires progress exactly 100f. Clearing running stops later drawProgress calls, so the
        // screen switch is scheduled once and the shape renderers are no longer needed.
        if (progress == 100f && filled == target) {
            running = false;
            trackShape.dispose();
            fillShape.dispose();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    LoadingScreen.this.screen.game.setScreen(new OnlineMainScreen(LoadingScreen.this.screen.game));
                }
            }, 1f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The batch is ended around the shape drawing and batch.begin() is called after it. Keep that
        // order.
        batch.end();
        if (running)
            drawProgress(parentAlpha);
        batch.begin();
    }
}
