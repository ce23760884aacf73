/*
 * A ranking row from PlayerInfo, extended with the xp reward won for that rank; all PlayerInfo
 * values are passed unchanged to the super constructor, and the reward is fixed at construction.
 */
package app.model;

import model.PlayerInfo;

/**
 * One row of the rewards table: a ranking row and the xp it won.
 */
public class RankEntry extends PlayerInfo {
    private final int rewardXp;

    public RankEntry(String userId, String photoUrl, String displayName, int level, long win, long draw, long lost, long totalGame, int winRate, long scoreXp, long rank, int rewardXp) {
        super(userId, photoUrl, displayName, level, win, draw, lost, totalGame, winRate, scoreXp, rank);
        this.rewardXp = rewardXp;
    }

    public int getRewardXp() {
        return rewardXp;
    }
}
