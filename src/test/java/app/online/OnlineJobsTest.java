/*
 * Runs each way into and out of the online lobby on one app device, against a server started per
 * test. It covers guest and Facebook sign-in, the splash that signs a stored login in again, the
 * splash's error, maintenance and update answers, the terms link, closing, a dropped connection
 * and signing out. Stored logins survive restartApp because they sit in the app's preferences,
 * while GameState.reset() clears what a process would lose. The jalvonor.server property, set by
 * the harness, points the app at the current server.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.game.MenuScreen;
import app.game.GameState;
import app.prefs.SessionPrefs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.host.Device;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.websocket.Session;

import lang.StringKeys.StringKey;
import resources.Strings;

import server.GameServer;

/** Going online: the sign-ins, the stored login, the splash's answers, closing and signing out, tapped as a user would against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineJobsTest {
    /**
     * Holds the server and the device; its stop() in tearDown ends both.
     */
    private final OnlineHarness h = new OnlineHarness();
    private Device device;

    @Before
    public void setUp() {
        // A new process keeps no session in memory; the stored login lives in the preferences.
        GameState.reset();
    }

    @After
    public void tearDown() {
        h.stop();
        // The reset and the cleared property keep one test's session and server port out of the
        // next.
        GameState.reset();
        System.clearProperty("jalvonor.server");
    }

    @Test
    public void guestSignInOpensTheLobbyWithItsHeaderAndCounters() throws Exception {
        startApp();
        h.toLogin();
        assertTrue(device.tap("Play as guest"));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        // The pause lets the header's counters fill before they are read.
        device.waitSeconds(3);
        String userId = SessionPrefs.getUserId();
        assertNotNull(userId);
        assertTrue(SessionPrefs.isUserCheck());
        OnlineMainScreen lobby = (OnlineMainScreen) h.screen();
        List<String> labels = labels();
        // The guest's name is Guest followed by its stored user id.
        assertTrue(labels.toString(), labels.contains("Guest" + userId));
        // Label text is read on the GL thread, where the stage lives.
        assertEquals("1", device.onGlThread(() -> lobby.topBar.statsPanel.roundLabel.getText().toString()));
        assertEquals("3", device.onGlThread(() -> firstLabel(lobby.topBar.ticketView)));
        assertTrue("a target XP is shown", GameState.targetXp > 0);
        assertTrue(labels.containsAll(List.of("Classic Mancala", "Turkish Mancala")));
        assertNotNull(lobby.menuPanel);
        assertTrue(GameState.webSocketSession.isOpen());
    }

    @Test
    public void facebookSignInOpensTheLobbyWithTheProfileName() throws Exception {
        startApp();
        signInWithFacebook();
        assertTrue(labels().contains("Stand-in User"));
        assertEquals(app.game.GameConfig.AuthProvider.Facebook, GameState.authProvider);
    }

    @Test
    public void aLaterStartSignsTheStoredGuestInAgainThroughTheSplash() throws Exception {
        startApp();
        h.toLogin();
        // Used only to store a guest login; restartApp then drops everything but the preferences.
        device.tap("Play as guest");
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        String userId = SessionPrefs.getUserId();
        restartApp();
        h.tapOnline();
        // A stored login sends the online button to the splash instead of the login screen.
        assertTrue(device.onGlThread(() -> h.screen() instanceof OnlineSplashScreen));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        assertEquals(userId, GameState.localUserId);
        device.waitSeconds(2);
        assertTrue(labels().contains("Guest" + userId));
    }

    @Test
    public void aLaterStartRestoresTheFacebookSessionThroughTheSplash() throws Exception {
        startApp();
        signInWithFacebook();
        String userId = SessionPrefs.getUserId();
        restartApp();
        h.tapOnline();
        assertTrue(device.onGlThread(() -> h.screen() instanceof OnlineSplashScreen));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        assertEquals(userId, GameState.localUserId);
        device.waitSeconds(2);
        assertTrue(labels().contains("Stand-in User"));
    }

    @Test
    public void withoutTheServerTheSplashOffersReconnectAndLogin() throws Exception {
        // A guest login from an earlier start makes the splash try to connect at once.
        storeGuestLogin("4242");
        // The port is kept so a new server can later take the same address the app already uses.
        int port = h.server.port();
        h.server.stop();
        startApp();
        h.tapOnline();
        h.waitFor(() -> h.open(ConfirmDialog.class) != null, 20);
        device.waitSeconds(1);
        List<String> labels = labels();
        assertTrue(labels.toString(), labels.containsAll(List.of(Strings.get(StringKey.keyConnectionError), Strings.get(StringKey.keyReConnect),
                Strings.get(StringKey.keyLoginScreen))));
        // The server is up again before Reconnect is tapped, so the retry succeeds with the stored
        // guest.
        h.server = GameServer.start(port);
        assertTrue(device.tap(Strings.get(StringKey.keyReConnect)));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        assertEquals("4242", GameState.localUserId);
    }

    @Test
    public void maintenanceAndUpdateAnswersShowTheirMessages() throws Exception {
        h.server.stop();
        // This server's settings report maintenance, and the stored login lets the splash reach
        // that answer.
        h.server = serverWith("maintenance", true);
        storeGuestLogin("4242");
        startApp();
        h.tapOnline();
        h.waitFor(() -> visibleLabels().contains(Strings.get(StringKey.keyBakim)), 20);
        device.waitSeconds(1);
        // Back closes the maintenance message and returns to the menu.
        device.back();
        h.waitFor(() -> h.screen() instanceof MenuScreen, 20);
        h.server.stop();
        // A minAppVersion setting of 1000 makes the splash show the update message.
        h.server = serverWith("minAppVersion", 1000);
        // The new server has another port and the app is not restarted, so the property is set
        // again before the next tap.
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + h.server.port());
        device.waitSeconds(1);
        h.tapOnline();
        h.waitFor(() -> visibleLabels().contains(Strings.get(StringKey.keyUygulamaGuncellemeAciklama)), 20);
        device.waitSeconds(1);
        // Declining the update returns to the menu.
        assertTrue(device.tap(Strings.get(StringKey.keyDahaSonra)));
        h.waitFor(() -> h.screen() instanceof MenuScreen, 20);
    }

    @Test
    public void theTermsLinkOpensThePrivacyPage() throws Exception {
        startApp();
        h.toLogin();
        // Intents started earlier are dropped, so the next one read is the link's.
        shadowOf(device.activity).clearNextStartedActivities();
        assertTrue(device.tap("[LIME]Terms of Service [YELLOW]and [LIME]Privacy Policy"));
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.studio.example/", intent.getDataString());
    }

    @Test
    public void theCloseButtonAsksThenClosesTheSocketAndGoesToTheMenu() throws Exception {
        startApp();
        signInWithFacebook();
        Session session = GameState.webSocketSession;
        device.tap(1235, 45);
        h.waitFor(() -> h.open(ConfirmDialog.class) != null, 20);
        device.waitSeconds(1);
        // Asking alone leaves the socket open; only confirming closes it.
        assertTrue(session.isOpen());
        device.tap(480, 522);
        h.waitFor(() -> h.screen() instanceof MenuScreen, 20);
        assertFalse(session.isOpen());
    }

    @Test
    public void aLostConnectionOnTheLobbyReconnectsThroughTheSplash() throws Exception {
        startApp();
        signInWithFacebook();
        Session session = GameState.webSocketSession;
        // Dropping the connection from the server side sends the lobby back through the splash,
        // which opens a new session.
        h.server.dropConnections();
        h.waitFor(() -> h.screen() instanceof OnlineSplashScreen, 20);
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        assertTrue(GameState.webSocketSession.isOpen());
        // A different id shows a new session rather than the old one revived.
        assertFalse(session.getId().equals(GameState.webSocketSession.getId()));
    }

    @Test
    public void signingOutOfTheOwnProfileForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
        startApp();
        signInWithFacebook();
        Session session = GameState.webSocketSession;
        // The own profile opens as a FriendDialog, which holds the sign-out entry.
        device.tap(45, 45);
        h.waitFor(() -> h.open(FriendDialog.class) != null, 20);
        device.waitSeconds(1);
        assertTrue(device.tap(Strings.get(StringKey.keyExitAuth)));
        device.waitSeconds(2);
        assertTrue(device.onGlThread(() -> h.screen() instanceof OnlineLoginScreen));
        assertFalse(session.isOpen());
        // Sign-out must clear both the Facebook token and every stored login value.
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(SessionPrefs.isUserCheck());
        assertNull(SessionPrefs.getUserId());
    }

    private void startApp() throws Exception {
        device = h.startApp(null);
    }

    /** Ends the app and starts it again as a new process would: the session in memory is gone. */
    private void restartApp() throws Exception {
        // The old socket is closed on the GL thread before the device stops, so no session from
        // the earlier start stays open.
        device.onGlThread(() -> {
            GameState.webSocketSession.close();
            return null;
        });
        device.stop();
        // Clears the in-memory state a new process would not have; the preferences stay.
        GameState.reset();
        startApp();
    }

    private void signInWithFacebook() throws Exception {
        h.toLogin();
        assertTrue(device.tap("Sign in with Facebook"));
        h.waitFor(() -> h.screen() instanceof OnlineMainScreen, 20);
        device.waitSeconds(3);
    }

    /** The preferences a guest sign-in of an earlier start left. */
    private static void storeGuestLogin(String userId) {
        // Writes straight to the app's "Jalvonor" preferences, so it works before any device is
        // started.
        android.content.SharedPreferences.Editor prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("Jalvonor", android.content.Context.MODE_PRIVATE).edit();
        // commit() writes at once, so the values are stored before startApp reads them.
        prefs.putBoolean("user_check", true).putString("user_id", userId).putString("auth_type", "Guest").commit();
    }

    /** A server whose data file has one setting changed (as -Dserver.data does for tools/server). */
    private static GameServer serverWith(String setting, Object value) throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("settings").put(setting, value);
        Path file = Files.createTempFile("server-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // GameServer.start reads server.data when it starts; clearing it in finally keeps later
        // servers on the unchanged file.
        System.setProperty("server.data", file.toString());
        try {
            return GameServer.start(0);
        } finally {
            System.clearProperty("server.data");
        }
    }

    private static String firstLabel(com.badlogic.gdx.scenes.scene2d.Group group) {
        // Returns the first visible Label in the group's order, or null if there is none.
        for (Actor a : Device.visibleActors(group)) if (a instanceof Label) return ((Label) a).getText().toString();
        return null;
    }

    private List<String> labels() throws Exception {
        return device.onGlThread(OnlineJobsTest::visibleLabels);
    }

    /** The visible labels' texts (on the GL thread). */
    private static List<String> visibleLabels() {
        List<String> texts = new ArrayList<>();
        // Every stage that Device knows of is searched, not only the current screen's.
        for (Stage stage : Device.stages())
            for (Actor a : Device.visibleActors(stage.getRoot())) if (a instanceof Label) texts.add(((Label) a).getText().toString());
        return texts;
    }
}
