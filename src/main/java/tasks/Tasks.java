/*
 * Static factories for tasks that are already finished, plus a blocking await. await returns at
 * once for a complete task. Otherwise it registers one BlockingListener as both success and
 * failure listener on the inline executor and parks until completion, then reads the outcome back
 * from the task itself.
 */
package tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
    /**
     * The returned task is already failed, so listeners are dispatched as soon as they are added.
     */
    public static <ResultT> TaskResult<ResultT> forException(Exception exception) {
        TaskImpl<ResultT> taskImpl = new TaskImpl<>();
        taskImpl.setException(exception);
        return taskImpl;
    }

    /**
     * The returned task is already successful, and a null result is allowed.
     */
    public static <ResultT> TaskResult<ResultT> forResult(ResultT result) {
        TaskImpl<ResultT> taskImpl = new TaskImpl<>();
        taskImpl.setResult(result);
        return taskImpl;
    }

    /**
     * On success it returns getResult, which may be null; any failure is rethrown as an
     * ExecutionException whose cause is the task's exception.
     */
    private static <ResultT> ResultT resultOrThrow(TaskResult<ResultT> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    private static void addCompletionListeners(TaskResult<?> task, BlockingListener blockingListener) {
        Executor executor = TaskExecutors.blocking;
        // The same object fills both roles, and the adapters filter by outcome, so only one of the
        // two fires for a given result.
        task.addOnSuccessListener(executor, blockingListener);
        task.addOnFailureListener(executor, blockingListener);
    }

    /**
     * Blocks the calling thread until completion, then returns the result or throws
     * ExecutionException wrapping the task's exception.
     */
    public static <ResultT> ResultT await(TaskResult<ResultT> task) throws InterruptedException, ExecutionException {
        Preconditions.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return resultOrThrow(task);
        }
        // The listeners run on TaskExecutors.blocking, and either outcome opens the latch.
        BlockingListener blockingListener = new BlockingListener();
        addCompletionListeners(task, blockingListener);
        blockingListener.await();
        // The outcome comes from the task, not from the listener, so both paths share
        // resultOrThrow.
        return resultOrThrow(task);
    }
}
