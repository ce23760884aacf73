package c6;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder proxy of the store's in-app review service: each call is a one-way transaction.
 */
final class u0_2 extends InterfaceProxy implements ReviewService {

    u0_2(IBinder remote) {
        super(remote, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void requestReviewFlow(String packageName, Bundle params, ReviewCallback callback) {
        Parcel data = newParcel();
        data.writeString(packageName);
        k0_2.c(data, params);
        k0_2.b(data, callback);
        transactAndRecycle(2, data);
    }
}
