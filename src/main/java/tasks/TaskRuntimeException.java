/*
 * Unchecked wrapper that lets getResult report a failure without a throws clause.
 */
package tasks;

/**
 * Thrown by getResult when the task failed; the cause is the task's exception.
 */
public final class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(Exception cause) {
        super(cause);
    }
}
