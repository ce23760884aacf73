package review;

/** Unbinds from the service if it is bound. */
final class UnbindTask extends TaskRunnable {
    final ServiceClient owner;

    /**
     * Constructor with owner.
     *
     * @param owner The ServiceClient object.
     */
    UnbindTask(ServiceClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // Nothing bound, nothing to do; service is cleared below, so a repeat run stops here.
        if (owner.service == null) {
            return;
        }
        owner.logger.log("Unbind from service.");
        owner.context.unbindService(owner.connection);
        ServiceClient.endBinding(owner);
        owner.service = null;
        ServiceClient.clearConnection(owner);
    }
}
