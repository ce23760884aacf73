/*
 * Pairs a title with a list of reward rows; the list is stored as passed in, so later changes by
 * the caller show through getItems.
 */
package model;

import java.util.List;

/**
 * A titled table of leaderboard rewards.
 */
public class LeaderboardGroup {
    private final String title;
    private final List<LeaderboardItem> items;

    public LeaderboardGroup(String title, List<LeaderboardItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<LeaderboardItem> getItems() {
        return items;
    }
}
