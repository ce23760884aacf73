/*
 * Shared libGDX pool that reuses MoveAnimator actors; newObject builds a fresh one only when the
 * pool has none free.
 */
package pools;

import app.jalvonor.game.MoveAnimator;
import com.badlogic.gdx.utils.Pool;

/**
 * Pools of the actors that are created and dropped often.
 */
public class GamePools {
    // The XP stars that fly to the RoundCounter.
    public static final Pool<MoveAnimator> tokens = new Pool<MoveAnimator>() {
        @Override
        protected MoveAnimator newObject() {
            return new MoveAnimator();
        }
    };
}
