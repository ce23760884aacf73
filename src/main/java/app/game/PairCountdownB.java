package app.game;

class PairCountdownB implements Runnable {
    final PairMergeAction pairMergeAction;
    final int[] remaining;

    PairCountdownB(PairMergeAction pairMergeAction, int[] remaining) {
        this.pairMergeAction = pairMergeAction;
        this.remaining = remaining;
    }

    /**
     * Shares its counter with PairCountdownA; postUpdate runs only on the decrement that hits
     * zero.
     */
    public void run() {
        int[] iArr = this.remaining;
        int i = iArr[0] - 1;
        iArr[0] = i;
        if (i == 0) {
            this.pairMergeAction.scheduledPairMerge.postUpdate.run();
        }
    }
}
