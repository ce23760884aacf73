/*
 * Test helpers that script one side of an online match. A GuestPlayer speaks the JSON flag
 * protocol to the server while the device taps and swipes the real screen, and each helper waits
 * on both until they agree. match sets a game up, opponentMoves and endOfMove carry a move through
 * the acknowledgement exchange, and boardCounts, counts and serverBoard read the same 14-pit board
 * from the screen, a message and the server so tests can compare them.
 */
package app.game;

import app.game.GameState;
import app.online.GuestPlayer;
import app.online.OnlineHarness;
import app.online.OnlineMainScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** The match tests' setting: the online setting with the game screen's pits and a scripted opponent. */
final class MatchHarness extends OnlineHarness {
    /** x of the device user's pits (bottom row) by cellIndex 1..6, and the row's y, in screen pixels. */
    static final int[] PIT_X = {984, 850, 716, 564, 430, 296};
    static final int PIT_Y = 490;

    /** The opponent waits for a game of the type, the user taps that board: both are matched and ready, the opponent moves first. */
    JSONObject match(GuestPlayer opponent, String type) throws Exception {
        opponent.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", type));
        opponent.expect("WATING_PLAYER_" + type);
        // Taps the CLASSIC board at x 476 or any other type's board at 804, both at y 360.
        device.tap(type.equals("CLASSIC") ? 476 : 804, 360);
        JSONObject found = opponent.expect("FAUND_PLAYER");
        opponent.send(new JSONObject().put("flag", "READY_PLAYER"));
        opponent.expect("START_GAME");
        // Waits up to 15 seconds for the game screen with its dialogs entry 6 closed, then 1.5
        // seconds more to let it settle.
        waitFor(() -> screen() instanceof GameScreen && ((GameScreen) screen()).dialogs.get(6) == null, 15);
        device.waitSeconds(1.5);
        return found;
    }

    /** Back in the lobby after a game: the result dialog (id 7) open, the automatic picture dialog closed. */
    void backInLobbyWithResult() throws Exception {
        waitFor(() -> screen() instanceof OnlineMainScreen && ((BaseScreen) screen()).dialogs.get(7) != null
                && open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(1);
        closePictureDialog();
    }

    /** The user swipes the own pit of the cellIndex (the default stone movement is the swipe). */
    void play(int cellIndex) {
        // cellIndex is 1-based; cell 3 gives x 716 and a 50-pixel rightward drag from 686 to 736.
        int x = PIT_X[cellIndex - 1];
        device.drag(x - 30, PIT_Y, x + 20, PIT_Y);
    }

    /** The opponent plays the cell and acknowledges the animation; returns the server's ACTION_END. */
    JSONObject opponentMoves(GuestPlayer opponent, String gameId, int cell) throws Exception {
        opponent.send(new JSONObject().put("flag", "PLAY_CELL").put("game_id", gameId).put("cell", cell));
        return endOfMove(opponent, gameId);
    }

    /** The opponent sees the PLAY_CELL and acknowledges it; returns the ACTION_END both get when the device has shown it too. */
    JSONObject endOfMove(GuestPlayer opponent, String gameId) throws Exception {
        JSONObject cell = opponent.expect("PLAY_CELL");
        // Sends the hamle value from the server's PLAY_CELL back unchanged with ACTION_END.
        opponent.send(new JSONObject().put("flag", "ACTION_END").put("game_id", gameId).put("hamle", cell.getInt("hamle")));
        JSONObject end = opponent.expect("ACTION_END");
        // Leaves two seconds for the device to play the move's animation.
        device.waitSeconds(2);
        return end;
    }

    /** The stone counts of the GameScreen's 14 pits, in the server's pit order. */
    int[] boardCounts() throws Exception {
        return device.onGlThread(() -> {
            GameScreen g = (GameScreen) screen();
            // sideIndex is private, so it is read by reflection. Side 1 keeps the screen's order
            // and any other side shifts it by seven, so screen pit 0 lands at server index 7.
            int offset = (int) OfflineHarness.field(g, "sideIndex") == 1 ? 0 : 7;
            int[] counts = new int[14];
            for (int i = 0; i < 14; i++) counts[(i + offset) % 14] = g.pits.get(i).stones().size();
            return counts;
        });
    }

    /**
     * Each board entry is an array of stones, so its length is that pit's count; the result is in
     * the same order as boardCounts and can be compared directly.
     */
    static int[] counts(JSONArray board) {
        int[] counts = new int[14];
        for (int i = 0; i < 14; i++) counts[i] = board.getJSONArray(i).length();
        return counts;
    }

    /** The server's live board of the user's current game (the stand-in's own lists). */
    @SuppressWarnings("unchecked")
    List<List<Integer>> serverBoard() throws Exception {
        // Walks server.lobby.users[localUserId].game.board by reflection; a missing field throws
        // NoSuchFieldException, and a missing user gives a NullPointerException.
        Object lobby = OfflineHarness.field(server, "lobby");
        Map<String, Object> users = (Map<String, Object>) OfflineHarness.field(lobby, "users");
        Object game = OfflineHarness.field(users.get(GameState.localUserId), "game");
        return (List<List<Integer>>) OfflineHarness.field(game, "board");
    }

    /** Whether a visible label shows the text (on the GL thread). */
    boolean showing(String text) {
        // Matches by substring, unlike tapLast's exact comparison.
        for (Actor a : Device.visibleActors(((BaseScreen) screen()).stage.getRoot()))
            if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return true;
        return false;
    }

    /** Taps the last visible label showing exactly the text (a dialog's button after its title). */
    void tapLast(String text) throws Exception {
        // Runs on the GL thread and keeps overwriting found, so the last matching label in
        // traversal order wins.
        float[] centre = device.onGlThread(() -> {
            float[] found = null;
            for (Actor a : Device.visibleActors(((BaseScreen) screen()).stage.getRoot()))
                if (a instanceof Label && text.contentEquals(((Label) a).getText())) {
                    float[] b = Device.screenBounds(a);
                    // screenBounds gives x, y, width and height, and the tap goes to the centre.
                    found = new float[]{b[0] + b[2] / 2, b[1] + b[3] / 2};
                }
            return found;
        });
        // Fails with the screen print, so the failing test shows what was visible.
        if (centre == null) throw new AssertionError("no label " + text + "; screen:\n" + device.screen());
        device.tap(centre[0], centre[1]);
    }
}
