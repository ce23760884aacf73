/*
 * Strategy type whose one method decides what becomes of a suppressed throwable.
 */
package util.suppress;

/** How a suppressed exception is attached to another: AddingSuppressor adds it, SilentSuppressor drops it. */
abstract class Suppressor {
    public abstract void addSuppressed(Throwable t, Throwable suppressed);
}
