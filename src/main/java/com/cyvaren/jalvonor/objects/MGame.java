package com.cyvaren.jalvonor.objects;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.socket.Utils;

import model.ChatMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every non-transient field type (Player, GameState, OnlineGameType, ChatMessage)
 * must also be serializable, or writing the object fails with NotSerializableException.
 */
public class MGame implements Serializable {

    /**
     * Final and created empty; no shown code adds to it.
     */
    final private List<List<Integer>> board = new ArrayList<>();
    /**
     * Not set by the constructor, so a new game starts as not matched by the system.
     */
    private boolean systemMatched;

    private String gameId;
    private long createDate;
    private MainGame.GameState gameStatus;
    private Player host;
    private Player guest;
    private int score1;
    private int score2;
    private Utils.OnlineGameType gameType;

    private List<ChatMessage> messages;

    public MGame(String gameId, long createDate, MainGame.GameState gameStatus, Player host, Player guest, int score1, int score2, Utils.OnlineGameType gameType, List<ChatMessage> messages) {
        this.gameId = gameId;
        this.createDate = createDate;
        this.gameStatus = gameStatus;
        this.host = host;
        this.guest = guest;
        this.score1 = score1;
        this.score2 = score2;
        this.gameType = gameType;
        // Stores the caller's list reference itself, so later changes to that list show here.
        this.messages = messages;
    }

    public String getGameId() {
        return gameId;
    }

    public MainGame.GameState getGameStatus() {
        return gameStatus;
    }

    public Player getHost() {
        return host;
    }

    public Player getGuest() {
        return guest;
    }

    public boolean isSystemMatched() {
        return systemMatched;
    }

    public void setSystemMatched(boolean systemMatched) {
        this.systemMatched = systemMatched;
    }

}
