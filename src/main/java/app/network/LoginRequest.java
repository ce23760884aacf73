/*
 * Posts the account details together with the device's identifiers and push token, then applies
 * the server's verdict. login stores the listener and the provider in fields and hands the request
 * to a LoginRequestTask, which runs on a new thread on Android and on the caller's thread
 * elsewhere. On the render thread the reply is checked in a fixed order: maintenance, required
 * update, success, refusal. A success saves the user id, the userCheck flag and the provider
 * through SessionPrefs. It also keeps the token, name and image in GameState, where the other
 * requests read the token.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import app.auth.AuthListener;
import app.game.GameConfig;
import app.game.GameState;
import app.prefs.SessionPrefs;
import lang.StringKeys;
import resources.Strings;

/**
 * Signs a guest or a provider account in and keeps the session the server answers: user id,
 * token, name and image. The outcome reaches the AuthListener on the render thread.
 */
public class LoginRequest {
    /**
     * Both fields are read by the task when the reply arrives, so they belong to the most recent
     * login call.
     */
    private AuthListener listener;
    private GameConfig.AuthProvider authType;

    /**
     * userCheck tells the server the account logged in before; authId to authImg come from the
     * provider and are null for a guest.
     */
    public void login(GameConfig.AuthProvider authType, boolean userCheck, String userId, String authId,
            String firstName, String lastName, String email, String authImg, AuthListener listener) {
        // There is no session check here; a successful reply is what sets GameState.sessionToken.
        this.listener = listener;
        this.authType = authType;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        // The provider is sent by its enum constant name, so renaming a constant changes what the
        // server receives.
        jsonRequestParent.addChild("authType", new JsonValue(authType.name()));
        jsonRequestParent.addChild("userCheck", new JsonValue(userCheck));
        jsonRequestParent.addChild("userId", new JsonValue(userId));
        // For a guest the provider fields are null, and JsonValue writes them as JSON null instead
        // of dropping the keys.
        jsonRequestParent.addChild("authId", new JsonValue(authId));
        jsonRequestParent.addChild("firstName", new JsonValue(firstName));
        jsonRequestParent.addChild("lastName", new JsonValue(lastName));
        jsonRequestParent.addChild("email", new JsonValue(email));
        jsonRequestParent.addChild("authImg", new JsonValue(authImg));
        // The device fields MainGame stored from the platform's device info.
        jsonRequestParent.addChild("appId", new JsonValue(GameState.appId));
        jsonRequestParent.addChild("deviceId", new JsonValue(GameState.androidId));
        jsonRequestParent.addChild("phoneName", new JsonValue(GameState.phoneName));
        jsonRequestParent.addChild("appVersion", new JsonValue(GameState.appVersionCode));
        jsonRequestParent.addChild("platform", new JsonValue(GameState.platform));
        jsonRequestParent.addChild("systemVersion", new JsonValue(GameState.systemVersion));
        jsonRequestParent.addChild("deviceKind", new JsonValue(GameState.deviceKind));
        // Only the language code of the current locale is sent, e.g. en for en_US.
        jsonRequestParent.addChild("locale", new JsonValue(Strings.locale.getLanguage()));
        // This is the push token, not the session token, which comes back in the reply.
        jsonRequestParent.addChild("token", new JsonValue(GameState.fcmToken));

        // Strict JSON output, with every key and string quoted.
        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/login"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request Login url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30 seconds.
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        LoginRequestTask requestTask = new LoginRequestTask();
        requestTask.request = request;

        // On Android the request is dispatched from a new thread; elsewhere run is called on the
        // caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class LoginRequestTask implements Runnable {
        Net.HttpRequest request;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST Login response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // Maintenance and a too old app come first; a refusal carries the
                            // server's text.
                            if (MainGame.getBoolean(jsonData, "maintenance")) {
                                listener.onMaintenance();
                            } else if (MainGame.getBoolean(jsonData, "update")) {
                                listener.onUpdateRequired();
                            } else if (MainGame.getBoolean(jsonData, "status")) {
                                // The user id is taken from the reply, not from the request, and
                                // saved with the provider for later logins.
                                SessionPrefs.setUserId(MainGame.getString(jsonData, "userId"));
                                SessionPrefs.setUserCheck(true);
                                SessionPrefs.setAuthType(authType);
                                // The token, name and image are kept only in memory in GameState,
                                // not in SessionPrefs.
                                GameState.sessionToken = MainGame.getString(jsonData, "token");
                                GameState.userName = MainGame.getString(jsonData, "userName");
                                GameState.userImage = MainGame.getString(jsonData, "userImage");
                                // onLoggedIn is called only after every session field is set, so
                                // the listener can use them at once.
                                listener.onLoggedIn();
                            } else {
                                // A refusal passes the reply's message field to the listener
                                // unchanged.
                                listener.onServerMessage(MainGame.getString(jsonData, "message"));
                            }
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // The exception text is only logged; the listener always gets the localized
                    // connection error string, posted to the render thread.
                    final String reason = t.getMessage();
                    Gdx.app.log("Login ------>", "failed:" + reason);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listener.onServerMessage(Strings.get(StringKeys.StringKey.keyConnectionError));
                        }
                    });
                }

                // A cancelled request reports nothing to the listener.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
