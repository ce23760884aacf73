/*
 * Suppressor that records the second throwable on the first through Throwable.addSuppressed.
 */
package util.suppress;

final class AddingSuppressor extends Suppressor {
    @Override
    public final void addSuppressed(Throwable t, Throwable suppressed) {
        t.addSuppressed(suppressed);
    }
}
