package app.game;

import platform.Platform;

class PostUpdate implements Runnable {
    final MergeCheck mergeCheck;

    PostUpdate(MergeCheck mergeCheck2) {
        this.mergeCheck = mergeCheck2;
    }

    /**
     * Queues the turn advance through Platform.app.postRunnable instead of running it inline.
     */
    public void run() {
        Platform.app.postRunnable(new TurnAdvance(this));
    }
}
