/*
 * Sends one key/value update about the signed-in user to the server, with the key taken from an
 * UpdateType name. update stores the value, the completion Runnable and the type on the instance,
 * builds the JSON body, and hands it to UpdateRequestTask. That task starts on a new thread on
 * Android and runs inline elsewhere. The reply is handled on the render thread: a successful
 * USER_IMAGE update copies the value into GameState, and onDone runs after any reply or failure.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import com.badlogic.gdx.Gdx;
import app.game.GameState;

public class UserDataUpdater {
    /**
     * These three fields are read when the reply is handled, not when it was sent. A second update
     * on the same instance before the first reply overwrites them, and the earlier reply then uses
     * the newer values.
     */
    private String value;
    private Runnable onDone;
    private UpdateType type;

    /**
     * Each constant's name is sent verbatim as the key field, so renaming one changes what the
     * server receives.
     */
    public enum UpdateType {
        USER_IMAGE, USER_FCM, CLEAR_FCM_TOKEN, CHAT, RATE, ISTEK_ONERI, USER_ACTION
    }

    public void update(final UpdateType type, String value, String action, Runnable onDone) {
        // Stored before the session check, so a call that sends nothing still replaces the fields
        // from the previous call.
        this.value = value;
        this.onDone = onDone;
        this.type = type;

        // Clearing the FCM token is sent even without a signed-in user
        if (type != UpdateType.CLEAR_FCM_TOKEN && (GameState.localUserId == null || GameState.sessionToken == null)) {
            Gdx.app.log("JSON request UserDataUpdatePost", "userId or token null");
            return;
        }

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));                                //:UserId
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        jsonRequestParent.addChild("value", new JsonValue(value));
        jsonRequestParent.addChild("key", new JsonValue(type.name()));
        // Only CLEAR_FCM_TOKEN adds deviceId, taken from GameState.androidId. Only USER_ACTION
        // sends the action argument; other types ignore it.
        switch (type) {
            case CLEAR_FCM_TOKEN:
                jsonRequestParent.addChild("deviceId", new JsonValue(GameState.androidId));
                break;
            case USER_ACTION:
                jsonRequestParent.addChild("action", new JsonValue(action));
                break;
        }

        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/data_update"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request ImageUpdatePost url", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        UpdateRequestTask requestTask = new UpdateRequestTask();
        requestTask.request = request;

        // On Android the request is started from a fresh thread; elsewhere the task runs inline on
        // the caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class UpdateRequestTask implements Runnable {
        Net.HttpRequest request;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    Gdx.app.error("UserDataUpdatePost ------>", "success");
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST UserDataUpdatePost response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // A missing status counts as false. Only USER_IMAGE has a local
                            // effect: GameState.userImage takes the sent value.
                            if (MainGame.getBoolean(jsonData, "status")) {
                                switch (type) {
                                    case USER_IMAGE:
                                        // GameState.userImage changes only after the server
                                        // reports success, so a rejected update leaves the old
                                        // image in place.
                                        GameState.userImage = value;
                                        break;
                                }
                            }

                            // This runs for every response, whether status is true or not.
                            if (onDone != null)
                                onDone.run();
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // A transport failure still runs onDone, so the caller gets the same signal as
                    // for a completed reply.
                    final String reason = t.getMessage();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (onDone != null)
                                onDone.run();
                        }
                    });
                }

                // A cancelled request does not run onDone.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
