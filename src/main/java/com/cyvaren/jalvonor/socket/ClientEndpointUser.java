/*
 * Receives WebSocket events for the game client and turns each server message into changes to the
 * shared GameState fields and to the current libGDX screen and its dialogs. onOpen and onClose
 * keep GameState.webSocketSession and mainGame.connectionState in step with the connection, and
 * onClose picks the next screen from the close code. onMessage passes every non-null text to
 * parseMessage on the render thread through Gdx.app.postRunnable. parseMessage reads the JSON flag
 * as a Utils.GameActions constant, drops repeated requestIds through checkRequestId, and then
 * dispatches on the flag's ordinal. The private helpers build Player, MGame and board data from
 * JSON, and updateUserData refreshes the stored profile and friend lists. Dialogs are found by
 * numeric id in screen.dialogs, so those ids must match the ids the dialogs were given when shown.
 */
package com.cyvaren.jalvonor.socket;

import static com.cyvaren.jalvonor.MainGame.getBoolean;
import static com.cyvaren.jalvonor.MainGame.getInt;
import static com.cyvaren.jalvonor.MainGame.getLong;
import static com.cyvaren.jalvonor.MainGame.getString;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.ChatDialog;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.GameOverDialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.dialogs.FriendsDialog;
import com.cyvaren.jalvonor.dialogs.GameListDialog;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.dialogs.InviteDialog;
import com.cyvaren.jalvonor.dialogs.PlayerSearchDialog;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.objects.MGame;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.GameScreen;
import app.game.MenuScreen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.SerializationException;

import lang.StringKeys;

import resources.Strings;

import model.Announcement;
import model.ChatMessage;
import model.LeaderboardGroup;
import model.LeaderboardItem;

import app.network.ChatRequest;

import app.online.OnlineMainScreen;
import app.online.OnlineSplashScreen;

import com.badlogic.gdx.Gdx;

import messaging.Messenger;

import app.game.GameState;

import app.support.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;

/**
 * Annotated as a javax.websocket client endpoint, so the container calls the annotated methods
 * below. All the state it changes lives in static GameState fields, in the static requestCheckMap,
 * and in the MainGame it was built with.
 */
@ClientEndpoint
public class ClientEndpointUser {

    /**
     * Request ids already seen, shared by every instance because the map is static. Only presence
     * matters: checkRequestId stores false and tests for a non-null entry. Nothing here removes
     * entries, so the map grows by one for each new id.
     */
    public static HashMap<String, Boolean> requestCheckMap = new HashMap<>();

    /**
     * The game this endpoint reports to. Its current screen is read on every message, and its
     * connectionState is set on open and on close.
     */
    MainGame mainGame;

    public ClientEndpointUser(MainGame mainGame) {
        this.mainGame = mainGame;
    }

    /**
     * Called by the WebSocket container on connect. onClose later compares against the session
     * published in GameState.webSocketSession, so a close event for a different session id is
     * ignored there. A null session clears the stored session and leaves connectionState
     * unchanged.
     */
    @OnOpen
    public void onOpen(Session session) {

        Gdx.app.log("ClientEndpoint onOpen: ", "onOpen: " + session);
        if (session != null) {
            Gdx.app.log("ClientEndpoint onOpen: ", session.getId());
            GameState.webSocketSession = session;
            mainGame.connectionState = MainGame.ConnectionState.CONNECTED;
        } else {
            GameState.webSocketSession = null;
        }
    }

    /**
     * Marks the game disconnected straight away, then reacts further only when the closing session
     * is the one stored in GameState and a close code is present. That reaction is posted to the
     * render thread because it swaps screens and adds actors, which libGDX expects to happen on
     * that thread.
     */
    @OnClose
    public void onClose(Session session, final CloseReason closeReason) {
        mainGame.connectionState = MainGame.ConnectionState.DISCONNECT;
        if (mainGame != null && mainGame.getScreen() != null)
            Gdx.app.log("ClientEndpoint onClose: ", session.getId() + ", screen: " + mainGame.getScreen().getClass().getName());
        Gdx.app.log("ClientEndpoint onClose error: ", closeReason.getCloseCode() + "");
        if (GameState.webSocketSession != null && GameState.webSocketSession.getId().equals(session.getId())
                && closeReason.getCloseCode() != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The session is cleared inside the posted runnable, so until the runnable
                    // runs, GameState still points at the closed session.
                    GameState.webSocketSession = null;
                    // TRY_AGAIN_LATER only has a visible effect on the online splash screen: a
                    // message dialog is shown, and its callback switches to MenuScreen. On any
                    // other screen, clearing the session is the only change.
                    if (closeReason.getCloseCode() == CloseReason.CloseCodes.TRY_AGAIN_LATER) {
                        Gdx.app.log("ClientEndpoint onClose error: ", "1");
                        if (mainGame.getScreen() instanceof OnlineSplashScreen) {
                            final BaseScreen screen = (BaseScreen) mainGame.getScreen();
                            Dialog dialog = new MessageDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen,
                                    Strings.get(StringKeys.StringKey.keyServerMessage),
                                    Strings.get(StringKeys.StringKey.keyBakim),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen switch is posted again, so it runs on a
                                            // later frame rather than inside the dialog's
                                            // callback.
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mainGame.setScreen(new MenuScreen(mainGame));
                                                }
                                            });
                                        }
                                    });
                            screen.stage.addActor(dialog);
                            dialog.show();
                        }
                    } else if (closeReason.getCloseCode() == CloseReason.CloseCodes.NORMAL_CLOSURE || closeReason.getCloseCode() == CloseReason.CloseCodes.CLOSED_ABNORMALLY) {
                        // An abnormal close on the online main screen or a game screen goes back
                        // to OnlineSplashScreen. On any other screen, such as the splash or the
                        // menu, the screen is left as it is.
                        if (closeReason.getCloseCode() == CloseReason.CloseCodes.CLOSED_ABNORMALLY) {
                            Gdx.app.log("ClientEndpoint onClose error: ", "3");
                            if (mainGame.getScreen() instanceof OnlineMainScreen || mainGame.getScreen() instanceof GameScreen)
                                mainGame.setScreen(new OnlineSplashScreen(mainGame));
                            else
                                return;
                        } else if (closeReason.getCloseCode() == CloseReason.CloseCodes.NORMAL_CLOSURE) {
                            // A normal close always ends at MenuScreen, whatever screen was
                            // showing.
                            Gdx.app.log("ClientEndpoint onClose error: ", "4");
                            mainGame.setScreen(new MenuScreen(mainGame));
                        } else {
                            Gdx.app.log("ClientEndpoint onClose error: ", "5");
                            mainGame.setScreen(new MenuScreen(mainGame));
                        }
                    } else {
                        // Any close code other than the three handled above also switches to
                        // MenuScreen.
                        Gdx.app.log("ClientEndpoint onClose error: ", "2");
                        mainGame.setScreen(new MenuScreen(mainGame));
                    }
                }
            });
        }
    }

    /**
     * Called by the container, which is not the render thread. Only logging happens here. Parsing
     * is posted to the render thread so that parseMessage can touch screens, dialogs and GameState
     * from the game loop's own thread. A message whose text contains any of the listed markers is
     * still handled; it is only left out of the log.
     */
    @OnMessage
    public void onMessage(final String message, final Session session) {
        if (message != null && !message.contains("REQUEST_CHEKED") && !message.contains("TURKISH_GAMES") && !message.contains("CLASSIC_GAMES")
                && !message.contains("WATING_PLAYER_TURKISH") && !message.contains("WATING_PLAYER_CLASSIC") && !message.contains("UPDATE_PLAYERS") && !message.contains("UPDATE_PLAYER")
                && !message.contains("REQUEST_CHEKED"))
            Gdx.app.log("ClientEndpoint onMessage sessionId: ", session.getId() + ", message: " + message);
        if (message != null) {
            try {
                // Each message gets its own runnable, and the runnables run in the order they were
                // posted. The catch covers only the posting; exceptions thrown later inside
                // parseMessage happen on the render thread, outside this try.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        parseMessage(message);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only logs the throwable's message. Connection state and screen changes are left to onClose.
     */
    @OnError
    public void onError(Session session, Throwable t) {
        Gdx.app.log("ClientEndpoint onError: ", t.getMessage());
    }

    /**
     * Switches to OnlineMainScreen with the finished game's result fields from root and the two
     * players taken from the game screen. The switch is posted, so even when called from the
     * render thread it takes effect on a later frame, after the current message handler has
     * returned.
     */
    private void gameOver(final JsonValue root, final Player hostPlayer, final Player selfPlayer) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                mainGame.setScreen(new OnlineMainScreen(mainGame, getString(root, "game_id"), getString(root, "win_player_id"),
                        hostPlayer, selfPlayer, getInt(root, "score1"), getInt(root, "score2"),
                        getInt(root, "tas1"), getInt(root, "tas2"), getLong(root, "xp"),
                        getInt(root, "mainXp"), getInt(root, "levelXp"), getInt(root, "stoneDif"),
                        getInt(root, "xp_factor")));
            }
        });
    }

    /**
     * Returns true when root carries a requestId that has been seen before; parseMessage then
     * drops the message as a repeat. Every message with a requestId is first acknowledged to the
     * server with a request-check message, repeats included. Example: requestId r1 arrives, the
     * ack is sent, r1 is not in the map, so it is stored with false and false is returned, and the
     * message is handled. If r1 arrives again, the ack is sent again, the entry is found and true
     * is returned. Without a requestId nothing is sent and the message is always handled.
     */
    private boolean checkRequestId(JsonValue root) {
        if (!root.has("requestId"))
            return false;
        String requestId = getString(root, "requestId");
        try {
            // A failed send is only printed, and the duplicate check below still runs, so the
            // message is handled as if the ack had gone out.
            mainGame.sendSocketMessage(MainGame.socketUtils.getRequestCheck(requestId), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (requestCheckMap.get(requestId) != null)
            return true;
        else {
            requestCheckMap.put(requestId, false);
            return false;
        }
    }

    /**
     * Builds an MGame from one game object. When getString yields null for gameStatus the game is
     * read as OVER, and a null gameType is read as TURKISH, before valueOf is called. A non-null
     * name that matches no constant makes valueOf throw IllegalArgumentException. Example: an
     * object with gameId g and gameType CLASSIC but no gameStatus gives a CLASSIC game in state
     * OVER. A missing player1 or player2 object becomes a null player through getPlayer.
     */
    private MGame getMGame(JsonValue root) {
        JsonValue player1Json = root.has("player1") ? root.get("player1") : null;
        JsonValue player2Json = root.has("player2") ? root.get("player2") : null;
        MGame game = new MGame(getString(root, "gameId"), getLong(root, "createDate"),
                MainGame.GameState.valueOf(getString(root, "gameStatus") == null ? MainGame.GameState.OVER.name()
                        : getString(root, "gameStatus")),
                getPlayer(player1Json), getPlayer(player2Json), getInt(root, "score1"), getInt(root, "score2"),
                Utils.OnlineGameType.valueOf(getString(root, "gameType") == null ? Utils.OnlineGameType.TURKISH.name()
                        : getString(root, "gameType")), null);
        game.setSystemMatched(getBoolean(root, "systemMatched"));
        return game;
    }

    /**
     * Copies the public profile fields of one player object into a new Player. A null argument
     * returns null, which getMGame relies on when player1 or player2 is absent.
     */
    private Player getPlayer(JsonValue playerJson) {
        if (playerJson == null)
            return null;
        Player player = new Player();
        player.setUserId(getString(playerJson, "userId"));
        player.setUserName(getString(playerJson, "userName"));
        player.setUserImage(getString(playerJson, "userImage"));
        player.setLevel(getInt(playerJson, "level"));
        player.setWin(getLong(playerJson, "win"));
        player.setTotalGame(getLong(playerJson, "totalGame"));
        player.setWinRate(getInt(playerJson, "winRate"));
        return player;
    }

    /**
     * Turns a JSON array of arrays of numbers into nested lists, keeping both orders. Example:
     * [[4,4,0],[1]] gives the rows [4,4,0] and [1]. Rows may have different lengths, an empty
     * outer array gives an empty list, and each cell is read with asInt.
     */
    private List<List<Integer>> parseGameArray(JsonValue gameArray) {
        List<List<Integer>> rows = new ArrayList<>();
        for (JsonValue rowJson : gameArray) {
            List<Integer> row = new ArrayList<>();
            for (JsonValue cell : rowJson) {
                row.add(cell.asInt());
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Copies the player's stats and settings from a profile object into GameState. When first is
     * false it stops after the scalar fields and leaves all friend data as it was. When first is
     * true it also rebuilds friendRequests, friends, blockedFriends and friendChats from the
     * friends array, which must then be present. The old lists are cleared before they are
     * replaced, so any dialog still holding an old list reference sees it empty rather than stale.
     */
    private void updateUserData(JsonValue root, boolean first) {
        GameState.userLevel = getInt(root, "level");
        GameState.xp = getLong(root, "xp");
        GameState.targetXp = getLong(root, "targetXp");
        GameState.startXp = getLong(root, "startXp");
        GameState.coins = getLong(root, "coin");
        GameState.wins = getLong(root, "win");
        GameState.draws = getLong(root, "draw");
        GameState.losses = getLong(root, "lost");
        GameState.totalGames = getLong(root, "totalGame");
        GameState.winRate = getInt(root, "winRate");
        GameState.tickets = getInt(root, "tickets");
        GameState.notificationSystem = getInt(root, "notificationSystem");
        GameState.notificationFriend = getInt(root, "notificationFriend");
        GameState.notificationMessage = getInt(root, "notificationMessage");
        GameState.gameChatStatus = getInt(root, "gameChatStatus");
        GameState.rateStatus = getInt(root, "rateStatus");
        if (!first)
            return;
        if (GameState.friendRequests != null)
            GameState.friendRequests.clear();
        if (GameState.friends != null)
            GameState.friends.clear();
        if (GameState.blockedFriends != null)
            GameState.blockedFriends.clear();
        if (GameState.friendChats != null)
            GameState.friendChats.clear();
        // New empty containers are assigned even when the old ones existed. friendChats starts
        // with no cached conversations after this point.
        GameState.friendRequests = new ArrayList<>();
        GameState.friends = new ArrayList<>();
        GameState.blockedFriends = new ArrayList<>();
        GameState.friendChats = new HashMap<>();
        for (JsonValue jsonValue : root.get("friends")) {
            long friendshipId = getLong(jsonValue, "id");
            String userId = getString(jsonValue, "friendId");
            int status = getInt(jsonValue, "status");
            String name = getString(jsonValue, "friendName");
            String image = getString(jsonValue, "friendImage");
            boolean sender = getBoolean(jsonValue, "sender");
            boolean online = getBoolean(jsonValue, "online");
            int block = getInt(jsonValue, "block");
            int started = getInt(jsonValue, "started");
            int unseenMessages = getInt(jsonValue, "unSeenMessages");
            // A null playerStatus counts as OFFLINE. Any other value must name a
            // Player.PlayerStatus constant, or valueOf throws.
            Player.PlayerStatus playerStatus = getString(jsonValue, "playerStatus") == null ? Player.PlayerStatus.OFFLINE :
                    Player.PlayerStatus.valueOf(getString(jsonValue, "playerStatus"));
            int level = getInt(jsonValue, "level");
            long totalGame = getLong(jsonValue, "totalGame");
            long win = getLong(jsonValue, "win");
            int winRate = getInt(jsonValue, "winRate");
            Friendship friendship = null;
            List<Friendship> friendships = null;
            // Status 0 goes to friendRequests and keeps the sent sender flag. Status 1, and status 2 with
            // block 0, go to friends. Status 2 with block 1 goes to blockedFriends. Any
            // other status or block pair is skipped.
            if (getInt(jsonValue, "status") == 0) {
                friendships = GameState.friendRequests;
                friendship = new Friendship(friendshipId, userId, status, name, image, sender, online,
                        block, started, unseenMessages, playerStatus, level, totalGame, win,
                        winRate);
            } else if (getInt(jsonValue, "status") == 1) {
                friendships = GameState.friends;
                // sender is forced to false for every list except friendRequests.
                friendship = new Friendship(friendshipId, userId, status, name, image, false,
                        online, block, started, unseenMessages, playerStatus, level, totalGame, win,
                        winRate);
            } else if (getInt(jsonValue, "status") == 2 && getInt(jsonValue, "block") == 0) {
                friendships = GameState.friends;
                friendship = new Friendship(friendshipId, userId, status, name, image, false,
                        online, block, started, unseenMessages, playerStatus, level, totalGame, win,
                        winRate);
            } else if (getInt(jsonValue, "status") == 2 && getInt(jsonValue, "block") == 1) {
                friendships = GameState.blockedFriends;
                friendship = new Friendship(friendshipId, userId, status, name, image, false,
                        online, block, started, unseenMessages, playerStatus, level, totalGame, win,
                        winRate);
            } else {
                continue;
            }
            // friendships and friendship are set together in every branch above, and each target
            // list was assigned just before the loop. Rows that match no branch reach continue
            // before this add.
            friendships.add(friendship);
        }
    }

    /**
     * Runs on the render thread, posted by onMessage. The current screen is read once, so every
     * case sees the screen that was active when the message was parsed. Runnables posted from here
     * run a frame later and may find a different screen; the ones that re-read
     * mainGame.getScreen() act on the screen current at that time. A flag that is not a
     * Utils.GameActions name ends handling silently, and so does a repeated requestId.
     */
    private void parseMessage(final String message) {
        try {
            final BaseScreen screen = (BaseScreen) mainGame.getScreen();
            // JsonReader.parse throws SerializationException on malformed text, and the outer
            // catch prints it.
            final JsonValue root = new JsonReader().parse(message);
            Utils.GameActions flag;
            try {
                flag = Utils.GameActions.valueOf(getString(root, "flag"));
            } catch (IllegalArgumentException ex) {
                return;
            }
            // REQUEST_CHEKED messages skip the duplicate check, so they are neither acknowledged
            // nor recorded in requestCheckMap.
            if (flag != Utils.GameActions.REQUEST_CHEKED) {
                if (checkRequestId(root))
                    return;
            }
            // cases are ordinals of Utils.GameActions
            switch (flag.ordinal()) {
                // Profile update. The player object goes to updateUserData, whose first flag
                // decides whether the friend lists are rebuilt. The friend count on the online
                // main screen is refreshed only after such a rebuild.
                case 1:
                    if (root.has("player")) {
                        updateUserData(root.get("player"), getBoolean(root, "first"));
                    }
                    if (getBoolean(root, "first") && screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).refreshFriendCount();
                    }
                    return;
                // Announcement list. The existing list object is cleared and refilled in server
                // order rather than replaced, so anything holding the list sees the new entries.
                // unseen is stored as a plain count.
                case 39:
                    GameState.unseenAnnouncements = getInt(root, "unseen");
                    if (GameState.announcements != null)
                        GameState.announcements.clear();
                    else
                        GameState.announcements = new ArrayList<>();
                    for (JsonValue jsonValue : root.get("duyuru"))
                        GameState.announcements.add(new Announcement(getString(jsonValue, "title"),
                                getString(jsonValue, "message"), getString(jsonValue, "date")));
                    return;
                // Count of classic games. The online main screen redraws it at once; on other
                // screens the value is only stored.
                case 22:
                    GameState.classicGameCount = getInt(root, "count");
                    if (screen != null && screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).refreshClassicGameCount();
                    }
                    return;
                // Same handling as the previous case, for the Turkish game count.
                case 23:
                    GameState.turkishGameCount = getInt(root, "count");
                    if (screen != null && screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).refreshTurkishGameCount();
                    }
                    return;
                // The effect depends on the screen. On the online splash screen the loading view
                // is set to full at 100. On a game screen the game switches to OnlineMainScreen on
                // a later frame. On any other screen, or with no screen, nothing changes.
                case 2:
                    if (screen == null)
                        return;
                    if (screen instanceof OnlineSplashScreen) {
                        ((OnlineSplashScreen) screen).getLoadingView().progress = 100.0F;
                        return;
                    } else if (screen instanceof GameScreen) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mainGame.setScreen(new OnlineMainScreen(mainGame));
                            }
                        });
                        return;
                    }
                    return;
                // Resuming a running game. The opponent is built field by field from player. All
                // game fields, including the board from game_array and the three server times, are
                // read before posting, so the posted runnable uses only these finals plus the
                // request-end-game fields it reads from root.
                case 3: {
                    final JsonValue playerJson = root.get("player");
                    final Player player = new Player();
                    player.setUserId(getString(playerJson, "userId"));
                    player.setUserName(getString(playerJson, "userName"));
                    player.setUserImage(getString(playerJson, "userImage"));
                    player.setLevel(getInt(playerJson, "level"));
                    player.setWin(getLong(playerJson, "win"));
                    player.setTotalGame(getLong(playerJson, "totalGame"));
                    player.setWinRate(getInt(playerJson, "winRate"));
                    final String startPlayerId = getString(root, "start_player_id");
                    final Utils.OnlineGameType gameType = Utils.OnlineGameType.valueOf(getString(root, "game_type"));
                    final String resumeGameId = getString(root, "game_id");
                    final int startPosition = getInt(root, "position");
                    final int score1 = getInt(root, "score1");
                    final int score2 = getInt(root, "score2");
                    final int hamle = getInt(root, "hamle");
                    final long startTime = getLong(root, "start_time");
                    final long endTime = getLong(root, "end_time");
                    final long currentTime = getLong(root, "current_time");
                    final List<List<Integer>> gameArrayResume = parseGameArray(root.get("game_array"));
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Input on the old screen's stage is disabled before the switch to
                            // GameScreen. GameScreen gets true as its resume flag and the server
                            // times that were read above.
                            screen.stage.getRoot().setTouchable(Touchable.disabled);
                            screen.game.setScreen(new GameScreen(screen.game, player, startPlayerId, gameType, resumeGameId, true,
                                    startPosition, gameArrayResume
                                    , score1, score2, hamle, startTime, endTime,
                                    currentTime, 0L, getBoolean(root, "request_end_game"),
                                    getInt(root, "requestEndGamePlayer1"),
                                    getInt(root, "requestEndGamePlayer2")));
                        }
                    });
                    return;
                }
                // Online status of one user. Both friends and friendRequests are searched, and
                // each loop stops at its first match. Dialog 8 is updated once per list that
                // matched.
                case 0: {
                    // The online player count is stored before the userId check, so it is updated
                    // even by a message with no userId.
                    GameState.onlinePlayerCount = getInt(root, "player_count");
                    String userId = getString(root, "userId");
                    boolean online = getBoolean(root, "online");
                    if (userId != null) {
                        if (GameState.friends != null) {
                            for (Friendship friend : GameState.friends) {
                                if (friend.getUserId().equalsIgnoreCase(userId)) {
                                    friend.setOnline(online);
                                    if (screen.dialogs.get(8) != null) {
                                        ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friend);
                                    }
                                    break;
                                }
                            }
                        }
                        if (GameState.friendRequests != null) {
                            for (Friendship friend : GameState.friendRequests) {
                                if (friend.getUserId().equalsIgnoreCase(userId)) {
                                    friend.setOnline(online);
                                    if (screen.dialogs.get(8) != null) {
                                        ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friend);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Runs even when userId is null and passes null along.
                    if (screen.dialogs.get(10) != null) {
                        ((FriendDialog) screen.dialogs.get(10)).setOnline(userId, online);
                    }
                    // Only the online main screen shows the online count, so only that screen is
                    // refreshed.
                    if (screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).refreshOnlineCount();
                    }
                    return;
                }
                // A match was found. These fields use JsonValue's own getters, which throw
                // IllegalArgumentException when a field is absent. So game_id, position, score1,
                // score2, hamle, starting_time and starting_dialog_exit_show_time are required,
                // and so are userId, userName, userImage and level inside player. start_player_id
                // and game_type are read from root later, when the delayed tasks run.
                case 7: {
                    final JsonValue playerJson = root.get("player");
                    final Player player = new Player();
                    player.setUserId(playerJson.getString("userId"));
                    player.setUserName(playerJson.getString("userName"));
                    player.setUserImage(playerJson.getString("userImage"));
                    player.setLevel(playerJson.getInt("level"));
                    player.setWin(getLong(playerJson, "win"));
                    player.setTotalGame(getLong(playerJson, "totalGame"));
                    player.setWinRate(getInt(playerJson, "winRate"));
                    final String gameId = root.getString("game_id");
                    final int position = root.getInt("position");
                    final int score1 = root.getInt("score1");
                    final int score2 = root.getInt("score2");
                    final int hamle = root.getInt("hamle");
                    final float startingTime = root.getFloat("starting_time");
                    final List<List<Integer>> gameArray = parseGameArray(root.get("game_array"));
                    final long startingDialogExitShowTime = root.getLong("starting_dialog_exit_show_time");
                    // Only the online main screen reacts. Dialog ids are checked in the order 5,
                    // 7, 11, 22, and the first open one wins because each branch returns. With
                    // none of them open, the message only plays the sound.
                    if (screen instanceof OnlineMainScreen) {
                        screen.playSound("sound/found.mp3");
                        // Dialog 5 is a PlayerSearchDialog. Its search is stopped and the starting
                        // animation is shown, and one second later the opponent and the game data
                        // are shown in that same dialog.
                        if (screen.dialogs.get(5) != null) {
                            final PlayerSearchDialog playerSearchDialog = (PlayerSearchDialog) screen.dialogs.get(5);
                            playerSearchDialog.disableSearch();
                            playerSearchDialog.startSearchAnimation(Strings.get(StringKeys.StringKey.keyOyunBaslatiliyor));
                            // java.util.Timer delays are in milliseconds, so 1000L is one second.
                            // The timer fires on its own thread, so the dialog is changed through
                            // postRunnable.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerSearchDialog.showOpponent(startingTime, player, root.getString("start_player_id"),
                                                    gameId, gameArray, position, score1, score2, hamle, startingDialogExitShowTime);
                                        }
                                    });
                                }
                            }, 1000L);
                            return;
                        }
                        // Dialog 7 is the game result dialog. It is dismissed and stage input is
                        // disabled. One second later the game screen opens directly, with false
                        // for resume, zero for the three server times and for the request-end-game
                        // fields, and the exit show time from the message.
                        if (screen.dialogs.get(7) != null) {
                            screen.dialogs.get(7).dismiss();
                            screen.stage.getRoot().setTouchable(Touchable.disabled);
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            screen.game.setScreen(new GameScreen(screen.game, player, root.getString("start_player_id"),
                                                    Utils.OnlineGameType.valueOf(root.getString("game_type")), gameId,
                                                    false, position, gameArray
                                                    , score1, score2, hamle, 0L, 0L,
                                                    0L, startingDialogExitShowTime, false, 0, 0));
                                        }
                                    });
                                }
                            }, 1000L);
                            return;
                        }
                        // Dialog 11 is the invite PlayerSearchDialog. Its pending action is set to
                        // SEARCH_PLAYER_CANCEL before the search is disabled, and it then takes
                        // the same one-second path as dialog 5.
                        if (screen.dialogs.get(11) != null) {
                            final PlayerSearchDialog playerSearchDialog = (PlayerSearchDialog) screen.dialogs.get(11);
                            playerSearchDialog.setPendingAction(Utils.GameActions.SEARCH_PLAYER_CANCEL);
                            playerSearchDialog.disableSearch();
                            playerSearchDialog.startSearchAnimation(Strings.get(StringKeys.StringKey.keyOyunBaslatiliyor));
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerSearchDialog.showOpponent(startingTime, player, root.getString("start_player_id"),
                                                    gameId, gameArray, position, score1, score2, hamle, startingDialogExitShowTime);
                                        }
                                    });
                                }
                            }, 1000L);
                            return;
                        }
                        // Dialog 22 is the game list dialog. This delay uses libGDX's own Timer,
                        // which counts in seconds and runs its tasks on the render thread, so the
                        // game screen opens after three seconds with no postRunnable wrapper.
                        if (screen.dialogs.get(22) != null) {
                            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                                @Override
                                public void run() {
                                    screen.game.setScreen(new GameScreen(screen.game, player, root.getString("start_player_id"),
                                            Utils.OnlineGameType.valueOf(root.getString("game_type")), gameId,
                                            false, position, gameArray
                                            , score1, score2, hamle, 0L, 0L,
                                            0L, startingDialogExitShowTime, false, 0, 0));
                                }
                            }, 3.0F);
                            return;
                        }
                    }
                    return;
                }
                // Shows the keyKullaniciBulunamadi text on the screen captured when the message
                // was parsed, on a later frame.
                case 8:
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            screen.showMessage(Strings.get(StringKeys.StringKey.keyKullaniciBulunamadi));
                        }
                    });
                    return;
                // Game start times for an open game screen. start_time is passed as both the first
                // and the third argument of onGameStart. On other screens the message is ignored.
                case 10:
                    if (screen instanceof GameScreen) {
                        final long startRemainTime = root.getLong("start_time");
                        final long endRemainTime = root.getLong("end_time");
                        ((GameScreen) screen).onGameStart(startRemainTime, endRemainTime, startRemainTime);
                    }
                    return;
                // Game invite, handled only on the online main screen. It is ignored while dialog
                // 5 or 7 is open, so it does not stack on an open search or result dialog.
                case 14:
                    if (screen instanceof OnlineMainScreen) {
                        if (screen.dialogs.get(5) != null || screen.dialogs.get(7) != null) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Maps each of the two game types to the string key of its display
                                // name. The invite's gameType is looked up in this map when the
                                // message text is built.
                                final Map<Utils.OnlineGameType, StringKeys.StringKey> stringKeyMap = new HashMap<>();
                                stringKeyMap.put(Utils.OnlineGameType.CLASSIC, StringKeys.StringKey.keyClassicMancala);
                                stringKeyMap.put(Utils.OnlineGameType.TURKISH, StringKeys.StringKey.keyTurkishMancala);
                                final String otherUserId = getString(root, "userId");
                                if (otherUserId == null)
                                    return;
                                // The invite dialog is shown only when the inviter is in
                                // friends. An invite from anyone else is dropped silently.
                                for (Friendship friend : GameState.friends) {
                                    if (friend.getUserId().equalsIgnoreCase(otherUserId)) {
                                        Dialog dialog = new InviteDialog(screen,
                                                Strings.get(StringKeys.StringKey.keyOyunDaveti),
                                                friend.getName() + " " + Strings.get(StringKeys.StringKey.keySize) + " "
                                                        + Strings.get(stringKeyMap.get(Utils.OnlineGameType.valueOf(getString(root, "gameType"))))
                                                        + " " + Strings.get(StringKeys.StringKey.keyOyunDavetiAciklama),
                                                getString(root, "gameId"),
                                                Utils.OnlineGameType.valueOf(getString(root, "gameType")),
                                                getString(root, "userId")
                                        );
                                        screen.stage.addActor(dialog);
                                        dialog.show();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    return;
                // A game offer shown as a confirm dialog. It uses the userName from the message
                // instead of a friend lookup. The sound plays right away, but the dialog is built
                // a frame later, and only if the screen current at that time is the online main
                // screen.
                case 37:
                    screen.playSound("sound/berabere.mp3");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mainGame.getScreen() instanceof OnlineMainScreen) {
                                final Map<Utils.OnlineGameType, StringKeys.StringKey> stringKeyMap = new HashMap<>();
                                stringKeyMap.put(Utils.OnlineGameType.CLASSIC, StringKeys.StringKey.keyClassicMancala);
                                stringKeyMap.put(Utils.OnlineGameType.TURKISH, StringKeys.StringKey.keyTurkishMancala);
                                final BaseScreen baseScreen = (BaseScreen) mainGame.getScreen();
                                ConfirmDialog confirmDialog = new ConfirmDialog(baseScreen.stage.getWidth(), baseScreen.stage.getHeight(), baseScreen,
                                        Strings.get(StringKeys.StringKey.keyOyunDaveti) + " TEST", getString(root, "userName") + " " +
                                        Strings.get(stringKeyMap.get(Utils.OnlineGameType.valueOf(getString(root, "gameType")))) +
                                        " " + Strings.get(StringKeys.StringKey.keyOyunDavetiAciklama),
                                        Strings.get(StringKeys.StringKey.keyKabulEt),
                                        Strings.get(StringKeys.StringKey.keyReddet));
                                // 17 becomes this dialog's dialog id.
                                confirmDialog.setDialogId(17);
                                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void confirmClicked(ConfirmDialog.ConfirmDialogActions actions) {
                                        // Accepting starts a player search for the offered game
                                        // type on the screen that is current at click time.
                                        // Declining sends a rejected-game message with the offer's
                                        // gameId; a failed send is only printed.
                                        switch (actions) {
                                            case YES:
                                                ((OnlineMainScreen) mainGame.getScreen()).searchPlayer(Utils.OnlineGameType.valueOf(getString(root, "gameType")));
                                                break;
                                            case NO:
                                                try {
                                                    baseScreen.game.sendSocketMessage(MainGame.socketUtils.getRejectedAGame(getString(root, "gameId")), true);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                baseScreen.stage.addActor(confirmDialog);
                                confirmDialog.show();
                            }
                        }
                    });
                    return;
                // Opens a PlayerSearchDialog for the message's game type, with PLAY_INVITE and
                // INVITE_GAME_REJECTED as its actions. This happens only on the online main screen
                // and only while dialogs 5 and 7 are closed. The opponent's name and picture come
                // from the friends entry whose user id matches the message's userId.
                case 15:
                    if (screen instanceof OnlineMainScreen && screen.dialogs.get(5) == null && screen.dialogs.get(7) == null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PlayerSearchDialog dialog = new PlayerSearchDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen,
                                        Utils.OnlineGameType.valueOf(getString(root, "gameType")),
                                        Utils.GameActions.PLAY_INVITE, Utils.GameActions.INVITE_GAME_REJECTED);
                                // Dialog id 11 matches the dialogs.get(11) lookups for
                                // PlayerSearchDialog in the match-found and rejection cases.
                                dialog.setDialogId(11);
                                // These stay null when the user is not in friends, and the
                                // dialog then gets null name and image.
                                String friendName = null;
                                String friendImage = null;
                                for (Friendship friend : GameState.friends) {
                                    if (friend.getUserId().equalsIgnoreCase(getString(root, "userId"))) {
                                        friendName = friend.getName();
                                        friendImage = friend.getPictureUrl();
                                        break;
                                    }
                                }
                                dialog.setOpponentInfo(getString(root, "gameId"), getString(root, "userId"), friendName, friendImage);
                                screen.stage.addActor(dialog);
                                dialog.show();
                            }
                        });
                    }
                    return;
                // Dialog 11 takes precedence: it is dismissed and a keyReddedildi confirm is
                // shown. Otherwise dialog 12, a ConfirmDialog, has its listener set to null before
                // it is dismissed, so that listener gets no later callback, and a keyOyuncuAyrildi
                // confirm is shown. With neither dialog open, nothing happens.
                case 16:
                    if (screen.dialogs.get(11) != null) {
                        screen.dialogs.get(11).dismiss();
                        screen.showConfirm(Strings.get(StringKeys.StringKey.keyReddedildi), null);
                    } else if (screen.dialogs.get(12) != null) {
                        ((ConfirmDialog) screen.dialogs.get(12)).setOnConfirmListener(null);
                        screen.dialogs.get(12).dismiss();
                        screen.showConfirm(Strings.get(StringKeys.StringKey.keyOyuncuAyrildi), null);
                    }
                    return;
                // Game over on a game screen. The HUD timers are reset first. With delay true, the
                // game stops and a board message is shown, and gameOver runs three seconds later
                // through postRunnable, because the TimerTask fires on the timer's own thread.
                // Without delay, gameOver is called at once.
                case 11:
                    if (screen instanceof GameScreen) {
                        ((GameScreen) screen).hud.resetTimers(false);
                        if (root.has("delay") && root.getBoolean("delay")) {
                            ((GameScreen) screen).stopGame();
                            ((GameScreen) screen).showBoardMessage(Strings.get(StringKeys.StringKey.keyGameOver));
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // hostPlayer and selfPlayer are read from the captured
                                            // screen when the timer fires, not when the message
                                            // arrived.
                                            gameOver(root, ((GameScreen) screen).hostPlayer, ((GameScreen) screen).selfPlayer);
                                        }
                                    });
                                }
                            }, 3000L);
                        } else {
                            gameOver(root, ((GameScreen) screen).hostPlayer, ((GameScreen) screen).selfPlayer);
                        }
                    }
                    return;
                // A move from the server, forwarded as PLAY_CELL to an active game screen together
                // with the whole root object.
                case 18:
                    Gdx.app.log("GameScreen PLAY_CELL 1: ", "screen 1: " + screen.getClass().getName());
                    // Only the resumePending flag is set while the game is paused. This
                    // message's data is not stored here.
                    if (screen instanceof GameScreen) {
                        // on resume GameScreen then leaves for the home screen
                        if (!((GameScreen) screen).isActive) {
                            ((GameScreen) screen).resumePending = true;
                            return;
                        }
                        ((GameScreen) screen).onGameAction(Utils.GameActions.PLAY_CELL, root);
                    }
                    return;
                // Same handling as the previous case, forwarded as ACTION_END. An inactive game
                // screen only records resumePending.
                case 19:
                    Gdx.app.log("GameScreen ACTION_END: ", "screen 1: " + screen.getClass().getName());
                    if (screen instanceof GameScreen) {
                        if (!((GameScreen) screen).isActive) {
                            ((GameScreen) screen).resumePending = true;
                            return;
                        }
                        ((GameScreen) screen).onGameAction(Utils.GameActions.ACTION_END, root);
                    }
                    return;
                // Works on the result dialog 7 of the online main screen. Any right-hand bubble is
                // told to exit first, then a left-aligned bubble with the keyOyuncuAyrildi text
                // appears.
                case 17:
                    if (screen instanceof OnlineMainScreen && screen.dialogs.get(7) != null) {
                        if (((GameResultDialog) screen.dialogs.get(7)).getRightBubble() != null) {
                            ((GameResultDialog) screen.dialogs.get(7)).getRightBubble().startExit();
                        }
                        ((GameResultDialog) screen.dialogs.get(7)).showBubble(Align.left, StringKeys.StringKey.keyOyuncuAyrildi, false);
                    }
                    return;
                case 25: {
                    long startTime = getLong(root, "startTime");
                    long endTime = getLong(root, "endTime");
                    // diffLocalTime is server clock minus local clock, and the same line stores
                    // the local time as penaltySyncTime. Subtracting it shifts server timestamps
                    // onto the local clock. Example: currentTime 10000 and local 9000 give a diff
                    // of 1000, so startTime 15000 becomes 14000.
                    long diffLocalTime = getLong(root, "currentTime") - (GameState.penaltySyncTime = System.currentTimeMillis());
                    // penaltyStartTime and penaltyEndTime (the deadline the dialogs count down to)
                    // are local-clock times after the shift above.
                    GameState.penaltyStartTime = startTime - diffLocalTime;
                    GameState.penaltyEndTime = endTime - diffLocalTime;
                    GameState.tickets = getInt(root, "tickets");
                    // Tickets are redrawn on the online main screen. Then the countdown of dialog
                    // 5, or failing that dialog 7, is refreshed, whichever is found open first.
                    if (screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).topBar.ticketView.refreshTickets();
                        if (screen.dialogs.get(5) != null) {
                            ((PlayerSearchDialog) screen.dialogs.get(5)).refreshCountdown();
                            return;
                        }
                        if (screen.dialogs.get(7) != null) {
                            ((GameResultDialog) screen.dialogs.get(7)).refreshCountdown();
                            return;
                        }
                    }
                    return;
                }
                // Ticket count only. The stored value changes at once, and the redraw on the
                // online main screen is posted to a later frame.
                case 26:
                    GameState.tickets = getInt(root, "tickets");
                    if (screen instanceof OnlineMainScreen) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ((OnlineMainScreen) screen).topBar.ticketView.refreshTickets();
                            }
                        });
                    }
                    return;
                // Shows the keyCanYouPlayAgain bubble on the open result dialog 7. The dialog is
                // looked up again by id when the posted runnable runs.
                case 13:
                    if (screen instanceof OnlineMainScreen && screen.dialogs.get(7) != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ((GameResultDialog) screen.dialogs.get(7)).showBubble(Align.left, StringKeys.StringKey.keyCanYouPlayAgain, false);
                            }
                        });
                    }
                    return;
                // Friendship change. Status 0, 1 and 2 each update friendRequests, friends and
                // dialog 8 in their own way. Any other status skips the list work, but dialog 10
                // and the friends refresh still run.
                case 20: {
                    final long friendshipId = getLong(root, "friendshipId");
                    final String userId = getString(root, "userId");
                    final int status = getInt(root, "friendStatus");
                    final boolean sender = getBoolean(root, "sender");
                    final String name = getString(root, "name");
                    final String image = getString(root, "image");
                    final int block = getInt(root, "block");
                    final int started = getInt(root, "started");
                    final int unseenMessages = getInt(root, "unSeenMessages");
                    final Player.PlayerStatus playerStatus = getString(root, "playerStatus") == null ? Player.PlayerStatus.OFFLINE :
                            Player.PlayerStatus.valueOf(getString(root, "playerStatus"));
                    final int level = getInt(root, "level");
                    final long totalGame = getLong(root, "totalGame");
                    final long win = getLong(root, "win");
                    final int winRate = getInt(root, "winRate");
                    final Friendship friendship = new Friendship(friendshipId, userId, status, name, image, sender,
                            getBoolean(root, "online"), block, started,
                            unseenMessages, playerStatus, level, totalGame, win, winRate);
                    // Not run here. It is handed to showConfirm for statuses 0 and 1 and runs only
                    // if that confirm calls it. It then posts the updates of the chat button and
                    // dialog 10, and opens the friends dialog at 0,0 when dialog 8 is not already
                    // open.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The in-game chat button follows the friendship status only
                                    // when the changed friendship belongs to the current opponent.
                                    if (screen instanceof GameScreen && ((GameScreen) screen).hostPlayer != null
                                            && friendship.getUserId().equals(((GameScreen) screen).hostPlayer.getUserId())) {
                                        ((GameScreen) screen).setChatButtonVisible(friendship.getFriendStatus());
                                    }
                                    if (screen.dialogs.get(10) != null) {
                                        ((FriendDialog) screen.dialogs.get(10)).updateFriendship(friendship);
                                    }
                                    if (screen.dialogs.get(8) == null) {
                                        Dialog dialog = new FriendsDialog(screen, GameState.friendRequests, GameState.friends);
                                        // Dialog id 8 matches the dialogs.get(8) lookups that cast
                                        // to FriendsDialog.
                                        dialog.setDialogId(8);
                                        screen.stage.addActor(dialog);
                                        dialog.showAt(0.0F, 0.0F);
                                    }
                                }
                            });
                        }
                    };
                    if (status == 0) {
                        // True when the id is already in friendRequests, so no second copy is added. This
                        // loop has no break, but it makes no change to the list.
                        boolean alreadyListed = false;
                        for (Friendship entry : GameState.friendRequests) {
                            if (entry.getId() == friendship.getId())
                                alreadyListed = true;
                        }
                        // A pending request takes the place of a friend entry with the same id.
                        // Removing inside the for-each works only because the loop breaks right
                        // after the removal; another iteration would throw
                        // ConcurrentModificationException.
                        for (Friendship entry : GameState.friends) {
                            if (entry.getId() == friendship.getId()) {
                                GameState.friends.remove(entry);
                                if (screen.dialogs.get(8) != null) {
                                    ((FriendsDialog) screen.dialogs.get(8)).removeFriend(entry);
                                }
                                break;
                            }
                        }
                        if (!alreadyListed) {
                            GameState.friendRequests.add(friendship);
                            if (screen.dialogs.get(8) != null) {
                                ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friendship);
                            }
                        }
                        // sender picks which of the two texts is shown, and both confirms receive
                        // the runnable built above.
                        if (sender) {
                            screen.showConfirm(name + " " + Strings.get(StringKeys.StringKey.keyArkadaslikTeklifiGonderildi), runnable);
                        } else {
                            screen.showConfirm(name + " " + Strings.get(StringKeys.StringKey.keySizeArkadaslikTeklifiGeldi), runnable);
                        }
                        // After the list update, dialog 8 is also given a row for this request
                        // through addFriendRow, in addition to the updateFriend call above.
                        if (screen.dialogs.get(8) != null) {
                            ((FriendsDialog) screen.dialogs.get(8)).addFriendRow(friendship);
                        }
                    } else if (status == 1) {
                        // An accepted request leaves friendRequests. The break right after remove
                        // keeps the for-each valid.
                        for (Friendship entry : GameState.friendRequests) {
                            if (friendship.getId() == entry.getId()) {
                                GameState.friendRequests.remove(entry);
                                break;
                            }
                        }
                        boolean alreadyListed = false;
                        for (Friendship entry : GameState.friends) {
                            if (entry.getId() == friendship.getId()) {
                                alreadyListed = true;
                            }
                        }
                        // An entry with this id already present (a repeated status 1 update) is
                        // kept as it is; only a new one is added and told to the dialog.
                        if (!alreadyListed) {
                            GameState.friends.add(friendship);
                            if (screen.dialogs.get(8) != null) {
                                ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friendship);
                            }
                        }
                        if (sender) {
                            screen.showConfirm(name + " " + Strings.get(StringKeys.StringKey.keyIleArtikArkadassiniz), runnable);
                        } else {
                            screen.showConfirm(name + " " + Strings.get(StringKeys.StringKey.keyArkadaslikTelifinizOnaylandi), runnable);
                        }
                    } else if (status == 2) {
                        // Status 2 takes the entry out of friendRequests. Dialog 8 then shows it
                        // again as blocked when block is 1, or drops its row otherwise.
                        for (Friendship entry : GameState.friendRequests) {
                            if (friendship.getId() == entry.getId()) {
                                GameState.friendRequests.remove(entry);
                                if (screen.dialogs.get(8) != null) {
                                    if (friendship.getBlock() == 1)
                                        ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friendship);
                                    else
                                        ((FriendsDialog) screen.dialogs.get(8)).removeFriend(entry);
                                }
                                break;
                            }
                        }
                        for (Friendship entry : GameState.friends) {
                            if (friendship.getId() == entry.getId()) {
                                // set replaces the element in place and is not a structural
                                // change, so the loop can keep its position. Blocked entries stay
                                // in friends at the same index, and unblocked ones are
                                // removed.
                                if (friendship.getBlock() == 1)
                                    GameState.friends.set(GameState.friends.indexOf(entry), friendship);
                                else
                                    GameState.friends.remove(entry);
                                if (screen.dialogs.get(8) != null) {
                                    if (friendship.getBlock() == 1)
                                        ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friendship);
                                    else
                                        ((FriendsDialog) screen.dialogs.get(8)).removeFriend(entry);
                                }
                                break;
                            }
                        }
                    }
                    // Runs for every status, including those with no list work, and passes the
                    // newly built friendship, not a stored entry.
                    if (screen.dialogs.get(10) != null) {
                        ((FriendDialog) screen.dialogs.get(10)).updateFriendship(friendship);
                    }
                    if (screen instanceof OnlineMainScreen)
                        ((OnlineMainScreen) screen).refreshFriendCount();
                    return;
                }
                case 21:
                    // Chat messages are dropped until friends exists.
                    if (GameState.friends == null) {
                        return;
                    }
                    if (root.has("chat")) {
                        JsonValue chat = root.get("chat");
                        final ChatMessage chatMessage = new ChatMessage(getLong(chat, "id"),
                                getString(chat, "message"), getString(chat, "userId"), getInt(chat, "status"));
                        // friendshipId keys both friendChats and the friendship lookups below.
                        final long friendshipId = getLong(root, "friendshipId");
                        // With no cached list for this friendship, a send is made through
                        // chatRequest with an empty listener, and the new message is not
                        // cached. Otherwise it is appended to the cached list.
                        if (GameState.friendChats.get(friendshipId) == null) {
                            for (Friendship friend : GameState.friends) {
                                if (friend.getId() == friendshipId) {
                                    MainGame.chatRequest.send(GameState.localUserId, friend.getUserId(), friendshipId, 0L, new ChatRequest.ChatListener() {
                                        @Override
                                        public void responseChatList(long chatId) {
                                        }

                                        @Override
                                        public void responseChatListOld(long chatId, List<ChatMessage> chatMessages) {
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            List<ChatMessage> messages = GameState.friendChats.get(friendshipId);
                            messages.add(chatMessage);
                        }
                        // If no chat dialog is open, or the open one shows another friendship, the
                        // friend's unseen count goes up by one and a confirm with the name and the
                        // text appears. Its runnable opens a chat dialog if none is open by then.
                        // If dialog 9 shows this friendship, the message is added to it directly
                        // and the unseen count stays unchanged.
                        if (screen.dialogs.get(9) == null ||
                                ((ChatDialog) screen.dialogs.get(9)).getFriendship().getId() != friendshipId) {
                            for (final Friendship friend : GameState.friends) {
                                if (friend.getId() == friendshipId) {
                                    friend.setUnseenMessages(friend.getUnseenMessages() + 1);
                                    final Runnable messageRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (screen.dialogs.get(9) == null) {
                                                List<ChatMessage> chatMessages = GameState.friendChats.get(friend.getId());
                                                Dialog dialog = new ChatDialog(screen, friend, chatMessages);
                                                dialog.setDialogId(9);
                                                screen.stage.addActor(dialog);
                                                // Placed so the panel's right edge meets the stage's
                                                // right edge: x is the stage width minus the panel
                                                // width, and y is 0.
                                                dialog.showAt(screen.stage.getWidth() - dialog.getPanelWidth(), 0.0F);
                                            }
                                        }
                                    };
                                    screen.showConfirm(friend.getName() + "\n" + chatMessage.getText(), messageRunnable);
                                    if (screen.dialogs.get(8) != null) {
                                        ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friend);
                                    }
                                    break;
                                }
                            }
                            if (screen instanceof OnlineMainScreen) {
                                ((OnlineMainScreen) screen).refreshFriendCount();
                            }
                        } else {
                            ((ChatDialog) screen.dialogs.get(9)).addMessage(chatMessage, friendshipId, true, false, 0);
                        }
                        // started is set to 1 for the matching friend whichever path was taken
                        // above.
                        for (final Friendship friend : GameState.friends) {
                            if (friend.getId() == friendshipId) {
                                friend.setStarted(1);
                                break;
                            }
                        }
                    }
                    return;
                // Clears a cached conversation by chatId, but only when the id is positive and a
                // cache entry exists. If dialog 9 is open, it is cleared whichever friendship it
                // shows.
                case 24:
                    if (getLong(root, "chatId") > 0L && GameState.friendChats.get(getLong(root, "chatId")) != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GameState.friendChats.remove(getLong(root, "chatId"));
                                if (screen.dialogs.get(9) != null) {
                                    ((ChatDialog) screen.dialogs.get(9)).clearMessages();
                                }
                            }
                        });
                    }
                    return;
                // Completes the Messenger request with this requestId. No screen or GameState
                // field changes here.
                case 27:
                    Messenger.complete(getString(root, "requestId"));
                    return;
                // Waiting count for classic games. previousCount is captured before the store, and
                // the posted runnable compares it with the stored count. Example: 0 to 3 animates
                // with true, 3 to 0 animates with false, and 3 to 3 skips the animation. The
                // counter label is set in every case.
                case 28: {
                    final int previousCount = GameState.classicWaitingCount;
                    GameState.classicWaitingCount = getInt(root, "count");
                    if (screen instanceof OnlineMainScreen) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (previousCount != GameState.classicWaitingCount) {
                                    ((OnlineMainScreen) screen).animateWaitingStore(Utils.OnlineGameType.CLASSIC, GameState.classicWaitingCount > 0);
                                }
                                ((OnlineMainScreen) screen).classicCounter.setCount(GameState.classicWaitingCount);
                            }
                        });
                    }
                    return;
                }
                // Same handling as the classic case, for the Turkish waiting count and counter.
                case 29: {
                    final int previousCount = GameState.turkishWaitingCount;
                    GameState.turkishWaitingCount = getInt(root, "count");
                    if (screen instanceof OnlineMainScreen) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (previousCount != GameState.turkishWaitingCount) {
                                    ((OnlineMainScreen) screen).animateWaitingStore(Utils.OnlineGameType.TURKISH, GameState.turkishWaitingCount > 0);
                                }
                                ((OnlineMainScreen) screen).turkishCounter.setCount(GameState.turkishWaitingCount);
                            }
                        });
                    }
                    return;
                }
                case 31:
                    // In-game chat, handled only on a game screen and only when gameId is present.
                    // gameId and userId are passed on to showChatMessage unchanged.
                    if (getString(root, "gameId") != null && screen instanceof GameScreen) {
                        final String messageKey = getString(root, "message");
                        final String emoji = getString(root, "emoji");
                        final String text = getString(root, "text");
                        // With gameChatStatus 0, free text is dropped, while preset messages and emoji
                        // still pass. messageKey must name a StringKey constant or valueOf throws.
                        if (GameState.gameChatStatus == 0 && text != null)
                            return;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ((GameScreen) screen).showChatMessage(getString(root, "gameId"), getString(root, "userId"),
                                        text, messageKey != null ? StringKeys.StringKey.valueOf(messageKey) : null, emoji);
                            }
                        });
                    }
                    return;
                // Opens a GameOverDialog on a game screen. The opponent and the game id come from
                // the screen, tas1 and tas2 from the message, zeros fill the next two arguments,
                // and the three server times follow.
                case 34:
                    if (screen instanceof GameScreen) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Player hostPlayer = ((GameScreen) screen).hostPlayer;
                                String gameId = ((GameScreen) screen).matchId;
                                int tas1 = getInt(root, "tas1");
                                int tas2 = getInt(root, "tas2");
                                long currentTime = getLong(root, "current_time");
                                long startTime = getLong(root, "start_time");
                                long endTime = getLong(root, "end_time");
                                Dialog dialog = new GameOverDialog(screen, hostPlayer, gameId, tas1, tas2, 0, 0,
                                        currentTime, startTime, endTime);
                                screen.stage.addActor(dialog);
                                dialog.show();
                            }
                        });
                    }
                    return;
                // Dismisses dialog 15, the GameOverDialog, on a game screen. The lookup by id is
                // repeated when the posted runnable runs.
                case 36:
                    if (screen instanceof GameScreen && screen.dialogs.get(15) != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ((GameOverDialog) screen.dialogs.get(15)).dismiss();
                            }
                        });
                    }
                    return;
                // Passes the userId and status from the message to the open GameOverDialog 15 on a
                // game screen.
                case 35:
                    if (screen instanceof GameScreen && screen.dialogs.get(15) != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ((GameOverDialog) screen.dialogs.get(15))
                                        .onResult(getString(root, "userId"), getInt(root, "status"));
                            }
                        });
                    }
                    return;
                // Presence change of one friend, found by friendshipId. Only friends is searched,
                // not friendRequests. playerStatus must name a Player.PlayerStatus constant,
                // because there is no null default here. The first match updates dialogs 8 and 10
                // and ends handling.
                case 32: {
                    if (GameState.friends == null) {
                        return;
                    }
                    Player.PlayerStatus playerStatus = Player.PlayerStatus.valueOf(getString(root, "playerStatus"));
                    long friendshipId = getLong(root, "friendshipId");
                    for (Friendship friend : GameState.friends) {
                        if (friend.getId() == friendshipId) {
                            friend.setPlayerStatus(playerStatus);
                            if (screen.dialogs.get(8) != null) {
                                ((FriendsDialog) screen.dialogs.get(8)).updateFriend(friend);
                            }
                            if (screen.dialogs.get(10) != null) {
                                ((FriendDialog) screen.dialogs.get(10)).updateFriendship(friend);
                            }
                            return;
                        }
                    }
                    return;
                }
                case 40: {
                    long startTime = getLong(root, "startTime");
                    long endTime = getLong(root, "endTime");
                    long currentTime = getLong(root, "currentTime");
                    // After this line currentTime holds the server-minus-local offset, not a
                    // time, and doubleXpSyncTime holds the local time. Example: server 50000 and
                    // local 48000 give an offset of 2000, so endTime 60000 becomes 58000 on the
                    // local clock.
                    currentTime -= (GameState.doubleXpSyncTime = System.currentTimeMillis());
                    GameState.doubleXpStartTime = startTime - currentTime;
                    GameState.doubleXpEndTime = endTime - currentTime;
                    // The flag only switches on the bonus display. The two times above are stored
                    // whatever screen is showing.
                    if (screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).setBonusActive(true);
                    }
                    return;
                }
                // Leaderboards. The list is cleared in place and rebuilt as one LeaderboardGroup
                // per entry of leaderboardInfos, each with its items in server order.
                case 41:
                    if (GameState.leaderboards != null)
                        GameState.leaderboards.clear();
                    else
                        GameState.leaderboards = new ArrayList<>();
                    for (JsonValue value : root.get("leaderboardInfos")) {
                        List<LeaderboardItem> items = new ArrayList<>();
                        for (JsonValue itemValue : value.get("items")) {
                            items.add(new LeaderboardItem(getInt(itemValue, "type"), getInt(itemValue, "startPosition"),
                                    getInt(itemValue, "endPosition"), getInt(itemValue, "reward")));
                        }
                        GameState.leaderboards.add(new LeaderboardGroup(getString(value, "title"), items));
                    }
                    return;
                // Match list, in three forms checked in this order: games replaces the whole list,
                // game inserts or replaces one entry, and end removes one entry by id. Only the
                // single-game and end forms update an open dialog 22.
                case 42:
                    if (GameState.matchList == null) {
                        GameState.matchList = new ArrayList<>();
                    }
                    if (root.has("games")) {
                        GameState.matchList.clear();
                        for (JsonValue value : root.get("games")) {
                            GameState.matchList.add(getMGame(value));
                        }
                    } else if (root.has("game")) {
                        final MGame game = getMGame(root.get("game"));
                        // An existing game with the same id is removed before the new one is
                        // appended, so an updated game moves to the end of the list. The break
                        // right after remove keeps the for-each valid.
                        for (MGame listedGame : GameState.matchList)
                            if (listedGame.getGameId() != null && listedGame.getGameId().equals(game.getGameId())) {
                                GameState.matchList.remove(listedGame);
                                break;
                            }
                        GameState.matchList.add(game);
                        if (screen.dialogs.get(22) != null) {
                            ((GameListDialog) screen.dialogs.get(22)).addGame(game, true);
                        }
                    } else if (root.has("end")) {
                        final String endGameId = getString(root, "end");
                        for (MGame listedGame : GameState.matchList)
                            if (listedGame.getGameId() != null && listedGame.getGameId().equals(endGameId)) {
                                GameState.matchList.remove(listedGame);
                                break;
                            }
                        if (screen.dialogs.get(22) != null) {
                            ((GameListDialog) screen.dialogs.get(22)).removeGame(endGameId);
                        }
                    }
                    return;
                // Any other ordinal ends handling without effect.
                default:
                    return;
            }
        } catch (SerializationException e) {
            // Only SerializationException is caught here. Other exceptions from the handlers leave this
            // method uncaught.
            e.printStackTrace();
        }
    }
}
