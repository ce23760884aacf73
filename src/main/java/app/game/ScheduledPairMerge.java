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

    ScheduledPairMerge(MergeCheck mergeCheck, Tile tile, Runnable postUpdate) {
        this.mergeCheck = mergeCheck;
        this.tile = tile;
        this.postUpdate = postUpdate;
    }

    public void run() {
        Gdx.app.postRunnable(new PairMergeAction(this));
    }
}
