package geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

/** Encapsulates a ray consisting of a starting point and a direction
 * 
 *  */
public class Ray implements Serializable {
    private static final long serialVersionUID = -620692054835390878L;
    static Vector3 tmp = new Vector3();
    /**The origin */
    public final Vector3 origin = new Vector3();
    /**The direction, normalized when set through the constructor*/
    public final Vector3 direction = new Vector3();

    /** Constructor, sets the starting position of the ray and the direction.
     * @param origin The starting point.
     * @param direction The direction. */
    public Ray(final Vector3 origin, final Vector3 direction) {
        this.origin.set(origin);
        // Normalized here only, e.g. (0,3,4) becomes (0,0.6,0.8); later writes to direction are
        // not normalized.
        this.direction.set(direction).nor();
    }

    /** Constructs an empty ray. */
    public Ray() {
        super();
    }

    public boolean equals (final Object o) {
        if (o == this) return true;
        // Because classes are compared exactly, a subclass instance never equals a Ray.
        if (o == null || o.getClass() != getClass() ) return false;
        final Ray r = (Ray)o;
        return direction.equals(r.direction) && origin.equals(r.origin);
    }

    @Override
    public int hashCode () {
        // Hashes the same two fields that equals compares, so equal rays hash equally.
        final int PRIME = 73;
        int result = 1;
        result = PRIME * result + direction.hashCode();
        result = PRIME * result + origin.hashCode();
        return result;
    }

    /**@return a string representation of this ray.*/
    public String toString () {
        return "ray [" + origin + ":" + direction + "]";
    }

}
