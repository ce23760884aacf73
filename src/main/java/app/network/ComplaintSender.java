/*
 * Posts a complaint text from the signed-in user about the user targetId, and reports the outcome
 * through a callback. send reads the session fields from GameState and builds a JSON body. It
 * hands the request to ComplaintRequestTask, which starts on a new thread on Android and runs on
 * the calling thread elsewhere. The reply or failure is then posted to the render thread, where
 * the stored callback gets a success flag and the reply's list field.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import com.badlogic.gdx.Gdx;
import app.game.GameState;

public class ComplaintSender {
    /**
     * Shared by every request from this instance and read when a reply is handled, not when it was
     * sent. A reply that arrives after a newer send therefore reports to the newer callback.
     */
    private ComplaintCallback callback;

    public interface ComplaintCallback {
        /**
         * Called on the render thread. list is the reply's list field on success and null in every
         * other case.
         */
        void onComplaintResult(boolean success, JsonValue list);
    }

    public void send(String targetId, String complaintText, String deviceId,
            ComplaintCallback callback) {
        // The callback is stored before the session check. A call that sends nothing still
        // replaces the earlier callback, and the new one is never called.
        this.callback = callback;

        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request UserDataUpdatePost", "userId or token null");
            return;
        }

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        // The complaining user's id is GameState.localUserId and the token is
        // GameState.sessionToken, as in the other requests.
        jsonRequestParent.addChild("sikayetedenId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        jsonRequestParent.addChild("sikayetedilenId", new JsonValue(targetId));
        jsonRequestParent.addChild("sikayet", new JsonValue(complaintText));
        // When deviceId is null the device_id key is left out of the body entirely; no empty value
        // is sent.
        if (deviceId != null)
            jsonRequestParent.addChild("device_id", new JsonValue(deviceId));

        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/sikayet"));
        request.setContent(jsonRequestString);
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }

        ComplaintRequestTask requestTask = new ComplaintRequestTask();
        requestTask.request = request;

        // On Android the request is started from a fresh thread; on other platforms the task runs
        // inline on the caller's thread. In both cases results come back through postRunnable.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class ComplaintRequestTask implements Runnable {
        Net.HttpRequest request;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    Gdx.app.error("Şikayet ------>", "success");
                    // The body is read as a string on the network listener's thread, and only that
                    // string is carried into the posted Runnable.
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST Şikayet response", receivedHttpData);

                    // postRunnable moves parsing and the callback onto the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            Gdx.app.log("!!!HTTP POST Şikayet response list: ", String.valueOf(jsonData));
                            // When status is false or absent, the callback hears false with a null
                            // list. With status true, success also needs a list field, and the raw
                            // JsonValue is passed on unchanged.
                            if (MainGame.getBoolean(jsonData, "status")) {
                                Gdx.app.error("Şikayet ------>status true", "success: " + jsonData.has("list"));

                                if (callback != null && jsonData.has("list")) {
                                    callback.onComplaintResult(true, jsonData.get("list"));
                                } else if (callback != null) callback.onComplaintResult(false, null);
                            } else if (callback != null) callback.onComplaintResult(false, null);
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // Transport failures such as a timeout land here and report false with a null
                    // list.
                    final String reason = t.getMessage();
                    Gdx.app.error("Şikayet ------>", "failed:" + reason);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplaintResult(false, null);
                        }
                    });
                }

                // A cancelled request reports nothing, so the callback is not called.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
