/*
 * Scene2d TemporalAction that moves its target actor along a cubic Bézier curve. Callers set the
 * four points before the action runs. Each frame, TemporalAction passes the elapsed fraction to
 * update, which places the actor on the curve.
 */
package motion;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor along a cubic Bézier curve from start to end, bent by two control points.
 */
public class BezierMoveAction extends TemporalAction {
    private final Vector2 start = new Vector2();
    private final Vector2 firstControl = new Vector2();
    private final Vector2 secondControl = new Vector2();
    private final Vector2 end = new Vector2();
    private final Vector2 position = new Vector2();
    private final Vector2 tmp = new Vector2();

    public void setStart(float x, float y) {
        start.set(x, y);
    }

    public void setFirstControl(float x, float y) {
        firstControl.set(x, y);
    }

    public void setSecondControl(float x, float y) {
        secondControl.set(x, y);
    }

    public void setEnd(float x, float y) {
        end.set(x, y);
    }

    @Override
    protected void update(float percent) {
        // A percent of 0 gives start and 1 gives end. The control points only bend the path and
        // are not passed through. tmp is scratch space, so no vector is allocated per frame.
        Bezier.cubic(position, percent, start, firstControl, secondControl, end, tmp);
        target.setPosition(position.x, position.y);
    }
}
