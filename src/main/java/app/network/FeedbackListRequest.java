/*
 * Posts the user id and session token, parses the reply's list into Message objects and delivers
 * it through the listener. fetch stores the listener in a field, builds the request and hands it
 * to a ListRequestTask, which runs on a new thread on Android and on the caller's thread
 * elsewhere. Parsing and delivery are posted to the render thread. The task reads the listener
 * field when the answer is handled, not when the request was sent.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import app.game.GameState;
import model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's feedback messages with the support team's replies and hands them to the
 * listener on the render thread; null when the request failed.
 */
public class FeedbackListRequest {
    /**
     * Set by fetch and read when the answer arrives; it stays null until the first fetch that
     * passes the session check.
     */
    private FeedbackListListener listener;

    public interface FeedbackListListener {
        void onLoaded(List<Message> list);
    }

    public void fetch(FeedbackListListener listener) {
        // Without a session the listener is not stored and is never called.
        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request IstekOneriList", "userId or token null");
            return;
        }

        this.listener = listener;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));

        // Strict JSON output, with every key and string quoted.
        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/istek_oneri_list"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request IstekOneriList url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30 seconds.
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        ListRequestTask requestTask = new ListRequestTask();
        requestTask.request = request;

        // On Android the request is dispatched from a new thread; elsewhere run is called on the
        // caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class ListRequestTask implements Runnable {
        Net.HttpRequest request;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // The body is read on the network thread, and only the string is handed to the
                    // render thread.
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST IstekOneriList response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // The listener is given null when the server refuses or the reply has
                            // no list. When the status is true and the list is empty, it gets an
                            // empty list instead, which means success with no messages.
                            List<Message> messages = null;
                            if (MainGame.getBoolean(jsonData, "status") && jsonData.has("list")) {
                                messages = new ArrayList<>();
                                // Each item becomes one Message, in the order the server sent
                                // them.
                                for (JsonValue item : jsonData.get("list").iterator()) {
                                    messages.add(new Message(
                                            MainGame.getLong(item, "id"),
                                            MainGame.getInt(item, "type"),
                                            MainGame.getString(item, "message"),
                                            MainGame.getString(item, "date"),
                                            MainGame.getString(item, "reply"),
                                            MainGame.getString(item, "replyDate"),
                                            MainGame.getBoolean(item, "read")));
                                }
                            }
                            // fetch may have stored a null listener; in that case the result is
                            // dropped.
                            if (listener != null)
                                listener.onLoaded(messages);
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    Gdx.app.log("IstekOneriList ------>", "failed:" + t.getMessage());
                    // A transport failure is reported the same way as a refusal, with null, and
                    // also on the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onLoaded(null);
                        }
                    });
                }

                // A cancelled request never calls the listener.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
