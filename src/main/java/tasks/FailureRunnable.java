/*
 * Passes a finished task's exception to a FailureListener's callback while holding that listener's
 * lock, and does nothing if its listener field is null.
 */
package tasks;

final class FailureRunnable<ResultT> implements Runnable {
    final FailureListener<ResultT> owner;
    final TaskResult<ResultT> task;

    FailureRunnable(FailureListener<ResultT> failureListener, TaskResult<ResultT> task) {
        this.owner = failureListener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            if (this.owner.listener != null) {
                this.owner.listener.onFailure(this.task.getException());
            }
        }
    }
}
