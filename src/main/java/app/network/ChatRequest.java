/*
 * Sends a JSON POST with the user's session token and a page cursor, then turns the reply into
 * ChatMessage objects. send checks the session, serializes the request and hands it to a
 * ChatRequestTask. On Android the task runs on a new thread; elsewhere it runs on the caller's
 * thread. The HTTP callbacks only read the body, then post the parsing, the cache write and the
 * listener call to the render thread, so GameState.friendChats and the UI are touched from one
 * thread. lastId picks the listener method on success and on failure alike.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import app.game.GameState;
import model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the chat history of one friendship. With lastId 0 the whole history is cached, oldest
 * first, in GameState.friendChats; otherwise the page of messages older than lastId, newest
 * first, goes to the listener. The listener is called on the render thread.
 */
public class ChatRequest {

    /**
     * responseChatList gets only the id and must read the history from GameState.friendChats,
     * while responseChatListOld receives the page itself.
     */
    public interface ChatListener {
        void responseChatList(long friendshipId);

        void responseChatListOld(long friendshipId, List<ChatMessage> messageList);
    }

    public void send(String userId, String friendId, long friendshipId, long lastId, ChatListener listener) {
        // Without a user id or a session token nothing is sent and the listener is never called.
        if (userId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request Chat", "userId or token null");
            return;
        }

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(userId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        jsonRequestParent.addChild("friendId", new JsonValue(friendId));
        jsonRequestParent.addChild("friendshipId", new JsonValue(friendshipId));
        jsonRequestParent.addChild("lastId", new JsonValue(lastId));

        // Strict JSON output quotes every key and string, which matches the JSON Content-Type
        // header set below.
        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/chat"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request Chat url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30 seconds.
        request.setTimeOut(30000);
        // On desktop a browser User-Agent header is added; other platforms send their default.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        ChatRequestTask requestTask = new ChatRequestTask();
        requestTask.request = request;
        requestTask.friendshipId = friendshipId;
        requestTask.lastId = lastId;
        requestTask.listener = listener;

        // On Android the request is dispatched from a new thread; on other platforms run is called
        // directly on the caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    /**
     * Each task holds its own copy of send's arguments, so overlapping sends never share a cursor
     * or a listener.
     */
    class ChatRequestTask implements Runnable {
        Net.HttpRequest request;
        long friendshipId;
        long lastId;
        ChatListener listener;

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // The body is read on the network callback thread, and only the string crosses
                    // to the render thread.
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST Chat response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            List<ChatMessage> messages = new ArrayList<>();
                            // A false or missing status, or a reply without chats, leaves the list
                            // empty instead of failing, so the listener is still called.
                            if (MainGame.getBoolean(jsonData, "status") && jsonData.has("chats")) {
                                for (JsonValue item : jsonData.get("chats").iterator()) {
                                    messages.add(new ChatMessage(MainGame.getLong(item, "id"), MainGame.getString(item, "message"),
                                            MainGame.getString(item, "userId"), MainGame.getInt(item, "status")));
                                }
                            }
                            // A first load replaces the cached history; an older page only goes
                            // to the listener.
                            if (lastId == 0) {
                                // If friendChats has not been created the page is dropped, but the
                                // listener is still told.
                                if (GameState.friendChats != null) {
                                    GameState.friendChats.put(friendshipId, messages);
                                }
                                listener.responseChatList(friendshipId);
                            } else {
                                listener.responseChatListOld(friendshipId, messages);
                            }
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // t.getMessage may be null, which string concatenation logs as failed:null.
                    Gdx.app.log("Chat ------>", "failed:" + t.getMessage());
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A failure reports an empty page; a first load caches nothing.
                            if (lastId == 0) {
                                listener.responseChatList(friendshipId);
                            } else {
                                listener.responseChatListOld(friendshipId, new ArrayList<ChatMessage>());
                            }
                        }
                    });
                }

                // A cancelled request calls neither listener method.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
