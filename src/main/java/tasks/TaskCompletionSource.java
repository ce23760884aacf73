/*
 * Producer side of a task: getTask returns the task to give to consumers, and the set methods
 * complete it. setResult and setException reject a second completion, while the try forms do
 * nothing and their return value is dropped.
 */
package tasks;

public final class TaskCompletionSource<ResultT> {
    private final TaskImpl<ResultT> task = new TaskImpl<>();

    public final TaskResult<ResultT> getTask() {
        return this.task;
    }

    public final void setException(Exception exception) {
        this.task.setException(exception);
    }

    public final void setResult(ResultT result) {
        this.task.setResult(result);
    }

    public final void trySetException(Exception exception) {
        this.task.trySetException(exception);
    }

    public final void trySetResult(ResultT result) {
        this.task.trySetResult(result);
    }
}
