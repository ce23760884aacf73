package com.cyvaren.jalvonor.objects;

import com.cyvaren.jalvonor.rest.Player;

import java.lang.reflect.Field;

/**
 * Data holder for one friend entry. Only inGame, status, points and coins have setters; every
 * other field is fixed by the constructor.
 */
public class Friendship {

    private long id;
    private String name;
    private int level;
    private String avatar;
    private String pictureUrl;
    private boolean online, inGame;
    private int score, points, coins;
    private Player.PlayerStatus status;

    private int rating;
    private long lastSeen, createdAt;
    private int unread;

    public Friendship(long id, String name, int level, String avatar, String pictureUrl, boolean online, boolean inGame, int score, int points, int coins, Player.PlayerStatus status, int rating, long lastSeen, long createdAt, int unread) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.avatar = avatar;
        this.pictureUrl = pictureUrl;
        this.online = online;
        this.inGame = inGame;
        this.score = score;
        this.points = points;
        this.coins = coins;
        this.status = status;
        this.rating = rating;
        this.lastSeen = lastSeen;
        this.createdAt = createdAt;
        this.unread = unread;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public Player.PlayerStatus getStatus() {
        return status;
    }

    public int getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getCoins() {
        return coins;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isInGame() {
        return inGame;
    }

    public boolean isOnline() {
        return online;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setStatus(Player.PlayerStatus status) {
        this.status = status;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * Builds "Friendship: id = 1, name = x, ..." by reflection, so new fields show up without
     * editing this method. Null fields print as "null". The JVM does not promise any order from
     * getDeclaredFields.
     */
    @Override
    public String toString() {
        Field[] fields = this.getClass().getDeclaredFields();
        String data = "";
        for (Field field : fields) {
            try {
                // The class-name prefix goes before the first field only. Because it is appended
                // before field.get, a field that throws still leaves its separator behind.
                if (data.length() > 0) {
                    data += ", ";
                } else {
                    data += this.getClass().getSimpleName() + ": ";
                }
                // Needed because every field is private; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                data += field.getName() + " = " + field.get(this);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return data;

    }
}
