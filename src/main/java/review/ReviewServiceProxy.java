/*
 * Client-side binder proxy for the review service: requestReviewFlow packs the package name, the
 * nullable params Bundle and the callback's binder into a parcel, then sends it as transaction 2.
 */
package review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder proxy of the store's in-app review service: each call is a one-way transaction.
 */
final class ReviewServiceProxy extends InterfaceProxy implements ReviewService {

    ReviewServiceProxy(IBinder remote) {
        super(remote, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void requestReviewFlow(String packageName, Bundle params, ReviewCallback callback) {
        Parcel data = newParcel();
        // The write order must match what the service reads: the string, then the flagged Bundle,
        // then the binder.
        data.writeString(packageName);
        ParcelHelper.writeTypedObject(data, params);
        ParcelHelper.writeStrongInterface(data, callback);
        transactAndRecycle(2, data);
    }
}
