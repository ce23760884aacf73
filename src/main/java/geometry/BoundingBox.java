package geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

/** Encapsulates an axis aligned bounding box represented by a minimum and a maximum Vector. Additionally you can query for
 * the bounding box's center and dimensions.
 *
 * */
public class BoundingBox implements Serializable {
    private static final long serialVersionUID = -1286036817192127343L;
    private static final Vector3 tmpVector = new Vector3();
    /**Minimum Vector.*/
    public final Vector3 min = new Vector3();
    /**Maximum Vector.*/
    public final Vector3 max = new Vector3();
    /**The center of the bounding box. Update with a call to {@link #update()}. */
    private final Vector3 center = new Vector3();
    /**The dimensions of the bounding box. Update with a call to {@link #update()}.*/
    private final Vector3 dimensions = new Vector3();

    /** Constructs a new bounding box with the minimum and maximum vector set to all zeros.*/
    public BoundingBox () {
        clear();
    }

    /** Returns the smaller of the two values. */
    static final float min(float a, float b) {
        // Unlike Math.min, this returns a whenever a > b is false, including when either value is
        // NaN.
        return a > b ? b : a;
    }

    /** Sets the minimum and maximum vector to all zeros.
     * @return This bounding box for the purpose of chaining methods together.
     */
    public BoundingBox clear() {
        // Both bounds go through set, so center and dimensions are recomputed as zero too.
        return this.set(min.set(0, 0, 0), max.set(0, 0, 0));
    }

    /** Extends this bounding box by the given vector.
     * @return This bounding box for the purpose of chaining methods together.
     */
    public BoundingBox extend(final Vector3 point) {
        // Extending an invalidated box by its first point gives a zero-size box at that point,
        // because +inf and -inf lose to any finite value.
        return this.set(min.set(min(min.x, point.x), min(min.y, point.y), min(min.z, point.z)),
                max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z)));
    }

    /** Returns the center of this bounding box.
     * @param out The vector which should receive the center.
     * @return Provided vector return for chaining.
     */
    public Vector3 getCenter(final Vector3 out) {
        // The center reflects the last update; write min or max directly and it is stale until
        // update is called.
        return out.set(center);
    }


    /** Returns the dimensions of this bounding box.
     * @param out The vector which should receive the dimensions.
     * @return Provided vector return for chaining.
     */
    public Vector3 getDimensions(final Vector3 out) {
        return out.set(dimensions);
    }

    /** Invalidates this bounding box resulting in this box having a negative size. */
    public BoundingBox invalidate() {
        // Any first extend replaces these infinite bounds.
        min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // update is not called here, since (+inf + -inf) * 0.5 would make the center NaN.
        center.set(0.0f, 0.0f, 0.0f);
        dimensions.set(0.0f, 0.0f, 0.0f);
        return this;
    }

    /** Sets the bounding box minimum and maximum vector.
     * @return This bounding box for the purpose of chaining methods together.
     */
    public BoundingBox set(final Vector3 minimum, final Vector3 maximum) {
        // Swaps per axis so min <= max even if the arguments are reversed. The arguments may be
        // this.min and this.max themselves.
        this.min.set((minimum.x < maximum.x ? minimum.x : maximum.x), (minimum.y < maximum.y ? minimum.y : maximum.y),
                (minimum.z < maximum.z ? minimum.z : maximum.z));
        this.max.set((minimum.x > maximum.x ? minimum.x : maximum.x), (minimum.y > maximum.y ? minimum.y : maximum.y),
                (minimum.z > maximum.z ? minimum.z : maximum.z));
        update();
        return this;
    }

    /** Calculates the center and dimensions of the bounding box. Automatically called by methods of this bounding box.*/
    public void update() {
        // E.g. min (0,0,0) and max (2,4,6) give center (1,2,3) and dimensions (2,4,6).
        center.set(min).add(max).scl(0.5f);
        dimensions.set(max).sub(min);
    }

    public String toString() {
        return "[" + min + "|" + max + "]";
    }

}
