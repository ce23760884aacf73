/*
 * Runs the game as a libGDX Game: it keeps the shared network helpers and device data in static
 * fields, switches screens, loads avatar images, opens the websocket connection and routes
 * notifications to dialogs. The constructor fills app.game.GameState and ConnectionHolder and
 * registers with Messenger, whose messages onMessage hands to sendSocketMessage. sendSocketMessage
 * writes to GameState.webSocketSession when the connection and session are open, and otherwise may
 * switch to the splash screen. handleNotification stores a pending type and user id, which
 * showNotificationDialog turns into a dialog on a main or game screen and then clears.
 */
package com.cyvaren.jalvonor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.cyvaren.jalvonor.dialogs.ChatDialog;
import com.cyvaren.jalvonor.dialogs.FriendsDialog;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.ClientEndpointUser;
import com.cyvaren.jalvonor.socket.ClientIdCreator;
import com.cyvaren.jalvonor.socket.Utils;

import app.game.GameScreen;
import app.game.LoadingScreen;
import app.game.MenuScreen;
import app.network.ChatListState;
import app.network.ChatRequest;
import app.network.ComplaintSender;
import app.network.FeedbackListRequest;
import app.network.FeedbackSender;
import app.network.FriendRequestStore;
import app.network.LoginRequest;
import app.network.NetworkStatusChecker;
import app.network.RankingFetcher;
import app.network.RewardsFetcher;
import app.network.ServerUrl;
import app.network.UserDataUpdater;
import app.network.UserSearcher;
import app.online.OnlineLoginScreen;
import app.online.OnlineMainScreen;
import app.online.OnlineSplashScreen;
import app.prefs.GameSettings;
import app.prefs.MessageRecord;
import app.game.GameConfig;

import common.AssetCache;
import common.ConnectionHolder;
import resources.Strings;

import connection.Connection;
import connection.ConnectionListener;

import device.DeviceInfo;
import model.Message;

import messaging.Messenger;

import timing.IdleTimer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import javax.websocket.DeploymentException;
import javax.websocket.Session;

import lang.StringKeys.StringKey;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import ads.AdPlatform;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import org.glassfish.tyrus.client.ClientManager;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.NativeServices;
import services.AuthManager;

public class MainGame extends Game implements Messenger.MessageListener {
    public enum ConnectionState {
        DISCONNECT,
        CONNECTING,
        CONNECTED
    }
    /**
     * Kind of pending notification; showNotificationDialog picks its dialog by this value.
     */
    public enum MessageType {
        USER_MESSAGE,
        FRIEND_REQUEST,
        SYSTEM_INFO,
        SYSTEM_SUGGESTION
    }
    /**
     * Receives connectSocket's failures; the text carries a prefix naming the exception kind.
     */
    public interface MessageCallback{
        void onError(String message);
    }
    public interface LifecycleListener {
        void onPause();
    }

    /**
     * Told by every screen when it hides or pauses: the native text input closes with the
     * on-screen keyboard.
     */
    public LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onPause() {
            if (nativeServices != null && nativeServices.isKeyboardShown()) {
                nativeServices.hideKeyboard();
            }
        }
    };

    public AssetCache assets = new AssetCache();

    /**
     * Screen last passed to setScreen, hidden before the next one is shown and again on dispose.
     */
    private BaseScreen lastScreen;

    public static boolean smallScreen = true;
    public enum GameState {
        WAITING_PLAYER,
        STARTING,
        STARTED,
        OVER
    }

    /**
     * Network helpers shared through static fields and created anew by each constructor call,
     * replacing those of any earlier instance.
     */
    public static LoginRequest loginRequest;
    public static UserDataUpdater userDataUpdater;
    public static ChatRequest chatRequest;
    public static ChatListState chatListState;
    public static NetworkStatusChecker networkStatusChecker;
    public static ComplaintSender complaintSender;
    public static FeedbackSender feedbackSender;
    public static RankingFetcher rankingFetcher;
    public static RewardsFetcher rewardsFetcher;
    public static UserSearcher userSearcher;
    public static FeedbackListRequest feedbackListRequest;
    public AdPlatform adPlatform;
    public int gamesPlayed                                  = 0;
    /**
     * Cleared by resetSession.
     */
    public static boolean interstitialDue;
    /**
     * Written by checkNetwork's listener whenever it reports.
     */
    public static boolean networkConnected;
    public static com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator fontGenerator;
    public static String emptyLabel                         = "BOŞ";

    public Texture boardTexture;

    public static Utils socketUtils;
    public static FriendRequestStore friendRequestStore;

    public NativeServices nativeServices;
    public AuthManager authManager;
    /**
     * Fetched from assets on the first loadRemoteImage call and kept afterwards.
     */
    private TextureAtlas atlas;

    /**
     * Used as the log level in setScreen and, on iOS and Desktop, in create. The constructor
     * overwrites it with its argument.
     */
    public int logLevel = Application.LOG_INFO;
    private boolean useWwwHost = true;

    /**
     * sendSocketMessage moves it from DISCONNECT to CONNECTING; later sends that find no open
     * session while CONNECTING neither send nor switch screens.
     */
    public ConnectionState connectionState = ConnectionState.DISCONNECT;
    /**
     * Set by the constructor and handleNotification, then consumed and cleared by
     * showNotificationDialog; pendingUserId is parsed as a long id there.
     */
    public MessageType pendingMessageType = null;
    public String pendingUserId = null;


    public double scale = 1.0;

    /**
     * These getters default to false, 0, 0 or null when json or name is null or json.has(name) is
     * false.
     */
    public static boolean getBoolean(JsonValue json, String name) {
        return (json==null || name==null || !json.has(name))?false:json.getBoolean(name);
    }
    public static int getInt(JsonValue json, String name) {
        return (json==null || name==null || !json.has(name))?0:json.getInt(name);
    }
    public static long getLong(JsonValue json, String name) {
        return (json==null || name==null || !json.has(name))?0:json.getLong(name);
    }
    public static String getString(JsonValue json, String name) {
        return (json==null || name==null || !json.has(name))?null:json.getString(name);
    }

    /**
     * Returns whether {@code text} parses as a JSON object or a JSON array.
     */
    public static boolean isValidJson(String text) {
        // Tries an object first, then an array, printing each failure. For example "[1,2]" fails
        // as an object and passes as an array, giving true, while "hello" fails both and gives
        // false.
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Parses a server answer. A body that is no JSON (empty, an error page) reads as no answer, null.
     */
    public static JsonValue parseAnswer(String text) {
        return isValidJson(text) ? new JsonReader().parse(text) : null;
    }
    /**
     * Logs every StringKey's text for every locale in GameConfig.locales, reading
     * locale/<key>.json and its map object. JsonValue.getString throws for a missing name, so each
     * locale must define every key or create fails.
     */
    private void checkLanguageStrings()
    {
        for(Map.Entry<?, ?> entry: GameConfig.locales.entrySet()){
            JsonValue rootJson = new JsonReader().parse(Gdx.files.internal("locale/"+entry.getKey()+".json").readString());
            JsonValue json = rootJson.get("map");
            for(StringKey str: StringKey.values()){
                Gdx.app.log("Language Check",str.name() + ": " + json.getString(str.name()));
            }
        }
    }
    /**
     * Detaches each action from its actor, first descending into ParallelAction children and into
     * the action a DelegateAction wraps.
     */
    public static void resetAll(Array<Action> items) {
        for(Action item: items) {
            if(item instanceof  ParallelAction) {
                resetAll(((ParallelAction) item).getActions());
            } else if (item instanceof DelegateAction) {
                ((DelegateAction) item).getAction().setActor(null);
            }
            // Last: a pooled action that loses its actor goes back to its pool and forgets its children.
            item.setActor(null);
        }
        // The freed actions leave the actor too, so it never acts one of them again.
        items.clear();
    }
    @Override
    public void create () {
        // The idle timer starts with the saved idle time but is left disabled here.
        IdleTimer.start(GameSettings.getIdleTime());
        IdleTimer.setEnabled(false);
        setScreen(new LoadingScreen(this));
        // setScreen above has already set the log level to logLevel. This branch only changes
        // it on other platforms, where it becomes LOG_INFO.
        if(Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Desktop) {
            Gdx.app.setLogLevel(logLevel);
        } else {
            Gdx.app.setLogLevel(Application.LOG_INFO);
        }
        // Runs on each create, after the loading screen has been set.
        checkLanguageStrings();
    }


    public  MainGame(Connection connection, DeviceInfo deviceInfo, int logLevel, MessageType messageType, boolean smallScreen) {
        // connectSocket and sendSocketMessage read the connection through ConnectionHolder.
        ConnectionHolder.connection = connection;
        app.game.GameState.appId  = deviceInfo.getAppId();
        app.game.GameState.androidId = deviceInfo.getAndroidId();
        app.game.GameState.phoneName = deviceInfo.getPhoneName();
        app.game.GameState.appVersionCode = deviceInfo.getAppVersionCode();
        app.game.GameState.platform = deviceInfo.getPlatform();
        app.game.GameState.systemVersion = deviceInfo.getSystemVersion();
        app.game.GameState.deviceKind = deviceInfo.getDeviceKind();
        MainGame.smallScreen = smallScreen;
        socketUtils = new Utils();


        loginRequest = new LoginRequest();
        userDataUpdater = new UserDataUpdater();
        chatRequest = new ChatRequest();
        chatListState = new ChatListState();
        complaintSender = new ComplaintSender();
        feedbackSender = new FeedbackSender();
        rankingFetcher = new RankingFetcher();
        rewardsFetcher = new RewardsFetcher();
        userSearcher = new UserSearcher();
        feedbackListRequest = new FeedbackListRequest();



        this.logLevel = logLevel;

        // friendRequestStore is only assigned for the debug log level. Otherwise it keeps whatever a
        // previous construction left, or null.
        if(logLevel == Application.LOG_DEBUG) {
            friendRequestStore = new FriendRequestStore();
        }
        // From here on, Messenger messages arrive in onMessage and go out through
        // sendSocketMessage unsaved.
        Messenger.register(this);
        // A type given at construction waits until showNotificationDialog runs on a main or game
        // screen.
        this.pendingMessageType = messageType;
    }

    public static void checkNetwork() {
        // networkStatusChecker is created once and reused. networkConnected changes whenever the
        // listener reports, not necessarily before this returns.
        if(networkStatusChecker == null)
            networkStatusChecker = new NetworkStatusChecker();

        networkStatusChecker.checkConnection(new ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                networkConnected = connected;
            }
        });

    }

    @Override
    public void onMessage(String message) {
        // Messages are sent without a requestId record; an IOException is only printed.
        try {
            sendSocketMessage(message, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public void dispose () {
        super.dispose();
        lastScreen.hide();
        assets.clear();
        assets.dispose();
        boardTexture.dispose();
    }

    /**
     * Starts a new ad session: stores the current time as the time ads were last shown, resets the
     * idle timer and clears interstitialDue.
     */
    public void resetSession(){

        GameSettings.setLastShowedAds(System.currentTimeMillis());

        IdleTimer.reset();
        interstitialDue = false;
    }

    @Override
    public void setScreen(Screen screen) {
        // Every screen change reapplies logLevel.
        Gdx.app.setLogLevel(logLevel);
        if(lastScreen!=null){
            lastScreen.hide();
        }
        // Any screen passed in must be a BaseScreen, or this cast throws ClassCastException.
        lastScreen = (BaseScreen)screen;
        super.setScreen(screen);
    }

    /**
     * Copies the pixels inside a circle of radius min(width, height) / 2 centred at (r, r);
     * the other visited pixels become transparent.
     */
    final Texture makeCircularTexture(Pixmap pixmap) {
        Pixmap pMap;
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        pMap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        Texture texture;
        try {
            // For a 4×4 pixmap r is 2: pixel (0,0) lies about 2.83 from the centre and turns
            // transparent, while (1,1) lies about 1.41 away and is copied.
            if (width==height) {
                double r = width / 2f;

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        double distance = Math.sqrt((r - x) * (r - x) + (r - y) * (r - y));
                        if (distance < r) pMap.drawPixel(x,y, pixmap.getPixel(x,y));
                        else pMap.drawPixel(x,y, 0);
                    }
                }
            } else {
                // For a 6×4 pixmap r is 2 and the last branch walks x and y below 4, so only the
                // left 4×4 square is visited; columns 4 and 5 are never drawn.
                double r = ((width>height)?height:width) / 2f;
                if (height>width) {
                    for (int y = 0; y < width; y++) {
                        for (int x = 0; x < width; x++) {
                            double distance = Math.sqrt((r - x) * (r - x) + (r - y) * (r - y));
                            if (distance < r) pMap.drawPixel(x, y, pixmap.getPixel(x, y));
                            else pMap.drawPixel(x, y, 0);
                        }
                    }
                } else {
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < height; x++) {
                            double distance = Math.sqrt((r-x)*(r-x) + (r-y)*(r-y));
                            if (distance < r) pMap.drawPixel(x,y, pixmap.getPixel(x,y));
                            else pMap.drawPixel(x,y, 0);
                        }
                    }
                }
            }
            // Mipmaps are generated so the MipMap filter set on non-iOS platforms has levels to
            // sample.
            texture = new Texture(pMap, true);

            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            } else
                texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.MipMap);
        } finally {
            // The texture is built by now, so the temporary copy is freed; on an exception it is
            // freed too and the exception passes on. The caller still owns pixmap.
            if(!pMap.isDisposed()) pMap.dispose();
        }
        return texture;
    }

    public void connectSocket(String authToken, String userId, MessageCallback callback) {
        // Without a token the user is sent to the login screen and callback is not used.
        if(authToken == null) {
            setScreen(new OnlineLoginScreen(this));
            return;
        }
        Gdx.app.log("Socket Connection 1", "userId: " + userId);
        // A connection object that reports no connection fails fast through callback.
        if(ConnectionHolder.connection!=null&&!ConnectionHolder.connection.isConnected()){
            callback.onError(Strings.get(StringKey.keyConnectionError));
            return;
        }
        Gdx.app.log("Socket Connection 1-1", "userId: " + userId);

        ClientManager client = ClientManager.createClient();
        client.getProperties().put("org.glassfish.tyrus.client.ClientManager.ContainerTimeout", 10000);

        Gdx.app.log("Socket Connection 2", "userId: " + userId);

        URI uri;
        try {
            // The token without dashes keys a ClientIdCreator, which turns userId into the
            // URL-encoded s parameter sent next to the token.
            ClientIdCreator parser = new ClientIdCreator(authToken.replace("-", ""));
            String enUId = parser.encyrptStr(userId);
            Gdx.app.log("Socket Connection enUId: ", enUId);
            String urlEncoded = URLEncoder.encode(enUId, "UTF-8");
            parser.decryptString(enUId);
            String baseUrl;
            // iOS always takes the www host; other platforms take it only while useWwwHost holds.
            if (Gdx.app.getType() == Application.ApplicationType.iOS || useWwwHost)
                baseUrl = ServerUrl.of(normalizeSocketUrl("wss://game.example/socket/online"));
            else
                baseUrl = ServerUrl.of("wss://game.example/socket/online");
            uri = new URI(baseUrl + "?token=" + authToken + "&s=" + urlEncoded);
            Gdx.app.log("Socket Connection: ", baseUrl);
            // ClientEndpointUser, given this game, is the endpoint instance for the connection.
            client.connectToServer(new ClientEndpointUser(this), uri);
            Gdx.app.log("Socket Connection 3", "userId: " + userId);
        } catch (DeploymentException e) {
            // Each failure reaches callback with a prefix for its exception kind: d., io., uri. or
            // e., followed by the exception's message.
            e.printStackTrace();
            Gdx.app.log("connectSocket", "DeploymentException, e: " + e.toString());
            // On Android, retry once without the www host before reporting the failure.
            if (Application.ApplicationType.Android != Gdx.app.getType() || !useWwwHost) {
                callback.onError("d." + e.getMessage());
            } else {
                // The flag stays false, so the retry happens once and later connects on Android go
                // straight to the plain host.
                useWwwHost = false;
                connectSocket(authToken, userId, callback);
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Gdx.app.log("connectSocket", "IOException");
            callback.onError("io." + e.getMessage());
            return;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Gdx.app.log("connectSocket", "URISyntaxException");
            callback.onError("uri." + e.getMessage());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Gdx.app.log("connectSocket", "Exception");
            callback.onError("e." + e.getMessage());
            return;
        }
    }
    private static String normalizeSocketUrl(String baseUrl) {
        String normalized = baseUrl;
        if (!normalized.contains("://www.")) {
            normalized = normalized.replace("://", "://www.");
        }
        return normalized;
    }
    public void loadRemoteImage(Image dynamicImage, String imageUrl) {
        // Lookup order: the atlas region named by the URL, then the texture cache, then a download
        // on a new thread that fills the cache and the Image later.
        if (imageUrl == null) return;
        if(atlas == null) atlas = assets.get(AssetCache.ATLAS_PATH, TextureAtlas.class);
        if(atlas.findRegion(imageUrl)!=null ) {
            dynamicImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(imageUrl)));
        } else if(AssetCache.textureCache.get(imageUrl)!=null) {
            dynamicImage.setDrawable(new TextureRegionDrawable(AssetCache.textureCache.get(imageUrl)));
        } else {
            // Every miss starts its own thread, so two calls for one uncached URL each download
            // it.
            new Thread(new ImageDownloader(this,imageUrl,dynamicImage)).start();
        }
    }

    public void handleNotification(MessageType messageType, String userId) {
        // The pending values are stored first, so a later showNotificationDialog can still use
        // them when no dialog opens now.
        BaseScreen screen = (BaseScreen)this.getScreen();
        this.pendingMessageType =  messageType;
        this.pendingUserId =  userId;
        // Nothing further happens until GameState.userCheck is true; the pending values stay.
        if(app.game.GameState.userCheck) {
            if (screen instanceof MenuScreen) {
                // From the menu, the splash screen is shown and the pending type waits for a later
                // showNotificationDialog.
                setScreen(new OnlineSplashScreen(this));
            } else if ((screen instanceof OnlineMainScreen) || (screen instanceof GameScreen)) {
                Session webSocket = app.game.GameState.webSocketSession;
                // Without an open session the pending values stay for later.
                if (webSocket == null || !webSocket.isOpen()) {
                    return;
                }

                // All four types lead to the same dialog call, which chooses by
                // pendingMessageType.
                switch (messageType) {
                    case USER_MESSAGE:
                    case FRIEND_REQUEST:
                    case SYSTEM_INFO:
                    case SYSTEM_SUGGESTION:
                        showNotificationDialog(screen);
                        break;
                }
            }
        }
    }

    public void sendSocketMessage(String message, boolean saved) throws IOException {
        // Messages containing REQUEST_CHEKED skip only this log line.
        if(!message.contains("REQUEST_CHEKED"))
            Gdx.app.log("Send Socket Message 1: ", "" + (app.game.GameState.webSocketSession!=null&&app.game.GameState.webSocketSession.isOpen()));
        // A session that exists but has closed sends the user to the splash screen and drops the
        // message.
        if(app.game.GameState.webSocketSession!=null&&!app.game.GameState.webSocketSession.isOpen()) {
            setScreen(new OnlineSplashScreen(this));
            return;
        }
        // While the splash screen is up, messages are dropped.
        if (this.getScreen() instanceof OnlineSplashScreen) {
            return ;
        }
        if (ConnectionHolder.connection.isConnected() && app.game.GameState.webSocketSession != null && app.game.GameState.webSocketSession.isOpen()) {
            // message must be the text of a JSON object, or JSONObject throws.
            JSONObject jsonObject = new JSONObject(message);
            if (saved) {
                // Saved messages get a random requestId and a MessageRecord stamped now with a
                // deadline 15000 ms later, for example created at t and due at t + 15000.
                String requestId = UUID.randomUUID().toString();
                jsonObject.put("requestId", requestId);
                MessageRecord record = new MessageRecord(requestId, jsonObject.toString(), false, System.currentTimeMillis(), System.currentTimeMillis() + 15 * 1000, false);
                Messenger.saveRecord(record);
            }
            app.game.GameState.webSocketSession.getBasicRemote().sendText(jsonObject.toString());
            return;
        }
        // Not connected: the message is neither sent nor kept. Only a send in DISCONNECT moves to
        // CONNECTING and, unless the main screen is up, posts the switch to the splash screen to
        // the application thread.
        if (ConnectionState.DISCONNECT == connectionState) {
            connectionState = ConnectionState.CONNECTING;
            if (!(this.getScreen() instanceof OnlineMainScreen)) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        setScreen(new OnlineSplashScreen(MainGame.this));
                    }
                });
            }
        }
    }

    public void showNotificationDialog(BaseScreen screen) {
        if (this.pendingMessageType != null) {
            // On other screens the pending values stay for a later call.
            if ((screen instanceof OnlineMainScreen) || (screen instanceof GameScreen)) {
                if (pendingMessageType == MessageType.FRIEND_REQUEST) {
                    FriendsDialog friendsDialog = new FriendsDialog(screen, app.game.GameState.friendRequests, app.game.GameState.friends);
                    friendsDialog.setDialogId(8);
                    screen.stage.addActor(friendsDialog);
                    friendsDialog.showAt(0, 0);
                } else if (pendingMessageType == MessageType.USER_MESSAGE) {
                    // Opens the chat with the friend whose id equals pendingUserId, at the stage's
                    // right edge; the id is parsed again for each friend, and a non-numeric one is
                    // only printed, so no dialog opens.
                    for (Friendship friendship : app.game.GameState.friends) {
                        if (friendship != null && pendingUserId != null) {
                            try {
                                if (friendship.getId() == Long.parseLong(pendingUserId)) {
                                    ChatDialog chatDialog = new ChatDialog(screen, friendship, app.game.GameState.friendChats.get(friendship.getId()));
                                    chatDialog.setDialogId(9);
                                    screen.stage.addActor(chatDialog);
                                    chatDialog.showAt(screen.stage.getWidth() - chatDialog.getPanelWidth(), 0);
                                    break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (pendingMessageType == MessageType.SYSTEM_INFO && screen instanceof OnlineMainScreen) {
                    ((OnlineMainScreen)screen).showAnnouncements();
                } else if (pendingMessageType == MessageType.SYSTEM_SUGGESTION && screen instanceof OnlineMainScreen && app.game.GameState.messageList != null) {
                    // Shows the suggestion whose id matches pendingUserId; with no match or an
                    // unparsable id, the first entry, index 0, is used. For ids 5, 9 and 12 and
                    // pendingUserId "9" the index is 1.
                    int index = 0;
                    for (int i=0; i<app.game.GameState.messageList.size(); i++) {
                        Message suggestion = app.game.GameState.messageList.get(i);
                        try {
                            if (suggestion.getId() == Long.parseLong(pendingUserId)) {
                                index = i;
                                break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    ((OnlineMainScreen)screen).showPlayerInfo(index);

                }
                // Cleared whichever branch ran, even when none opened a dialog, such as
                // SYSTEM_INFO on a GameScreen.
                this.pendingMessageType = null;
                this.pendingUserId = null;
            }
        }
    }
}
