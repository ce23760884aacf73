// Stand-in for the Play Store's in-app review service (com.android.vending, bound with the action
// com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE): it answers every review-flow request (transaction 2:
// package name, request Bundle, callback binder) on the callback (transaction 2) with a review card intent
// that opens the app's store page, and is_review_no_op false.
package com.google.android.finsky.inappreviewservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class InAppReviewService extends Service {
    public static final String ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";
    static final String SERVICE_DESCRIPTOR = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    static final String CALLBACK_DESCRIPTOR = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback";

    private final IBinder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(SERVICE_DESCRIPTOR);
            String packageName = data.readString();
            if (data.readInt() != 0) {
                Bundle.CREATOR.createFromParcel(data);
            }
            IBinder callback = data.readStrongBinder();

            Bundle result = new Bundle();
            Intent card = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            result.putParcelable("confirmation_intent", PendingIntent.getActivity(InAppReviewService.this, 0, card, PendingIntent.FLAG_IMMUTABLE));
            // This is always false, so every request yields a card, whereas the Play Store's own
            // service can answer with a no-op flow when its quota holds the review back.
            result.putBoolean("is_review_no_op", false);

            Parcel answer = Parcel.obtain();
            try {
                answer.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                answer.writeInt(1);
                result.writeToParcel(answer, 0);
                callback.transact(2, answer, null, IBinder.FLAG_ONEWAY);
            } finally {
                answer.recycle();
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
