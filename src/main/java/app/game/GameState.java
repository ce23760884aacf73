/*
 * Keeps the app's shared runtime state in public static fields that any class reads and writes
 * directly, without an instance: account and stats, social lists, timers and the connection. The
 * fields have no initializers, so numbers start at 0, flags at false and references at null until
 * other code assigns them. reset() puts a chosen subset back to those defaults.
 */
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

public class GameState {

    public static int notificationFriend;
    public static String gameMode;
    public static String gameCode;
    public static String topicLocale;
    public static int userLevel;
    public static String userImage;
    public static String player2Name;
    public static String sessionToken;
    public static String fcmToken;
    public static boolean isReady;
    public static String phoneName;
    public static int onlineExitCount;

    public static String userName;
    public static GameConfig.AuthProvider authProvider;
    public static boolean soundOff;
    public static String localUserId;
    public static String reason;
    public static int notificationMessage;
    public static String platform;
    public static String player1Name;
    public static String player1Image;
    public static int gameChatStatus;
    public static String deviceKind;
    public static String systemVersion;

    public static int winRate;
    /**
     * xp, targetXp and startXp are longs, and reset zeroes all three along with coins and the win,
     * draw, loss and total counts.
     */
    public static long xp;
    public static long targetXp;
    public static long startXp;
    public static long coins;
    public static long wins;
    public static long draws;
    public static long losses;
    public static long totalGames;
    public static long lastShowedAds;

    public static int notificationSystem;
    public static int tickets;
    /**
     * Start of the penalty on the local clock; penaltyEndTime is its end.
     */
    public static long penaltyStartTime;
    public static int gameSpeed;
    public static int stoneMovement;
    public static int evenCapture;
    public static int startOffset;
    public static int gameType;

    public static boolean isSoundOn;
    public static float panelExtraWidth;
    public static boolean bonusDialog;
    public static int classicWaitingCount;
    public static int classicGameCount;

    public static boolean userCheck;
    public static int appVersionCode;
    /**
     * The three Friendship lists start as null, not empty, and reset sets them back to null, so
     * readers must check for null before iterating.
     */
    public static List<Friendship> friendRequests;
    public static List<Friendship> friends;
    public static List<Friendship> blockedFriends;
    /**
     * Keys are boxed Long, so a lookup with an Integer key finds nothing even when the number
     * matches; pass a long.
     */
    public static Map<Long, List<ChatMessage>> friendChats;
    /**
     * reset only drops this reference; it doesn't call close on the session.
     */
    public static Session webSocketSession;
    public static int onlinePlayerCount;
    public static boolean firstOpen;

    /**
     * penaltyEndTime, penaltySyncTime and the three doubleXp timestamps are longs that reset
     * zeroes together with penaltyStartTime.
     */
    public static long penaltyEndTime;
    public static long penaltySyncTime;
    public static long doubleXpStartTime;
    public static long doubleXpEndTime;
    public static long doubleXpSyncTime;

    public static int rateStatus;
    public static int unseenAnnouncements;
    public static int turkishGameCount;
    public static int turkishWaitingCount;
    public static int friendBadgeCount;
    public static int rateCounter;
    public static int interstitialInterval;
    public static String androidId;
    public static String appId;
    public static String player2Image;
    public static List<Announcement> announcements;
    public static List<LeaderboardGroup> leaderboards;
    public static List<Message> messageList;
    public static List<MGame> matchList;

    /**
     * Clears only the fields listed here. Everything else keeps its value across a reset, for
     * example userName, authProvider, player2Name, isSoundOn, panelExtraWidth and matchList. A new
     * field needs an explicit line here to be cleared.
     */
    public static void reset() {
        // fcmToken, localUserId, topicLocale, onlineExitCount, lastShowedAds, rateCounter,
        // interstitialInterval, appVersionCode and firstOpen also survive a reset. rateStatus,
        // next to rateCounter, is cleared.
        userImage = null;
        userLevel = 0;
        xp = 0;
        targetXp = 0;
        classicGameCount = 0;
        startXp = 0;
        coins = 0;
        wins = 0;
        draws = 0;
        losses = 0;
        totalGames = 0;
        winRate = 0;
        sessionToken = null;
        gameMode = null;
        gameCode = null;
        platform = null;
        friendRequests = null;
        friends = null;
        blockedFriends = null;
        friendChats = null;
        tickets = 0;
        penaltyStartTime = 0;
        soundOff = false;
        penaltyEndTime = 0;
        penaltySyncTime = 0;
        doubleXpStartTime = 0;
        doubleXpEndTime = 0;
        doubleXpSyncTime = 0;
        webSocketSession = null;
        onlinePlayerCount = 0;
        phoneName = null;
        turkishGameCount = 0;
        classicWaitingCount = 0;
        turkishWaitingCount = 0;
        friendBadgeCount = 0;
        notificationSystem = 0;
        notificationFriend = 0;
        notificationMessage = 0;
        gameChatStatus = 0;
        rateStatus = 0;
        unseenAnnouncements = 0;
        announcements = null;
        leaderboards = null;
        messageList = null;
    }
}
