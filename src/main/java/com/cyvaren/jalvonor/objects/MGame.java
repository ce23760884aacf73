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
     * Not set by the constructor, so a new game starts unfinished.
     */
    private boolean finished;

    private String name;
    private long id;
    private MainGame.GameState mode;
    private Player host;
    private Player guest;
    private int currentTurn;
    private int stonesPerPit;
    private Utils.OnlineGameType onlineType;

    private List<ChatMessage> pits;

    public MGame(String name, long id, MainGame.GameState mode, Player host, Player guest, int currentTurn, int stonesPerPit, Utils.OnlineGameType onlineType, List<ChatMessage> pits) {
        this.name = name;
        this.id = id;
        this.mode = mode;
        this.host = host;
        this.guest = guest;
        this.currentTurn = currentTurn;
        this.stonesPerPit = stonesPerPit;
        this.onlineType = onlineType;
        // Stores the caller's list reference itself, so later changes to that list show here.
        this.pits = pits;
    }

    public String getName() {
        return name;
    }

    public MainGame.GameState getMode() {
        return mode;
    }

    public Player getHost() {
        return host;
    }

    public Player getGuest() {
        return guest;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
