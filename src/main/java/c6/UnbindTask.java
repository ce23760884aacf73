package c6;

/** Unbinds from the service if it is bound. */
final class UnbindTask extends TaskRunnable {
    final o_2 owner;

    /**
     * Constructor with owner.
     *
     * @param owner The o_2 object.
     */
    UnbindTask(o_2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // Nothing bound, nothing to do; k is cleared below, so a repeat run stops here.
        if (owner.k == null) {
            return;
        }
        owner.b.f("Unbind from service.");
        owner.a.unbindService(owner.j);
        o_2.access$2900(owner);
        owner.k = null;
        o_2.access$2800(owner);
    }
}
