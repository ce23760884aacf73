/*
 * Shared easing curves: a slide in starts fast and settles, and a slide out starts slow and speeds
 * up.
 */
package app.anim;

import com.badlogic.gdx.math.Interpolation;

/**
 * Interpolations of the bars and panels that slide in and out of the screen.
 */
public class Easings {
    public static final Interpolation slideIn = Interpolation.pow3Out;
    public static final Interpolation slideOut = Interpolation.pow3In;
}
