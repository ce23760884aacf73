/*
 * Declares what callers see of a task: state queries plus listener registration, with each
 * registration returning the task so calls can be chained.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * A result that arrives later: complete once, with a result or an exception. TaskImpl is the only
 * implementation; TaskCompletionSource completes it.
 */
public abstract class TaskResult<ResultT> {
    /**
     * Takes no executor, unlike the success and failure variants.
     */
    public abstract TaskResult<ResultT> addOnCompleteListener(TaskListener<ResultT> completeListener);

    public abstract TaskResult<ResultT> addOnFailureListener(Executor executor, OnFailureListener failureListener);

    public abstract TaskResult<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> successListener);

    public abstract Exception getException();

    public abstract ResultT getResult();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
}
