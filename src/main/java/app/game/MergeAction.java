/*
 * Carries out a capture found by MergeCheck: the captured tile's stones and the landing pit's
 * stones go into one pits entry, both are redrawn, and postUpdate runs once both redraws call
 * back.
 */
package app.game;

import java.util.ArrayList;

import board.Rack;

class MergeAction implements Runnable {
    final ScheduledMerge scheduledMerge;

    MergeAction(ScheduledMerge scheduledMerge) {
        this.scheduledMerge = scheduledMerge;
    }

    public void run() {
        GameScreen.PlayerSide playerSide = this.scheduledMerge.mergeCheck.moveFinisher.moveChain.pit.owner();
        ArrayList<Rack> allStones = new ArrayList<>(this.scheduledMerge.tile.stones());
        allStones.addAll(this.scheduledMerge.mergeCheck.moveFinisher.moveChain.pit.stones());
        this.scheduledMerge.tile.stones().clear();
        this.scheduledMerge.mergeCheck.moveFinisher.moveChain.pit.stones().clear();
        // Both countdown callbacks share this counter, so postUpdate runs only on the second one
        // (2→1, then 1→0).
        int[] countDown = {2};
        this.scheduledMerge.mergeCheck.moveFinisher.moveChain.gameScreen.distributeStones(this.scheduledMerge.tile, new MergeCountdownA(this, countDown), true);
        // Index 13 takes the stones when the landing pit's owner is PLAYER2, otherwise index 6.
        // The copies above must be made before the clears, or the stones would be lost.
        this.scheduledMerge.mergeCheck.moveFinisher.moveChain.gameScreen.pits.get(playerSide == GameScreen.PlayerSide.PLAYER2 ? 13 : 6).stones().addAll(allStones);
        GameScreen gameScreen = this.scheduledMerge.mergeCheck.moveFinisher.moveChain.gameScreen;
        gameScreen.distributeStones(gameScreen.pits.get(playerSide == GameScreen.PlayerSide.PLAYER2 ? 13 : 6), new MergeCountdownB(this, countDown), true);
    }
}
