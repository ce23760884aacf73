package c6;

/** Null check used by the providers. */
public final class r_2 {
    private r_2() {}

    /** Throws NullPointerException when reference is null; returns it otherwise. */
    public static <T> T c(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
