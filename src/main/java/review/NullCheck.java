/*
 * Static helper that throws a message-less NullPointerException on null and otherwise returns its
 * argument, so it can wrap an expression inline.
 */
package review;

/** Null check used by the providers. */
public final class NullCheck {
    private NullCheck() {}

    /** Throws NullPointerException when reference is null; returns it otherwise. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
