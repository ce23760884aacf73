package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.game2.GameState;
import board.Rack;
import board.Tile;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import server.GameRules;

/** The board rules the server stand-in applies agree with GameScreen's own (played here as two players on one device). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoardRulesTest {
    /** Stone counts of pits 0-13 (server order; store 6 takes the rest of the 48), the mover (0 top, 1 the device user) and its cell. */
    private static final int[][] MOVES = {
            {4, 4, 4, 4, 4, 4, -1, 4, 4, 4, 4, 4, 4, 0, 1, 4},      // opening move
            {4, 4, 4, 4, 4, 4, -1, 4, 4, 4, 4, 4, 1, 0, 1, 1},      // a single stone into the own store
            {4, 4, 4, 4, 4, 4, -1, 4, 1, 0, 4, 4, 4, 0, 1, 5},      // into an own empty pit facing stones
            {3, 3, 4, 4, 4, 4, -1, 4, 4, 4, 5, 4, 4, 0, 1, 3},      // onto an odd opponent pit
            {2, 2, 2, 2, 2, 2, -1, 14, 2, 2, 2, 2, 2, 0, 1, 6},     // a long hand past the opponent's store
            {4, 4, 4, 4, 6, 2, -1, 4, 4, 4, 4, 4, 4, 0, 0, 2},      // the top player's move
            {4, 4, 4, 4, 4, 4, -1, 0, 0, 0, 0, 0, 1, 0, 1, 1},      // the last stone of a side: the round ends
    };
    private Device device;

    @After
    public void tearDown() {
        if (device != null) device.stop();
    }

    @Test
    public void classicRulesAgree() throws Exception {
        playAll(true);
    }

    @Test
    public void turkishRulesAgree() throws Exception {
        playAll(false);
    }

    private void playAll(boolean classic) throws Exception {
        device = Device.start("rules", "en");
        device.waitSeconds(3);
        device.onGlThread(() -> {
            // The rule variant of two-player games comes from the settings: even captures, start offset.
            GameState.lossesA = classic ? 0 : 1;
            GameState.lossesB = classic ? 1 : 0;
            MainGame game = (MainGame) Gdx.app.getApplicationListener();
            game.setScreen(new GameScreen(game, GameScreen.GameMode.PlayerVsPlayer, 0));
            return null;
        });
        waitForTurn();
        for (int[] move : MOVES) {
            int[] counts = Arrays.copyOf(move, 14);
            counts[6] = 0;
            counts[6] = 48 - Arrays.stream(counts).sum();
            int[] expected = GameRules.play(classic, counts, move[14], move[15]);
            boolean over = play(counts, move[14], move[15]);
            String name = (classic ? "CLASSIC " : "TURKISH ") + Arrays.toString(move);
            assertArrayEquals(name, Arrays.copyOf(expected, 14), boardCounts());
            assertEquals(name, expected[15] == 1, over);
            if (!over) assertEquals(name, expected[14] == 1 ? move[14] : 1 - move[14], (int) device.onGlThread(() -> screen().currentTurn == GameScreen.PlayerSide.PLAYER1 ? 0 : 1));
        }
    }

    /** Lays out the counts, lets the mover sow the cell as GameScreen does, and waits for the next turn; true when the round ended. */
    @SuppressWarnings("unchecked")
    private boolean play(int[] counts, int mover, int cell) throws Exception {
        device.onGlThread(() -> {
            GameScreen g = screen();
            List<Rack> stones = (List<Rack>) MatchHarness.field(g, "stones");
            int next = 0;
            for (int i = 0; i < 14; i++) {
                Tile pit = g.pits.get(i);
                pit.stones().clear();
                for (int k = 0; k < counts[i]; k++) pit.stones().add(stones.get(next++));
                g.distributeStones(pit, null, false);
            }
            g.currentTurn = mover == 0 ? GameScreen.PlayerSide.PLAYER1 : GameScreen.PlayerSide.PLAYER2;
            g.player2CanMove = false;
            setFlag(g, "player1CanMove", false);
            Tile pit = g.pits.get(mover == 0 ? 6 - cell : 13 - cell);
            Method sow = GameScreen.class.getDeclaredMethod("playSowingAction", Tile.class, int.class);
            sow.setAccessible(true);
            sow.invoke(g, pit, -1);
            return null;
        });
        return waitForTurn();
    }

    /** Waits until a side may move, or the round's result shows; true for the latter. */
    private boolean waitForTurn() throws Exception {
        for (int i = 0; i < 150; i++) {
            device.waitSeconds(0.1);
            Boolean state = device.onGlThread(() -> {
                GameScreen g = screen();
                for (com.badlogic.gdx.scenes.scene2d.Actor a : g.stage.getRoot().getChildren())
                    if (a instanceof GameResultDialog) return true;
                return g.player2CanMove || (Boolean) MatchHarness.field(g, "player1CanMove") ? false : null;
            });
            if (state != null) return state;
        }
        throw new AssertionError("the move did not end; screen:\n" + device.screen());
    }

    private int[] boardCounts() throws Exception {
        return device.onGlThread(() -> {
            int[] counts = new int[14];
            for (int i = 0; i < 14; i++) counts[i] = screen().pits.get(i).stones().size();
            return counts;
        });
    }

    private static GameScreen screen() {
        return (GameScreen) ((MainGame) Gdx.app.getApplicationListener()).getScreen();
    }

    private static void setFlag(Object owner, String name, boolean value) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(owner, value);
    }
}
