package util.suppress;

// Discards the suppressed exception.
final class SilentSuppressor extends Suppressor {
    /**
     * Leaves t unchanged, so the suppressed exception is lost.
     */
    @Override
    public final void addSuppressed(Throwable t, Throwable suppressed) {
    }
}
