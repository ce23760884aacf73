/*
 * Searches the server for players by a text and turns each entry of the users array into a
 * PlayerInfo. search reads the session from GameState, posts the text as the username field, and
 * hands the request to SearchRequestTask. That task starts on a new thread on Android and runs
 * inline elsewhere. The reply is parsed in a Runnable posted to the render thread, which fills the
 * task's list and calls the stored callback with the original text.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import com.badlogic.gdx.Gdx;
import model.PlayerInfo;
import app.game.GameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up players matching the given text and returns them through a callback on the render
 * thread. One instance holds a single callback; each request keeps its own result list and
 * search text.
 */
public class UserSearcher {
    /**
     * Read when each reply is handled, not when it was sent. A later search redirects replies
     * still outstanding to the newer callback.
     */
    private SearchCallback callback;

    public interface SearchCallback {
        /**
         * players is empty for no match, for an unsuccessful reply and for a transport failure
         * alike; the receiver cannot tell these cases apart.
         */
        void onSearchResult(String search, List<PlayerInfo> players);
    }

    /**
     * Unless both GameState.localUserId and GameState.sessionToken are set, nothing is sent and the
     * callback is not called.
     */
    public void search(String username, SearchCallback callback) {
        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request Siralama", "userId or token null");
            return;
        }

        // The text is sent under the username field and passed back to the callback so results can
        // be matched to the query.
        this.callback = callback;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        // The text is sent as given. It is not trimmed or checked for emptiness here, so an empty
        // text is still posted.
        jsonRequestParent.addChild("username", new JsonValue(username));

        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/username"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request Siralama url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        SearchRequestTask requestTask = new SearchRequestTask();
        requestTask.request = request;
        // Copied into the task so each reply is reported with its own text, even if search is
        // called again before it returns.
        requestTask.username = username;

        // On Android the request is started from a fresh thread; elsewhere the task runs inline on
        // the caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class SearchRequestTask implements Runnable {
        Net.HttpRequest request;
        String username;
        /**
         * New for each task and handed to the callback as is; only this task's reply adds to it.
         */
        List<PlayerInfo> users = new ArrayList<>();

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    Gdx.app.error("Siralama ------>", "success");
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST Siralama response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // Matches come from the users array, and only when status is true.
                            // Otherwise the callback still fires, with this request's list left
                            // empty.
                            if (MainGame.getBoolean(jsonData, "status") && jsonData.has("users")) {
                                for (JsonValue item : jsonData.get("users").iterator()) {
                                    // Reads the same keys as the ranking entries through the
                                    // MainGame helpers. The counts, score and position are longs;
                                    // level and winRate are ints.
                                    PlayerInfo playerInfo = new PlayerInfo(
                                            MainGame.getString(item, "userId"),
                                            MainGame.getString(item, "userImage"),
                                            MainGame.getString(item, "userName"),
                                            MainGame.getInt(item, "level"),
                                            MainGame.getLong(item, "win"),
                                            MainGame.getLong(item, "draw"),
                                            MainGame.getLong(item, "lost"),
                                            MainGame.getLong(item, "totalGame"),
                                            MainGame.getInt(item, "winRate"),
                                            MainGame.getLong(item, "score"),
                                            MainGame.getLong(item, "position")
                                    );
                                    // Added in array order, so the server's ordering is kept.
                                    users.add(playerInfo);
                                }

                                // This branch and the else branch call back the same way; they
                                // differ only in whether the list was filled.
                                if (callback != null)
                                    callback.onSearchResult(username, users);
                            } else if (callback != null)
                                callback.onSearchResult(username, users);
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // Transport failures such as a timeout land here; there is no body to parse.
                    final String reason = t.getMessage();
                    Gdx.app.log("Siralama ------>", "failed:" + reason);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A failure reports this request's search text and its list, still
                            // empty.
                            callback.onSearchResult(username, users);
                        }
                    });
                }

                // A cancelled request reports nothing.
                @Override
                public void cancelled() {
                }
            });
        }
    }
}
