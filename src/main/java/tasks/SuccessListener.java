/*
 * Adapts an OnSuccessListener to CompletionListener. Failed tasks are dropped before any dispatch,
 * and a successful one is handed with this adapter to the executor as a SuccessRunnable, which
 * runs on whatever thread that executor picks.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Posts the on-success callback to its executor, only when the task succeeded.
 */
final class SuccessListener<ResultT> implements CompletionListener<ResultT> {
    private final Executor executor;
    final Object lock = new Object();
    final OnSuccessListener<? super ResultT> listener;

    SuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(TaskResult<ResultT> task) {
        if (!task.isSuccessful()) return;
        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        this.executor.execute(new SuccessRunnable<>(this, task));
    }
}
