package review;

import android.os.Bundle;
import android.os.IInterface;

/**
 * The request returns nothing; the outcome arrives later through callback.onResult.
 */
public interface ReviewService extends IInterface {
    /**
     * Requests an in-app review flow.
     */
    void requestReviewFlow(String packageName, Bundle params, ReviewCallback callback);
}
