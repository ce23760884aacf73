/*
 * Builds scene2d actions that move an actor along a circular path as the action's time runs, so
 * the actor ends where it started after whole turns.
 */
package animation;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Actions that move an actor along a path.
 */
public class MotionActions {

    /**
     * Moves the actor's position around a circle of the given radius about (centerX, centerY),
     * starting at angle 0 (right of the centre) and making the given number of turns over
     * duration seconds, clockwise or counter-clockwise.
     */
    public static Action orbit(final float centerX, final float centerY, final float radius, final float loops, final boolean clockwise, float duration) {
        return new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                // percent runs from 0 to 1, so the angle sweeps loops full turns in radians, and
                // negating it turns clockwise; e.g. loops 2 and percent 0.25 give 0.25 * 2 * 2π =
                // π, which puts the actor left of the centre.
                float angle = percent * loops * MathUtils.PI2 * (clockwise ? -1 : 1);
                // The position is set absolutely every frame, overwriting any other movement, and
                // it places the actor's lower-left corner on the circle, not its centre.
                target.setPosition(centerX + radius * MathUtils.cos(angle), centerY + radius * MathUtils.sin(angle));
            }
        };
    }
}
