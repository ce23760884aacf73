package app.game;

class MergeCountdownA implements Runnable {
    final MergeAction mergeAction;
    final int[] remaining;

    MergeCountdownA(MergeAction mergeAction, int[] remaining) {
        this.mergeAction = mergeAction;
        this.remaining = remaining;
    }

    /**
     * Shares its counter with MergeCountdownB; only the decrement that reaches zero runs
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
