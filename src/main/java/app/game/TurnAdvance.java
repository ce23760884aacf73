/*
 * Decides what follows a finished move. Online games only report the action end. Offline games
 * first call collectStonesIfOneSideEmpty, which may lead to ending the round. Otherwise the game
 * either switches turns or shows the move-turn message.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

class TurnAdvance implements Runnable {
    final PostUpdate postUpdate;

    TurnAdvance(PostUpdate postUpdate) {
        this.postUpdate = postUpdate;
    }

    public void run() {
        // In Online mode collectStonesIfOneSideEmpty is never called and the turn is not changed
        // locally.
        if (this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.gameMode == GameScreen.GameMode.Online) {
            this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.sendActionEnd();
        } else if (!this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.collectStonesIfOneSideEmpty()) {
            // If the call returns false, endRound runs one second later and no turn message is
            // shown.
            new Timer().scheduleTask(new TurnAdvanceRetry(this), 1.0f);
        } else if (this.postUpdate.mergeCheck.moveFinisher.moveChain.pit.owner() == this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.currentTurn && this.postUpdate.mergeCheck.moveFinisher.moveChain.pit.cellIndex() % 7 == 0) {
            // The turn swaps between PLAYER1 and PLAYER2. For any other currentTurn value nothing
            // happens.
            if (this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER1) {
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.playSoundEvent(GameScreen.BoardEvent.SonTasHazineye);
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.currentTurn = GameScreen.PlayerSide.PLAYER2;
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.showTurnMessage(GameScreen.MessageType.SonTasHazineye);
            } else if (this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER2) {
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.playSoundEvent(GameScreen.BoardEvent.SonTasHazineye);
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.currentTurn = GameScreen.PlayerSide.PLAYER1;
                this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.showTurnMessage(GameScreen.MessageType.SonTasHazineye);
            }
        } else {
            // Every other case shows the HamleSirasi message and leaves currentTurn as it is.
            this.postUpdate.mergeCheck.moveFinisher.moveChain.gameScreen.showTurnMessage(GameScreen.MessageType.HamleSirasi);
        }
    }
}
