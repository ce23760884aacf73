package c6;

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
public final class o_2 {
    /** One handler thread per service name, started on the first request. */
    private static final Map<String, Handler> handlers = new HashMap<>();
    final Context a;
    final Logger b;
    final List<TaskRunnable> d = new ArrayList<>();
    final InterfaceFactory<?> g;
    ServiceConnection j;
    IInterface k;
    private final Intent intent;
    private final String name;
    private boolean binding;
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            b.f("reportBinderDeath");
        }
    };

    public o_2(Context context, String name, Intent intent, InterfaceFactory<?> factory) {
        this.a = context;
        this.b = new Logger(name);
        this.intent = intent;
        this.g = factory;
        this.name = name;
    }

    /** Runs the request on the client's thread once the service is connected. */
    public final void request(TaskRunnable task) {
        h(new ClientTask(this, task.getTaskSource(), task));
    }

    /** Unbinds from the service on the client's thread. */
    public final void unbind() {
        h(new UnbindTask(this));
    }

    /** The connected service, or null. */
    public final IInterface getService() {
        return k;
    }

    final void h(Runnable runnable) {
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
    static void access$1900(o_2 client, TaskRunnable task) {
        if (client.k != null) {
            task.run();
            return;
        }
        client.d.add(task);
        if (client.binding) {
            client.b.f("Waiting to bind to the service.");
            return;
        }
        client.b.f("Initiate binding to the service.");
        client.j = new ServiceConnectionImpl(client);
        client.binding = true;
        if (!client.a.bindService(client.intent, client.j, Context.BIND_AUTO_CREATE)) {
            client.b.f("Failed to bind to the service.");
            client.binding = false;
            for (TaskRunnable queued : client.d) {
                if (queued.getTaskSource() != null) {
                    queued.getTaskSource().trySetException(new RemoteException("Failed to bind to the service."));
                }
            }
            client.d.clear();
        }
    }

    /** Links the death recipient to the connected service. */
    static void access$2500(o_2 client) {
        client.b.f("linkToDeath");
        try {
            client.k.asBinder().linkToDeath(client.deathRecipient, 0);
        } catch (RemoteException e) {
            client.b.f("linkToDeath failed: %s", e);
        }
    }

    /** Unlinks the death recipient from the service that is going away. */
    static void access$2700(o_2 client) {
        client.b.f("unlinkToDeath");
        if (client.k != null) {
            client.k.asBinder().unlinkToDeath(client.deathRecipient, 0);
        }
    }

    /** Clears the binding in progress flag. */
    static void access$2900(o_2 client) {
        client.binding = false;
    }

    /** Drops the connection once unbound. */
    static void access$2800(o_2 client) {
        client.j = null;
    }

    /** Logs the client's messages under its name. */
    static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        void f(String format, Object... args) {
            Log.i("PlayCore", tag + " : " + String.format(Locale.US, format, args));
        }
    }
}
