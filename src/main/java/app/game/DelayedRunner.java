package app.game;

import com.badlogic.gdx.Gdx;

class DelayedRunner implements Runnable {
    final Runnable callback;
    final GameScreen gameScreen;
    final int[] remaining;

    DelayedRunner(GameScreen gameScreen, int[] remaining, Runnable callback) {
        this.gameScreen = gameScreen;
        this.remaining = remaining;
        this.callback = callback;
    }

    /**
     * Defers the countdown decrement through Gdx.app.postRunnable rather than doing it here.
     */
    public void run() {
        Gdx.app.postRunnable(new DelayedRunnerAction(this));
    }
}
