package app.game;

class MergeCountdownB implements Runnable {
    final MergeAction mergeAction;
    final int[] remaining;

    MergeCountdownB(MergeAction mergeAction, int[] remaining) {
        this.mergeAction = mergeAction;
        this.remaining = remaining;
    }

    /**
     * Shares its counter with MergeCountdownA; only the decrement that reaches zero runs
     * postUpdate.
     */
    public void run() {
        int[] iArr = this.remaining;
        int i = iArr[0] - 1;
        iArr[0] = i;
        if (i == 0) {
            this.mergeAction.scheduledMerge.postUpdate.run();
        }
    }
}
