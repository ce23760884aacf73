/*
 * Timer task that calls endRound one second after TurnAdvance sees collectStonesIfOneSideEmpty
 * return false.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

class TurnAdvanceRetry extends Timer.Task {
    final TurnAdvance turnAdvance;

    TurnAdvanceRetry(TurnAdvance turnAdvance) {
        this.turnAdvance = turnAdvance;
    }

    public void run() {
        this.turnAdvance.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.endRound();
    }
}
