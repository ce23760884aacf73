/*
 * Package-private holder of the store's answer. RateManagerImpl reads both fields directly, and
 * only this package can construct one.
 */
package review;

import android.app.PendingIntent;

/**
 * What the store answered to a review-flow request: the intent that shows the review card, or a
 * no-op when the store decided not to show one.
 */
public final class ReviewInfo {
    final PendingIntent pendingIntent;
    final boolean noOp;

    ReviewInfo(PendingIntent pendingIntent, boolean noOp) {
        this.pendingIntent = pendingIntent;
        this.noOp = noOp;
    }
}
