/*
 * Acts as a second player in online tests. It signs in as a guest through the GameServer's REST
 * login action, opens the websocket with the returned token, and queues each complete incoming
 * text message as JSON. The test thread reads that queue through poll, expect or expectCount and
 * skips messages with other flags. While it waits, it runs the device whenever the supplier has
 * one, so the app keeps working in the meantime. The constructor returns only after ENTER_INTRO
 * arrives, so a new player is ready for messages.
 */
package app.online;

import app.game.GameState;
import com.cyvaren.jalvonor.host.Device;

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
import java.util.function.Supplier;

import server.GameServer;

/** A second player on the server stand-in: REST login as a guest, then the websocket, as the app does. */
public final class GuestPlayer implements WebSocket.Listener {
    /**
     * Taken from the login answer; rest and send use them to act as this player.
     */
    public final String id, token, name;
    private final GameServer server;
    /**
     * A supplier, so a player can exist before the device does; poll checks it again on every
     * wait.
     */
    private final Supplier<Device> device;
    /**
     * Filled by the websocket listener thread and drained by the test thread.
     */
    private final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
    private final WebSocket ws;
    /**
     * Collects a message's fragments until the last one arrives; only the listener callback
     * touches it.
     */
    private StringBuilder buf = new StringBuilder();

    /** Signs in; its waits run the device the supplier gives (when there is one yet). */
    public GuestPlayer(GameServer server, Supplier<Device> device) throws Exception {
        this.server = server;
        this.device = device;
        JSONObject login = post(server, "login", new JSONObject().put("authType", "Guest").put("userCheck", false).put("locale", "en"));
        id = login.getString("userId");
        token = login.getString("token");
        name = login.getString("userName");
        // Connects with the login token in the query; get blocks until the socket is open.
        ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port() + "/socket/online?token="
                + token + "&s=x"), this).get();
        // Any messages before ENTER_INTRO are discarded by expect.
        expect("ENTER_INTRO");
    }

    /** A REST action of the server, as sent. */
    public static JSONObject post(GameServer server, String action, JSONObject body) throws Exception {
        // Every action posts JSON under the same path prefix. The body is parsed as JSON whatever
        // the status, so a body that isn't JSON throws.
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/rest/api/actions/" + action))
                .header("Content-Type", "application/json;charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
        return new JSONObject(r.body());
    }

    /** A REST action as this player. */
    public JSONObject rest(String action, JSONObject body) throws Exception {
        // Adds this player's id and token to the caller's body object, which changes that object.
        return post(server, action, body.put("userId", id).put("token", token));
    }

    @Override
    public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
        buf.append(data);
        if (last) {
            in.add(new JSONObject(buf.toString()));
            buf = new StringBuilder();
        }
        // Requests one more message; without it the websocket stops delivering after this one.
        w.request(1);
        // Returning null tells the client the data may be reused at once.
        return null;
    }

    public void send(JSONObject m) throws Exception {
        // Each message gets a fresh random requestId, and get waits until the text has been sent.
        ws.sendText(m.put("requestId", UUID.randomUUID().toString()).toString(), true).get();
    }

    /** Asks the device's user for friendship. */
    public void askFriendship() throws Exception {
        // Addressed to GameState.localUserId, so the device must already be logged in.
        send(new JSONObject().put("flag", "FRIENDSHIP").put("friendshipId", 0).put("userId", GameState.localUserId)
                .put("friendStatus", 0).put("block", -1).put("started", 0));
    }

    /** The next message with the flag (others are skipped), running the device meanwhile. */
    public JSONObject expect(String flag) throws Exception {
        // Gives up after 20 s with an AssertionError that names the flag.
        JSONObject m = poll(flag, 20);
        if (m == null) throw new AssertionError("no " + flag);
        return m;
    }

    /** Waits for the flag's message with that count (the waiting and running game counters). */
    public void expectCount(String flag, int count) throws Exception {
        // Polls in 1 s slices for up to 15 s; messages with the flag but another count are
        // dropped.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < end) {
            JSONObject m = poll(flag, 1);
            if (m != null && m.getInt("count") == count) return;
        }
        throw new AssertionError("no " + flag + " " + count);
    }

    /** The next message with the flag within the seconds, or null. */
    public JSONObject poll(String flag, double seconds) throws Exception {
        // Converts seconds to a nanosecond deadline; for example, 0.5 puts it 500,000,000 ns
        // ahead.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            JSONObject m = in.poll();
            if (m == null) {
                // An empty queue waits 0.1 s, running the device if there is one and sleeping
                // otherwise. Messages with another flag are discarded, not put back.
                if (device.get() != null) device.get().waitSeconds(0.1);
                else Thread.sleep(100);
            } else if (m.getString("flag").equals(flag)) {
                return m;
            }
        }
        return null;
    }

    /** Drops the connection. */
    public void leave() {
        // abort closes the socket without a close handshake.
        ws.abort();
    }
}
