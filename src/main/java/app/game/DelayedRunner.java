package app.game;

import com.badlogic.gdx.Gdx;

class DelayedRunner implements Runnable {
    final Runnable callback;
    final GameScreen gameScreen;
    final int[] remaining;

    DelayedRunner(GameScreen gameScreen2, int[] remaining2, Runnable callback2) {
        this.gameScreen = gameScreen2;
        this.remaining = remaining2;
        this.callback = callback2;
    }

    /**
     * Defers the countdown decrement through Gdx.app.postRunnable rather than doing it here.
     */
    public void run() {
        Gdx.app.postRunnable(new DelayedRunnerAction(this));
    }
}
