/*
 * One of two callbacks sharing MergeAction's counter. Only the decrement that reaches zero runs
 * the scheduled merge's postUpdate.
 */
package app.game;

class MergeCountdownA implements Runnable {
    final MergeAction mergeAction;
    final int[] remaining;

    MergeCountdownA(MergeAction mergeAction, int[] remaining) {
        this.mergeAction = mergeAction;
        this.remaining = remaining;
    }

    public void run() {
        if (--this.remaining[0] == 0) {
            this.mergeAction.scheduledMerge.postUpdate.run();
        }
    }
}
