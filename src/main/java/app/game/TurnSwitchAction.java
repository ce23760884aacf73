/*
 * Applies a TurnSwitch on the render thread. It matches the incoming userId to a side, sets
 * currentTurn, and starts the HUD timer for that side with the match and action times. It also
 * shows a board message naming the player to move and highlights that side on the HUD. The host
 * check runs first, so a userId matching both picks PLAYER1.
 */
package app.game;

import resources.Strings;
import lang.StringKeys;

class TurnSwitchAction implements Runnable {
    final TurnSwitch turnSwitch;

    TurnSwitchAction(TurnSwitch turnSwitch) {
        this.turnSwitch = turnSwitch;
    }

    /**
     * userId is compared case-insensitively with the host (PLAYER1), then with
     * GameState.localUserId (PLAYER2). If neither matches, nothing changes.
     */
    public void run() {
        // Side number 1 is passed to both startTimer and highlightTurn, in line with PLAYER1.
        if (this.turnSwitch.userId.equalsIgnoreCase(this.turnSwitch.gameScreen.hostPlayer.getUserId())) {
            this.turnSwitch.gameScreen.currentTurn = GameScreen.PlayerSide.PLAYER1;
            this.turnSwitch.gameScreen.hud.startTimer(1, this.turnSwitch.matchStartTime, this.turnSwitch.actionStartTime, this.turnSwitch.actionEndTime);
            StringBuilder sb = new StringBuilder();
            sb.append(this.turnSwitch.message);
            // An empty message adds no newline. For example, with message "" the text starts
            // straight with keyTurnTo's string.
            sb.append(this.turnSwitch.message.length() != 0 ? "\n" : "");
            sb.append(Strings.get(StringKeys.StringKey.keyTurnTo));
            // The "[#…]" wrapper is libGDX font color-markup syntax, placed before the player
            // name.
            sb.append(": [#");
            sb.append(this.turnSwitch.gameScreen.highlightColor);
            sb.append("]");
            // currentTurn was just set to PLAYER1, so this always picks player1Name.
            sb.append(this.turnSwitch.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER1 ? this.turnSwitch.gameScreen.player1Name : this.turnSwitch.gameScreen.player2Name);
            this.turnSwitch.gameScreen.showBoardMessage(sb.toString());
            this.turnSwitch.gameScreen.hud.highlightTurn(1);
            return;
        }
        if (this.turnSwitch.userId.equalsIgnoreCase(GameState.localUserId)) {
            this.turnSwitch.gameScreen.currentTurn = GameScreen.PlayerSide.PLAYER2;
            this.turnSwitch.gameScreen.hud.startTimer(2, this.turnSwitch.matchStartTime, this.turnSwitch.actionStartTime, this.turnSwitch.actionEndTime);
            // Only this branch sets player2CanMove. The host branch leaves it as it was.
            this.turnSwitch.gameScreen.player2CanMove = true;
            StringBuilder sb = new StringBuilder();
            sb.append(this.turnSwitch.message);
            sb.append(this.turnSwitch.message.length() != 0 ? "\n" : "");
            sb.append(Strings.get(StringKeys.StringKey.keyTurnTo));
            sb.append(": [#");
            sb.append(this.turnSwitch.gameScreen.highlightColor);
            sb.append("]");
            // currentTurn is PLAYER2 here, so player2Name is always used.
            sb.append(this.turnSwitch.gameScreen.currentTurn == GameScreen.PlayerSide.PLAYER1 ? this.turnSwitch.gameScreen.player1Name : this.turnSwitch.gameScreen.player2Name);
            this.turnSwitch.gameScreen.showBoardMessage(sb.toString());
            this.turnSwitch.gameScreen.hud.highlightTurn(2);
        }
    }
}
