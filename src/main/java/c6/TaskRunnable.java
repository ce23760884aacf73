package c6;

import tasks.p_2;

/**
 * TaskRunnable executes {@link #execute()} and reports failures to the configured task completion
 * source (if any).
 */
public abstract class TaskRunnable implements Runnable {

    private final p_2<?> taskSource;

    /** Creates a {@code TaskRunnable} without a task completion source. */
    TaskRunnable() {
        // Used by tasks whose failures have no completion source to go to.
        taskSource = null;
    }

    /** Creates a TaskRunnable registered with a given task completion source. */
    public TaskRunnable(p_2<?> taskSource) {
        this.taskSource = taskSource;
    }

    /** Performs TaskRunnable work. Exceptions are propagated to the task completion source (if any). */
    protected abstract void execute();

    /** Returns the task completion source (if any) registered with the TaskRunnable. */
    final p_2<?> getTaskSource() {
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
                taskSource.d(e);
            }
        }
    }
}
