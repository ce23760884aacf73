/*
 * Second callback on MergeAction's shared counter. Whichever of the pair decrements to zero runs
 * postUpdate, so it runs once.
 */
package app.game;

class MergeCountdownB implements Runnable {
    final MergeAction mergeAction;
    final int[] remaining;

    MergeCountdownB(MergeAction mergeAction, int[] remaining) {
        this.mergeAction = mergeAction;
        this.remaining = remaining;
    }

    public void run() {
        if (--this.remaining[0] == 0) {
            this.mergeAction.scheduledMerge.postUpdate.run();
        }
    }
}
