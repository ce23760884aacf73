/*
 * Requests the rewards list for one timeType in the current language and builds a RankEntry for
 * each item: the ranking fields plus a reward value. fetch checks the session fields in GameState
 * and builds a JSON body that includes the locale's language code. It hands the request to
 * RewardsRequestTask, which starts on a new thread on Android and runs inline elsewhere. The reply
 * is parsed in a Runnable posted to the render thread, which also builds the text passed to the
 * callback.
 */
package app.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cyvaren.jalvonor.MainGame;
import com.badlogic.gdx.Gdx;
import app.model.RankEntry;
import lang.StringKeys;
import resources.Strings;
import app.game.GameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the rewards table for one timeType and hands it to a callback on the libGDX render
 * thread. One instance keeps a single callback; each request keeps its own list and timeType,
 * so overlapping fetches answer each with its own.
 */
public class RewardsFetcher {
    /**
     * Read when a reply is handled rather than when it was sent, so a later fetch redirects
     * replies still outstanding to the newer callback.
     */
    private RewardsCallback callback;

    /**
     * rewardsText is built from the reply's date field. It is empty when the status is false, the
     * rewards key is absent or the request failed.
     */
    public interface RewardsCallback {
        void onRewardsReceived(int timeType, List<RankEntry> rewards, String rewardsText);
    }

    /**
     * Unless both GameState.localUserId and GameState.sessionToken are set, nothing is sent and the
     * callback is never called. The earlier callback stays in place.
     */
    public void fetch(int timeType, RewardsCallback callback) {
        if (GameState.localUserId == null || GameState.sessionToken == null) {
            Gdx.app.log("JSON request Siralama", "userId or token null");
            return;
        }

        this.callback = callback;

        JsonValue jsonRequestParent = new JsonValue(JsonValue.ValueType.object);
        jsonRequestParent.addChild("userId", new JsonValue(GameState.localUserId));
        jsonRequestParent.addChild("token", new JsonValue(GameState.sessionToken));
        jsonRequestParent.addChild("timeType", new JsonValue(timeType));
        // Only the language part of Strings.locale is sent; for example, a locale of English with
        // a region gives "en".
        jsonRequestParent.addChild("locale", new JsonValue(Strings.locale.getLanguage()));

        final String jsonRequestString = jsonRequestParent.toJson(JsonWriter.OutputType.json);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(ServerUrl.of("https://api.game-server.example/rest/api/actions/rewards"));
        request.setContent(jsonRequestString);
        Gdx.app.log("JSON request Siralama url: ", request.getUrl());
        request.setHeader("Content-Type", "application/json;charset=utf-8");
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        request.setTimeOut(30000);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
        }
        RewardsRequestTask requestTask = new RewardsRequestTask();
        requestTask.request = request;
        // Kept on the task both for reporting back and for choosing the text format when the reply
        // arrives.
        requestTask.timeType = timeType;

        // On Android the request is started from a fresh thread; elsewhere the task runs inline on
        // the caller's thread.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            new Thread(requestTask).start();
        } else {
            requestTask.run();
        }
    }

    class RewardsRequestTask implements Runnable {
        Net.HttpRequest request;
        int timeType;
        /**
         * Filled only by this task's reply and handed over as is. An unsuccessful reply leaves it
         * empty.
         */
        List<RankEntry> rewards = new ArrayList<>();

        public void run() {
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    Gdx.app.error("Rewards ------>", "success");
                    final String receivedHttpData = httpResponse.getResultAsString();
                    Gdx.app.log("!!!HTTP POST Siralama response", receivedHttpData);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            JsonValue jsonData = MainGame.parseAnswer(receivedHttpData);
                            // Needs a true status and a rewards key. Otherwise the callback gets
                            // the empty list with empty text.
                            if (MainGame.getBoolean(jsonData, "status") && jsonData.has("rewards")) {
                                for (JsonValue item : jsonData.get("rewards").iterator()) {
                                    // Reads the same keys as a ranking entry through the MainGame
                                    // helpers, plus reward read as an int.
                                    RankEntry rankEntry = new RankEntry(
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
                                            MainGame.getLong(item, "position"),
                                            MainGame.getInt(item, "reward")
                                    );

                                    // Added in array order, so the list keeps the server's
                                    // ordering.
                                    rewards.add(rankEntry);
                                }

                                // timeType is this request's. For timeType 2 the text is the
                                // date, a space and the keyWeek string. For any other value it is
                                // the date alone.
                                if (callback != null)
                                    callback.onRewardsReceived(timeType, rewards, MainGame.getString(jsonData, "date") + ((timeType == 2) ? " " + Strings.get(StringKeys.StringKey.keyWeek) : ""));
                            } else if (callback != null)
                                callback.onRewardsReceived(timeType, rewards, "");
                        }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    // Transport failures such as a timeout land here; nothing from a body is
                    // available.
                    final String reason = t.getMessage();
                    Gdx.app.log("Rewards ------>", "failed:" + reason);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A failure reports this request's list, still empty, with empty
                            // text.
                            callback.onRewardsReceived(timeType, rewards, "");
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
