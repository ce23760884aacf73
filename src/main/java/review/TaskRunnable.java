package review;

import tasks.TaskCompletionSource;

/**
 * TaskRunnable executes {@link #execute()} and reports failures to the configured task completion
 * source (if any).
 */
public abstract class TaskRunnable implements Runnable {

    private final TaskCompletionSource<?> taskSource;

    /** Creates a {@code TaskRunnable} without a task completion source. */
    TaskRunnable() {
        // Used by tasks whose failures have no completion source to go to.
        taskSource = null;
    }

    /** Creates a TaskRunnable registered with a given task completion source. */
    public TaskRunnable(TaskCompletionSource<?> taskSource) {
        this.taskSource = taskSource;
    }

    /** Performs TaskRunnable work. Exceptions are propagated to the task completion source (if any). */
    protected abstract void execute();

    /** Returns the task completion source (if any) registered with the TaskRunnable. */
    final TaskCompletionSource<?> getTaskSource() {
        return taskSource;
    }

    @Override
    public final void run() {
        // Only Exception is caught; Errors still propagate. With no task source the exception is
        // dropped.
        try {
            execute();
        } catch (Exception e) {
            if (taskSource != null) {
                taskSource.trySetException(e);
            }
        }
    }
}
