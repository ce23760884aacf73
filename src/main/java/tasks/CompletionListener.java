/*
 * The one callback that the success, failure and complete adapters all implement.
 */
package tasks;

/**
 * A listener waiting in CompletionQueue; called once when the task completes.
 */
interface CompletionListener<ResultT> {
    void onComplete(TaskResult<ResultT> task);
}
