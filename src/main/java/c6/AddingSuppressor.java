package c6;

final class AddingSuppressor extends w_2 {
    @Override
    public final void a(Throwable t, Throwable suppressed) {
        // addSuppressed throws if suppressed is null or is t itself.
        t.addSuppressed(suppressed);
    }
}
