/*
 * The public callback for completion whatever the outcome; CompleteListener wraps it.
 */
package tasks;

public interface TaskListener<ResultT> {
    /**
     * Called once the task completed, successfully or not.
     */
    void onComplete(TaskResult<ResultT> task);
}
