// Stand-in for the Facebook SDK's com.facebook.GraphRequest, under the name the code uses (app.http.ProfileRequest):
// the "me" request answers, on the main thread, the asked-for fields of the stand-in user that
// com.facebook.login.LoginManager logs in; without a valid token it answers null.
package app.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class ProfileRequest {
    private final SessionToken token;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    ProfileRequest(SessionToken token, Callback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static ProfileRequest newMeRequest(SessionToken token, Callback callback) {
        return new ProfileRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = null;
                if (token != null && !token.isExpired() && token.getUserId() != null) {
                    JSONObject profile = LoginManager.standInProfile(token.getUserId());
                    String fields = parameters.getString("fields");
                    user = new JSONObject();
                    for (String field : (fields != null ? fields : "id,name").split(",")) {
                        if (profile.has(field.trim())) {
                            user.put(field.trim(), profile.get(field.trim()));
                        }
                    }
                }
                callback.onCompleted(user, new ProfileResponse(user));
            }
        });
    }

    public interface Callback {
        void onCompleted(JSONObject object, ProfileResponse response);
    }
}
