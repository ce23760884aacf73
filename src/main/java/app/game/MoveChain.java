/*
 * Holds one sown stone's context and counts completed callbacks, posting a MoveFinisher to the
 * libGDX render thread when the shared count runs out.
 */
package app.game;

import java.util.List;

import board.Rack;
import board.Tile;
import com.badlogic.gdx.Gdx;

class MoveChain implements Runnable {
    final GameScreen gameScreen;
    final Tile lastPit;
    final Tile pit;
    final List<Rack> racks;
    /**
     * These are one-element arrays, so MoveFinisher and sowStones read and update the same
     * counters across stones. For example, MoveFinisher advances sowIndex[0].
     */
    final int[] remaining;
    final int[] sowCounts;
    final int[] sowIndex;
    final int[] startIndex;
    final Rack stone;

    MoveChain(GameScreen gameScreen, int[] remaining, Tile pit, Rack stone, List<Rack> racks, int[] startIndex, int[] sowIndex, int[] sowCounts, Tile lastPit) {
        this.gameScreen = gameScreen;
        this.remaining = remaining;
        this.pit = pit;
        this.stone = stone;
        this.racks = racks;
        this.startIndex = startIndex;
        this.sowIndex = sowIndex;
        this.sowCounts = sowCounts;
        this.lastPit = lastPit;
    }

    public void run() {
        // Only the call that takes remaining[0] from 1 to 0 posts. Earlier calls just decrement.
        if (--this.remaining[0] == 0) {
            Gdx.app.postRunnable(new MoveFinisher(this));
        }
    }
}
