package c6;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Forwards service connection events to the owning client.
 */
final class ServiceConnectionImpl implements ServiceConnection {
    final o_2 owner;

    /**
     * Constructor with owner.
     *
     * @param owner The o_2 object
     */
    ServiceConnectionImpl(o_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        o_2 owner = this.owner;
        owner.b.f("ServiceConnectionImpl.onServiceConnected(%s)", component);
        // The callback only logs and posts a task through owner.h; connection state changes happen
        // inside that task.
        owner.h(new ServiceConnectedTask(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        o_2 owner = this.owner;
        owner.b.f("ServiceConnectionImpl.onServiceDisconnected(%s)", component);
        // Disconnect is handled the same way, through a posted task.
        owner.h(new ServiceDisconnectedTask(this));
    }
}
