/*
 * Immutable row for a ranking list or a player search result: identity (user id, photo URL,
 * display name), level, game counts, win rate, xp score and rank, all set once by one constructor.
 */
package model;

/**
 * One row of a ranking or a player search.
 */
public class PlayerInfo {
    private final String userId;
    private final String photoUrl;
    private final String displayName;
    private final int level;
    private final long win;
    private final long draw;
    private final long lost;
    private final long totalGame;
    /**
     * winRate is stored as an int exactly as given; nothing here derives it from win and
     * totalGame.
     */
    private final int winRate;
    private final long scoreXp;
    private final long rank;

    /**
     * Arguments come in field order. Many of them are long counts, so swapping two of them would
     * still compile; callers must keep the order.
     */
    public PlayerInfo(String userId, String photoUrl, String displayName, int level, long win, long draw, long lost, long totalGame, int winRate, long scoreXp, long rank) {
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.level = level;
        this.win = win;
        this.draw = draw;
        this.lost = lost;
        this.totalGame = totalGame;
        this.winRate = winRate;
        this.scoreXp = scoreXp;
        this.rank = rank;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public long getWin() {
        return win;
    }

    public long getTotalGame() {
        return totalGame;
    }

    public int getWinRate() {
        return winRate;
    }

    public long getScoreXp() {
        return scoreXp;
    }

    public long getRank() {
        return rank;
    }
}
