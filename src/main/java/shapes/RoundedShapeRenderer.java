/*
 * ShapeRenderer subclass that adds rounded rectangles.
 */
package shapes;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A ShapeRenderer that also draws rectangles with rounded corners.
 */
public class RoundedShapeRenderer extends ShapeRenderer {

    /** A rectangle whose corners are quarter circles of the given radius. */
    public void roundedRect(float x, float y, float width, float height, float radius) {
        // Three rects, one a full-height middle column and two side strips between the corners,
        // plus four corner circles build the shape. For x=0, width=100 and radius=10, the middle
        // spans 10 to 90. The pieces overlap, so only filled mode gives one clean outline.
        rect(x + radius, y, width - 2 * radius, height);
        rect(x, y + radius, radius, height - 2 * radius);
        rect(x + width - radius, y + radius, radius, height - 2 * radius);
        circle(x + radius, y + radius, radius);
        circle(x + width - radius, y + radius, radius);
        circle(x + radius, y + height - radius, radius);
        circle(x + width - radius, y + height - radius, radius);
    }
}
