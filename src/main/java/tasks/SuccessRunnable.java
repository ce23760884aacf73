/*
 * Hands a finished task's result to a SuccessListener's callback while holding that listener's
 * lock, and skips it if the listener field is null; getResult throws if the task holds an
 * exception.
 */
package tasks;

final class SuccessRunnable<ResultT> implements Runnable {
    final SuccessListener<ResultT> owner;
    final TaskResult<ResultT> task;

    SuccessRunnable(SuccessListener<ResultT> successListener, TaskResult<ResultT> task) {
        this.owner = successListener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            if (this.owner.listener != null) {
                this.owner.listener.onSuccess(this.task.getResult());
            }
        }
    }
}
