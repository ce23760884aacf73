/*
 * Implements RateManager. requestReviewFlow is passed unchanged to the ReviewClient.
 * launchReviewFlow starts the ReviewInfo's pending intent from the given activity and turns that
 * synchronous outcome into an already completed task.
 */
package review;

import android.app.Activity;
import android.content.IntentSender;

import tasks.TaskCompletionSource;
import tasks.TaskResult;
import tasks.Tasks;

/**
 * The {@link RateManager}: requests go through the {@link ReviewClient}; launching starts the
 * store's review card from the activity.
 */
final class RateManagerImpl implements RateManager {
    private final ReviewClient client;

    RateManagerImpl(ReviewClient client) {
        this.client = client;
    }

    @Override
    public TaskResult<ReviewInfo> requestReviewFlow() {
        return client.requestReviewFlow();
    }

    @Override
    public TaskResult<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // A no-op answer shows nothing and completes at once.
        if (reviewInfo.noOp) {
            return Tasks.forResult(null);
        }
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        try {
            // The task completes as soon as the intent is sent, not when the user closes the
            // review card. A SendIntentException, thrown for example for a cancelled pending
            // intent, fails the task instead.
            activity.startIntentSender(reviewInfo.pendingIntent.getIntentSender(), null, 0, 0, 0);
            taskSource.setResult(null);
        } catch (IntentSender.SendIntentException e) {
            taskSource.setException(e);
        }
        return taskSource.getTask();
    }
}
