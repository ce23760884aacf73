package app.game;

import com.badlogic.gdx.utils.Timer;

import board.Tile;
import com.badlogic.gdx.Gdx;

/**
 * Fires half a turnDelay after a capture is found, then posts the actual merge through
 * Gdx.app.postRunnable.
 */
class ScheduledMerge extends Timer.Task {
    final MergeCheck mergeCheck;
    final Runnable postUpdate;
    final Tile tile;

    ScheduledMerge(MergeCheck mergeCheck2, Tile tile2, Runnable postUpdate2) {
        this.mergeCheck = mergeCheck2;
        this.tile = tile2;
        this.postUpdate = postUpdate2;
    }

    public void run() {
        Gdx.app.postRunnable(new MergeAction(this));
    }
}
