/*
 * Requests a ranked player list for one gameType and timeType pair and turns each entry of the
 * siralama array into a PlayerInfo. fetch reads the session from GameState, builds the JSON body
 * and hands it to RankingRequestTask. That task starts on a new thread on Android and runs inline
 * elsewhere. Parsing and the callback happen in a Runnable posted to the render thread, so the
 * list is filled and handed over there.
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
 * Fetches one ranking page chosen by gameType and timeType and returns it through a callback on
 * the render thread. One instance holds a single callback; each request keeps its own list and
 * pair of type fields, so overlapping fetches answer each with its own.
 */
public class RankingFetcher {
    /**
     * Read when each reply is handled, not when it was sent. A later fetch redirects replies still
     * outstanding to the newer callback.
     */
    private RankingCallback callback;

    /**
     * gameType and timeType repeat the request that produced the list, so a receiver with several
     * fetches pending can tell the replies apart.
     */
    public interface RankingCallback {
        void onRankingReceived(int gameType, int timeType, List<PlayerInfo> rankings);
    }

    /**
     * Unless both GameState.localUserId and GameState.sessionToken are set, nothing is sent and the
     * callback is not called.
     */
    public void fetch(int gameType, int timeType, RankingCallback callback) {
        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request Siralama", "userId or token null");
            return;
        }

        // Stored only after the session check passes, so a skipped fetch keeps the earlier
        // callback.
        this.callback = callback;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        // Both types are sent as JSON numbers exactly as passed; no range is checked here.
        jsonRequestParent.addChild("gameType", new JsonValue(gameType));
        jsonRequestParent.addChild("timeType", new JsonValue(timeType));

        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/siralama"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request Siralama url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        RankingRequestTask requestTask = new RankingRequestTask();
        requestTask.request = request;
        // Copied into the task so the reply handler reports the values of its own request, not
        // those of a later fetch.
        requestTask.gameType = gameType;
        requestTask.timeType = timeType;

        // On Android the request is started from a fresh thread; elsewhere the task runs inline on
        // the caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class RankingRequestTask implements Runnable {
        Net.HttpRequest request;
        int gameType;
        int timeType;
        /**
         * A fresh list for each task. It is handed to the callback as is, so the receiver gets the
         * very object this task filled.
         */
        List<PlayerInfo> rankings = new ArrayList<>();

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
                            // Needs both a true status and a siralama key. Entries are added in
                            // array order, so the list keeps the server's ordering.
                            if (MainGame.getBoolean(jsonData, "status") && jsonData.has("siralama")) {
                                for (JsonValue item : jsonData.get("siralama").iterator()) {
                                    // Each field is read by its key through the MainGame helpers.
                                    // win, draw, lost, totalGame, score and position are read as
                                    // longs, and level and winRate as ints.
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

                                    rankings.add(playerInfo);
                                }

                                // Both branches report the same way. A false status or a missing
                                // array yields this request's list left empty.
                                if (callback != null)
                                    callback.onRankingReceived(gameType, timeType, rankings);
                            } else if (callback != null)
                                callback.onRankingReceived(gameType, timeType, rankings);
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
                            // A failure reports this request's list, still empty.
                            callback.onRankingReceived(gameType, timeType, rankings);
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
