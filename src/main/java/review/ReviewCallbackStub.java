/*
 * Abstract binder stub for the review service's callback; subclasses supply onResult.
 */
package review;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Binder stub of the review callback: transaction 2 carries the result Bundle to {@link #onResult}.
 */
public abstract class ReviewCallbackStub extends InterfaceStub implements ReviewCallback {

    protected ReviewCallbackStub() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int transactionId, Parcel data) {
        // Only code 2 is handled; any other code returns false, reporting it as not handled.
        if (transactionId == 2) {
            // The Bundle is null when the sender wrote a 0 flag in its place.
            onResult(ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            return true;
        }
        return false;
    }
}
