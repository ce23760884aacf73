/*
 * Queues listeners for one task and drains them on dispatch: each listener is polled off and
 * called once with the task. The queue is created on the first addListener, so a dispatch before
 * that does nothing. The dispatching flag allows only one drain at a time; a dispatch that arrives
 * during a drain returns, and the running loop picks up listeners added meanwhile.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class CompletionQueue<ResultT> {
    private Queue<CompletionListener<ResultT>> listeners;
    private boolean dispatching;
    private final Object lock = new Object();

    public final void dispatch(TaskResult<ResultT> task) {
        synchronized (this.lock) {
            if (this.listeners != null) {
                if (this.dispatching) return;
                this.dispatching = true;
            } else {
                return;
            }
        }
        while (true) {
            CompletionListener<ResultT> completionListener;
            synchronized (this.lock) {
                if ((completionListener = this.listeners.poll()) == null) {
                    this.dispatching = false;
                    return;
                }
            }
            // Called outside the lock, so other threads can add listeners while this callback
            // runs.
            completionListener.onComplete(task);
        }
    }

    public final void addListener(CompletionListener<ResultT> completeListener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(completeListener);
        }
    }
}
