package com.cyvaren.jalvonor.platform;

import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.objects.Friendship;

import org.json.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;

import app.game2.GameState;
import server.GameServer;

/** A second player on the server stand-in (REST login as a guest, then the socket), who becomes the device user's friend. */
final class SecondPlayer implements WebSocket.Listener {
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    final String id;
    final long friendshipId;
    private final WebSocket socket;
    private StringBuilder text = new StringBuilder();

    /** The device's user is online; the player asks for friendship and the user accepts (the message the app sends on accept). */
    SecondPlayer(GameServer server, Device device) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        JSONObject login = new JSONObject(http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/rest/api/actions/login"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"authType\":\"Guest\",\"userCheck\":false}")).build(),
                HttpResponse.BodyHandlers.ofString()).body());
        id = login.getString("userId");
        socket = http.newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port()
                + "/socket/online?token=" + login.getString("token") + "&s=x"), this).get();
        socket.sendText(new JSONObject().put("flag", "FRIENDSHIP").put("friendshipId", 0).put("userId", GameState.lastMessage)
                .put("friendStatus", 0).put("block", -1).put("started", 0).put("requestId", "friendship").toString(), true).get();
        Friendship asked = null;
        for (int i = 0; i < 50 && (asked = find(GameState.friends)) == null; i++) device.waitSeconds(0.1);
        if (asked == null) throw new AssertionError("no friendship request reached the app");
        friendshipId = asked.getId();
        device.onGlThread(() -> {
            AndroidLauncher.game.sendSocketMessage(AndroidLauncher.game.socketUtils.getFriendAction(friendshipId, id, 1, null, null, -1, 0), true);
            return null;
        });
        for (int i = 0; i < 50 && find(GameState.friendRequests) == null; i++) device.waitSeconds(0.1);
        if (find(GameState.friendRequests) == null) throw new AssertionError("the friendship was not accepted");
    }

    private Friendship find(List<Friendship> list) {
        if (list == null) return null;
        for (Friendship f : new ArrayList<>(list)) if (id.equals(f.getName())) return f;
        return null;
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        text.append(data);
        if (last) {
            received.add(text.toString());
            text = new StringBuilder();
        }
        webSocket.request(1);
        return null;
    }

    void leave() {
        socket.abort();
    }
}
