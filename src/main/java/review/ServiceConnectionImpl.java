package review;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Forwards service connection events to the owning client.
 */
final class ServiceConnectionImpl implements ServiceConnection {
    final ServiceClient owner;

    /**
     * Constructor with owner.
     *
     * @param owner The ServiceClient object
     */
    ServiceConnectionImpl(ServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        owner.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", component);
        // The callback only logs and posts a task through owner.post; connection state changes happen
        // inside that task.
        owner.post(new ServiceConnectedTask(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        owner.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", component);
        // Disconnect is handled the same way, through a posted task.
        owner.post(new ServiceDisconnectedTask(this));
    }
}
