/*
 * A pooled star image flies along a curve into a RoundCounter's circle, shrinking near the end,
 * then credits the counter and returns itself to GamePools.tokens. animateMove reads the actor's
 * current position as the start point, so the caller must place it first. The method then rebuilds
 * two action chains that run side by side: a delay, move and callback sequence, and a delay and
 * shrink sequence. Each action object is created once per instance and reset on reuse instead of
 * being allocated for every flight.
 */
package app.jalvonor.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;

import app.game.GameState;
import app.prefs.GameSettings;
import app.ui.assets.ImageResources;

import motion.BezierMoveAction;





import pools.GamePools;

public class MoveAnimator extends Image implements Pool.Poolable {
    private SequenceAction sequenceAction;
    private ScaleToAction scaleAction;
    private DelayAction shrinkDelayAction;
    private BezierMoveAction moveAction;
    private RunnableAction callbackAction;
    private SequenceAction shrinkSequence;
    private DelayAction delayAction;
    private RoundCounter counter;
    private float delay;
    private boolean lastToken;
    private int tokenCount;

    public MoveAnimator() {
        super(ImageResources.star);
        setOrigin(Align.center);
    }

    @Override
    public void reset() {
        // Puts the scale back to 0.7 after the shrink to 0.5; onFinish calls this before freeing
        // the star to the pool.
        setScale(0.7f);
    }

    // Credits the counter, recycles this actor and plays the XP sound
    private Runnable onFinish = new Runnable() {
        @Override
        public void run() {
            // Posted so that removal and freeing run in a later frame rather than inside the
            // running action's update; counter, lastToken and tokenCount are read only when this
            // task runs, so a new animateMove must not overwrite them before then.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    counter.addElapsed(1L);
                    // The counter's circle pulses; after the last token it also runs the callback
                    // made for tokenCount.
                    counter.animateIn(lastToken ? counter.makeCallback(tokenCount) : null);
                    remove();
                    reset();
                    // Freed only after removal and reset, so the next obtain gets a detached star
                    // at scale 0.7.
                    GamePools.tokens.free(MoveAnimator.this);
                    // The sound plays only when GameState.soundOff is false.
                    if (!GameState.soundOff) {
                        GameSettings.assets.get("sound/xp.mp3", Sound.class).play(1.0f);
                    }
                }
            });
        }
    };

    public void animateMove(RoundCounter roundCounter, float delay, boolean lastToken, int tokenCount) {
        this.counter = roundCounter;
        this.delay = delay;
        this.lastToken = lastToken;
        this.tokenCount = tokenCount;
        if (delayAction == null) {
            delayAction = new DelayAction();
        } else {
            delayAction.reset();
        }
        delayAction.setDuration(delay);
        if (shrinkDelayAction == null) {
            shrinkDelayAction = new DelayAction();
        } else {
            shrinkDelayAction.reset();
        }
        // The wait before shrinking is the delay read back from delayAction plus 0.4. For example, a
        // delay of 0.3 gives 0.7.
        shrinkDelayAction.setDuration(delayAction.getDuration() + 0.4f);
        if (scaleAction == null) {
            scaleAction = new ScaleToAction();
        } else {
            scaleAction.reset();
        }
        // The shrink lands inside the flight: with a delay of 0.3 the move runs from 0.3 to 1.2
        // seconds and the shrink from 0.7 to 0.8.
        scaleAction.setScale(0.5f);
        scaleAction.setDuration(0.1f);
        if (shrinkSequence == null) {
            shrinkSequence = new SequenceAction();
        } else {
            shrinkSequence.reset();
        }
        shrinkSequence.addAction(shrinkDelayAction);
        shrinkSequence.addAction(scaleAction);
        // Added as its own action rather than into sequenceAction, so it runs in parallel with the
        // move.
        addAction(shrinkSequence);

        Actor circle = roundCounter.circle;

        // Curved path from the current position to the counter's circle
        if (moveAction == null) {
            moveAction = new BezierMoveAction();
        } else {
            moveAction.reset();
        }
        moveAction.setStart(getX(), getY());
        // The control points bend the path: from (0, 0) to a circle at (100, 200) they are (50, 0)
        // and (100, 100), so the star first heads sideways and then rises into the circle.
        moveAction.setFirstControl(getX() + (circle.getX() - getX()) * 0.5f, getY());
        moveAction.setSecondControl(circle.getX(), getY() + (circle.getY() - getY()) * 0.5f);
        moveAction.setEnd(circle.getX(), circle.getY());
        moveAction.setDuration(0.9f);
        // slowFast starts slowly and speeds up toward the counter over the 0.9 seconds.
        moveAction.setInterpolation(Interpolation.slowFast);


        if (callbackAction == null) {
            callbackAction = new RunnableAction();
        }
        callbackAction.reset();
        callbackAction.setRunnable(onFinish);

        if (sequenceAction == null) {
            sequenceAction = new SequenceAction();
        }
        // reset empties the sequence, so its three steps are added afresh instead of piling up
        // across reuses.
        sequenceAction.reset();
        sequenceAction.addAction(delayAction);
        sequenceAction.addAction(moveAction);
        sequenceAction.addAction(callbackAction);
        addAction(sequenceAction);
    }


}
