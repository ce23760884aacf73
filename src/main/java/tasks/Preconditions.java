/*
 * Static guard helpers: each call either passes silently or throws the named unchecked exception
 * with the caller's message, so a call site can check an argument and use it in one expression.
 */
package tasks;

/** Argument and state checks used by the tasks package. */
public final class Preconditions {
    private Preconditions() {}

    /** Throws NullPointerException with message when object is null; returns object otherwise. */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /** Throws IllegalStateException with message when condition is false. */
    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
