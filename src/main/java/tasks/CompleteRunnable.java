/*
 * Delivers a finished task to a CompleteListener's callback while holding that listener's lock,
 * and skips delivery when its listener field is null.
 */
package tasks;

final class CompleteRunnable<ResultT> implements Runnable {
    final CompleteListener<ResultT> owner;
    final TaskResult<ResultT> result;

    CompleteRunnable(CompleteListener<ResultT> completeListener, TaskResult<ResultT> task) {
        this.owner = completeListener;
        this.result = task;
    }

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            if (this.owner.listener != null) {
                this.owner.listener.onComplete(this.result);
            }
        }
    }
}
