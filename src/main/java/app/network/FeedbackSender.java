/*
 * Posts a feedback message with the session credentials and maps the reply to one of three
 * runnables. sendFeedback stores the runnables in fields, builds the JSON body and hands it to a
 * FeedbackRequestTask. The task runs on a new thread on Android and on the caller's thread
 * elsewhere. A parsed reply runs its runnable on the render thread, while a transport failure runs
 * onFailure directly from the HTTP callback.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import app.game.GameState;

/**
 * Sends a feedback message (request, suggestion, game problem, complaint or other) to the
 * support team. The runnables post their own work to the render thread.
 */
public class FeedbackSender {
    /**
     * All three are read by the task when the answer arrives, so they belong to the most recent
     * sendFeedback call that passed the session check.
     */
    private Runnable onSuccess;
    private Runnable onFailure;
    private Runnable onTooManyRequests;

    /**
     * type is the feedback category, 1 to 4. The server answers max when the user has sent as
     * many messages as it accepts.
     */
    public void sendFeedback(int type, String message, Runnable onSuccess, Runnable onFailure, Runnable onTooManyRequests) {
        // Without a session nothing is sent and none of the runnables runs.
        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request IstekOneri", "userId or token null");
            return;
        }

        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onTooManyRequests = onTooManyRequests;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        // type is sent as a JSON number and message as a string.
        jsonRequestParent.addChild("type", new JsonValue(type));
        jsonRequestParent.addChild("message", new JsonValue(message));

        // Strict JSON output, with every key and string quoted.
        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/istek_oneri"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request IstekOneri url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30 seconds.
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        FeedbackRequestTask requestTask = new FeedbackRequestTask();
        requestTask.request = request;

        // On Android the request is dispatched from a new thread; elsewhere run is called on the
        // caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class FeedbackRequestTask implements Runnable {
        Net.HttpRequest request;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST IstekOneri response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // status is checked first, so a reply with both status and max true
                            // counts as a success.
                            if (MainGame.getBoolean(jsonData, "status")) {
                                onSuccess.run();
                            } else if (MainGame.getBoolean(jsonData, "max")) {
                                onTooManyRequests.run();
                            } else {
                                // Any other reply, where neither status nor max is true, ends as a
                                // failure.
                                onFailure.run();
                            }
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    Gdx.app.log("IstekOneri ------>", "failed:" + t.getMessage());
                    // This runs onFailure on the HTTP callback thread without posting it to the
                    // render thread.
                    onFailure.run();
                }

                // A cancelled request runs none of the runnables.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
