// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (facebook-login's resources cannot be linked here):
// a login logs in one stand-in user at once (its token becomes the current one) and answers the registered
// callback on the main thread once both the login and the registration are done (it keeps the callback itself:
// no login activity returns a result to facebook-core's CallbackManager); the "me" request
// (com.facebook.GraphRequest) answers that user's profile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collection;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    public static final String STAND_IN_USER_ID = "100000000000001";
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;
    private LoginResult pendingResult;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The profile of the stand-in user, as the Graph API "me" request gives it. */
    public static JSONObject standInProfile(String userId) {
        JSONObject profile = new JSONObject();
        profile.put("id", userId);
        profile.put("first_name", "Stand-in");
        profile.put("last_name", "User");
        profile.put("name", "Stand-in User");
        profile.put("email", "stand-in.user@example.com");
        return profile;
    }

    /**
     * Activity and permissions are ignored, and login always succeeds with no dialog, unlike the
     * SDK, which shows its login screen and can answer onCancel or onError.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken(STAND_IN_USER_ID,
                        System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
                AccessToken.setCurrentAccessToken(token);
                pendingResult = new LoginResult(token);
                answer();
            }
        });
    }

    /** Answers a finished login once a callback is registered, on the main thread, whichever of the two comes last. */
    private void answer() {
        FacebookCallback<LoginResult> listener = callback;
        if (pendingResult != null && listener != null) {
            LoginResult result = pendingResult;
            pendingResult = null;
            listener.onSuccess(result);
        }
    }

    /**
     * Clears only the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }
}
