package app.game;

import com.badlogic.gdx.utils.Timer;

import board.Tile;
import platform.Platform;

/**
 * Fires half a turnDelay after a pair match, then posts the pair merge through
 * Platform.app.postRunnable.
 */
class ScheduledPairMerge extends Timer.Task {
    final MergeCheck mergeCheck;
    final Runnable postUpdate;
    final Tile tile;

    ScheduledPairMerge(MergeCheck mergeCheck2, Tile tile2, Runnable postUpdate2) {
        this.mergeCheck = mergeCheck2;
        this.tile = tile2;
        this.postUpdate = postUpdate2;
    }

    public void run() {
        Platform.app.postRunnable(new PairMergeAction(this));
    }
}
