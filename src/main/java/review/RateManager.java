/*
 * Two-step review API: requestReviewFlow yields a ReviewInfo, which launchReviewFlow then takes;
 * both return asynchronous task results.
 */
package review;

import android.app.Activity;

import tasks.TaskResult;

/**
 * Asks the store for an in-app review flow and launches it.
 */
public interface RateManager {
    TaskResult<ReviewInfo> requestReviewFlow();

    TaskResult<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
