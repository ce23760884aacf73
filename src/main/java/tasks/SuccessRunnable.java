package tasks;

final class SuccessRunnable implements Runnable {
    final SuccessListener owner;
    final TaskResult task;

    SuccessRunnable(SuccessListener successListener, TaskResult task) {
        this.owner = successListener;
        this.task = task;
    }

    @Override
    public final void run() {
        // getResult is read under the owner's lock. A null owner listener skips the call.
        synchronized (this.owner.lock) {
            if (this.owner.listener != null) {
                this.owner.listener.onSuccess(this.task.getResult());
            }
        }
    }
}
