package app.game;

import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.objects.MGame;

import model.Announcement;
import model.ChatMessage;
import model.LeaderboardGroup;
import model.Message;

import java.util.List;
import java.util.Map;

import javax.websocket.Session;

/**
 * All state is static, so one copy is shared process-wide and survives screen changes until
 * reset() or reassignment.
 */
public class GameState {

    public static int rankIndex;
    public static String gameMode;
    public static String gameCode;
    public static String roomId;
    public static int playerCount;
    public static String userId;
    public static String deviceId;
    public static String playerName;
    public static String opponentName;
    public static boolean isReady;
    public static String errorMessage;
    public static int minPlayers;

    public static String authToken;
    /**
     * Holds one of the GameConfig.AuthProvider constants, or null until assigned.
     */
    public static GameConfig.AuthProvider authProvider;
    public static boolean isLoggedIn;
    public static String lastMessage;
    public static String reason;
    public static int coinCount;
    public static String token;
    public static String emailAddress;
    public static String avatarUrl;
    public static int gemCount;
    public static String nickname;
    public static String sessionKey;

    public static int turnCount;
    public static long startTime;
    public static long endTime;
    public static long lastMoveTime;
    public static long moveTimeout;
    public static long pingTime;
    public static long serverTime;
    public static long localTime;
    public static long syncTime;
    public static long elapsedTime;

    public static int levelIndex;
    public static int scoreA;
    /**
     * Declared long while scoreA is int, so code copying between them needs a cast one way.
     */
    public static long scoreB;
    public static int winsA;
    public static int winsB;
    public static int lossesA;
    public static int lossesB;
    public static int drawCount;

    public static boolean isSoundOn;
    public static float volume;
    public static boolean isVibrating;
    public static int hintCount;
    public static int retryCount;

    public static boolean isOnline;
    public static int statusCode;
    public static List<Friendship> friends;
    public static List<Friendship> friendRequests;
    public static List<Friendship> blockedFriends;
    /**
     * Keyed by Long; a boxed key must be used for lookups, since an int argument boxes to Integer
     * and never matches.
     */
    public static Map<Long, List<ChatMessage>> friendGames;
    public static Session webSocketSession;
    public static int reconnectCount;
    public static boolean isConnected;

    public static long lastLoginTime;
    public static long lastSyncTime;
    public static long lastSaveTime;
    public static long lastRefreshTime;
    public static long lastUpdateTime;

    public static int cellCount;
    public static int rowCount;
    public static int pendingCount;
    public static int undoCount;
    public static int gameIndex;
    public static int stoneCount;
    public static int maxPlayers;
    public static String serverUrl;
    public static String appVersion;
    public static String countryCode;
    public static List<Announcement> playerFriends;
    public static List<LeaderboardGroup> gameMovesList;
    public static List<Message> messageList;
    public static List<MGame> matchList;

    /**
     * Clears only the fields listed here. Everything else keeps its value across a reset, for
     * example authToken, authProvider, deviceId, isSoundOn, volume, coinCount's neighbours
     * gemCount excepted, and matchList. A new field needs an explicit line here to be cleared.
     */
    public static void reset() {
        userId = null;
        playerCount = 0;
        startTime = 0;
        endTime = 0;
        retryCount = 0;
        lastMoveTime = 0;
        moveTimeout = 0;
        pingTime = 0;
        serverTime = 0;
        localTime = 0;
        syncTime = 0;
        turnCount = 0;
        playerName = null;
        gameMode = null;
        gameCode = null;
        token = null;
        // Lists and maps are set to null rather than emptied, so any reader after reset() must
        // check for null before iterating.
        friends = null;
        friendRequests = null;
        blockedFriends = null;
        friendGames = null;
        scoreA = 0;
        scoreB = 0;
        isLoggedIn = false;
        lastLoginTime = 0;
        lastSyncTime = 0;
        lastSaveTime = 0;
        lastRefreshTime = 0;
        lastUpdateTime = 0;
        webSocketSession = null;
        reconnectCount = 0;
        errorMessage = null;
        pendingCount = 0;
        hintCount = 0;
        undoCount = 0;
        gameIndex = 0;
        levelIndex = 0;
        rankIndex = 0;
        coinCount = 0;
        gemCount = 0;
        cellCount = 0;
        rowCount = 0;
        playerFriends = null;
        gameMovesList = null;
        messageList = null;
    }
}
