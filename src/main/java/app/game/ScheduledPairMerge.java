package app.game;

import com.badlogic.gdx.utils.Timer;

import board.Tile;
import com.badlogic.gdx.Gdx;

/**
 * Fires half a turnDelay after a pair match, then posts the pair merge through
 * Gdx.app.postRunnable.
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
        Gdx.app.postRunnable(new PairMergeAction(this));
    }
}
