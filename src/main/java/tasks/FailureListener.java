/*
 * Adapts an OnFailureListener to CompletionListener. A successful task is dropped at once; a
 * failed one is handed, together with this adapter, to the executor as a FailureRunnable.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Posts the on-failure callback to its executor, only when the task failed.
 */
final class FailureListener<ResultT> implements CompletionListener<ResultT> {
    private final Executor executor;
    final Object lock = new Object();
    final OnFailureListener listener;

    FailureListener(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(TaskResult<ResultT> task) {
        if (task.isSuccessful()) return;
        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        // The executor picks the thread: TaskExecutors.mainThread posts the runnable for later,
        // and blocking runs it inline.
        this.executor.execute(new FailureRunnable<>(this, task));
    }
}
