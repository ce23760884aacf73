/*
 * Immutable reward row holding a type code, the first and last rank of a place range, and the xp
 * awarded for it, all set once in the constructor.
 */
package model;

/**
 * One reward row of a leaderboard: the places from rankFrom to rankTo win xp.
 */
public class LeaderboardItem {
    private final int type;
    private final int rankFrom;
    private final int rankTo;
    private final int xp;

    public LeaderboardItem(int type, int rankFrom, int rankTo, int xp) {
        this.type = type;
        this.rankFrom = rankFrom;
        this.rankTo = rankTo;
        this.xp = xp;
    }

    public int getRankFrom() {
        return rankFrom;
    }

    public int getRankTo() {
        return rankTo;
    }

    public int getXp() {
        return xp;
    }
}
