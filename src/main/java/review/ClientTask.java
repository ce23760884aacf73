package review;

import tasks.TaskCompletionSource;

/** Hands a task over to the client. */
final class ClientTask extends TaskRunnable {
    final ServiceClient client;
    final TaskRunnable task;

    /**
     * Constructor with client and task.
     *
     * @param client The ServiceClient object.
     * @param taskSource The task completion source (if any) registered with the TaskRunnable
     * @param task The TaskRunnable object for the client task.
     */
    ClientTask(ServiceClient client, TaskCompletionSource<?> taskSource, TaskRunnable task) {
        // Failures while handing task to the client reach taskSource through TaskRunnable.run.
        super(taskSource);
        this.client = client;
        this.task = task;
    }

    @Override
    public final void execute() {
        ServiceClient.runOrQueue(client, task);
    }
}
