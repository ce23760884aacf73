/*
 * Holds a task's single outcome, a result or an exception, behind one lock and passes it to queued
 * listeners. The set methods go through ensureNotComplete, while the try methods return false once
 * the task is complete. Each completion dispatches the queue after the lock is released, and so
 * does each listener added after completion. A listener added before completion therefore waits in
 * the queue until a set method runs.
 */
package tasks;

import java.util.concurrent.Executor;

final class TaskImpl<ResultT> extends TaskResult<ResultT> {
    private boolean complete;
    private ResultT result;
    private Exception exception;
    private final Object lock = new Object();
    private final CompletionQueue<ResultT> listeners = new CompletionQueue<>();

    private final void ensureComplete() {
        Preconditions.checkState(this.complete, "Task is not yet complete");
    }

    private final void ensureNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }

    private final void dispatchIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) return;
        }
        // When the task is not yet complete this line is never reached, and the new listener stays
        // queued for the completing call's dispatch.
        this.listeners.dispatch(this);
    }

    @Override
    public final TaskResult<ResultT> addOnCompleteListener(TaskListener<ResultT> completeListener) {
        // Complete listeners always run on TaskExecutors.mainThread; failure and success listeners
        // use the executor the caller passes.
        this.listeners.addListener(new CompleteListener<>(TaskExecutors.mainThread, completeListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final TaskResult<ResultT> addOnFailureListener(Executor executor, OnFailureListener failureListener) {
        this.listeners.addListener(new FailureListener<>(executor, failureListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final TaskResult<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> successListener) {
        this.listeners.addListener(new SuccessListener<>(executor, successListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final ResultT getResult() {
        synchronized (this.lock) {
            ensureComplete();
            if (this.exception != null) {
                // A failed task throws from getResult, wrapping its exception in
                // TaskRuntimeException; before completion, ensureComplete rejects the call
                // instead.
                throw new TaskRuntimeException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // Passing null to setException leaves the exception null, so such a task counts as
            // successful, with a null result.
            return this.complete && this.exception == null;
        }
    }

    public final void setException(Exception exception) {
        synchronized (this.lock) {
            ensureNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        // Dispatch runs after the lock is released, so listener code never runs while this task's
        // lock is held.
        this.listeners.dispatch(this);
    }

    public final void setResult(ResultT result) {
        synchronized (this.lock) {
            ensureNotComplete();
            this.complete = true;
            this.result = result;
        }
        this.listeners.dispatch(this);
    }

    public final boolean trySetException(Exception exception) {
        synchronized (this.lock) {
            // A second completion returns false here and changes nothing, whereas setResult and
            // setException are rejected by ensureNotComplete.
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.listeners.dispatch(this);
        return true;
    }

    public final boolean trySetResult(ResultT result) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
        }
        this.listeners.dispatch(this);
        return true;
    }
}
