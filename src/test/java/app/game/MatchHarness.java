package app.game;

import static org.junit.Assert.assertTrue;

import app.game2.GameState;
import app.online.OnlineLoginScreen;
import app.online.OnlineMainScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** The match tests' setting: the server stand-in in this JVM, the app signed in as a guest on the device, and a scripted opponent. */
final class MatchHarness {
    /** x of the device user's pits (bottom row) by cellIndex 1..6, and the row's y, in screen pixels. */
    static final int[] PIT_X = {984, 850, 716, 564, 430, 296};
    static final int PIT_Y = 490;
    final GameServer server = GameServer.start(0);
    Device device;

    Device startOnline() throws Exception {
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.port());
        device = Device.start("match-" + UUID.randomUUID(), "en");
        device.waitSeconds(2.5);
        device.tap(968, 360);
        waitFor(() -> screen() instanceof OnlineLoginScreen, 5);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.tap("Play as guest"));
        waitFor(() -> screen() instanceof OnlineMainScreen && open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(2);
        device.onGlThread(() -> {
            open(ImageSelectDialog.class).dismiss();
            return null;
        });
        device.waitSeconds(1);
        return device;
    }

    /** The opponent waits for a game of the type, the user taps that board: both are matched and ready, the opponent moves first. */
    JSONObject match(Player opponent, String type) throws Exception {
        opponent.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", type));
        opponent.expect("WATING_PLAYER_" + type);
        device.tap(type.equals("CLASSIC") ? 476 : 804, 360);
        JSONObject found = opponent.expect("FAUND_PLAYER");
        opponent.send(new JSONObject().put("flag", "READY_PLAYER"));
        opponent.expect("START_GAME");
        waitFor(() -> screen() instanceof GameScreen && ((GameScreen) screen()).dialogs.get(6) == null, 15);
        device.waitSeconds(1.5);
        return found;
    }

    /** Back in the lobby after a game: the result dialog (id 7) open, the automatic picture dialog closed. */
    void backInLobbyWithResult() throws Exception {
        waitFor(() -> screen() instanceof OnlineMainScreen && ((BaseScreen) screen()).dialogs.get(7) != null
                && open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(1);
        device.onGlThread(() -> {
            open(ImageSelectDialog.class).dismiss();
            return null;
        });
        device.waitSeconds(1);
    }

    /** The user swipes the own pit of the cellIndex (the default stone movement is the swipe). */
    void play(int cellIndex) {
        int x = PIT_X[cellIndex - 1];
        device.drag(x - 30, PIT_Y, x + 20, PIT_Y);
    }

    /** The opponent plays the cell and acknowledges the animation; returns the server's ACTION_END. */
    JSONObject opponentMoves(Player opponent, String gameId, int cell) throws Exception {
        opponent.send(new JSONObject().put("flag", "PLAY_CELL").put("game_id", gameId).put("cell", cell));
        return endOfMove(opponent, gameId);
    }

    /** The opponent sees the PLAY_CELL and acknowledges it; returns the ACTION_END both get when the device has shown it too. */
    JSONObject endOfMove(Player opponent, String gameId) throws Exception {
        JSONObject cell = opponent.expect("PLAY_CELL");
        opponent.send(new JSONObject().put("flag", "ACTION_END").put("game_id", gameId).put("hamle", cell.getInt("hamle")));
        JSONObject end = opponent.expect("ACTION_END");
        device.waitSeconds(2);
        return end;
    }

    /** The stone counts of the GameScreen's 14 pits, in the server's pit order. */
    int[] boardCounts() throws Exception {
        return device.onGlThread(() -> {
            GameScreen g = (GameScreen) screen();
            int offset = (int) field(g, "sideIndex") == 1 ? 0 : 7;
            int[] counts = new int[14];
            for (int i = 0; i < 14; i++) counts[(i + offset) % 14] = g.pits.get(i).stones().size();
            return counts;
        });
    }

    static int[] counts(JSONArray board) {
        int[] counts = new int[14];
        for (int i = 0; i < 14; i++) counts[i] = board.getJSONArray(i).length();
        return counts;
    }

    /** The server's live board of the user's current game (the stand-in's own lists). */
    @SuppressWarnings("unchecked")
    List<List<Integer>> serverBoard() throws Exception {
        Object lobby = field(server, "lobby");
        Map<String, Object> users = (Map<String, Object>) field(lobby, "users");
        Object game = field(users.get(GameState.lastMessage), "game");
        return (List<List<Integer>>) field(game, "board");
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    void stop() {
        if (device != null) device.stop();
        server.stop();
    }

    Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The open dialog of the class (on the GL thread). */
    <T> T open(Class<T> type) {
        for (Actor a : ((BaseScreen) screen()).stage.getRoot().getChildren())
            if (type.isInstance(a) && a.isVisible()) return type.cast(a);
        return null;
    }

    /** Whether a visible label shows the text (on the GL thread). */
    boolean showing(String text) {
        for (Actor a : Device.visibleActors(((BaseScreen) screen()).stage.getRoot()))
            if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return true;
        return false;
    }

    /** Taps the last visible label showing exactly the text (a dialog's button after its title). */
    void tapLast(String text) throws Exception {
        float[] centre = device.onGlThread(() -> {
            float[] found = null;
            for (Actor a : Device.visibleActors(((BaseScreen) screen()).stage.getRoot()))
                if (a instanceof Label && text.contentEquals(((Label) a).getText())) {
                    float[] b = Device.screenBounds(a);
                    found = new float[]{b[0] + b[2] / 2, b[1] + b[3] / 2};
                }
            return found;
        });
        if (centre == null) throw new AssertionError("no label " + text + "; screen:\n" + device.screen());
        device.tap(centre[0], centre[1]);
    }

    void waitFor(Check check, double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!device.onGlThread(check::ok)) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; screen:\n" + device.screen());
            device.waitSeconds(0.2);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** A second player: REST login as a guest, then the websocket, as the app does. */
    final class Player implements WebSocket.Listener {
        final HttpClient http = HttpClient.newHttpClient();
        final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
        String id, name;
        WebSocket ws;
        private StringBuilder buf = new StringBuilder();

        Player() throws Exception {
            HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/rest/api/actions/login"))
                    .header("Content-Type", "application/json;charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(new JSONObject().put("authType", "Guest").put("userCheck", false).toString())).build(),
                    HttpResponse.BodyHandlers.ofString());
            JSONObject login = new JSONObject(r.body());
            id = login.getString("userId");
            name = login.getString("userName");
            ws = http.newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port() + "/socket/online?token="
                    + login.getString("token") + "&s=x"), this).get();
            expect("ENTER_INTRO");
        }

        @Override
        public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
            buf.append(data);
            if (last) {
                in.add(new JSONObject(buf.toString()));
                buf = new StringBuilder();
            }
            w.request(1);
            return null;
        }

        void send(JSONObject m) throws Exception {
            ws.sendText(m.put("requestId", UUID.randomUUID().toString()).toString(), true).get();
        }

        /** The next message with the flag (others are skipped), running the device meanwhile. */
        JSONObject expect(String flag) throws Exception {
            JSONObject m = poll(flag, 20);
            if (m == null) throw new AssertionError("no " + flag);
            return m;
        }

        /** Waits for the flag's message with that count (the waiting and running game counters). */
        void expectCount(String flag, int count) throws Exception {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
            while (System.nanoTime() < end) {
                JSONObject m = poll(flag, 1);
                if (m != null && m.getInt("count") == count) return;
            }
            throw new AssertionError("no " + flag + " " + count);
        }

        /** The next message with the flag within the seconds, or null. */
        JSONObject poll(String flag, double seconds) throws Exception {
            long end = System.nanoTime() + (long) (seconds * 1e9);
            while (System.nanoTime() < end) {
                JSONObject m = in.poll();
                if (m == null) {
                    if (device != null) device.waitSeconds(0.1);
                    else Thread.sleep(100);
                } else if (m.getString("flag").equals(flag)) {
                    return m;
                }
            }
            return null;
        }
    }
}
