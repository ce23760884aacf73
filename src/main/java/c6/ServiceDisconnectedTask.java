package c6;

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
        o_2.access$2700(connection.owner);
        // k is cleared after access$2700 runs, so that call can still read the old service.
        connection.owner.k = null;
        o_2.access$2900(connection.owner);
    }
}
