// Stand-in for the Facebook SDK's com.facebook.GraphRequest (facebook-core's own sends the request to the Graph API,
// which cannot be reached here): the "me" request answers, on the main thread, the asked-for fields of the stand-in
// user that com.facebook.login.LoginManager logs in; without a valid token it answers null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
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
                // Without a valid token the object is null, yet the response carries no error,
                // unlike the Graph API, whose response reports the failure in getError.
                callback.onCompleted(user, new GraphResponse(GraphRequest.this, null, String.valueOf(user), user));
            }
        });
    }

    /** Called with the response of a request; the crash report upload (app.crash.CrashHandler) passes one. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
