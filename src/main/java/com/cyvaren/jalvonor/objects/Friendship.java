/*
 * Holds one friend entry: identity, display data, relation flags, live presence and game
 * statistics, all taken in one constructor and read back through getters, with toString rendering
 * every declared field by reflection.
 */
package com.cyvaren.jalvonor.objects;

import com.cyvaren.jalvonor.rest.Player;

import java.lang.reflect.Field;

/**
 * Data holder for one friend entry. Only online, playerStatus, started and unseenMessages have setters; every
 * other field is fixed by the constructor.
 */
public class Friendship {

    private long id;
    private String userId;
    private int friendStatus;
    private String name;
    private String pictureUrl;
    private boolean sender, online;
    private int block, started, unseenMessages;
    private Player.PlayerStatus playerStatus;

    private int level;
    private long totalGame, win;
    private int winRate;

    /**
     * Parameters go in field order, and many neighbours share a type (int block, started,
     * unseenMessages; long totalGame, win), so swapped arguments compile without error and land in
     * the wrong field.
     */
    public Friendship(long id, String userId, int friendStatus, String name, String pictureUrl, boolean sender, boolean online, int block, int started, int unseenMessages, Player.PlayerStatus playerStatus, int level, long totalGame, long win, int winRate) {
        this.id = id;
        this.userId = userId;
        this.friendStatus = friendStatus;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.sender = sender;
        this.online = online;
        this.block = block;
        this.started = started;
        this.unseenMessages = unseenMessages;
        this.playerStatus = playerStatus;
        this.level = level;
        this.totalGame = totalGame;
        this.win = win;
        this.winRate = winRate;
    }

    public int getBlock() {
        return block;
    }

    public String getUserId() {
        return userId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public Player.PlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public int getStarted() {
        return started;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public long getTotalGame() {
        return totalGame;
    }

    public int getUnseenMessages() {
        return unseenMessages;
    }

    public long getWin() {
        return win;
    }

    public int getWinRate() {
        return winRate;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSender() {
        return sender;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPlayerStatus(Player.PlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public void setUnseenMessages(int unseenMessages) {
        this.unseenMessages = unseenMessages;
    }

    /**
     * Builds "Friendship: id = 1, userId = x, ..." by reflection, so new fields show up without
     * editing this method. Null fields print as "null". The JVM does not promise any order from
     * getDeclaredFields.
     */
    @Override
    public String toString() {
        // getDeclaredFields is taken from the runtime class, so on a subclass it lists only that
        // subclass's own fields and the prefix uses the subclass name.
        Field[] fields = this.getClass().getDeclaredFields();
        String data = "";
        for (Field field : fields) {
            try {
                // The class-name prefix is added only before the first field; with no declared
                // fields nothing is appended and the returned string is empty.
                if (data.length() > 0) {
                    data += ", ";
                } else {
                    data += this.getClass().getSimpleName() + ": ";
                }
                // setAccessible lets field.get read the private fields; without it each get would
                // throw IllegalAccessException.
                field.setAccessible(true);
                // field.get boxes primitives, so a win of 12 prints as "win = 12", and object
                // fields such as playerStatus print through their own toString.
                data += field.getName() + " = " + field.get(this);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // A field that cannot be read is reported to standard error and its name and value
                // are left out; the loop then moves on to the next field.
                e.printStackTrace();
            }
        }
        return data;

    }
}
