package app.game;

import com.badlogic.gdx.Gdx;

class PostUpdate implements Runnable {
    final MergeCheck mergeCheck;

    PostUpdate(MergeCheck mergeCheck) {
        this.mergeCheck = mergeCheck;
    }

    /**
     * Queues the turn advance through Gdx.app.postRunnable instead of running it inline.
     */
    public void run() {
        Gdx.app.postRunnable(new TurnAdvance(this));
    }
}
