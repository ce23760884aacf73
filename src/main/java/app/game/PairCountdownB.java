/*
 * Other callback on PairMergeAction's shared counter. Whichever of the two reaches zero runs
 * postUpdate, so it runs once.
 */
package app.game;

class PairCountdownB implements Runnable {
    final PairMergeAction pairMergeAction;
    final int[] remaining;

    PairCountdownB(PairMergeAction pairMergeAction, int[] remaining) {
        this.pairMergeAction = pairMergeAction;
        this.remaining = remaining;
    }

    public void run() {
        if (--this.remaining[0] == 0) {
            this.pairMergeAction.scheduledPairMerge.postUpdate.run();
        }
    }
}
