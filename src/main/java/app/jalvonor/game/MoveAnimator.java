package app.jalvonor.game;

import com.badlogic.gdx.utils.Pool;

import app.game2.GameState;
import app.prefs.GameSettings;
import app.ui.assets.ImageResources;

import motion.BezierMoveAction;

import n1.h_2;

import n2.b_2;

import o2.c_2;
import o2.l_2;
import o2.m_2;
import o2.n_2;

import p2.e_2;

import pooling.ObjectPools;

/**
 * Pooled actor. Each action object is created on the first animateMove and reset on later ones, so
 * a reused animator allocates no new actions.
 */
public class MoveAnimator extends e_2 implements Pool.Poolable {
    private n_2 sequenceAction;
    private m_2 scaleAction;
    private c_2 fadeAction;
    private BezierMoveAction moveAction;
    private l_2 callbackAction;
    private n_2 parallelAction;
    private c_2 delayAction;
    private RoundCounter board;
    private float delay;
    private boolean extraTurn;
    private int pitIndex;

    public MoveAnimator() {
        super(ImageResources.star);
        U0(1);
    }

    @Override
    public void reset() {
        Z0(0.7f);
    }

    // Credits the counter, recycles this actor and plays the XP sound
    private Runnable onFinish = new Runnable() {
        @Override
        public void run() {
            h_2.a.D(new Runnable() {
                @Override
                public void run() {
                    board.addScore(1L);
                    // On an extra turn, the pit at pitIndex becomes the active pit. Otherwise the
                    // active pit is cleared to null.
                    board.setActivePit(extraTurn ? board.getPit(pitIndex) : null);
                    K0();
                    // reset() runs before free() so that the next caller taking this animator from
                    // the pool gets it with reset() already applied.
                    reset();
                    ObjectPools.instance.free(MoveAnimator.this);
                    // The sound plays only when GameState.isLoggedIn is false.
                    if (!GameState.isLoggedIn) {
                        GameSettings.store.k("sound/xp.mp3", r1.b_2.class).g(1.0f);
                    }
                }
            });
        }
    };

    public void animateMove(RoundCounter roundCounter, float delay, boolean extraTurn, int pitIndex) {
        this.board = roundCounter;
        this.delay = delay;
        this.extraTurn = extraTurn;
        this.pitIndex = pitIndex;
        if (delayAction == null) {
            delayAction = new c_2();
        } else {
            delayAction.reset();
        }
        delayAction.l(delay);
        if (fadeAction == null) {
            fadeAction = new c_2();
        } else {
            fadeAction.reset();
        }
        // The fade length is the delay read back from delayAction plus 0.4. For example, a delay
        // of 0.3 gives 0.7.
        fadeAction.l(delayAction.k() + 0.4f);
        if (scaleAction == null) {
            scaleAction = new m_2();
        } else {
            scaleAction.reset();
        }
        scaleAction.m(0.5f);
        scaleAction.j(0.1f);
        if (parallelAction == null) {
            parallelAction = new n_2();
        } else {
            parallelAction.reset();
        }
        parallelAction.h(fadeAction);
        parallelAction.h(scaleAction);
        Q(parallelAction);

        // The circle's position is copied into the path here. A later move of the circle does not
        // change this path.
        b_2 mancala = roundCounter.circle;

        // Curved path from the current position to the counter's circle
        if (moveAction == null) {
            moveAction = new BezierMoveAction();
        } else {
            moveAction.reset();
        }
        moveAction.setStart(q0(), s0());
        // Both control points bend the curve. From start (0,0) to a circle at (100,200), they are
        // (50,0) and (100,100).
        moveAction.setFirstControl(q0() + (mancala.q0() - q0()) * 0.5f, s0());
        moveAction.setSecondControl(mancala.q0(), s0() + (mancala.s0() - s0()) * 0.5f);
        moveAction.setEnd(mancala.q0(), mancala.s0());
        moveAction.j(0.9f);
        moveAction.k(k2.e_2.h);


        if (callbackAction == null) {
            callbackAction = new l_2();
        }
        callbackAction.reset();
        callbackAction.i(onFinish);

        if (sequenceAction == null) {
            sequenceAction = new n_2();
        }
        sequenceAction.reset();
        // The order is delay, then move, then callback. onFinish runs only after the move ends.
        sequenceAction.h(delayAction);
        sequenceAction.h(moveAction);
        sequenceAction.h(callbackAction);
        Q(sequenceAction);
    }


}
