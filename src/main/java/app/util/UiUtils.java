/*
 * Static helpers for the screens: a tablet check based on physical screen size, and a delayed
 * fade-out with an optional follow-up.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Small helpers shared by the screens.
 */
public class UiUtils {

    /** True on a screen of 7 inches diagonal or more. */
    public static boolean isTablet() {
        // Dividing pixels by pixels per inch gives inches. E.g. 1080 by 1920 at 420 ppi is about
        // 2.6 by 4.6 inches, a 5.2-inch diagonal, so it is not a tablet.
        float w = Gdx.graphics.getWidth() / Gdx.graphics.getPpiX();
        float h = Gdx.graphics.getHeight() / Gdx.graphics.getPpiY();
        return Math.sqrt(w * w + h * h) >= 7;
    }

    /** Fades the actor out after the delay, then runs onDone when it is not null. */
    public static void animateOut(Actor actor, float delay, float duration, Runnable onDone) {
        SequenceAction sequence = Actions.sequence(Actions.delay(delay), Actions.fadeOut(duration));
        if (onDone != null) {
            sequence.addAction(Actions.run(onDone));
        }
        // The sequence is added next to the actor's existing actions and does not replace them.
        actor.addAction(sequence);
    }
}
