package c6;

// Discards the suppressed exception.
final class SilentSuppressor extends w_2 {
    /**
     * Leaves t unchanged, so the suppressed exception is lost.
     */
    @Override
    public final void a(Throwable t, Throwable suppressed) {
    }
}
