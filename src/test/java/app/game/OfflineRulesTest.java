/*
 * Checks the capture rules and the computer's choice of pit on boards laid out inside a running
 * game against the computer, and how a draw and a win affect the rounds and the rate counter.
 * variant switches the rules on the GL thread by writing GameScreen's evenCapture and its private
 * startOffset. Each table row is then laid out with arrange, played and compared. Indices follow
 * the offline play tests: 0 to 5 are the computer's pits, 6 its treasure, 7 to 12 the user's pits
 * and 13 the user's treasure.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/** The rules offline play rests on, on boards laid out in a game against the computer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineRulesTest {
    private final OfflineHarness h = new OfflineHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Returns only once waitForPlayer has passed, so every table row starts on the user's turn.
     */
    private Device startGame() throws Exception {
        Device device = h.start();
        h.tapShown("touchable Image pvc");
        h.waitForPlayer();
        return device;
    }

    /** Classic: no even captures, sowing from the next pit; Turkish: even captures, the first stone back into the pit. */
    private void variant(boolean classic) throws Exception {
        h.device.onGlThread(() -> {
            GameScreen g = h.game();
            // Classic means evenCapture 0 and startOffset 1, while Turkish means evenCapture 1 and
            // startOffset 0.
            g.evenCapture = classic ? 0 : 1;
            // startOffset is private, so it is written by reflection after setAccessible.
            Field start = GameScreen.class.getDeclaredField("startOffset");
            start.setAccessible(true);
            start.setInt(g, classic ? 1 : 0);
            return null;
        });
    }

    /** Board before the player's move, the variant, the pit played, and the board after it. */
    private static final Object[][] CAPTURES = {
            // An opponent pit made even goes to the mover's treasure (Turkish only).
            {new int[] {3, 4, 4, 4, 4, 4, 0, 4, 4, 4, 4, 4, 4, 1}, false, 11, new int[] {0, 4, 4, 4, 4, 4, 0, 4, 4, 4, 4, 1, 5, 6}},
            {new int[] {3, 4, 4, 4, 4, 4, 0, 4, 4, 4, 4, 3, 4, 2}, true, 11, new int[] {4, 4, 4, 4, 4, 4, 0, 4, 4, 4, 4, 0, 5, 3}},
            // The last stone in an own empty pit takes it and the opposite pit.
            {new int[] {4, 4, 4, 4, 4, 4, 4, 2, 0, 4, 4, 4, 4, 2}, false, 7, new int[] {4, 4, 4, 4, 0, 4, 4, 1, 0, 4, 4, 4, 4, 7}},
            {new int[] {4, 4, 4, 4, 4, 4, 4, 1, 0, 4, 4, 4, 4, 3}, true, 7, new int[] {4, 4, 4, 4, 0, 4, 4, 0, 0, 4, 4, 4, 4, 8}},
            // ... but not when the opposite pit is empty.
            {new int[] {4, 4, 4, 4, 0, 4, 4, 2, 0, 4, 4, 4, 4, 6}, false, 7, new int[] {4, 4, 4, 4, 0, 4, 4, 1, 1, 4, 4, 4, 4, 6}},
    };

    @Test
    public void capturesOfEachVariant() throws Exception {
        startGame();
        // First row, Turkish: pit 11's four stones go to 11, 12, 13 and 0. Pit 0 rises from 3 to
        // 4, which is even, so those 4 go to the treasure: 2 + 4 = 6. Fourth row, Classic: pit 7's
        // single stone lands in empty pit 8. Together with the 4 stones in pit 4 opposite, the
        // treasure becomes 3 + 5 = 8.
        for (Object[] c : CAPTURES) {
            String name = Arrays.toString((int[]) c[0]) + (((Boolean) c[1]) ? " classic" : " turkish");
            variant((Boolean) c[1]);
            h.arrange((int[]) c[0]);
            h.dragPit((Integer) c[2]);
            // No played row ends in the treasure, so the turn must pass to PLAYER1 before the
            // board is read. waitForPlayer then lets the computer move before the next row.
            h.waitFor(() -> h.game().currentTurn == GameScreen.PlayerSide.PLAYER1, 10);
            assertArrayEquals(name, (int[]) c[3], h.board());
            h.waitForPlayer();
        }
    }

    @Test
    public void aDrawLeavesTheRoundsAndAWinCountsTowardsTheRatePrompt() throws Exception {
        Device device = startGame();
        h.recordSounds();
        int rated = GameState.rateCounter;
        // Worked draw: pit 12's stone makes 24, both sides are then empty, and 24 : 24 leaves the
        // score at 0 : 0 and the rate counter unchanged.
        h.arrange(0, 0, 0, 0, 0, 0, 24, 0, 0, 0, 0, 0, 1, 23);
        h.dragPit(12);
        h.waitForResult();
        assertTrue(h.played.toString(), h.played.contains("drawSound"));
        assertTrue(device.screen(), h.showing("Draw") && h.showing("0 : 0"));
        assertEquals(rated, GameState.rateCounter);
        // No side has a round yet: the game goes on.
        h.tapButton("Continue");

        h.waitForPlayer();
        // Worked win: pit 12's stone makes 25 and the computer's leftover stone makes 26 against
        // 22. The score becomes 0 : 1 and the counter rises by one, both in GameState and in
        // stored preferences.
        h.arrange(0, 0, 0, 0, 0, 1, 22, 0, 0, 0, 0, 0, 1, 24);
        h.dragPit(12);
        h.waitForResult();
        assertTrue(device.screen(), h.showing("0 : 1"));
        assertEquals(rated + 1, GameState.rateCounter);
        assertEquals(rated + 1, (int) device.onGlThread(() -> Gdx.app.getPreferences("Jalvonor").getInteger("rate_counter", 0)));
    }

    /** Board (the computer to move), the variant, and the pit the computer picks. */
    private static final Object[][] CHOICES = {
            // A single stone next to its treasure.
            {new int[] {4, 4, 4, 4, 4, 1, 3, 4, 4, 4, 4, 4, 4, 0}, false, 5},
            // A hand that ends in its treasure (Turkish: one stone more than the distance).
            {new int[] {1, 1, 5, 1, 1, 3, 12, 4, 4, 4, 4, 4, 4, 0}, false, 2},
            // The biggest odd pit of the player's it can make even.
            {new int[] {1, 1, 1, 1, 1, 3, 15, 5, 4, 4, 4, 4, 4, 0}, false, 5},
            // An own empty pit facing stones (classic).
            {new int[] {5, 2, 3, 0, 1, 3, 10, 4, 4, 4, 4, 4, 4, 0}, true, 1},
            // Nothing scores and its farthest pit is empty: the non-empty pit nearest its treasure.
            {new int[] {0, 6, 6, 6, 6, 4, 4, 2, 2, 2, 2, 2, 2, 4}, true, 5},
    };

    @Test
    public void computerPicksItsPitByItsRules() throws Exception {
        startGame();
        // playCpuMove is private and is called by reflection on the GL thread. Just before, the
        // turn is handed to PLAYER1 and the user's side is blocked, so the choice is made on the
        // board just laid out.
        Method cpu = GameScreen.class.getDeclaredMethod("playCpuMove");
        cpu.setAccessible(true);
        for (Object[] c : CHOICES) {
            int[] board = (int[]) c[0];
            variant((Boolean) c[1]);
            h.arrange(board);
            h.device.onGlThread(() -> {
                h.game().player2CanMove = false;
                h.game().currentTurn = GameScreen.PlayerSide.PLAYER1;
                cpu.invoke(h.game());
                return null;
            });
            int picked = -1;
            // Polls up to 100 times, 0.03 seconds apart (about three seconds). The pick is a
            // computer pit that held stones in the layout and reads empty at a sample, and -1
            // remains if none does. Second row: Turkish pit 2's five stones go to 2, 3, 4, 5 and
            // 6, ending in the treasure.
            for (int i = 0; i < 100 && picked < 0; i++) {
                h.device.waitSeconds(0.03);
                int[] now = h.board();
                for (int p = 0; p < 6; p++) if (board[p] > 0 && now[p] == 0) picked = p;
            }
            assertEquals(Arrays.toString(board), (int) (Integer) c[2], picked);
            // Waits until the turn is back with the user before the next row is laid out.
            h.waitForPlayer();
        }
    }
}
