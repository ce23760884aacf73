/*
 * Lands one sown stone in its pit and redraws it. After the last stone it hands off to MergeCheck,
 * otherwise it continues sowing through sowStones.
 */
package app.game;

class MoveFinisher implements Runnable {
    final MoveChain moveChain;

    MoveFinisher(MoveChain moveChain) {
        this.moveChain = moveChain;
    }

    public void run() {
        this.moveChain.gameScreen.playSoundEvent(GameScreen.BoardEvent.TasHareket);
        this.moveChain.pit.stones().add(this.moveChain.stone);
        this.moveChain.racks.remove(this.moveChain.stone);
        float[] delay = {0.0f};
        // Sowing ends when startIndex[0]+1 exceeds sowIndex[0] plus the stones left. For example,
        // 2+1 > 1+1 ends sowing, while 2+1 against 1+3 continues.
        if (this.moveChain.startIndex[0] + 1 > this.moveChain.sowIndex[0] + this.moveChain.racks.size()) {
            this.moveChain.gameScreen.distributeStones(this.moveChain.pit, new MergeCheck(this, delay), true);
            return;
        }
        // No callback here, because the chain continues through sowStones instead.
        this.moveChain.gameScreen.distributeStones(this.moveChain.pit, null, true);
        this.moveChain.sowIndex[0] = this.moveChain.sowIndex[0] + 1;
        this.moveChain.gameScreen.sowStones(this.moveChain.sowIndex, this.moveChain.sowCounts, this.moveChain.racks, this.moveChain.lastPit);
    }
}
