package images;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Drawables built from the nine-patches of ShapeResources; set by loadShapeResources.
 */
public class Skins {
    // Background of the tutorial overlay's button.
    public static Drawable tutorialButton;
}
