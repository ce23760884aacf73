package app.game;

import java.util.List;

import board.Rack;
import board.Tile;
import com.badlogic.gdx.Gdx;

/**
 * One sowing step; the int arrays are mutable cells shared across the whole chain of callbacks.
 */
class MoveChain implements Runnable {
    final GameScreen gameScreen;
    final Tile lastPit;
    final Tile pit;
    final List racks;
    final int[] remaining;
    final int[] sowCounts;
    final int[] sowIndex;
    final int[] startIndex;
    final Rack stone;

    MoveChain(GameScreen gameScreen2, int[] remaining2, Tile pit2, Rack stone2, List racks2, int[] startIndex2, int[] sowIndex2, int[] sowCounts2, Tile lastPit2) {
        this.gameScreen = gameScreen2;
        this.remaining = remaining2;
        this.pit = pit2;
        this.stone = stone2;
        this.racks = racks2;
        this.startIndex = startIndex2;
        this.sowIndex = sowIndex2;
        this.sowCounts = sowCounts2;
        this.lastPit = lastPit2;
    }

    /**
     * Several animations share remaining; only the one that drops it to zero posts MoveFinisher.
     */
    public void run() {
        int[] iArr = this.remaining;
        int i = iArr[0] - 1;
        iArr[0] = i;
        if (i == 0) {
            Gdx.app.postRunnable(new MoveFinisher(this));
        }
    }
}
