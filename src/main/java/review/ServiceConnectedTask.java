package review;

import android.os.IBinder;
import android.os.IInterface;

/** Stores the connected service and runs the queued requests. */
final class ServiceConnectedTask extends TaskRunnable {
    final ServiceConnectionImpl connection;
    final IBinder binder;

    /**
     * Constructor with connection and binder.
     *
     * @param connection The ServiceConnectionImpl object.
     * @param binder The IBinder object.
     */
    ServiceConnectedTask(ServiceConnectionImpl connection, IBinder binder) {
        super();
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        // service is set before the queue is drained, so queued requests see the connected service.
        connection.owner.service = (IInterface) connection.owner.interfaceFactory.asInterface(binder);
        ServiceClient.linkToDeath(connection.owner);
        ServiceClient.endBinding(connection.owner);
        for (Runnable runnable : connection.owner.pendingTasks) {
            runnable.run();
        }
        // Emptied after the loop so each queued request runs once.
        connection.owner.pendingTasks.clear();
    }
}
