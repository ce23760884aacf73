/*
 * Drives offline play end to end through OfflineHarness: each test starts the app, taps menu
 * images, lays out boards, plays pits by drag or tap, and checks stone counts, pit labels,
 * recorded sounds, dialogs and screens. Board arrays hold 14 counts with 48 stones in all. Indices
 * 0 to 5 are the top side (the computer, or PLAYER1 with two players), 6 is its treasure, 7 to 12
 * are the user's pits and 13 is the user's treasure. tearDown stops the harness after every test,
 * and the tutorial test also stops it between lessons. Direct reads of game fields go through
 * device.onGlThread.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.host.Keyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Offline play through AndroidLauncher on the device stand-in: against the computer, two players, the tutorial, the controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Keyboard.class)
public class OfflinePlayTest {
    /**
     * The standard opening has four stones in each of the twelve pits and both treasures empty, 48
     * in all. Tests lay it out again just before a move, so the expected boards do not depend on
     * where the computer's first move left things.
     */
    private static final int[] OPENING = {4, 4, 4, 4, 4, 4, 0, 4, 4, 4, 4, 4, 4, 0};
    private final OfflineHarness h = new OfflineHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    private boolean turnShown(String side) throws Exception {
        // Reads the HUD field named side + "TurnHighlight" by reflection on the GL thread. The
        // tests pass "right" for the user's turn and "left" for the top side's turn.
        return h.device.onGlThread(() -> ((Actor) OfflineHarness.field(h.game().hud, side + "TurnHighlight")).isVisible());
    }

    private int adsShown() {
        // Counts every log line under the tag "TAG" whose message is exactly "The ad was shown.".
        // The ad test compares this running total against a count taken before the rounds, not
        // against an absolute value.
        return (int) ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void againstTheComputerWithTurkishRulesByDragToAWinAndAgain() throws Exception {
        Device device = h.start();
        h.tapShown("touchable Image pvc");
        assertTrue(device.screen(), h.showing("Turkish Mancala"));
        // The computer moves by itself when the coin gives it the first move; then it is the player's turn.
        h.waitForPlayer();
        assertTrue(turnShown("right"));
        int[] counts = h.board();
        assertEquals(48, Arrays.stream(counts).sum());
        // Each pit's label must show its own count as text, in board order.
        assertArrayEquals(Arrays.stream(counts).mapToObj(String::valueOf).toArray(), h.labels());
        // Recording starts only here, so sounds from the computer's opening move never reach
        // h.played.
        h.recordSounds();

        h.arrange(OPENING);
        // Turkish sowing from pit 10 with 4 stones: the first stone goes back into 10, leaving 1,
        // and the others go to 11, 12 and 13. The last stone lands in the treasure and the user
        // moves again, so waitForPlayer returns without a computer move.
        h.dragPit(10);
        h.waitForPlayer();
        // The first stone drops back into the picked pit; the last lands in the own treasure: another turn.
        assertArrayEquals(new int[] {4, 4, 4, 4, 4, 4, 0, 4, 4, 4, 1, 5, 5, 1}, h.board());
        assertArrayEquals(new String[] {"4", "4", "4", "4", "4", "4", "0", "4", "4", "4", "1", "5", "5", "1"}, h.labels());
        // The recorded list is compared whole, so any extra, missing or reordered sound fails the
        // test.
        assertEquals(Arrays.asList("moveSound", "moveSound", "moveSound", "moveSound", "treasureSound"), h.played);
        // Pit 7's four stones go to 7, 8, 9 and 10. The last one lands outside the treasure, so
        // the turn passes to PLAYER1 and the left highlight must show.
        h.dragPit(7);
        h.waitFor(() -> h.game().currentTurn == GameScreen.PlayerSide.PLAYER1, 5);
        assertTrue(turnShown("left"));
        h.waitForPlayer();
        // Only indices 0 to 6 are compared with the opening, and any difference proves the
        // computer played by itself.
        assertNotEquals("the computer moved", Arrays.toString(new int[] {4, 4, 4, 4, 4, 4, 0}),
                Arrays.toString(Arrays.copyOf(h.board(), 7)));

        // The player's last stone empties its side: the computer's leftover goes to the player's treasure.
        h.played.clear();
        // Worked sums: pit 12's one stone makes the user's treasure 27 and leaves the user's side
        // empty. The computer's single stone in pit 0 is then added, giving 28 against 20, which
        // is a win shown as 0 : 1.
        h.arrange(1, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 1, 26);
        h.dragPit(12);
        h.waitForResult();
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 28}, h.board());
        assertTrue(h.played.toString(), h.played.contains("winSound"));
        assertTrue(device.screen(), h.showing("0 : 1") && h.showing("New game"));
        h.tapButton("New game");
        // A new round on a fresh board.
        h.waitFor(() -> !h.resultOpen(), 5);
        assertTrue(device.screen(), h.showing("0 : 0"));
        h.waitForPlayer();
        // Only the total is checked, because the computer may already have moved when
        // waitForPlayer returns.
        assertEquals(48, Arrays.stream(h.board()).sum());
    }

    @Test
    public void againstTheComputerWithClassicRulesByTapToALoss() throws Exception {
        Device device = h.start();
        // Tap input and Classic rules are chosen in settings before the game opens, so the game
        // screen must show "Classic Mancala".
        h.tapShown("touchable Image settings");
        assertTrue(device.tap("Tap"));
        assertTrue(device.tap("Classic Mancala"));
        device.back();
        device.waitSeconds(1);
        h.tapShown("touchable Image pvc");
        assertTrue(device.screen(), h.showing("Classic Mancala"));
        h.waitForPlayer();
        h.arrange(OPENING);
        // Classic sowing from pit 9 with 4 stones fills 10, 11, 12 and 13 and leaves pit 9 empty,
        // so the user moves again.
        h.tapPit(9);
        h.waitForPlayer();
        // Sowing starts at the next pit; the last stone in the own treasure gives another turn.
        assertArrayEquals(new int[] {4, 4, 4, 4, 4, 4, 0, 4, 4, 0, 5, 5, 5, 1}, h.board());

        // The computer's move empties its side: the player's leftover goes to the computer's treasure.
        h.recordSounds();
        // Worked sums: pit 7's single stone goes to pit 8. The computer plays pit 5 into its
        // treasure, making 27, and its side is then empty. Pit 8's stone goes to the computer: 28
        // against 20, a loss shown as 1 : 0.
        h.arrange(0, 0, 0, 0, 0, 1, 26, 1, 0, 0, 0, 0, 0, 20);
        h.tapPit(7);
        h.waitForResult();
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 0, 0, 0, 20}, h.board());
        assertTrue(h.played.toString(), h.played.contains("loseSound"));
        assertTrue(device.screen(), h.showing("You lost") && h.showing("1 : 0"));
        h.tapButton("Exit");
        // Exit on the result dialog must lead back to MenuScreen.
        assertTrue(h.screen() instanceof MenuScreen);
    }

    @Test
    public void twoPlayersNameTheSecondPlayerThenBothMoveByTouch() throws Exception {
        Device device = h.start();
        h.tapShown("touchable Image pvp");
        // pvp opens the name dialog first. The name is typed, then tapping the last profile0 image
        // opens the image picker, where profile2 is chosen.
        assertTrue(device.screen().contains("dialog com.cyvaren.jalvonor.dialogs.PlayerNameDialog"));
        h.tapShown("touchable TextField");
        assertTrue(device.type("Ayse"));
        h.tapLast("touchable Image profile0");
        assertTrue(device.screen().contains("dialog com.cyvaren.jalvonor.dialogs.ImageSelectDialog"));
        h.tapNamed("profile2");
        assertTrue(device.screen().contains("touchable Image profile2"));
        h.tapButton("OK");
        device.waitSeconds(1);
        assertTrue(device.screen(), h.screen() instanceof GameScreen && h.showing("Ayse"));
        // The chosen name and image are read straight from GameState's static fields.
        assertEquals("Ayse", GameState.player1Name);
        assertEquals("profile2", GameState.player1Image);

        // Whoever starts, the top player (PLAYER1) moves by dragging to the left: nobody moves for it.
        h.waitFor(() -> h.game().player2CanMove || h.player1CanMove(), 5);
        if (h.game().player2CanMove) {
            h.dragPit(12);
            h.waitFor(h::player1CanMove, 5);
        }
        int[] before = h.board();
        // Two seconds without input must leave the board unchanged, which shows that no computer
        // plays for PLAYER1.
        device.waitSeconds(2);
        assertArrayEquals(before, h.board());
        h.arrange(OPENING);
        // The expected board follows the Turkish rule: pit 2's four stones go to 2, 3, 4 and 5.
        // The last one lands outside the treasure, so player 2 moves next and drags pit 8 to hand
        // the turn back.
        h.dragPit(2);
        h.waitForPlayer();
        assertArrayEquals(new int[] {4, 4, 1, 5, 5, 5, 0, 4, 4, 4, 4, 4, 4, 0}, h.board());
        h.dragPit(8);
        h.waitFor(h::player1CanMove, 5);
    }

    /** Tutorial phases in order: "next" where the overlay's button waits, or the pit the player must play. */
    private static final String[][] LESSONS = {
            {"Classic Mancala", "1 next", "2 next", "3 pit 9", "31 next", "5 pit 12", "51 next", "8 pit 8", "81 next",
                    "10 pit 12", "101 next", "12 pit 12"},
            {"Turkish Mancala", "1 next", "2 next", "3 pit 10", "31 next", "4 pit 10", "5 pit 12", "6 pit 11", "61 next",
                    "8 pit 9", "81 next", "10 pit 12", "101 next", "12 pit 12"}};

    @Test
    public void tutorialRunsItsPhasesInOrderAndWaitsForThePlayer() throws Exception {
        // Each lesson's first entry is the rules name chosen in GameStartDialog. Its later entries
        // are steps checked in order.
        for (String[] lesson : LESSONS) {
            Device device = h.start();
            h.tapShown("touchable Image menu_egitim");
            assertTrue(device.screen().contains("dialog com.cyvaren.jalvonor.dialogs.GameStartDialog"));
            assertTrue(device.tap(lesson[0]));
            h.tapButton("OK");
            assertTrue(device.screen(), h.showing("Tutorial: [WHITE]" + lesson[0]));
            for (int i = 1; i < lesson.length; i++) {
                // "3 pit 9" splits into phase 3, action "pit" and pit 9, while "1 next" has no
                // third part. step[2] is therefore read only for pit steps.
                String[] step = lesson[i].split(" ");
                int phase = Integer.parseInt(step[0]);
                // A step is ready when tutorialPhase equals its phase and either the Next button
                // shows or the user's side may move, waiting ten seconds at most.
                h.waitFor(() -> (int) OfflineHarness.field(h.game(), "tutorialPhase") == phase
                        && (step[1].equals("next") ? OfflineHarness.showingNow("Next") : h.game().player2CanMove), 10);
                // The overlay waits: nothing moves on by itself.
                device.waitSeconds(1);
                // The phase is read again after the pause, and the step text is the failure
                // message if the tutorial moved on by itself.
                assertEquals(lesson[i], phase, (int) (Integer) device.onGlThread(() -> (Integer) OfflineHarness.field(h.game(), "tutorialPhase")));
                if (step[1].equals("next")) {
                    h.tapButton("Next");
                } else {
                    int pit = Integer.parseInt(step[2]);
                    // The highlighted pit is the one to play.
                    assertTrue(lesson[i], device.onGlThread(() -> {
                        // The pit's centre is turned into stage coordinates and must fall inside
                        // the overlay's "hole" rectangle, which is how the highlighted pit is
                        // checked.
                        com.badlogic.gdx.math.Vector2 c = h.game().pits.get(pit).pitGroup().localToStageCoordinates(new com.badlogic.gdx.math.Vector2(h.game().pits.get(pit).pitWidth() / 2, h.game().pits.get(pit).pitHeight() / 2));
                        return ((com.badlogic.gdx.math.Rectangle) OfflineHarness.field(h.game().tutorialOverlay, "hole")).contains(c.x, c.y);
                    }));
                    h.dragPit(pit);
                }
            }
            h.waitForResult();
            // A finished lesson offers Exit but not New game.
            assertTrue(device.screen(), h.showing("Exit") && !h.showing("New game"));
            h.tapButton("Exit");
            assertTrue(h.screen() instanceof MenuScreen);
            // Stopping here makes the next lesson's h.start run a fresh app; tearDown stops the
            // harness again after the last lesson.
            h.stop();
        }
    }

    @Test
    public void controlsSoundExitBackAndTheInterstitialEveryThirdGame() throws Exception {
        Device device = h.start();
        h.tapShown("touchable Image pvc");
        // Tapping ses_acik sets soundOff and swaps the icon to ses_kapali. Tapping ses_kapali
        // clears the flag and brings ses_acik back.
        h.tapShown("touchable Image ses_acik");
        assertTrue(GameState.soundOff);
        h.tapShown("touchable Image ses_kapali");
        assertFalse(GameState.soundOff);
        assertTrue(device.screen().contains("touchable Image ses_acik"));

        // Exit asks first: Cancel and the back key both keep the game.
        h.tapShown("touchable Image close");
        assertTrue(device.screen(), h.showing("Do you want to leave the game?"));
        h.tapButton("Cancel");
        assertFalse(h.showing("Do you want to leave the game?"));
        h.tapShown("touchable Image close");
        // Back with the leave dialog open closes it as Cancel does. The second back, with no
        // dialog open, must still leave GameScreen in place and show nothing containing
        // "finished".
        device.back();
        device.waitSeconds(1);
        assertFalse(h.showing("Do you want to leave the game?"));
        device.back();
        assertTrue(h.screen() instanceof GameScreen);
        assertFalse(device.screen().contains("finished"));

        // Rounds 1 and 4 of the session are followed by an interstitial, rounds 2 and 3 are not.
        int ads = adsShown();
        // These are running totals after each round: one ad after round 1, no new ad after rounds
        // 2 and 3, and a second ad after round 4.
        int[] expected = {1, 1, 1, 2};
        for (int round = 0; round < 4; round++) {
            h.waitForPlayer();
            // In every round pit 12's last stone makes the user's treasure 24 and the computer's
            // stone in pit 5 is added to it. That gives 25 against 23, a win, and New game then
            // starts the next round.
            h.arrange(0, 0, 0, 0, 0, 1, 23, 0, 0, 0, 0, 0, 1, 23);
            h.dragPit(12);
            h.waitForResult();
            h.tapButton("New game");
            // The ad count is read half a second after New game is tapped.
            device.waitSeconds(0.5);
            assertEquals("round " + (round + 1), ads + expected[round], adsShown());
        }

        h.tapShown("touchable Image close");
        h.tapButton("Exit");
        assertTrue(h.screen() instanceof MenuScreen);
    }

    @Test
    public void refusedMovesLeaveTheBoard() throws Exception {
        Device device = h.start();
        h.tapShown("touchable Image pvc");
        h.waitForPlayer();
        h.recordSounds();
        // Pit 8 is empty and pit 12 holds its four stones, so the total stays 48.
        int[] board = {4, 4, 4, 4, 4, 4, 0, 4, 0, 4, 4, 4, 8, 0};
        h.arrange(board);
        // The player's own empty pit: a warning sound, nothing sown.
        h.dragPit(8);
        // Only the empty own pit sounds a warning, and the computer's pit adds nothing to the
        // list.
        assertEquals(Arrays.asList("warningSound"), h.played);
        // The computer's pit: nothing at all.
        h.dragPit(2);
        device.waitSeconds(1);
        assertArrayEquals(board, h.board());
        assertEquals(Arrays.asList("warningSound"), h.played);
        assertTrue(h.game().player2CanMove);

        // While the computer thinks, the player's touches are not played.
        long playerMoves = ShadowLog.getLogsForTag("GameScreen playAction: ").stream().filter(l -> l.msg.contains("posss: -1")).count();
        h.dragPit(12);
        // Pit 12's eight stones go to 12, 13 and then 0 to 5, so the turn passes. Pit 9 is then
        // dragged while PLAYER1 is to move.
        h.waitFor(() -> h.game().currentTurn == GameScreen.PlayerSide.PLAYER1, 5);
        h.dragPit(9);
        h.waitForPlayer();
        // Exactly one new line must appear, the one from pit 12, so the drag on pit 9 during the
        // computer's turn was not played.
        assertEquals(playerMoves + 1, ShadowLog.getLogsForTag("GameScreen playAction: ").stream().filter(l -> l.msg.contains("posss: -1")).count());
    }
}
