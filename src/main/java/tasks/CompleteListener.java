/*
 * Adapts a TaskListener to the CompletionListener that the task calls on completion. On every
 * outcome it hands itself and the task to its executor as a CompleteRunnable, so the executor
 * decides which thread runs the callback.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Posts the on-complete callback to its executor, whatever the outcome.
 */
final class CompleteListener<ResultT> implements CompletionListener<ResultT> {
    private final Executor executor;
    final Object lock = new Object();
    final TaskListener<ResultT> listener;

    CompleteListener(Executor executor, TaskListener<ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(TaskResult<ResultT> task) {
        synchronized (this.lock) {
            if (this.listener == null) return;
        }
        this.executor.execute(new CompleteRunnable<>(this, task));
    }
}
