/*
 * Decrements the DelayedRunner's shared counter on each run and fires its callback once the count
 * reaches zero.
 */
package app.game;

class DelayedRunnerAction implements Runnable {
    final DelayedRunner delayedRunner;

    DelayedRunnerAction(DelayedRunner delayedRunner) {
        this.delayedRunner = delayedRunner;
    }

    public void run() {
        // A null callback still uses up its decrement.
        if (--this.delayedRunner.remaining[0] == 0 && this.delayedRunner.callback != null) {
            this.delayedRunner.callback.run();
        }
    }
}
