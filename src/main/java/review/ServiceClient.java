/*
 * Manages a lazily bound connection to a remote Android service. All work is posted to a Handler
 * on a HandlerThread, one per service name, so requests and unbinds run one after another on that
 * thread. runOrQueue runs a task at once when service is set. Otherwise it adds the task to
 * pendingTasks and starts at most one bind. The static helpers update the client's fields for
 * ClientTask, UnbindTask and ServiceConnectionImpl, which are each handed the client.
 */
package review;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client of a bound store service: requests run on the client's own handler thread; while the
 * service is not bound they are queued, the service is bound, and the queue runs once it is
 * connected.
 */
public final class ServiceClient {
    /** One handler thread per service name, started on the first request. */
    private static final Map<String, Handler> handlers = new HashMap<>();
    final Context context;
    final Logger logger;
    final List<TaskRunnable> pendingTasks = new ArrayList<>();
    final InterfaceFactory<?> interfaceFactory;
    ServiceConnection connection;
    /**
     * Null until connected; runOrQueue checks it to decide between running a task and queueing it.
     */
    IInterface service;
    private final Intent intent;
    private final String name;
    /**
     * Stays true from the bind attempt until endBinding or a failed bindService, so further
     * requests queue behind the pending bind instead of binding twice.
     */
    private boolean binding;
    /**
     * Only logs when the remote process dies. linkToDeath attaches it to the connected binder, and
     * unlinkToDeath detaches it.
     */
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            logger.log("reportBinderDeath");
        }
    };

    public ServiceClient(Context context, String name, Intent intent, InterfaceFactory<?> factory) {
        this.context = context;
        this.logger = new Logger(name);
        this.intent = intent;
        this.interfaceFactory = factory;
        this.name = name;
    }

    /** Runs the request on the client's thread once the service is connected. */
    public final void request(TaskRunnable task) {
        post(new ClientTask(this, task.getTaskSource(), task));
    }

    /** Unbinds from the service on the client's thread. */
    public final void unbind() {
        post(new UnbindTask(this));
    }

    /** The connected service, or null. */
    public final IInterface getService() {
        return service;
    }

    final void post(Runnable runnable) {
        // The static map is locked so that two clients with the same name, both posting for the
        // first time, create one thread rather than two, and then share it.
        synchronized (handlers) {
            if (!handlers.containsKey(name)) {
                HandlerThread thread = new HandlerThread(name, 10);
                thread.start();
                handlers.put(name, new Handler(thread.getLooper()));
            }
            handlers.get(name).post(runnable);
        }
    }

    /** Runs the request now if connected; otherwise queues it and binds if no binding is under way. */
    static void runOrQueue(ServiceClient client, TaskRunnable task) {
        // When connected, the task runs inline on the calling thread, skipping the queue.
        if (client.service != null) {
            task.run();
            return;
        }
        client.pendingTasks.add(task);
        // A bind is already pending, so the task simply waits in the queue.
        if (client.binding) {
            client.logger.log("Waiting to bind to the service.");
            return;
        }
        client.logger.log("Initiate binding to the service.");
        client.connection = new ServiceConnectionImpl(client);
        client.binding = true;
        // A false return means no connection will follow. Every queued task, including those
        // queued by earlier requests, fails with RemoteException, and the queue is emptied. Since
        // binding is reset, the next request tries to bind afresh.
        if (!client.context.bindService(client.intent, client.connection, Context.BIND_AUTO_CREATE)) {
            client.logger.log("Failed to bind to the service.");
            client.binding = false;
            for (TaskRunnable queued : client.pendingTasks) {
                // Tasks without a completion source are dropped from the queue without being
                // notified.
                if (queued.getTaskSource() != null) {
                    queued.getTaskSource().trySetException(new RemoteException("Failed to bind to the service."));
                }
            }
            client.pendingTasks.clear();
        }
    }

    /** Links the death recipient to the connected service. */
    static void linkToDeath(ServiceClient client) {
        client.logger.log("linkToDeath");
        try {
            // If the remote binder is already dead, linkToDeath throws; the failure is only
            // logged, and service stays set.
            client.service.asBinder().linkToDeath(client.deathRecipient, 0);
        } catch (RemoteException e) {
            client.logger.log("linkToDeath failed: %s", e);
        }
    }

    /** Unlinks the death recipient from the service that is going away. */
    static void unlinkToDeath(ServiceClient client) {
        client.logger.log("unlinkToDeath");
        // Does nothing when no service is connected.
        if (client.service != null) {
            client.service.asBinder().unlinkToDeath(client.deathRecipient, 0);
        }
    }

    /** Clears the binding in progress flag. */
    static void endBinding(ServiceClient client) {
        client.binding = false;
    }

    /** Drops the connection once unbound. */
    static void clearConnection(ServiceClient client) {
        client.connection = null;
    }

    /** Logs the client's messages under its name. */
    static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        void log(String format, Object... args) {
            // Writes to the Android log at info level under tag PlayCore, prefixed with the
            // client's name. Locale.US keeps number formatting the same whatever the device
            // language.
            Log.i("PlayCore", tag + " : " + String.format(Locale.US, format, args));
        }
    }
}
