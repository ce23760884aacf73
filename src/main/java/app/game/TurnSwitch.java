package app.game;

import com.badlogic.gdx.Gdx;

/**
 * Carries one turn change with its match and action times; run defers the state change through
 * Gdx.app.postRunnable.
 */
class TurnSwitch implements Runnable {
    final long actionEndTime;
    final long actionStartTime;
    final GameScreen gameScreen;
    final long matchStartTime;
    final String message;
    final String userId;

    TurnSwitch(GameScreen gameScreen, String userId, long matchStartTime, long actionStartTime, long actionEndTime, String message) {
        this.gameScreen = gameScreen;
        this.userId = userId;
        this.matchStartTime = matchStartTime;
        this.actionStartTime = actionStartTime;
        this.actionEndTime = actionEndTime;
        this.message = message;
    }

    public void run() {
        Gdx.app.postRunnable(new TurnSwitchAction(this));
    }
}
