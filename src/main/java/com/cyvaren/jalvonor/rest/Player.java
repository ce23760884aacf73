/*
 * Holds a player's id, name, image reference, level and game counts. The public no-argument
 * constructor and setters let it be filled field by field, and Serializable allows Java
 * serialization. PlayerStatus is declared inside this class, but no field of Player uses it.
 */
package com.cyvaren.jalvonor.rest;

import java.io.Serializable;

/**
 * An online player's card, as the server sends it.
 */
public class Player implements Serializable {
    /**
     * Exchanged with the server by name.
     */
    public enum PlayerStatus {
        OFFLINE,
        INTRO,
        SEARCH_PLAYER,
        GAME_INVITATION,
        PLAYING,
        WATCHING_VIDEO,
        CONNECTION_LOST
    }

    private String userId;
    private String userName;
    private String userImage;
    private int level;
    private long win;
    private long totalGame;
    /**
     * Stored on its own; nothing in this class derives it from win and totalGame.
     */
    private int winRate;

    public Player() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getWin() {
        return win;
    }

    public void setWin(long win) {
        this.win = win;
    }

    public long getTotalGame() {
        return totalGame;
    }

    public void setTotalGame(long totalGame) {
        this.totalGame = totalGame;
    }

    public int getWinRate() {
        return winRate;
    }

    public void setWinRate(int winRate) {
        this.winRate = winRate;
    }
}
