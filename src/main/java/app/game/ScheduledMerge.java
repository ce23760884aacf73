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

    ScheduledMerge(MergeCheck mergeCheck, Tile tile, Runnable postUpdate) {
        this.mergeCheck = mergeCheck;
        this.tile = tile;
        this.postUpdate = postUpdate;
    }

    public void run() {
        Gdx.app.postRunnable(new MergeAction(this));
    }
}
