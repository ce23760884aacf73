/*
 * Carries out a pair capture found by MergeCheck: only the partner tile's stones move into one
 * pits entry, both piles are redrawn, and postUpdate runs after both callbacks.
 */
package app.game;

import java.util.ArrayList;

import board.Rack;

class PairMergeAction implements Runnable {
    final ScheduledPairMerge scheduledPairMerge;

    PairMergeAction(ScheduledPairMerge scheduledPairMerge) {
        this.scheduledPairMerge = scheduledPairMerge;
    }

    public void run() {
        GameScreen.PlayerSide playerSide = this.scheduledPairMerge.mergeCheck.moveFinisher.moveChain.pit.owner();
        ArrayList<Rack> firstSide = new ArrayList<>(this.scheduledPairMerge.tile.stones());
        this.scheduledPairMerge.tile.stones().clear();
        int[] countDown = {2};
        this.scheduledPairMerge.mergeCheck.moveFinisher.moveChain.gameScreen.distributeStones(this.scheduledPairMerge.tile, new PairCountdownA(this, countDown), true);
        // The index is reversed from MergeAction: 6 when the landing pit's owner is PLAYER2,
        // otherwise 13. The copy must come before the clear above.
        this.scheduledPairMerge.mergeCheck.moveFinisher.moveChain.gameScreen.pits.get(playerSide == GameScreen.PlayerSide.PLAYER2 ? 6 : 13).stones().addAll(firstSide);
        GameScreen gameScreen = this.scheduledPairMerge.mergeCheck.moveFinisher.moveChain.gameScreen;
        gameScreen.distributeStones(gameScreen.pits.get(playerSide == GameScreen.PlayerSide.PLAYER2 ? 6 : 13), new PairCountdownB(this, countDown), true);
    }
}
