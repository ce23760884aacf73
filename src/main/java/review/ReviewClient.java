/*
 * Talks to the Play Store's in-app review service through a ServiceClient. The constructor aims
 * the bind intent at the store package and supplies a factory that wraps the bound binder as a
 * ReviewService. requestReviewFlow queues a task that runs once the service is connected. That
 * task calls the service with the app's package name and a params Bundle, and passes a callback
 * stub whose onResult completes the returned task with a ReviewInfo.
 */
package review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import tasks.TaskCompletionSource;
import tasks.TaskResult;

/**
 * Binds to the store's in-app review service (through the service client {@link ServiceClient}) and asks
 * it for a review flow; the answer arrives on a callback binder.
 */
final class ReviewClient {
    private final String packageName;
    final ServiceClient client;

    ReviewClient(Context context) {
        this.packageName = context.getPackageName();
        // setPackage makes the intent explicit, so only the store app can answer the bind.
        Intent intent = new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending");
        this.client = new ServiceClient(context, "ReviewService", intent, new InterfaceFactory<ReviewService>() {
            @Override
            public ReviewService asInterface(IBinder binder) {
                return ReviewServiceStub.asInterface(binder);
            }
        });
    }

    TaskResult<ReviewInfo> requestReviewFlow() {
        final TaskCompletionSource<ReviewInfo> taskSource = new TaskCompletionSource<>();
        client.request(new TaskRunnable(taskSource) {
            @Override
            protected void execute() {
                Bundle params = new Bundle();
                params.putInt("playcore_version_code", 11004);
                ((ReviewService) client.getService()).requestReviewFlow(packageName, params, new ReviewCallbackStub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // One answer per request, so the service is let go before the result is passed on.
                        client.unbind();
                        // trySetResult ignores a second completion, so a repeated callback, or a
                        // task that already failed, does not throw here.
                        taskSource.trySetResult(new ReviewInfo(bundle.getParcelable("confirmation_intent"), bundle.getBoolean("is_review_no_op")));
                    }
                });
            }
        });
        return taskSource.getTask();
    }
}
