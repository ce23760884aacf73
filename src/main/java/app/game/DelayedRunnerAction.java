package app.game;

class DelayedRunnerAction implements Runnable {
    final DelayedRunner delayedRunner;

    DelayedRunnerAction(DelayedRunner delayedRunner) {
        this.delayedRunner = delayedRunner;
    }

    /**
     * The callback fires only on the decrement that reaches exactly zero, and never when it is
     * null; later calls do nothing.
     */
    public void run() {
        DelayedRunner delayedRunner2 = this.delayedRunner;
        int[] iArr = delayedRunner2.remaining;
        int i = iArr[0] - 1;
        iArr[0] = i;
        if (i == 0 && delayedRunner2.callback != null) {
            this.delayedRunner.callback.run();
        }
    }
}
