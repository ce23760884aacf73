package game.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

import app.ui.assets.ShapeResources;

import app.game.ColorTheme;

import common.AssetCache;
import resources.Strings;



public class ActionBubble extends Group {
    private float targetX, targetY;
    private AssetCache screen;
    private Image background;
    private float minWidth, wrapWidth;
    private Label label;
    private Runnable tapAction;
    private boolean showing;
    private MoveToAction fadeIn;
    private MoveToAction slideIn;
    private DelayAction delayAction;
    private RunnableAction finishAction;
    private SequenceAction sequence;

    public ActionBubble(AssetCache screen, float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.screen = screen;
        // Both widths scale with targetX. For example, 1000 gives a wrap width of 400 and a
        // minimum of 250.
        wrapWidth = targetX * 0.4f;
        minWidth = targetX * 0.25f;

        background = new Image(ShapeResources.bubbleBody);
        background.setColor(ColorTheme.thumbTextColor);
        addActor(background);
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, ColorTheme.thumbShadowColor);
        label = new Label(" ", labelStyle);
        label.setWrap(true);
        label.setTouchable(Touchable.disabled);
        addActor(label);
        background.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // only a release inside the bubble counts as a tap
                if (x >= 0 && x <= ActionBubble.this.getWidth() && y >= 0 && y <= ActionBubble.this.getHeight()) {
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
       if (delayAction == null) delayAction = new DelayAction();
       else delayAction.reset();
       delayAction.setDuration(3f);
       if (slideIn == null) slideIn = new MoveToAction();
       else slideIn.reset();
       // This slide goes back to the start position that show() uses, (targetX - getWidth()) / 2 and
       // targetY + getHeight() * 1.1.
       slideIn.setPosition((targetX - getWidth()) / 2, targetY+getHeight()*1.1f);
       slideIn.setStartPosition(getX(), getY());
       slideIn.setDuration(0.1f);
       slideIn.setInterpolation(Interpolation.smooth);
        if (finishAction == null) finishAction = new RunnableAction();
        else finishAction.reset();
       finishAction.setRunnable(new Runnable() {
           @Override
           public void run() {
               remove();
               setVisible(false);
           }
       });
       if (sequence == null) sequence = new SequenceAction();
       else sequence.reset();
       // Queued as delay, slide, then the runnable that calls remove() and setVisible(false).
       sequence.addAction(delayAction);
       sequence.addAction(slideIn);
       sequence.addAction(finishAction);
       addAction(sequence);
    }

    public void show(String text, Runnable onClick) {
        tapAction = onClick;
        showing = true;
        label.setText(text);
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        layout.setText(Strings.mediumFont, text);
        float w = wrapWidth * 0.9f;
        // Rows come from the measured width over 90% of wrapWidth. With wrapWidth 400 the limit is
        // 360: text 500 wide gives 2 rows, text 200 gives 1. Empty text gives 0 rows and takes the
        // multi-row widths.
        int rows = (int) Math.ceil(layout.width / w);
        // A single row is at least minWidth wide.
        label.setWidth(rows == 1 ? Math.max(minWidth, layout.width) : w);
        // One row gets twice label.getPrefHeight() so short bubbles keep some height.
        background.setHeight(label.getPrefHeight() * (rows == 1 ? 2 : 1) * 1.1f);
        background.setWidth(rows == 1 ? label.getWidth() * 1.1f : wrapWidth);
        setSize(background.getWidth(), background.getHeight());
        label.setAlignment(Align.center);
        label.setX((getWidth() - label.getWidth()) * 0.5f);
        label.setY((getHeight() - label.getHeight()) * 0.5f);
        Pools.free(layout);
        setPosition((targetX - getWidth()) / 2, targetY + getHeight()*1.1f);
        if (fadeIn == null) fadeIn = new MoveToAction();
        else fadeIn.reset();
        fadeIn.setPosition(getX(), targetY - getHeight()*1.05f);
        fadeIn.setStartPosition(getX(), getY());
        fadeIn.setDuration(0.3f);
        fadeIn.setInterpolation(Interpolation.smooth);
        addAction(fadeIn);
        // Every show queues showAnimation, so the bubble always schedules its own exit.
        showAnimation();
    }
}
