package c6;

/** Argument and state checks used by the tasks package. */
public final class q_2 {
    private q_2() {}

    /** Throws NullPointerException with message when object is null; returns object otherwise. */
    public static <T> T b(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /** Throws IllegalStateException with message when condition is false. */
    public static void c(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
