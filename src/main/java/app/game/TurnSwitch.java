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

    TurnSwitch(GameScreen gameScreen2, String userId2, long matchStartTime2, long actionStartTime2, long actionEndTime2, String message2) {
        this.gameScreen = gameScreen2;
        this.userId = userId2;
        this.matchStartTime = matchStartTime2;
        this.actionStartTime = actionStartTime2;
        this.actionEndTime = actionEndTime2;
        this.message = message2;
    }

    public void run() {
        Gdx.app.postRunnable(new TurnSwitchAction(this));
    }
}
