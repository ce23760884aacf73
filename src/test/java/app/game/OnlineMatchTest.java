/*
 * Plays online matches between the app and a GuestPlayer scripted by the test through
 * MatchHarness. match pairs the two and returns the server's message, and the opponent sends flags
 * and checks the app's with expect, poll and expectCount. The app is driven by taps and play. The
 * tests cover move sync, rematch and level display, the early-leave penalty and rewarded ad, the
 * end-game vote, in-game messages and matchmaking search. Screen state is read through
 * device.onGlThread, with dialogs looked up by slot in BaseScreen.dialogs.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import app.online.GuestPlayer;
import app.online.OnlineMainScreen;
import com.cyvaren.jalvonor.dialogs.GameOverDialog;
import com.cyvaren.jalvonor.dialogs.PlayerSearchDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** An online match between the app and a scripted second player, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineMatchTest {
    private final MatchHarness h = new MatchHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void randomMatchShowsTheSameMovesOnBothSidesAndPlaysAgain() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        String gameId = h.match(opponent, "CLASSIC").getString("game_id");
        assertTrue(device.screen(), device.onGlThread(() -> h.showing(opponent.name) && h.showing("Classic Mancala")));
        long timerEnd = device.onGlThread(() -> (Long) OfflineHarness.field(((GameScreen) h.screen()).hud, "timerEnd"));
        // The turn clock's end must lie more than 20 seconds ahead, which shows a timer started
        // with the match.
        assertTrue("the turn clock runs", timerEnd > System.currentTimeMillis() + 20000);

        // After the opponent's move, the end-of-move message names the local user as next to move,
        // and the app's counts equal the server's game_array.
        JSONObject end = h.opponentMoves(opponent, gameId, 1);
        assertEquals(GameState.localUserId, end.getString("played_id"));
        assertArrayEquals(MatchHarness.counts(end.getJSONArray("game_array")), h.boardCounts());
        h.play(3);
        end = h.endOfMove(opponent, gameId);
        assertEquals(opponent.id, end.getString("played_id"));
        assertArrayEquals(MatchHarness.counts(end.getJSONArray("game_array")), h.boardCounts());

        // The opponent leaving with GAME_EXIT counts as the user's win, shown as 0 : 1 with xp in
        // the lobby result.
        opponent.send(new JSONObject().put("flag", "GAME_EXIT").put("game_id", gameId));
        h.backInLobbyWithResult();
        assertTrue(device.screen(), device.onGlThread(() -> h.showing("xp") && h.showing("0 : 1")));
        // The level panel lends itself to the dialog for the XP animation and goes back to the header after it.
        h.waitFor(() -> ((OnlineMainScreen) h.screen()).topBar.statsPanel.getParent() == ((OnlineMainScreen) h.screen()).topBar.content, 15);
        // The level shown once the XP animation is over is kept, to be compared with
        // GameState.userLevel after the rematch opens.
        String shownLevel = device.onGlThread(() -> ((OnlineMainScreen) h.screen()).topBar.statsPanel.roundLabel.getText().toString());
        assertTrue(device.tap("New game"));
        opponent.expect("PLAY_AGAIN");
        opponent.send(new JSONObject().put("flag", "PLAY_AGAIN").put("game_id", gameId));
        // New game sends PLAY_AGAIN. When the opponent answers with its own, a GameScreen with a
        // different matchId must open.
        h.waitFor(() -> h.screen() instanceof GameScreen && !gameId.equals(((GameScreen) h.screen()).matchId), 15);
        // The win passed level 1 (10 xp): the lobby's counter showed the level that the server gives.
        assertTrue(GameState.userLevel > 1);
        assertEquals(shownLevel, String.valueOf(GameState.userLevel));
    }

    @Test
    public void leavingEarlyWarnsOfThePenaltyWhichARewardedAdLifts() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        h.match(opponent, "CLASSIC");
        // This tap brings up the leave warning that the next assertion reads. The first Exit then
        // leaves, and the opponent receives GAME_OVER naming itself the winner.
        device.tap(32, 137);
        device.waitSeconds(1);
        assertTrue(device.screen(), device.onGlThread(() -> h.showing("If you leave before the game ends")));
        h.tapLast("Exit");
        assertEquals(opponent.id, opponent.expect("GAME_OVER").getString("win_player_id"));
        h.backInLobbyWithResult();
        // The second Exit closes the lobby result, and the opponent then receives
        // GAME_OVER_EXIT_PLAYER.
        h.tapLast("Exit");
        opponent.expect("GAME_OVER_EXIT_PLAYER");
        // Closed before its XP animation ended, the dialog still gives the level panel back to the header, shown.
        device.waitSeconds(5);
        assertTrue(device.screen(), device.onGlThread(() -> ((OnlineMainScreen) h.screen()).topBar.statsPanel.getParent()
                == ((OnlineMainScreen) h.screen()).topBar.content && ((OnlineMainScreen) h.screen()).topBar.statsPanel.getColor().a == 1));
        device.waitSeconds(1);

        // This tap opens the penalty offer in slot 5, and the penalty must end more than a minute
        // ahead.
        device.tap(476, 360);
        h.waitFor(() -> ((BaseScreen) h.screen()).dialogs.get(5) != null && h.showing("Watch a video and play"), 10);
        assertTrue("the penalty runs", GameState.penaltyEndTime > System.currentTimeMillis() + 60000);
        // Taking the video offer lifts the penalty. The opponent sees one player waiting for
        // CLASSIC, and the offer is no longer shown.
        assertTrue(device.tap("Watch a video and play"));
        opponent.expectCount("WATING_PLAYER_CLASSIC", 1);
        assertFalse(device.onGlThread(() -> h.showing("Watch a video and play")));
    }

    @Test
    public void bothFinishingInTheEndGameVoteEndsTheGame() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        String gameId = voteAsked(opponent);
        // Finish sends the user's vote to the opponent with status 1.
        assertTrue(device.tap("Finish"));
        JSONObject vote = opponent.expect("RESPONSE_FOR_END_GAME");
        assertEquals(GameState.localUserId, vote.getString("userId"));
        assertEquals(1, vote.getInt("status"));
        // With both votes at status 1 the game ends, and the opponent, holding the stocked store,
        // is named the winner.
        opponent.send(new JSONObject().put("flag", "RESPONSE_FOR_END_GAME").put("gameId", gameId).put("userId", opponent.id).put("status", 1));
        assertEquals(opponent.id, opponent.expect("GAME_OVER").getString("win_player_id"));
        h.backInLobbyWithResult();
    }

    @Test
    public void continuingInTheVoteKeepsTheGameAndAnUnansweredVoteTimesOut() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        String gameId = voteAsked(opponent);
        // Status 2 from the opponent closes the vote dialog and play goes on. The user's move
        // reaches the opponent as PLAY_CELL, and no GAME_OVER arrives within a second.
        opponent.send(new JSONObject().put("flag", "RESPONSE_FOR_END_GAME").put("gameId", gameId).put("userId", opponent.id).put("status", 2));
        h.waitFor(() -> ((BaseScreen) h.screen()).dialogs.get(15) == null, 5);
        h.play(1);
        assertEquals(GameState.localUserId, opponent.expect("PLAY_CELL").getString("played_id"));
        assertNull(opponent.poll("GAME_OVER", 1));

        // The next game's vote, left unanswered, closes when its window ends.
        opponent.send(new JSONObject().put("flag", "GAME_EXIT").put("game_id", gameId));
        h.backInLobbyWithResult();
        assertTrue(device.tap("New game"));
        opponent.expect("PLAY_AGAIN");
        opponent.send(new JSONObject().put("flag", "PLAY_AGAIN").put("game_id", gameId));
        // The rematch handshake runs in order: the opponent receives FAUND_PLAYER, answers
        // READY_PLAYER, then receives START_GAME. The new screen must also have slot 6 empty.
        opponent.expect("FAUND_PLAYER");
        opponent.send(new JSONObject().put("flag", "READY_PLAYER"));
        opponent.expect("START_GAME");
        h.waitFor(() -> h.screen() instanceof GameScreen && !gameId.equals(((GameScreen) h.screen()).matchId)
                && ((GameScreen) h.screen()).dialogs.get(6) == null, 15);
        // The user starts the rematch: one move, then the opponent's move asks the vote.
        h.play(1);
        h.endOfMove(opponent, ((GameScreen) h.screen()).matchId);
        voteAsked(opponent);
        // With no answer, the opponent receives REQUEST_FOR_END_GAME_TIME_OUT and the vote dialog
        // in slot 15 closes.
        opponent.expect("REQUEST_FOR_END_GAME_TIME_OUT");
        h.waitFor(() -> ((BaseScreen) h.screen()).dialogs.get(15) == null, 5);
    }

    /** Gives the opponent (to move) 26 stones in its store; its next move asks both players to vote; the vote dialog opens. */
    private String voteAsked(GuestPlayer opponent) throws Exception {
        // A match is started only when the app is not already in a game, so the second call reuses
        // the rematch.
        if (!(h.device.onGlThread(h::screen) instanceof GameScreen)) h.match(opponent, "CLASSIC");
        String gameId = h.device.onGlThread(() -> ((GameScreen) h.screen()).matchId);
        // Each server pit is a list, and moving entries with addAll and remove(0) changes the
        // server's counts. On a fresh board, pits 1 to 4 give 16 and pits 7 to 11 give two each,
        // 10, so list 6 gains 26.
        List<List<Integer>> board = h.serverBoard();
        for (int pit = 1; pit <= 4; pit++) {
            board.get(6).addAll(board.get(pit));
            board.get(pit).clear();
        }
        for (int pit = 7; pit <= 11; pit++) for (int k = 0; k < 2; k++) board.get(6).add(board.get(pit).remove(0));
        h.opponentMoves(opponent, gameId, 1);
        opponent.expect("REQUEST_FOR_END_GAME");
        h.waitFor(() -> ((BaseScreen) h.screen()).dialogs.get(15) instanceof GameOverDialog, 10);
        return gameId;
    }

    @Test
    public void inGameMessagesShowOnTheSendersSideAndFreeTextStopsWhenChatIsOff() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        String gameId = h.match(opponent, "CLASSIC").getString("game_id");
        // This tap opens the message panel, and the pause comes before the tap on the "Wow!" cell.
        device.tap(1247, 273);
        device.waitSeconds(1);
        // The cell takes a click on the left part of its bubble (PressShiftListener checks the bubble's width).
        device.tap(labelX(device, "Wow!", 0.1f), 440);
        JSONObject relayed = opponent.expect("GAME_MESSAGE_EMOJI");
        assertEquals(GameState.localUserId, relayed.getString("userId"));
        // The message is relayed as the key "keyVayBe", not as the text shown.
        assertEquals("keyVayBe", relayed.getString("message"));
        device.waitSeconds(1.5);
        // The user's own bubble must sit right of x 640, while the opponent's text must sit left
        // of it.
        assertTrue(device.screen(), labelX(device, "Wow!", 0.5f) > 640);

        opponent.send(new JSONObject().put("flag", "GAME_MESSAGE_EMOJI").put("gameId", gameId).put("text", "hello there"));
        h.waitFor(() -> h.showing("hello there"), 5);
        assertTrue(labelX(device, "hello there", 0.5f) < 640);

        // Tapping "Chat on" sets gameChatStatus to 0. The opponent still receives a
        // GAME_MESSAGE_EMOJI, but the app must not show the free text.
        assertTrue(device.tap("Chat on"));
        assertEquals(0, GameState.gameChatStatus);
        opponent.send(new JSONObject().put("flag", "GAME_MESSAGE_EMOJI").put("gameId", gameId).put("text", "still there"));
        opponent.expect("GAME_MESSAGE_EMOJI");
        device.waitSeconds(1);
        assertFalse(device.onGlThread(() -> h.showing("still there")));
    }

    @Test
    public void closingTheSearchLeavesMatchmakingAndAMatchedPlayerIsNotMatchedAgain() throws Exception {
        GuestPlayer opponent = h.player();
        Device device = h.startOnline();
        // This tap starts a Turkish search: one player joins the TURKISH waiting list and a
        // PlayerSearchDialog opens in slot 5. The tap at (857, 189) closes it, and the list is
        // empty again.
        device.tap(804, 360);
        opponent.expectCount("WATING_PLAYER_TURKISH", 1);
        assertTrue(device.onGlThread(() -> ((BaseScreen) h.screen()).dialogs.get(5) instanceof PlayerSearchDialog));
        device.waitSeconds(1.5);
        device.tap(857, 189);
        opponent.expectCount("WATING_PLAYER_TURKISH", 0);
        h.waitFor(() -> ((BaseScreen) h.screen()).dialogs.get(5) == null, 5);

        h.match(opponent, "TURKISH");
        assertTrue(device.onGlThread(() -> h.showing("Turkish Mancala")));
        // A third player searching for TURKISH waits alone and gets no FAUND_PLAYER within two
        // seconds, so neither matched player is offered again.
        GuestPlayer third = h.player();
        third.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", "TURKISH"));
        third.expectCount("WATING_PLAYER_TURKISH", 1);
        assertNull(third.poll("FAUND_PLAYER", 2));
    }

    /** The x at the fraction of the width of the visible label showing the text. */
    private float labelX(Device device, String text, float fraction) throws Exception {
        // Walks the visible actors from the stage root and takes the first Label whose text
        // contains the given text. screenBounds gives x at index 0 and width at index 2, so x 600,
        // width 100 and fraction 0.1 give 610. It returns -1 when no label matches.
        return device.onGlThread(() -> {
            for (com.badlogic.gdx.scenes.scene2d.Actor a : Device.visibleActors(((BaseScreen) h.screen()).stage.getRoot()))
                if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label && ((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText().toString().contains(text)) {
                    float[] b = Device.screenBounds(a);
                    return b[0] + b[2] * fraction;
                }
            return -1f;
        });
    }
}
