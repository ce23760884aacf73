/*
 * Tests GameScreen's handling of online turn messages. The first test plays real moves against a
 * GuestPlayer through MatchHarness. The second hands PLAY_CELL and ACTION_END messages straight to
 * the socket endpoint through receive, then watches the board counts, the turn message and the
 * screen. Boards are compared with MatchHarness.counts of the server's game_array.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import app.online.GuestPlayer;
import app.online.OnlineMainScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.socket.ClientEndpointUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import javax.websocket.Session;

/** GameScreen's online turn handling: PLAY_CELL plays the mover's pit, ACTION_END gives the turn the server gives (an extra one included). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineTurnTest {
    private final MatchHarness h = new MatchHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void aLastStoneInTheOwnStoreKeepsTheTurn() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        String gameId = h.match(opponent, "CLASSIC").getString("game_id");
        h.opponentMoves(opponent, gameId, 2);

        // The last stone in the own store: the user moves again.
        h.play(4);
        // The end-of-move message names the local user again and player2CanMove stays true. After
        // the next move it names the opponent and the user's side is locked.
        JSONObject end = h.endOfMove(opponent, gameId);
        assertEquals(GameState.localUserId, end.getString("played_id"));
        assertTrue(device.onGlThread(() -> ((GameScreen) h.screen()).player2CanMove));
        h.play(1);
        end = h.endOfMove(opponent, gameId);
        assertEquals(opponent.id, end.getString("played_id"));
        assertFalse(device.onGlThread(() -> ((GameScreen) h.screen()).player2CanMove));
    }

    @Test
    public void playCellSowsFromTheServersBoardAndOnlyForThePlayerToMove() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        JSONObject found = h.match(opponent, "TURKISH");
        // A board other than the app's: the opponent's pit next to its store holds 6 stones.
        JSONArray layout = found.getJSONArray("game_array");
        // One stone each from pits 7 and 8 moves to pit 5, giving 6, 3 and 3 with the total
        // unchanged. The expected board later shows that cell 1 played pit 5.
        layout.getJSONArray(5).put(layout.getJSONArray(7).remove(0)).put(layout.getJSONArray(8).remove(0));
        receive(device, new JSONObject().put("flag", "PLAY_CELL").put("played_id", opponent.id).put("cell", 1)
                .put("game_array", layout).put("hamle", 0));
        // The move waits until the server's board has landed.
        device.waitSeconds(0.2);
        // Before any sowing, the board must equal the server's layout, not the app's own.
        assertArrayEquals(MatchHarness.counts(layout), h.boardCounts());
        device.waitSeconds(4);
        // TURKISH: the first stone goes back into the pit, the rest one a pit: 5, 6 (store), 7 ... 10.
        assertArrayEquals(new int[]{4, 4, 4, 4, 4, 1, 1, 4, 4, 5, 5, 4, 4, 0}, h.boardCounts());

        // An ACTION_END on another board lays it out again and gives the turn once: one turn message.
        receive(device, new JSONObject().put("flag", "ACTION_END").put("played_id", opponent.id).put("hamle", 1)
                .put("start_time", System.currentTimeMillis()).put("end_time", System.currentTimeMillis() + 30000)
                .put("game_array", layout));
        device.waitSeconds(0.9);
        // Counts the visible labels starting with "Turn" and expects exactly one, although the
        // board was laid out again.
        assertEquals(1L, (long) device.onGlThread(() -> Device.visibleActors(((GameScreen) h.screen()).stage.getRoot()).stream()
                .filter(a -> a instanceof Label && ((Label) a).getText().toString().startsWith("Turn")).count()));

        // The test expects this PLAY_CELL, which names the local user, to end with the app back on
        // OnlineMainScreen within five seconds.
        receive(device, new JSONObject().put("flag", "PLAY_CELL").put("played_id", GameState.localUserId).put("cell", 1)
                .put("game_array", layout).put("hamle", 0));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 5);
    }

    /** Hands the message to the app's socket endpoint, as if the server had sent it. */
    private void receive(Device device, JSONObject message) throws Exception {
        // The Session proxy answers getId with "test" and returns null for every other method.
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[]{Session.class},
                (proxy, method, args) -> method.getName().equals("getId") ? "test" : null);
        device.onGlThread(() -> {
            // A new ClientEndpointUser, bound to the running application listener cast to
            // MainGame, receives the JSON text on the GL thread.
            new ClientEndpointUser((MainGame) Gdx.app.getApplicationListener()).onMessage(message.toString(), session);
            return null;
        });
    }
}
