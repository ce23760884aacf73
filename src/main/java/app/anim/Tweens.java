/*
 * Accumulates the deltas passed to update into one static time value shared by all readers.
 */
package app.anim;

/**
 * The global tween clock, advanced by every screen's render.
 */
public class Tweens {
    public static float time;

    public static void update(float delta) {
        time += delta;
    }
}
