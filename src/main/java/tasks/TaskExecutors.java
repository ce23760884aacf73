/*
 * The two executors that listeners are dispatched on: mainThread queues work on Android's main
 * looper, and blocking runs it on the calling thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Runs on the Android main thread. */
    public static final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // post returns at once; the runnable runs later on the main thread, in looper order.
            this.handler.post(runnable);
        }
    };

    /** Runs at once on the thread that completes the task (used by Tasks.await). */
    static final Executor blocking = Runnable::run;

    private TaskExecutors() {}
}
