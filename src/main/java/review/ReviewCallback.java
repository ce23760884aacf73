package review;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Receives the review-flow outcome as one Bundle; no other result data is passed.
 */
public interface ReviewCallback extends IInterface {
    /**
     * Receives the result of {@link ReviewService#requestReviewFlow}.
     */
    void onResult(Bundle bundle);
}
