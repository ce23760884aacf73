/*
 * Shows a text bubble that slides down from above the top edge of the stage, runs a callback when
 * a touch is released over it, and then leaves by itself. show() sizes the bubble from the
 * measured text, places it off-screen, queues a 0.3 s slide to just below the top edge, and then
 * calls startExit(). startExit() queues a 3 s delay, a 0.1 s slide back up and a step that takes
 * the group off its parent. Each action object is kept in a field, created on first use and reset
 * on later calls.
 */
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
    /**
     * Stage size given at construction; it sets both widths and the off-screen positions above
     * stageHeight.
     */
    private float stageWidth, stageHeight;
    private AssetCache assets;
    private Image background;
    private float minWidth, wrapWidth;
    private Label label;
    /**
     * Replaced by each show(); when it is null, a tap does nothing.
     */
    private Runnable tapAction;
    private boolean showing;
    private MoveToAction slideIn;
    private MoveToAction slideOut;
    private DelayAction delayAction;
    private RunnableAction finishAction;
    private SequenceAction sequence;

    public ActionBubble(AssetCache assets, float stageWidth, float stageHeight) {
        this.stageWidth = stageWidth;
        this.stageHeight = stageHeight;
        this.assets = assets;
        // Both widths scale with stageWidth. For example, 1000 gives a wrap width of 400 and a
        // minimum of 250.
        wrapWidth = stageWidth * 0.4f;
        minWidth = stageWidth * 0.25f;

        background = new Image(ShapeResources.bubbleBody);
        background.setColor(ColorTheme.thumbTextColor);
        addActor(background);
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, ColorTheme.thumbShadowColor);
        label = new Label(" ", labelStyle);
        label.setWrap(true);
        label.setTouchable(Touchable.disabled);
        addActor(label);
        // The listener is on background, not on the group, and label has touch disabled, so
        // touches over the text reach background.
        background.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are local to background, and show() copies background's size to the
                // group, so the group's width and height bound the same area.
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

    public void startExit() {
        showing = false;
       if (delayAction == null) delayAction = new DelayAction();
       else delayAction.reset();
       // The delay runs alongside the 0.3 s slide-in, because both are actions on the same actor,
       // so the bubble rests about 2.7 s before sliding out.
       delayAction.setDuration(3f);
       if (slideOut == null) slideOut = new MoveToAction();
       else slideOut.reset();
       // This slide goes back to the start position that show() uses, (stageWidth - getWidth()) / 2
       // and stageHeight + getHeight() * 1.1.
       slideOut.setPosition((stageWidth - getWidth()) / 2, stageHeight+getHeight()*1.1f);
       slideOut.setStartPosition(getX(), getY());
       slideOut.setDuration(0.1f);
       slideOut.setInterpolation(Interpolation.smooth);
        if (finishAction == null) finishAction = new RunnableAction();
        else finishAction.reset();
       finishAction.setRunnable(new Runnable() {
           @Override
           public void run() {
               // show() neither re-adds the group to a parent nor sets it visible again, so a
               // caller that reuses the bubble must do both.
               remove();
               setVisible(false);
           }
       });
       if (sequence == null) sequence = new SequenceAction();
       else sequence.reset();
       // Queued as delay, slide, then the runnable that calls remove() and setVisible(false).
       sequence.addAction(delayAction);
       sequence.addAction(slideOut);
       sequence.addAction(finishAction);
       addAction(sequence);
    }

    public void show(String text, Runnable onClick) {
        tapAction = onClick;
        showing = true;
        label.setText(text);
        // The pooled GlyphLayout measures the text unwrapped, and Pools.free below returns it to
        // the pool.
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        layout.setText(Strings.mediumFont, text);
        float w = wrapWidth * 0.9f;
        // Rows are estimated as the unwrapped width over 90% of wrapWidth. With stageWidth 1000, w
        // is 360, so text 500 wide gives 2 rows and a 360-wide label, and text 200 wide gives 1
        // row and a label of max(250, 200) = 250.
        int rows = (int) Math.ceil(layout.width / w);
        label.setWidth(rows == 1 ? Math.max(minWidth, layout.width) : w);
        // One row gets twice label.getPrefHeight() so short bubbles keep some height.
        background.setHeight(label.getPrefHeight() * (rows == 1 ? 2 : 1) * 1.1f);
        // Wrapped text gets the full wrapWidth, which leaves a 10% margin around w, and a single
        // row gets 10% more than the label width.
        background.setWidth(rows == 1 ? label.getWidth() * 1.1f : wrapWidth);
        setSize(background.getWidth(), background.getHeight());
        label.setAlignment(Align.center);
        label.setX((getWidth() - label.getWidth()) * 0.5f);
        label.setY((getHeight() - label.getHeight()) * 0.5f);
        Pools.free(layout);
        // The bubble starts centred horizontally and 1.1 times its height above the stage top, so
        // it is off-screen.
        setPosition((stageWidth - getWidth()) / 2, stageHeight + getHeight()*1.1f);
        if (slideIn == null) slideIn = new MoveToAction();
        else slideIn.reset();
        // At the target y the bubble's top lies 0.05 times its height below the top edge of the
        // stage.
        slideIn.setPosition(getX(), stageHeight - getHeight()*1.05f);
        slideIn.setStartPosition(getX(), getY());
        slideIn.setDuration(0.3f);
        slideIn.setInterpolation(Interpolation.smooth);
        addAction(slideIn);
        // Every show queues startExit, so the bubble always schedules its own exit.
        startExit();
    }
}
