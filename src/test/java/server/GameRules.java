package server;

import java.util.List;

/** Test access to the server stand-in's board rules (Game is package-private). */
public final class GameRules {
    private GameRules() {
    }

    /** Plays the cell of the player on a board of the given stone counts; returns the counts after, then extra turn (1/0), then over (1/0). */
    public static int[] play(boolean classic, int[] counts, int player, int cell) {
        Game game = new Game(classic ? "CLASSIC" : "TURKISH", null, null, player, null);
        int stone = 0;
        for (int i = 0; i < 14; i++) {
            List<Integer> pit = game.board.get(i);
            pit.clear();
            for (int k = 0; k < counts[i]; k++) pit.add(stone++);
        }
        game.play(player, cell);
        int[] after = new int[16];
        for (int i = 0; i < 14; i++) after[i] = game.board.get(i).size();
        after[14] = game.extraTurn ? 1 : 0;
        after[15] = game.over ? 1 : 0;
        return after;
    }
}
