package app.online;

import static org.junit.Assert.assertTrue;

import app.game2.GameState;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.json.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** The lobby tests' setting: the server stand-in in this JVM, the app on the device signed in as a guest, and a scripted second player. */
final class LobbyHarness {
    final GameServer server = GameServer.start(0);
    Device device;

    /** Starts the app and goes online as a new guest, up to the lobby with the automatic picture dialog closed. */
    Device startOnline() throws Exception {
        startOnline(false);
        return device;
    }

    /** As startOnline(), leaving the picture dialog open when asked. */
    Device startOnline(boolean keepPictureDialog) throws Exception {
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.port());
        device = Device.start("lobby-" + UUID.randomUUID(), "en");
        device.waitSeconds(2.5);
        device.tap(968, 360);
        waitFor(() -> screen() instanceof OnlineLoginScreen, 5);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.tap("Play as guest"));
        waitFor(() -> screen() instanceof OnlineMainScreen && GameState.friends != null && open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(2);
        if (keepPictureDialog) return device;
        device.tap(979, 189);
        device.waitSeconds(1);
        return device;
    }

    /** The player asks the device's user for friendship and the user accepts it in the friends panel, which stays open. */
    void befriend(Player other) throws Exception {
        other.send(new JSONObject().put("flag", "FRIENDSHIP").put("friendshipId", 0).put("userId", GameState.lastMessage)
                .put("friendStatus", 0).put("block", -1).put("started", 0));
        other.expect("FRIENDSHIP");
        device.waitSeconds(0.5);
        device.tap(316, 627);
        device.waitSeconds(1);
        device.tap(391, 401);
        other.expect("FRIENDSHIP");
        device.waitSeconds(1);
    }

    void stop() {
        if (device != null) device.stop();
        server.stop();
    }

    Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The open dialog registered under the id (on the GL thread). */
    Dialog dialog(int id) {
        return ((BaseScreen) screen()).dialogs.get(id);
    }

    /** The open dialog of the class (on the GL thread). */
    <T> T open(Class<T> type) {
        for (com.badlogic.gdx.scenes.scene2d.Actor a : ((BaseScreen) screen()).stage.getRoot().getChildren())
            if (type.isInstance(a) && a.isVisible()) return type.cast(a);
        return null;
    }

    void waitFor(Check check, double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!device.onGlThread(check::ok)) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; screen:\n" + device.screen());
            device.waitSeconds(0.2);
        }
    }

    /** Waits up to 10 s for the text on the screen the device prints. */
    void see(String text) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        String screen;
        while (!(screen = device.screen()).contains(text)) {
            if (System.nanoTime() > end) throw new AssertionError(text + " not on the screen:\n" + screen);
            device.waitSeconds(0.2);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** A REST request as the device's signed-in user. */
    JSONObject restAsDevice(String action, JSONObject body) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/rest/api/actions/" + action))
                .POST(HttpRequest.BodyPublishers.ofString(body.put("userId", GameState.lastMessage).put("token", GameState.playerName).toString())).build(),
                HttpResponse.BodyHandlers.ofString());
        return new JSONObject(r.body());
    }

    /** A second player: REST login as a guest, then the websocket, as the app does. */
    final class Player implements WebSocket.Listener {
        final HttpClient http = HttpClient.newHttpClient();
        final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
        String id, token, name;
        WebSocket ws;
        private StringBuilder buf = new StringBuilder();

        Player() throws Exception {
            JSONObject r = rest("login", new JSONObject().put("authType", "Guest").put("userCheck", false).put("locale", "en"));
            id = r.getString("userId");
            token = r.getString("token");
            name = r.getString("userName");
            ws = http.newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port() + "/socket/online?token=" + token + "&s=x"), this).get();
            expect("ENTER_INTRO");
        }

        JSONObject rest(String action, JSONObject body) throws Exception {
            if (token != null) body.put("userId", id).put("token", token);
            HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/rest/api/actions/" + action))
                    .header("Content-Type", "application/json;charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                    HttpResponse.BodyHandlers.ofString());
            return new JSONObject(r.body());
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

        /** The next message with the flag (others are skipped), waiting on the device meanwhile. */
        JSONObject expect(String flag) throws Exception {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (System.nanoTime() < end) {
                JSONObject m = in.poll();
                if (m == null) {
                    if (device != null) device.waitSeconds(0.1);
                    else Thread.sleep(100);
                } else if (m.getString("flag").equals(flag)) {
                    return m;
                }
            }
            throw new AssertionError("no " + flag);
        }
    }
}
