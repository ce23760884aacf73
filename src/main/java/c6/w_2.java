package c6;

/** How a suppressed exception is attached to another: AddingSuppressor adds it, SilentSuppressor drops it. */
abstract class w_2 {
    public abstract void a(Throwable t, Throwable suppressed);
}
