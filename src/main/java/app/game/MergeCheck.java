/*
 * Runs after the final sown stone has been drawn and checks two capture rules against the landing
 * pit. When a rule matches, it shows a board message and plays a sound. It then either hands off
 * to the tutorial or schedules a ScheduledMerge or ScheduledPairMerge half a turnDelay later. The
 * PostUpdate built here is passed to those tasks, so the turn advances only after the capture
 * finishes. When nothing is scheduled, PostUpdate runs directly.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

import board.Tile;
import resources.Strings;
import lang.StringKeys;

class MergeCheck implements Runnable {
    final float[] delay;
    final MoveFinisher moveFinisher;

    MergeCheck(MoveFinisher moveFinisher, float[] delay) {
        this.moveFinisher = moveFinisher;
        this.delay = delay;
    }

    public void run() {
        PostUpdate postUpdate = new PostUpdate(this);
        // First rule: the landing pit belongs to the player whose turn it is, has a cellIndex
        // other than 0, and holds exactly one stone, the one just sown.
        if (this.moveFinisher.moveChain.pit.owner() == this.moveFinisher.moveChain.gameScreen.currentTurn && this.moveFinisher.moveChain.pit.cellIndex() != 0 && this.moveFinisher.moveChain.pit.stones().size() == 1) {
            boolean scheduled = false;
            for (int idx = 0; idx < this.moveFinisher.moveChain.gameScreen.pits.size(); idx++) {
                Tile target = this.moveFinisher.moveChain.gameScreen.pits.get(idx);
                // The target must be on another side, non-empty, not at a cellIndex divisible by
                // 7, and mirror the landing pit so that the two indexes sum to 7. For example,
                // landing cellIndex 2 pairs with target cellIndex 5.
                if (target.owner() != this.moveFinisher.moveChain.gameScreen.currentTurn && target.cellIndex() % 7 != 0 && target.cellIndex() + this.moveFinisher.moveChain.pit.cellIndex() == 7 && target.stones().size() > 0) {
                    this.moveFinisher.moveChain.gameScreen.showBoardMessage(Strings.get(StringKeys.StringKey.keyEmptySpace) + "\n" + (this.moveFinisher.moveChain.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER1 ? this.moveFinisher.moveChain.gameScreen.player1Name : this.moveFinisher.moveChain.gameScreen.player2Name));
                    this.moveFinisher.moveChain.gameScreen.playSoundEvent(GameScreen.BoardEvent.SonTasBosHucreye);
                    // In GameMode.Egitim the tutorial takes over and the method returns without
                    // running postUpdate.
                    if (this.moveFinisher.moveChain.gameScreen.gameMode == GameScreen.GameMode.Egitim) {
                        this.moveFinisher.moveChain.gameScreen.showTutorialEmptyCapture(this.moveFinisher.moveChain.pit, target);
                        return;
                    } else {
                        // The loop keeps scanning after a match, so each qualifying pit gets its
                        // own task.
                        Timer.schedule(new ScheduledMerge(this, target, postUpdate), this.moveFinisher.moveChain.gameScreen.turnDelay / 2.0f);
                        this.delay[0] = this.moveFinisher.moveChain.gameScreen.turnDelay;
                        scheduled = true;
                    }
                }
            }
            // If no target matched, control falls through to postUpdate below. The second rule is
            // never tried here because it sits behind else-if.
            if (scheduled) {
                return;
            }
        } else if (this.moveFinisher.moveChain.pit.owner() != this.moveFinisher.moveChain.gameScreen.currentTurn && this.moveFinisher.moveChain.pit.cellIndex() != 0 && this.moveFinisher.moveChain.pit.stones().size() % 2 == 0 && this.moveFinisher.moveChain.gameScreen.evenCapture == 1) {
            boolean scheduled = false;
            for (int idx = 0; idx < this.moveFinisher.moveChain.gameScreen.pits.size(); idx++) {
                Tile partner = this.moveFinisher.moveChain.gameScreen.pits.get(idx);
                // The partner must have the same owner and cellIndex as the landing pit, a nonzero
                // cellIndex and at least one stone.
                if (partner.owner() != this.moveFinisher.moveChain.gameScreen.currentTurn && partner.cellIndex() != 0 && partner.owner() == this.moveFinisher.moveChain.pit.owner() && partner.cellIndex() == this.moveFinisher.moveChain.pit.cellIndex() && partner.stones().size() > 0) {
                    this.moveFinisher.moveChain.gameScreen.showBoardMessage(Strings.get(StringKeys.StringKey.keyDoubleStamps) + "\n" + (this.moveFinisher.moveChain.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER1 ? this.moveFinisher.moveChain.gameScreen.player1Name : this.moveFinisher.moveChain.gameScreen.player2Name));
                    this.moveFinisher.moveChain.gameScreen.playSoundEvent(GameScreen.BoardEvent.RakibinTasiniCiftYapma);
                    if (this.moveFinisher.moveChain.gameScreen.gameMode == GameScreen.GameMode.Egitim) {
                        this.moveFinisher.moveChain.gameScreen.showTutorialEvenCapture(this.moveFinisher.moveChain.pit, partner);
                        return;
                    } else {
                        Timer.schedule(new ScheduledPairMerge(this, partner, postUpdate), this.moveFinisher.moveChain.gameScreen.turnDelay / 2.0f);
                        this.delay[0] = this.moveFinisher.moveChain.gameScreen.turnDelay;
                        scheduled = true;
                    }
                }
            }
            if (scheduled) {
                return;
            }
        }
        // Reached whenever neither loop scheduled a task, so the turn advances at once.
        postUpdate.run();
    }
}
