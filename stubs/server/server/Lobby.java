/*
 * Part of the stand-in for the game's server (not the real one): users, friendships, chats,
 * matchmaking and matches in memory; answers the REST actions and the websocket messages of the
 * game's server protocol as the app's REST and socket clients use it. Announcements, the leaderboard
 * reward table and the few timings come from data.json beside this file. All state is guarded by
 * this object's lock.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All state changes go through the synchronized entry points rest, onOpen, onClose, onMessage,
 * timeout and voteTimeout, so the private helpers below run with this object's lock already held;
 * timer tasks reach game state only through timeout and voteTimeout, which wait for the same lock.
 */
class Lobby {
    /**
     * One account; conn being non-null is what makes a user count as online everywhere below.
     */
    static class User {
        String id, token, name, image, authType, authId, fcm;
        long xp, win, draw, lost, coin;
        /**
         * The notification and chat switches start at 1 and are only changed by the NOTIFICATION
         * message; rateStatus stays 0 until a RATE data_update sets it to 1.
         */
        int tickets, notificationSystem = 1, notificationFriend = 1, notificationMessage = 1, gameChatStatus = 1, rateStatus;
        /**
         * How many announcements the user has seen, compared with the announcement list's length
         * to report unseen ones; DUYURU sets it to the full length.
         */
        int seenAnnouncements;
        /**
         * Millisecond timestamps; a penalty or double XP is active while its end lies after the
         * current time.
         */
        long doubleXpStart, doubleXpEnd, penaltyStart, penaltyEnd;
        /**
         * The server sets OFFLINE and INTRO; the client may only switch between INTRO and
         * WATCHING_VIDEO through PLAYER_STATUS.
         */
        String playerStatus = "OFFLINE";
        /**
         * Set by onOpen, cleared by onClose; a replaced connection no longer matches, which is how
         * messages and closes from it are ignored.
         */
        GameServer.Conn conn;
        /**
         * Set by begin and kept after the game is OVER, so the result screen's PLAY_AGAIN and
         * GAME_OVER_EXIT_PLAYER still find it; cleared on exit or when a starting game is closed.
         */
        Game game;
        /**
         * Every requestId this user has sent; a repeated id is acknowledged again but its message
         * is not handled a second time.
         */
        final Set<String> requestIds = new HashSet<>();
        final List<JSONObject> feedback = new ArrayList<>();
    }

    /**
     * status 0 is a pending request from requester to target, 1 accepted, 2 removed or blocked,
     * with blockedBy naming the blocker if any; started turns 1 with the first CHAT.
     */
    static class Friendship {
        final long id;
        User requester, target, blockedBy;
        int status, started;
        final List<JSONObject> chats = new ArrayList<>();
        /**
         * Per user, the highest chat id hidden from that user; chats with an id at or below it are
         * left out of chatPage and the unseen count.
         */
        final Map<User, Long> clearedUpTo = new HashMap<>();

        Friendship(long id, User requester, User target) {
            this.id = id;
            this.requester = requester;
            this.target = target;
        }

        /**
         * Callers check that me belongs to this friendship first; for any user other than the
         * requester this returns the requester.
         */
        User other(User me) {
            return requester == me ? target : requester;
        }
    }

    /** One finished game of one player, for the leaderboard. */
    record Result(User user, String type, long time, int outcome, long xp) {
    }

    /**
     * Keyed by user id; insertion order fixes the order of username search results and of token
     * lookups.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Insertion order is the order of a player's friend list and the order between() searches.
     */
    private final Map<Long, Friendship> friendships = new LinkedHashMap<>();
    /**
     * Only games that are WAITING_PLAYER, STARTING or STARTED; close and endGame remove them, so
     * running() counts live games from here.
     */
    private final Map<String, Game> games = new HashMap<>();
    /**
     * Matchmaking queues, first come first matched; only CLASSIC and TURKISH exist, so search
     * ignores any other type because get returns null.
     */
    private final Map<String, List<User>> waiting = new HashMap<>();
    /**
     * One row per player per finished game, kept for the life of the lobby; ranking filters them
     * by time window.
     */
    private final List<Result> results = new ArrayList<>();
    private final List<JSONObject> complaints = new ArrayList<>();
    /**
     * A single daemon thread for turn, move and vote timers, so pending timers do not keep the
     * process alive after the main thread ends.
     */
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "server-timers");
        t.setDaemon(true);
        return t;
    });
    /**
     * Parsed once; later edits to data.json are not seen until a new Lobby is built.
     */
    private final JSONObject data;
    /**
     * Chat ids are one counter for all friendships, so nextChatId - 1 is at least every chat id
     * issued so far, which DELETE_CHAT relies on; counted user ids start at 1000.
     */
    private long nextUserId = 1000, nextFriendshipId = 1, nextChatId = 1, nextFeedbackId = 1;

    /**
     * An unreadable file becomes an IllegalStateException; malformed JSON throws from the
     * JSONObject constructor instead.
     */
    Lobby(String dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("server: cannot read " + dataFile, e);
        }
        waiting.put("CLASSIC", new ArrayList<>());
        waiting.put("TURKISH", new ArrayList<>());
    }

    void stop() {
        // shutdownNow drops every pending timer, so running games stop timing out afterwards.
        timers.shutdownNow();
    }

    private long seconds(String key) {
        // Settings values are given in seconds and returned in milliseconds for the MILLISECONDS
        // schedules, e.g. turnSeconds 30 gives 30000.
        return data.getJSONObject("settings").getLong(key) * 1000L;
    }

    // ------------------------------------------------------------------ REST

    synchronized String rest(String action, String body) {
        // An empty body counts as an empty object; a body that is not JSON throws out of this
        // method.
        JSONObject req = withoutNulls(new JSONObject(body.isEmpty() ? "{}" : body));
        // Every check that fails below breaks out with status still false.
        JSONObject res = new JSONObject().put("status", false);
        // login is the only action answered without a session token.
        if (action.equals("login")) return login(req, res).toString();
        // The complaint action names its sender sikayetedenId, all others userId; an unknown or
        // missing id leaves user null and signedIn false.
        User user = users.get(req.optString(action.equals("sikayet") ? "sikayetedenId" : "userId", ""));
        // Only the token of the latest login matches, since each login issues a new one.
        boolean signedIn = user != null && user.token.equals(req.optString("token"));
        switch (action) {
            case "data_update":
                // CLEAR_FCM_TOKEN is handled before the sign-in check and removes the given push
                // token from every user holding it.
                if (req.optString("key").equals("CLEAR_FCM_TOKEN")) {
                    for (User u : users.values()) if (req.optString("value").equals(u.fcm)) u.fcm = null;
                    return res.put("status", true).toString();
                }
                if (!signedIn) break;
                // Null when the key is absent; withoutNulls has already turned JSON nulls into
                // absent keys.
                String value = req.optString("value", null);
                switch (req.optString("key")) {
                    case "USER_IMAGE": user.image = value; break;
                    case "USER_FCM": user.fcm = value; break;
                    // RATE ignores value and only records that the user rated.
                    case "RATE": user.rateStatus = 1; break;
                    case "ISTEK_ONERI":
                        // Marks as read the feedback whose id, written as a string, equals value.
                        for (JSONObject f : user.feedback) if (String.valueOf(f.getLong("id")).equals(value)) f.put("read", true);
                        break;
                    // Unknown keys still answer status true without changing anything.
                    default: break;
                }
                res.put("status", true);
                break;
            case "siralama":
                // gameType 0 means all games, 1 CLASSIC, any other value TURKISH; timeType uses
                // window's codes.
                if (signedIn) res.put("status", true).put("siralama", ranking(req.optInt("gameType"), req.optInt("timeType"), false));
                break;
            case "rewards":
                if (signedIn) rewards(req.optInt("timeType"), res.put("status", true));
                break;
            case "username":
                if (!signedIn) break;
                // Matching is case-insensitive on names and exact on ids; an empty text finds no
                // one, and rows use lifetime counters because position is 0.
                String text = req.optString("username").toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                for (User u : users.values())
                    if (!text.isEmpty() && (u.name.toLowerCase(Locale.ROOT).contains(text) || u.id.equals(text)))
                        found.put(rankRow(u, new long[4], 0, 0));
                res.put("status", true).put("users", found);
                break;
            case "sikayet":
                if (!signedIn) break;
                // The answer lists everyone this user has complained about, once per complaint, so
                // repeated complaints repeat the id.
                complaints.add(new JSONObject().put("from", user.id).put("about", req.optString("sikayetedilenId"))
                        .put("text", req.optString("sikayet")).put("date", System.currentTimeMillis()));
                JSONArray mine = new JSONArray();
                for (JSONObject c : complaints) if (c.getString("from").equals(user.id)) mine.put(c.getString("about"));
                res.put("status", true).put("list", mine);
                break;
            case "chat":
                Friendship f = friendships.get(req.optLong("friendshipId"));
                // The friendship is looked up first, but only a signed-in member of it gets its
                // chats.
                if (!signedIn || f == null || (f.requester != user && f.target != user)) break;
                res.put("status", true).put("chats", chatPage(f, user, req.optLong("lastId")));
                break;
            case "istek_oneri":
                if (!signedIn) break;
                // A rolling 24 hours, not a calendar day: with feedbackPerDay 3 and three messages
                // sent in the last 24 hours, the fourth gets max true, status false, and is not
                // stored.
                long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
                int recent = 0;
                for (JSONObject m : user.feedback) if (m.getLong("time") > dayAgo) recent++;
                if (recent >= data.getJSONObject("settings").getInt("feedbackPerDay")) return res.put("max", true).toString();
                // Support answers each message at once with data.json's reply, unread until opened.
                user.feedback.add(new JSONObject().put("id", nextFeedbackId++).put("type", req.optInt("type"))
                        .put("message", req.optString("message")).put("date", LocalDate.now().toString())
                        .put("time", System.currentTimeMillis()).put("read", false)
                        .put("reply", data.getJSONObject("settings").optString("feedbackReply", null)).put("replyDate", LocalDate.now().toString()));
                res.put("status", true);
                break;
            case "istek_oneri_list":
                if (!signedIn) break;
                JSONArray list = new JSONArray();
                // Only the named keys are copied, so the internal time stays on the server; a
                // reply that was absent from data.json is absent here too.
                for (JSONObject m : user.feedback) list.put(new JSONObject(m, new String[]{"id", "type", "message", "date", "reply", "replyDate", "read"}));
                res.put("status", true).put("list", list);
                break;
            default:
                // An unknown action gets null rather than a JSON answer.
                return null;
        }
        return res.toString();
    }

    /** Drops null fields, so that optString's fallback applies with Android's org.json (the tests) as with json.org's. */
    private static JSONObject withoutNulls(JSONObject o) {
        // The keys are collected first because removing entries while walking keys() could break
        // the iteration.
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        for (String key : keys) if (o.isNull(key)) o.remove(key);
        return o;
    }

    private JSONObject login(JSONObject req, JSONObject res) {
        JSONObject settings = data.getJSONObject("settings");
        // Maintenance is checked before the version, and both before any user is found or created,
        // so status stays false in both cases.
        if (settings.getBoolean("maintenance")) return res.put("maintenance", true);
        // A missing appVersion reads as 0 and so asks for an update whenever minAppVersion is
        // positive.
        if (req.optInt("appVersion") < settings.getInt("minAppVersion")) return res.put("update", true);
        String authType = req.optString("authType", "Guest");
        User user = null;
        // A non-guest login with an authId is found by auth type and id, the last matching user
        // winning; otherwise by userId.
        if (!authType.equals("Guest") && req.optString("authId", null) != null) {
            for (User u : users.values()) if (authType.equals(u.authType) && req.getString("authId").equals(u.authId)) user = u;
        } else if (req.optString("userId", null) != null) {
            user = users.get(req.getString("userId"));
        }
        if (user == null) {
            user = new User();
            // A guest whose userId is not known is created under that same id; everyone else gets
            // the next counted id, e.g. a first social login gets 1000.
            user.id = req.optString("userId", null) != null && authType.equals("Guest") ? req.getString("userId") : String.valueOf(nextUserId++);
            user.authType = authType;
            user.authId = req.optString("authId", null);
            String name = (req.optString("firstName", "") + " " + req.optString("lastName", "")).trim();
            // With no first or last name the user is named after the id, e.g. Guest1000.
            user.name = name.isEmpty() ? "Guest" + user.id : name;
            user.image = req.optString("authImg", null) != null ? req.getString("authImg") : "profile0";
            // Starting tickets are given only when the user is created, not on later logins.
            user.tickets = data.getJSONObject("settings").getInt("startTickets");
            users.put(user.id, user);
        }
        // The request's token is the device push token, kept as fcm; the session token is the
        // fresh UUID made next, which ends every earlier session.
        if (req.optString("token", null) != null) user.fcm = req.getString("token");
        user.token = UUID.randomUUID().toString();
        return res.put("status", true).put("userId", user.id).put("token", user.token).put("userName", user.name).put("userImage", user.image);
    }

    /** Rows of users with games of the type (0 all) in the time window, best score first. */
    private JSONArray ranking(int gameType, int timeType, boolean previous) {
        // Each row holds win, draw and lost counts at indexes 0 to 2, as Result.outcome numbers
        // them, and the sum of the period's xp at index 3.
        long[] window = window(timeType, previous);
        Map<User, long[]> rows = new LinkedHashMap<>();
        for (Result r : results) {
            if (r.time < window[0] || r.time >= window[1]) continue;
            if (gameType != 0 && !r.type.equals(gameType == 1 ? "CLASSIC" : "TURKISH")) continue;
            long[] row = rows.computeIfAbsent(r.user, u -> new long[4]);
            row[r.outcome]++;
            row[3] += r.xp;
        }
        List<Map.Entry<User, long[]>> sorted = new ArrayList<>(rows.entrySet());
        // Descending by xp, then by wins; the sort is stable, so full ties keep the order of each
        // user's first result in the window, e.g. A and B both at 50 xp with 2 and 3 wins list B
        // first.
        sorted.sort(Comparator.comparingLong((Map.Entry<User, long[]> e) -> -e.getValue()[3]).thenComparingLong(e -> -e.getValue()[0]));
        JSONArray list = new JSONArray();
        // Positions start at 1; 0 is kept for rankRow's search rows.
        for (int i = 0; i < sorted.size(); i++) list.put(rankRow(sorted.get(i).getKey(), sorted.get(i).getValue(), sorted.get(i).getValue()[3], i + 1));
        return list;
    }

    /** counts: win, draw, lost. */
    private JSONObject rankRow(User u, long[] counts, long score, long position) {
        // Position 0 marks a username search row: lifetime counters replace the given ones and the
        // score is the user's total xp.
        if (position == 0) counts = new long[]{u.win, u.draw, u.lost};
        long total = counts[0] + counts[1] + counts[2];
        // winRate is a truncated percentage, e.g. 2 wins in 3 games gives 66; level always comes
        // from lifetime xp, even in period rankings.
        return new JSONObject().put("userId", u.id).put("userImage", u.image).put("userName", u.name).put("level", level(u.xp))
                .put("win", counts[0]).put("draw", counts[1]).put("lost", counts[2]).put("totalGame", total)
                .put("winRate", total == 0 ? 0 : (int) (100 * counts[0] / total)).put("score", position == 0 ? u.xp : score).put("position", position);
    }

    /** [from, to) in ms for timeType 0 all, 1 month, 2 week, 3 yesterday, 4 today; previous = the period before. */
    private static long[] window(int timeType, boolean previous) {
        // Days are cut at midnight in the system's default time zone.
        LocalDate today = LocalDate.now();
        LocalDate from, to;
        switch (timeType) {
            // The month runs from its first day to the next month's first day; previous moves both
            // ends back one month.
            case 1: from = today.withDayOfMonth(1); to = from.plusMonths(1); if (previous) { to = from; from = from.minusMonths(1); } break;
            // Weeks start on Monday, so on a Wednesday the window runs from that Monday to the
            // next one.
            case 2: from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); to = from.plusWeeks(1); if (previous) { to = from; from = from.minusWeeks(1); } break;
            // Yesterday alone, or the day before it when previous is set.
            case 3: from = today.minusDays(previous ? 2 : 1); to = from.plusDays(1); break;
            // Today alone; previous gives yesterday, which is why rewards maps its yesterday tab
            // to this code.
            case 4: from = today.minusDays(previous ? 1 : 0); to = from.plusDays(1); break;
            // Code 0 and any unknown code cover all time, previous or not.
            default: return new long[]{0, Long.MAX_VALUE};
        }
        ZoneId zone = ZoneId.systemDefault();
        return new long[]{from.atStartOfDay(zone).toInstant().toEpochMilli(), to.atStartOfDay(zone).toInstant().toEpochMilli()};
    }

    /** The finished period that the reward tab names (1 yesterday, 2 last week, 3 last month): its ranking with the
     *  rewards of data.json's table for that period's type in window's codes (4 day, 2 week, 1 month). */
    private void rewards(int timeType, JSONObject res) {
        // The tab's codes are turned into window's: 1 becomes 4 and 3 becomes 1, while 2 (week) is
        // the same in both; window(.., true) then yields yesterday, last week or last month.
        timeType = timeType == 1 ? 4 : timeType == 3 ? 1 : timeType;
        long[] window = window(timeType, true);
        ZoneId zone = ZoneId.systemDefault();
        LocalDate from = java.time.Instant.ofEpochMilli(window[0]).atZone(zone).toLocalDate();
        // window[1] is exclusive, so one millisecond before it gives the period's last day; a
        // single day is shown as one date, a longer period as first - last.
        LocalDate last = java.time.Instant.ofEpochMilli(window[1] - 1).atZone(zone).toLocalDate();
        res.put("date", timeType == 0 ? "" : from.equals(last) ? from.toString() : from + " - " + last);
        // Rewards rank all game types together.
        JSONArray rows = ranking(0, timeType, true);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            int reward = 0;
            // Every item of every group is checked; a later match overwrites an earlier one, and
            // rows with no matching item are left out of the answer.
            for (Object group : data.getJSONArray("leaderboardInfos"))
                for (Object o : ((JSONObject) group).getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    if (item.getInt("type") == timeType && row.getLong("position") >= item.getInt("startPosition")
                            && row.getLong("position") <= item.getInt("endPosition")) reward = item.getInt("reward");
                }
            if (reward > 0) out.put(row.put("reward", reward));
        }
        res.put("rewards", out);
    }

    private JSONArray chatPage(Friendship f, User user, long lastId) {
        // Chats at or below the user's cleared id are hidden before paging.
        long cleared = f.clearedUpTo.getOrDefault(user, 0L);
        List<JSONObject> visible = new ArrayList<>();
        for (JSONObject c : f.chats) if (c.getLong("id") > cleared) visible.add(c);
        JSONArray page = new JSONArray();
        // lastId 0 asks for the newest page: with 45 visible chats that is the last 20, in
        // ascending id order.
        if (lastId == 0) {
            // The newest page, oldest first; older pages follow on scroll.
            for (JSONObject c : visible.subList(Math.max(0, visible.size() - 20), visible.size())) page.put(c);
        } else {
            // Older pages come newest first: up to 20 chats with an id below lastId, walking back
            // from the end.
            for (int i = visible.size() - 1; i >= 0 && page.length() < 20; i--)
                if (visible.get(i).getLong("id") < lastId) page.put(visible.get(i));
        }
        return page;
    }

    // ------------------------------------------------------------------ websocket

    private static JSONObject msg(String flag) {
        return new JSONObject().put("flag", flag);
    }

    private static void send(User u, JSONObject m) {
        // Messages to a missing or offline user are dropped without notice.
        if (u != null && u.conn != null) u.conn.send(m.toString());
    }

    private List<User> online() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.conn != null) list.add(u);
        return list;
    }

    /**
     * token is the session token from login; the lookup happens before the maintenance check, but
     * maintenance closes with 1013 even for a known user.
     */
    synchronized void onOpen(GameServer.Conn conn, String token) {
        User user = null;
        for (User u : users.values()) if (token != null && token.equals(u.token)) user = u;
        if (data.getJSONObject("settings").getBoolean("maintenance")) {
            conn.close(1013);
            return;
        }
        if (user == null) {
            conn.close(1008);
            return;
        }
        // The old connection is closed and replaced; its later onClose no longer matches user.conn
        // and so does not mark the user offline.
        if (user.conn != null) user.conn.close(1000);
        user.conn = conn;
        conn.user = user;
        user.playerStatus = "INTRO";
        long now = System.currentTimeMillis();
        // Only this first UPDATE_PLAYER carries the friend list.
        send(user, msg("UPDATE_PLAYER").put("first", true).put("player", player(user, true)));
        JSONArray announcements = data.getJSONArray("announcements");
        // unseen never goes below zero, even if the announcement list has shrunk.
        send(user, msg("DUYURU").put("unseen", Math.max(0, announcements.length() - user.seenAnnouncements)).put("duyuru", announcements));
        send(user, msg("LEADERBOARD_INFO").put("leaderboardInfos", data.getJSONArray("leaderboardInfos")));
        // Every online user, the new one included, gets the new online count.
        for (User u : online()) send(u, msg("UPDATE_PLAYERS").put("player_count", online().size()).put("userId", user.id).put("online", true));
        send(user, msg("CLASSIC_GAMES").put("count", running("CLASSIC")));
        send(user, msg("TURKISH_GAMES").put("count", running("TURKISH")));
        send(user, msg("WATING_PLAYER_CLASSIC").put("count", waiting.get("CLASSIC").size()));
        send(user, msg("WATING_PLAYER_TURKISH").put("count", waiting.get("TURKISH").size()));
        // A double-XP window is resent only while it is still running.
        if (user.doubleXpEnd > now)
            send(user, msg("DOUBLE_XP").put("startTime", user.doubleXpStart).put("endTime", user.doubleXpEnd).put("currentTime", now));
        if (user.penaltyEnd > now) send(user, penalty(user));
        presence(user);
        Game g = user.game;
        // A user reconnecting into a starting or running game gets the board at once; scores are
        // from this user's view, score2 being the user's own wins.
        if (g != null && (g.status.equals("STARTING") || g.status.equals("STARTED"))) {
            int k = g.indexOf(user);
            send(user, msg("ENTER_GAME").put("player", card(g.players[1 - k])).put("start_player_id", g.players[g.turn].id)
                    .put("game_type", g.type).put("game_id", g.id).put("position", g.position(k)).put("score1", g.wins[1 - k])
                    .put("score2", g.wins[k]).put("hamle", g.hamle).put("start_time", g.turnStart).put("end_time", g.turnEnd)
                    .put("current_time", now).put("game_array", new JSONArray(g.board)).put("request_end_game", g.voteActive)
                    .put("requestEndGamePlayer1", g.votes[1 - k]).put("requestEndGamePlayer2", g.votes[k]));
            // A resumed GameScreen sends no READY_PLAYER.
            g.ready[k] = true;
            // For a game already STARTED this does nothing; for a STARTING one it may now start.
            startIfReady(g);
        } else {
            send(user, msg("ENTER_INTRO"));
        }
    }

    synchronized void onClose(GameServer.Conn conn) {
        User user = conn.user;
        // Closes of replaced connections are ignored.
        if (user == null || user.conn != conn) return;
        user.conn = null;
        user.playerStatus = "OFFLINE";
        // A user who disconnects leaves matchmaking; the queues and counts never hold offline
        // users this way.
        leaveQueues(user);
        for (User u : online()) send(u, msg("UPDATE_PLAYERS").put("player_count", online().size()).put("userId", user.id).put("online", false));
        presence(user);
        Game g = user.game;
        // A pending move counts as shown by the leaving player, so the move can finish without
        // waiting for that player's ACTION_END.
        if (g != null && g.moving) actionEnd(g, g.indexOf(user), g.hamle);
    }

    synchronized void onMessage(GameServer.Conn conn, String text) {
        User user = conn.user;
        // Messages from a replaced connection are ignored.
        if (user == null || user.conn != conn) return;
        JSONObject m;
        try {
            m = withoutNulls(new JSONObject(text));
        } catch (RuntimeException e) {
            // Text that is not JSON is dropped without an answer.
            return;
        }
        String flag = m.optString("flag");
        // REQUEST_CHEKED is only the client's own acknowledgement.
        if (flag.equals("REQUEST_CHEKED")) return;
        if (m.has("requestId")) {
            // The acknowledgement goes out even for a repeated id, so a client that lost the first
            // one stops resending.
            send(user, msg("REQUEST_CHEKED").put("requestId", m.getString("requestId")));
            if (!user.requestIds.add(m.getString("requestId"))) return;
        }
        long now = System.currentTimeMillis();
        Game g = user.game;
        // k is -1 without a game; cases that use k check g before.
        int k = g == null ? -1 : g.indexOf(user);
        // A game's counters go out with the answer to its result, not with GAME_OVER: the result lobby builds its level
        // counter from the counters it holds and adds the game's xp itself.
        if ((flag.equals("PLAY_AGAIN") || flag.equals("GAME_OVER_EXIT_PLAYER")) && g != null && g.status.equals("OVER"))
            send(user, msg("UPDATE_PLAYER").put("first", false).put("player", player(user, false)));
        switch (flag) {
            case "SEARCH_PLAYER":
                // A search asked for with SEARCH_PLAYER is refused while a penalty runs.
                search(user, m.optString("game_type"), true);
                break;
            case "GAME_CEZA":
                // GAME_CEZA ends the user's penalty at once and may go straight on to a search
                // without the penalty check.
                user.penaltyEnd = 0;
                if (m.optString("action_type").equals("SEARCH_PLAYER")) search(user, m.optString("game_type"), false);
                break;
            case "SEARCH_PLAYER_CANCEL":
                leaveQueues(user);
                break;
            case "PLAY_INVITE":
                invite(user, m);
                break;
            case "INVITE_GAME_REJECTED": {
                Game invite = games.get(m.optString("gameId"));
                // Either side of a pending invite can drop it; the other side is told.
                if (invite != null && invite.status.equals("WAITING_PLAYER") && invite.indexOf(user) >= 0) {
                    games.remove(invite.id);
                    send(invite.players[1 - invite.indexOf(user)], msg("INVITE_GAME_REJECTED"));
                }
                break;
            }
            case "READY_PLAYER":
                // READY_PLAYER counts only while the game is STARTING.
                if (g != null && g.status.equals("STARTING")) {
                    g.ready[k] = true;
                    startIfReady(g);
                }
                break;
            case "STARTING_GAME_PLAYER_CLOSE":
                // Either player leaving the start dialog cancels the game for both, with no result
                // recorded.
                if (g != null && g.status.equals("STARTING")) {
                    close(g);
                    for (User p : g.players) {
                        p.game = null;
                        send(p, msg("ENTER_INTRO"));
                    }
                }
                break;
            case "PLAY_CELL": {
                int cell = m.optInt("cell");
                // Moves out of turn, for another game, while a move is being shown, outside cells
                // 1-6 or from an empty pit are ignored without an answer.
                if (g == null || !g.id.equals(m.optString("game_id")) || !g.status.equals("STARTED") || g.moving || g.turn != k
                        || cell < 1 || cell > 6 || g.board.get(Game.pitOf(k, cell)).isEmpty()) break;
                // The board is copied into JSON before play, so clients animate the move from the
                // board they still show.
                JSONArray before = new JSONArray(g.board);
                g.play(k, cell);
                g.moving = true;
                // Both players must confirm this move anew.
                g.ended[0] = g.ended[1] = false;
                // The turn timer stops; only the move timer below runs until both players confirm.
                cancel(g);
                for (User p : g.players)
                    send(p, msg("PLAY_CELL").put("played_id", user.id).put("cell", cell).put("game_array", before).put("hamle", g.hamle));
                final Game game = g;
                final int hamle = g.hamle;
                // If both confirmations do not arrive within actionEndSeconds, the move finishes
                // anyway; the timer's hamle is the move number before finishMove increments it, so
                // a late timer finds a newer move and does nothing.
                g.timer = timers.schedule(() -> timeout(game, () -> finishMove(game), hamle), seconds("actionEndSeconds"), TimeUnit.MILLISECONDS);
                break;
            }
            case "ACTION_END":
                // The hamle sent with ACTION_END must match the current move; confirmations of
                // older moves are ignored.
                if (g != null && g.id.equals(m.optString("game_id"))) actionEnd(g, k, m.optInt("hamle"));
                break;
            case "GAME_EXIT":
                // Leaving a running game starts the penalty from now, gives the opponent the win,
                // and gives the leaver the result without delay.
                if (g != null && g.id.equals(m.optString("game_id")) && g.status.equals("STARTED")) {
                    user.penaltyStart = now;
                    user.penaltyEnd = now + seconds("penaltySeconds");
                    endGame(g, 1 - k, k);
                }
                break;
            case "PLAY_AGAIN":
                // Only while the opponent still holds this game, that is, has not left the result
                // screen.
                if (g != null && g.id.equals(m.optString("game_id")) && g.status.equals("OVER") && g.players[1 - k].game == g) {
                    g.again[k] = true;
                    // The first request only tells the opponent; the second starts the new game
                    // with the series score carried over.
                    if (!g.again[1 - k]) {
                        send(g.players[1 - k], msg("PLAY_AGAIN"));
                    } else {
                        // The player who did not start the last game starts the next.
                        Game next = new Game(g.type, g.players[0], g.players[1], 1 - g.startPlayer, g.wins);
                        begin(next);
                    }
                }
                break;
            case "GAME_OVER_EXIT_PLAYER":
                if (g != null && g.id.equals(m.optString("game_id")) && g.status.equals("OVER")) {
                    // The leaver is detached from the game; the opponent hears of it only if still
                    // on its result screen.
                    user.game = null;
                    if (g.players[1 - k].game == g) send(g.players[1 - k], msg("GAME_OVER_EXIT_PLAYER"));
                }
                break;
            case "GAME_MESSAGE_EMOJI":
                // This message names the game gameId rather than game_id; only message, emoji and
                // text are relayed, to both players including the sender.
                if (g != null && g.id.equals(m.optString("gameId"))) {
                    JSONObject relay = msg("GAME_MESSAGE_EMOJI").put("gameId", g.id).put("userId", user.id);
                    for (String key : new String[]{"message", "emoji", "text"}) if (m.has(key)) relay.put(key, m.get(key));
                    for (User p : g.players) send(p, relay);
                }
                break;
            case "RESPONSE_FOR_END_GAME":
                if (g != null && g.id.equals(m.optString("gameId")) && g.voteActive) {
                    // Status 1 agrees; any other value ends the vote for both; when both agree,
                    // the game ends with the current leader winning, or a draw on equal stores.
                    int status = m.optInt("status");
                    g.votes[k] = status;
                    for (User p : g.players) send(p, msg("RESPONSE_FOR_END_GAME").put("userId", user.id).put("status", status));
                    if (status != 1) g.voteActive = false;
                    else if (g.votes[1 - k] == 1) {
                        g.voteActive = false;
                        endGame(g, g.leader(), -1);
                    }
                }
                break;
            case "FRIENDSHIP":
                friendship(user, m);
                break;
            case "CHAT": {
                Friendship f = friendships.get(m.optLong("friendshipId"));
                // Chats pass only between accepted friends and must not be empty; each starts with
                // status 0, unread.
                if (f == null || f.status != 1 || (f.requester != user && f.target != user) || m.optString("message").isEmpty()) break;
                JSONObject chat = new JSONObject().put("id", nextChatId++).put("message", m.getString("message")).put("userId", user.id).put("status", 0);
                f.chats.add(chat);
                f.started = 1;
                // The sender gets its own chat back with the id the server gave it.
                for (User p : new User[]{user, f.other(user)}) send(p, msg("CHAT").put("friendshipId", f.id).put("chat", chat));
                break;
            }
            case "SHOW_MESSAGE": {
                Friendship f = friendships.get(m.optLong("friendshipId"));
                if (f != null && (f.requester == user || f.target == user))
                    for (JSONObject c : f.chats) if (!c.getString("userId").equals(user.id)) c.put("status", 1);
                break;
            }
            case "DELETE_CHAT": {
                Friendship f = friendships.get(m.optLong("friendshipId"));
                if (f != null && (f.requester == user || f.target == user)) {
                    // The conversation is deleted for both.
                    for (User p : new User[]{user, f.other(user)}) {
                        // Since chat ids come from one growing counter, nextChatId - 1 hides every
                        // chat of this friendship sent so far for both users, while later chats
                        // get larger ids and show again.
                        f.clearedUpTo.put(p, nextChatId - 1);
                        // The friendship id is sent under the key chatId.
                        send(p, msg("DELETE_CHAT").put("chatId", f.id));
                    }
                }
                break;
            }
            case "PLAYER_STATUS":
                // Only INTRO and WATCHING_VIDEO are accepted from the client; other values are
                // ignored.
                if (m.optString("status").equals("INTRO") || m.optString("status").equals("WATCHING_VIDEO")) {
                    user.playerStatus = m.getString("status");
                    presence(user);
                }
                break;
            case "ADD_TICKET":
                // Negative amounts add nothing; the new total is sent back.
                user.tickets += Math.max(0, m.optInt("ticket"));
                send(user, msg("ADD_TICKET").put("tickets", user.tickets));
                break;
            case "DOUBLE_XP":
                // A new double XP restarts the window from now rather than extending a running
                // one.
                user.doubleXpStart = now;
                user.doubleXpEnd = now + seconds("doubleXpSeconds");
                send(user, msg("DOUBLE_XP").put("startTime", user.doubleXpStart).put("endTime", user.doubleXpEnd).put("currentTime", now));
                break;
            case "DUYURU":
                // Marks every current announcement seen.
                user.seenAnnouncements = data.getJSONArray("announcements").length();
                break;
            case "NOTIFICATION": {
                // Any status value is stored as sent; unknown keys change nothing.
                int status = m.optInt("status");
                switch (m.optString("key")) {
                    case "SYSTEM": user.notificationSystem = status; break;
                    case "FRIEND": user.notificationFriend = status; break;
                    case "MESSAGE": user.notificationMessage = status; break;
                    case "gameChat": user.gameChatStatus = status; break;
                    default: break;
                }
                break;
            }
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ players and friends

    static int level(long xp) {
        // Gives the highest level whose start xp is at most xp: with 35 xp, level 3 starts at 30
        // and level 4 at 57, so the result is 3; zero or negative xp gives 1.
        int level = 1;
        while (levelXp(level + 1) <= xp) level++;
        return level;
    }

    /** XP at which a level starts, by the lobby counter's lengths (level 1 lasts 10, level 2 20, level L from 3 on L^3):
     *  0, 10, 30, 57, 121, ... */
    static long levelXp(int level) {
        long xp = 0;
        for (int l = 1; l < level; l++) xp += l == 1 ? 10 : l == 2 ? 20 : (long) l * l * l;
        return xp;
    }

    private JSONObject player(User u, boolean withFriends) {
        long total = u.win + u.draw + u.lost;
        int level = level(u.xp);
        // startXp and targetXp bound the current level, e.g. 35 xp gives 30 and 57.
        JSONObject p = new JSONObject().put("level", level).put("xp", u.xp).put("targetXp", levelXp(level + 1)).put("startXp", levelXp(level))
                .put("coin", u.coin).put("win", u.win).put("draw", u.draw).put("lost", u.lost).put("totalGame", total)
                .put("winRate", total == 0 ? 0 : (int) (100 * u.win / total)).put("tickets", u.tickets)
                .put("notificationSystem", u.notificationSystem).put("notificationFriend", u.notificationFriend)
                .put("notificationMessage", u.notificationMessage).put("gameChatStatus", u.gameChatStatus).put("rateStatus", u.rateStatus);
        if (withFriends) {
            JSONArray friends = new JSONArray();
            for (Friendship f : friendships.values()) {
                // Every friendship of the user is listed, pending requests in either direction
                // included.
                if (f.requester != u && f.target != u) continue;
                // Removed or blocked friendships are shown only to the user who blocked; with no
                // blocker they are hidden from both.
                if (f.status == 2 && f.blockedBy != u) continue;
                // sender is true for friendships the user requested.
                JSONObject row = friendFields(f, u, f.requester == u);
                friends.put(new JSONObject().put("id", f.id).put("friendId", row.get("userId")).put("status", f.status)
                        .put("friendName", row.get("name")).put("friendImage", row.get("image")).put("sender", row.get("sender"))
                        .put("online", row.get("online")).put("block", row.get("block")).put("started", f.started)
                        .put("unSeenMessages", row.get("unSeenMessages")).put("playerStatus", row.get("playerStatus"))
                        .put("level", row.get("level")).put("totalGame", row.get("totalGame")).put("win", row.get("win")).put("winRate", row.get("winRate")));
            }
            p.put("friends", friends);
        }
        return p;
    }

    /** The FRIENDSHIP message as the user sees it; sender tells whether the user made this change. */
    private JSONObject friendFields(Friendship f, User me, boolean sender) {
        User other = f.other(me);
        int unseen = 0;
        long cleared = f.clearedUpTo.getOrDefault(me, 0L);
        // Unseen counts only the other person's unread chats that are not hidden for this user.
        for (JSONObject c : f.chats) if (c.getLong("id") > cleared && c.getInt("status") == 0 && c.getString("userId").equals(other.id)) unseen++;
        JSONObject card = card(other);
        // block is 1 only for the user who blocked, so the blocked user sees 0 for the same
        // friendship.
        return msg("FRIENDSHIP").put("friendshipId", f.id).put("userId", other.id).put("friendStatus", f.status).put("sender", sender)
                .put("name", other.name).put("image", other.image).put("block", f.status == 2 && f.blockedBy == me ? 1 : 0)
                .put("started", f.started).put("unSeenMessages", unseen).put("playerStatus", other.playerStatus)
                .put("level", card.get("level")).put("totalGame", card.get("totalGame")).put("win", card.get("win"))
                .put("winRate", card.get("winRate")).put("online", other.conn != null);
    }

    /** The player object of FAUND_PLAYER and ENTER_GAME. */
    private static JSONObject card(User u) {
        // winRate is the truncated percentage of lifetime games won.
        long total = u.win + u.draw + u.lost;
        return new JSONObject().put("userId", u.id).put("userName", u.name).put("userImage", u.image).put("level", level(u.xp))
                .put("win", u.win).put("totalGame", total).put("winRate", total == 0 ? 0 : (int) (100 * u.win / total));
    }

    private Friendship between(User a, User b) {
        // Direction does not matter; the first match in insertion order is returned.
        for (Friendship f : friendships.values()) if ((f.requester == a && f.target == b) || (f.requester == b && f.target == a)) return f;
        return null;
    }

    private void friendship(User user, JSONObject m) {
        User other = users.get(m.optString("userId"));
        // A non-zero friendshipId picks the friendship directly; otherwise it is found from the
        // two users.
        Friendship f = m.optLong("friendshipId") != 0 ? friendships.get(m.optLong("friendshipId")) : other == null ? null : between(user, other);
        // block defaults to -1 so that an absent block can be told apart from 0.
        int status = m.optInt("friendStatus"), block = m.optInt("block", -1);
        if (status == 0) {
            // A request to oneself or to an unknown user does nothing.
            if (other == null || other == user) return;
            // A block by either side prevents a new request, as does being friends already.
            if (f != null && f.status == 2 && f.blockedBy != null) return;
            if (f != null && f.status == 1) return;
            if (f == null) {
                f = new Friendship(nextFriendshipId++, user, other);
                friendships.put(f.id, f);
            }
            // A reused friendship is turned around, so the latest sender becomes the requester and
            // only the other side can accept.
            f.requester = user;
            f.target = other;
            f.status = 0;
        } else {
            if (f == null || (f.requester != user && f.target != user)) return;
            if (status == 1) {
                // Only the target of a pending request can accept it.
                if (f.status != 0 || f.target != user) return;
                f.status = 1;
            } else if (status == 2) {
                // block 1 blocks unless the other side already blocks; the blocker can lift its
                // own block with any other block value; with block absent and no blocker the
                // friendship is removed without a block; all other cases do nothing.
                if (block == 1 && f.blockedBy != f.other(user)) f.blockedBy = user;
                else if (f.blockedBy == user || block == -1 && f.blockedBy == null) f.blockedBy = null;
                else return;
                f.status = 2;
            } else return;
        }
        // Both sides are told from their own view; sender is true only for the user who acted.
        send(user, friendFields(f, user, true));
        send(f.other(user), friendFields(f, f.other(user), false));
    }

    /** Tells the user's friends the user's PLAYER_STATUS. */
    private void presence(User user) {
        // Only accepted friends hear status changes.
        for (Friendship f : friendships.values())
            if (f.status == 1 && (f.requester == user || f.target == user))
                send(f.other(user), msg("PLAYER_STATUS").put("friendshipId", f.id).put("playerStatus", user.playerStatus));
    }

    // ------------------------------------------------------------------ matching

    private JSONObject penalty(User u) {
        // The user's tickets are sent along with the penalty window.
        return msg("GAME_CEZA").put("startTime", u.penaltyStart).put("endTime", u.penaltyEnd)
                .put("currentTime", System.currentTimeMillis()).put("tickets", u.tickets);
    }

    private int running(String type) {
        int n = 0;
        // Counts games that are starting or running; WAITING_PLAYER invites are not counted.
        for (Game g : games.values()) if (g.type.equals(type) && (g.status.equals("STARTING") || g.status.equals("STARTED"))) n++;
        return n;
    }

    private void counts() {
        // Every online user gets all four counts whenever queues or games change.
        for (User u : online()) {
            send(u, msg("CLASSIC_GAMES").put("count", running("CLASSIC")));
            send(u, msg("TURKISH_GAMES").put("count", running("TURKISH")));
            send(u, msg("WATING_PLAYER_CLASSIC").put("count", waiting.get("CLASSIC").size()));
            send(u, msg("WATING_PLAYER_TURKISH").put("count", waiting.get("TURKISH").size()));
        }
    }

    private void leaveQueues(User user) {
        boolean left = false;
        // Counts go out only if the user was actually queued.
        for (List<User> queue : waiting.values()) left |= queue.remove(user);
        if (left) counts();
    }

    private void search(User user, String type, boolean checkPenalty) {
        List<User> queue = waiting.get(type);
        // Unknown game types are ignored without an answer.
        if (queue == null) return;
        // A penalized user gets GAME_CEZA back and is not queued.
        if (checkPenalty && user.penaltyEnd > System.currentTimeMillis()) {
            send(user, penalty(user));
            return;
        }
        // The user is first removed from every queue, so searching again neither duplicates an
        // entry nor leaves one in the other queue, and the user cannot match itself.
        for (List<User> q : waiting.values()) q.remove(user);
        User opponent = null;
        for (User u : queue) {
            Friendship f = between(user, u);
            // The opponent is the longest-waiting online user with no block either way between the
            // two.
            if (u.conn != null && (f == null || f.blockedBy == null)) {
                opponent = u;
                break;
            }
        }
        if (opponent == null) {
            // With no opponent the user waits in the queue.
            queue.add(user);
            counts();
            return;
        }
        // begin would also remove the opponent through leaveQueues; removing it here keeps the
        // queue right before the game is built.
        queue.remove(opponent);
        // The player who waited starts.
        begin(new Game(type, opponent, user, 0, null));
    }

    private void invite(User user, JSONObject m) {
        String gameId = m.optString("gameId", null);
        User other = users.get(m.optString("player2Id"));
        // Without a gameId this is a new invite; with one it is the invited friend accepting.
        if (gameId == null) {
            Friendship f = other == null ? null : between(user, other);
            // The invite needs an accepted friendship, and is refused while the friend is online
            // in an unfinished game; an offline friend passes here and is handled below.
            if (f == null || f.status != 1 || other.conn != null && other.game != null && !other.game.status.equals("OVER")) {
                send(user, msg("FAUND_PLAYER_ERROR"));
                return;
            }
            Game invite = new Game(m.optString("gameType"), user, other, 0, null);
            // The game is built before its type is checked; an invalid type returns without
            // answering.
            if (!invite.type.equals("CLASSIC") && !invite.type.equals("TURKISH")) return;
            invite.status = "WAITING_PLAYER";
            games.put(invite.id, invite);
            send(user, msg("INVITE_LOADING").put("gameType", invite.type).put("gameId", invite.id).put("userId", other.id));
            // An offline friend makes the invite fail at once, after the inviter already got
            // INVITE_LOADING.
            if (other.conn == null) {
                games.remove(invite.id);
                send(user, msg("INVITE_GAME_REJECTED"));
                return;
            }
            send(other, msg("PLAY_INVITE").put("userId", user.id).put("gameType", invite.type).put("gameId", invite.id));
        } else {
            Game invite = games.get(gameId);
            // Only the invited player, players[1], can accept a pending invite.
            if (invite == null || !invite.status.equals("WAITING_PLAYER") || invite.players[1] != user) {
                send(user, msg("FAUND_PLAYER_ERROR"));
                return;
            }
            // The invite leaves games and begin puts it back under the same id as a STARTING game.
            games.remove(invite.id);
            invite.status = "STARTING";
            begin(invite);
        }
    }

    /** Sends FAUND_PLAYER to both players of a new game. */
    private void begin(Game g) {
        games.put(g.id, g);
        for (User p : g.players) {
            // A player's previous game, if different, is closed before the new one takes its
            // place.
            if (p.game != null && p.game != g) close(p.game);
            p.game = g;
            leaveQueues(p);
        }
        for (int k = 0; k < 2; k++) {
            // Each player gets the opponent's card and scores from its own view; starting_time is
            // fixed at 3.0, and the exit time comes from startWaitSeconds in milliseconds.
            send(g.players[k], msg("FAUND_PLAYER").put("player", card(g.players[1 - k])).put("game_id", g.id).put("position", g.position(k))
                    .put("score1", g.wins[1 - k]).put("score2", g.wins[k]).put("hamle", g.hamle).put("starting_time", 3.0)
                    .put("game_array", new JSONArray(g.board)).put("starting_dialog_exit_show_time", seconds("startWaitSeconds"))
                    .put("start_player_id", g.players[g.startPlayer].id).put("game_type", g.type));
        }
        counts();
    }

    private void startIfReady(Game g) {
        // A game starts only once both players are ready.
        if (!g.status.equals("STARTING") || !g.ready[0] || !g.ready[1]) return;
        g.status = "STARTED";
        startTurn(g);
        for (User p : g.players) send(p, msg("START_GAME").put("start_time", g.turnStart).put("end_time", g.turnEnd));
    }

    private void startTurn(Game g) {
        // Any running timer is replaced by the turn timer.
        cancel(g);
        g.turnStart = System.currentTimeMillis();
        g.turnEnd = g.turnStart + seconds("turnSeconds");
        // The timer keeps the move number it was set for, so a turn already played does not time
        // out later.
        final int hamle = g.hamle;
        // A player who lets the turn time run out loses the game.
        g.timer = timers.schedule(() -> timeout(g, () -> endGame(g, 1 - g.turn, -1), hamle), g.turnEnd - g.turnStart, TimeUnit.MILLISECONDS);
    }

    private synchronized void timeout(Game g, Runnable action, int hamle) {
        // cancel does not stop a task already waiting for the lock, so each timer checks that the
        // game still runs and has not moved on before acting.
        if (g.status.equals("STARTED") && g.hamle == hamle) action.run();
    }

    private static void cancel(Game g) {
        // false leaves a task that is already running to finish; timeout's check then makes it do
        // nothing.
        if (g.timer != null) g.timer.cancel(false);
        g.timer = null;
    }

    /**
     * Closing records no result and sends nothing; callers tell the players.
     */
    private void close(Game g) {
        cancel(g);
        g.status = "OVER";
        games.remove(g.id);
    }

    private void actionEnd(Game g, int k, int hamle) {
        // Ignored when no move is pending, when it confirms an older move, or when the user is not
        // a player of the game.
        if (!g.moving || hamle != g.hamle || k < 0) return;
        g.ended[k] = true;
        // An offline opponent cannot confirm, so one confirmation finishes the move.
        if (g.ended[1 - k] || g.players[1 - k].conn == null) finishMove(g);
    }

    /** Both players have shown the played cell: the next turn, or the end of the game. */
    private void finishMove(Game g) {
        // The move can be finished both by the last confirmation and by its timer; the second call
        // does nothing.
        if (!g.moving) return;
        g.moving = false;
        // hamle grows before startTurn so the new turn timer keeps the new move number, and old
        // move timers become stale.
        g.hamle++;
        // Without an extra turn the turn passes; played_id below names the player now to move.
        if (!g.extraTurn) g.turn = 1 - g.turn;
        // A game that is over gets no new turn, so the start and end times sent are the last
        // turn's.
        if (!g.over) startTurn(g);
        for (User p : g.players)
            send(p, msg("ACTION_END").put("played_id", g.players[g.turn].id).put("hamle", g.hamle).put("start_time", g.turnStart)
                    .put("end_time", g.turnEnd).put("game_array", new JSONArray(g.board)));
        if (g.over) {
            endGame(g, g.leader(), -1);
        } else if (!g.voteAsked && (g.stones(0) > 24 || g.stones(1) > 24)) {
            // The result can no longer change: both players may vote to end the game.
            long now = System.currentTimeMillis();
            g.voteAsked = g.voteActive = true;
            g.voteStart = now;
            g.voteEnd = now + seconds("voteSeconds");
            for (int k = 0; k < 2; k++)
                send(g.players[k], msg("REQUEST_FOR_END_GAME").put("tas1", g.stones(1 - k)).put("tas2", g.stones(k))
                        .put("current_time", now).put("start_time", g.voteStart).put("end_time", g.voteEnd));
            // The vote timer is not kept in g.timer, so cancel leaves it running; voteTimeout
            // checks whether the vote is still open.
            timers.schedule(() -> voteTimeout(g), g.voteEnd - now, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void voteTimeout(Game g) {
        // A vote already ended by a refusal, by agreement or by the game's end gets no time-out
        // message.
        if (!g.voteActive) return;
        g.voteActive = false;
        for (User p : g.players) send(p, msg("REQUEST_FOR_END_GAME_TIME_OUT"));
    }

    /** winner 0, 1 or -1 (draw); leaver is the player who left (-1 for none), who gets the result at once. */
    private void endGame(Game g, int winner, int leaver) {
        // Only a running game can end, so later calls for the same game do nothing.
        if (!g.status.equals("STARTED")) return;
        cancel(g);
        g.status = "OVER";
        g.moving = g.voteActive = false;
        games.remove(g.id);
        // The series score carries into a game started with PLAY_AGAIN.
        if (winner >= 0) g.wins[winner]++;
        long now = System.currentTimeMillis();
        for (int k = 0; k < 2; k++) {
            User u = g.players[k];
            // outcome 0 win, 1 draw, 2 loss indexes settings.xp and the ranking counters.
            int outcome = winner == k ? 0 : winner < 0 ? 1 : 2;
            int mainXp = data.getJSONObject("settings").getJSONArray("xp").getInt(outcome);
            // The winner also gets the opponent's level, read from the opponent's xp as it stands;
            // when player 1 wins, player 0's xp from this game has already been added.
            int levelXp = outcome == 0 ? level(g.players[1 - k].xp) : 0;
            int stoneDif = outcome == 0 ? Math.max(0, g.stones(k) - g.stones(1 - k)) : 0;
            int factor = u.doubleXpStart <= now && now < u.doubleXpEnd ? 2 : 1;
            // For example, if settings.xp[0] is 20 and the winner beats a level 3 opponent with 30
            // stones to 18, xp is 20 + 3 + 12 = 35, or 70 inside a double-XP window.
            long xp = (long) (mainXp + levelXp + stoneDif) * factor;
            u.xp += xp;
            if (outcome == 0) u.win++;
            else if (outcome == 1) u.draw++;
            else u.lost++;
            results.add(new Result(u, g.type, now, outcome, xp));
            JSONObject over = msg("GAME_OVER").put("game_id", g.id).put("score1", g.wins[1 - k]).put("score2", g.wins[k])
                    .put("tas1", g.stones(1 - k)).put("tas2", g.stones(k)).put("xp", xp).put("mainXp", mainXp).put("levelXp", levelXp)
                    .put("stoneDif", stoneDif).put("xp_factor", factor).put("delay", k != leaver);
            if (winner >= 0) over.put("win_player_id", g.players[winner].id);
            send(u, over);
            // The leaver also gets the penalty that GAME_EXIT just set.
            if (k == leaver && u.penaltyEnd > now) send(u, penalty(u));
        }
        // The game has left games, so every online user gets the new counts.
        counts();
    }
}
