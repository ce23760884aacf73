package review;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ReviewServiceStub extends InterfaceStub implements ReviewService {

    /**
     * Convert a Binder {@link IBinder} to typed Stub {@link ReviewService}.
     */
    public static ReviewService asInterface(IBinder binder) {
        IInterface iInterface;
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        iInterface = binder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        // A same-process binder returns its own object; any other binder is wrapped in ReviewServiceProxy.
        if (iInterface != null && (iInterface instanceof ReviewService)) {
            return (ReviewService) iInterface;
        }
        return new ReviewServiceProxy(binder);
    }

    protected ReviewServiceStub() {
        super(null);
    }
}
