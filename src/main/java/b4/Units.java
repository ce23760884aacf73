package b4;

/**
 * Screen pixels per world unit of the stage viewports.
 */
public class Units {
    public static float scale = 1f;
}
