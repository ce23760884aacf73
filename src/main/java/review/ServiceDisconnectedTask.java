package review;

/** Clears the service after it was disconnected. */
final class ServiceDisconnectedTask extends TaskRunnable {
    final ServiceConnectionImpl connection;

    /**
     * Constructor with connection.
     *
     * @param connection The ServiceConnectionImpl object.
     */
    ServiceDisconnectedTask(ServiceConnectionImpl connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void execute() {
        ServiceClient.unlinkToDeath(connection.owner);
        // service is cleared after unlinkToDeath runs, so that call can still read the old service.
        connection.owner.service = null;
        ServiceClient.endBinding(connection.owner);
    }
}
