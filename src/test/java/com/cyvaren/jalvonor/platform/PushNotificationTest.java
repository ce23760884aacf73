/*
 * Checks what a tap on each kind of push notification opens, whether the app is already running or
 * is started by the tap. Every test gets a fresh GameServer on a free port, passed to the app by a
 * system property, and preferences saying the user signed in before with the topic "en". Pushes go
 * through device.push as key=value extras; the test taps the posted notification and polls on the
 * GL thread for the dialog the action should bring up. Tests that need the lobby go online through
 * the menu first and wait for its picture dialog.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.R;
import com.cyvaren.jalvonor.dialogs.ChatDialog;
import com.cyvaren.jalvonor.dialogs.FriendsDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.game.MenuScreen;
import app.game.GameState;
import app.online.GuestPlayer;
import app.online.OnlineMainScreen;
import app.support.MessageDialog;
import app.support.RequestDialog;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushNotificationTest {
    private GameServer server;
    private Device device;

    @Before
    public void signedInBefore() {
        // A new process: no session in memory yet, but the app has signed in before and subscribed its "en" topic.
        GameState.reset();
        server = GameServer.start(0);
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.port());
        RuntimeEnvironment.getApplication().getSharedPreferences("Jalvonor", Context.MODE_PRIVATE).edit()
                .putBoolean("user_check", true).putString("topic_locale", "en").commit();
    }

    @After
    public void stop() throws Exception {
        // The session ends before the device stops, so no late socket event reaches the next test's game.
        if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) GameState.webSocketSession.close();
        if (device != null) {
            // Half a second lets the app handle the closed session before it stops.
            device.waitSeconds(0.5);
            device.stop();
        }
        // The server and the property go last, once the app can no longer call the server.
        server.stop();
        System.clearProperty("jalvonor.server");
    }

    @Test
    public void friendRequestNotificationOpensTheFriendsPanelThroughTheSplash() throws Exception {
        device = Device.start(null, null);
        waitForMenu();
        device.push("item_id=7", "title=Ayla", "message=wants to be your friend", "action=FRIEND_REQUEST", "action_id=12");
        // A single push posts exactly one notification, on the channel named by the app's default
        // channel resource.
        List<Notification> posted = device.notifications();
        assertEquals(1, posted.size());
        String channel = device.activity.getString(R.string.default_notification_channel_id);
        assertEquals(channel, posted.get(0).getChannelId());
        // The channel must also exist in the NotificationManager, not only be named in the
        // notification.
        assertNotNull(((NotificationManager) device.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));

        assertTrue(device.tapNotification());
        // The tap from the menu must end in the lobby with the friends dialog open.
        assertTrue(waitFor(FriendsDialog.class));
        assertTrue(AndroidLauncher.game.getScreen() instanceof OnlineMainScreen);
    }

    @Test
    public void tapThatStartsTheAppGoesOnlineAfterLoading() throws Exception {
        // The language is stored before start, and the extras are passed to Device.start as if the
        // tap had launched the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("Jalvonor", Context.MODE_PRIVATE).edit()
                .putString("language", "en").commit();
        device = Device.start(null, null, "item_id=7", "action=FRIEND_REQUEST", "action_id=12");
        // The friends dialog must appear with no tap on the menu, once loading is done.
        assertTrue(waitFor(FriendsDialog.class));
    }

    @Test
    public void aNotificationOfAnUnknownKindOpensTheAppAsItIs() throws Exception {
        // An unknown action at start and a second one while running both leave the app on the
        // menu.
        device = Device.start(null, null, "item_id=8", "action=GAME_INVITE");
        waitForMenu();
        device.push("item_id=9", "title=New", "message=Something new", "action=GAME_INVITE");
        assertTrue(device.tapNotification());
        assertTrue(device.onGlThread(() -> AndroidLauncher.game.getScreen() instanceof MenuScreen));
    }

    @Test
    public void systemNotificationsOpenAnnouncementsAndFeedbackReplies() throws Exception {
        device = Device.start(null, null);
        waitForMenu();
        goOnline();
        // SYSTEM_INFO opens a MessageDialog; SYSTEM_SUGGESTION with an action id opens a
        // RequestDialog.
        device.push("item_id=2", "title=News", "message=Welcome", "action=SYSTEM_INFO");
        device.tapNotification();
        assertTrue(waitFor(MessageDialog.class));
        device.push("item_id=3", "title=Reply", "message=Thanks", "action=SYSTEM_SUGGESTION", "action_id=1");
        device.tapNotification();
        assertTrue(waitFor(RequestDialog.class));
    }

    @Test
    public void messageNotificationOpensTheChatWithThatFriend() throws Exception {
        device = Device.start(null, null);
        waitForMenu();
        goOnline();
        GuestPlayer friend = new GuestPlayer(server, () -> device);
        long id = SecondPlayer.befriend(friend, device);

        // The action id is the friendship id, and the opened chat's friendship must carry the same
        // id; -1 comes back when no ChatDialog is visible.
        device.push("item_id=4", "title=Guest", "message=Hi", "action=USER_MESSAGE", "action_id=" + id);
        device.tapNotification();
        assertTrue(waitFor(ChatDialog.class));
        assertEquals(id, (long) device.onGlThread(() -> {
            for (Stage stage : Device.stages()) {
                for (Actor actor : Device.visibleActors(stage.getRoot())) {
                    if (actor instanceof ChatDialog) return ((ChatDialog) actor).getFriendship().getId();
                }
            }
            return -1L;
        }));
        // The guest leaves so its connection does not outlast the test.
        friend.leave();
    }

    @Test
    public void newTokenIsSentAndTheTopicFollowsTheLanguage() throws Exception {
        // The app is started with "tr" while the stored topic is "en", so the topic has to move.
        device = Device.start(null, "tr");
        waitForMenu();
        goOnline();
        device.newToken("fresh-token");
        // Polls up to 3 seconds for the logged response of the user data update that carries the
        // new token.
        for (int i = 0; i < 30 && ShadowLog.getLogsForTag("!!!HTTP POST UserDataUpdatePost response").isEmpty(); i++) device.waitSeconds(0.1);
        assertEquals("{\"status\":true}", ShadowLog.getLogsForTag("!!!HTTP POST UserDataUpdatePost response").get(0).msg);
        assertEquals("fresh-token", GameState.fcmToken);

        // The connection drops: the splash signs in again with the session and moves the topic to the language.
        server.dropConnections();
        // After the drop the topic must reach "tr" within 5 seconds, both in GameState and in the
        // stored preferences.
        for (int i = 0; i < 50 && !"tr".equals(GameState.topicLocale); i++) device.waitSeconds(0.1);
        assertEquals("tr", GameState.topicLocale);
        assertEquals("tr", RuntimeEnvironment.getApplication().getSharedPreferences("Jalvonor", Context.MODE_PRIVATE).getString("topic_locale", null));
    }

    private void waitForMenu() {
        // Waits up to 10 seconds and fails nothing itself; a later step reports a missing menu.
        for (int i = 0; i < 100 && !(AndroidLauncher.game.getScreen() instanceof MenuScreen); i++) device.waitSeconds(0.1);
    }

    /** The menu's online button: the stored sign-in goes through the splash to the lobby, which opens the picture dialog. */
    private void goOnline() throws Exception {
        for (int i = 0; i < 30 && !device.tap("play_online"); i++) device.waitSeconds(0.1);
        for (int i = 0; i < 100 && !(AndroidLauncher.game.getScreen() instanceof OnlineMainScreen); i++) device.waitSeconds(0.1);
        // The picture dialog is the sign that the lobby has loaded.
        assertTrue(waitFor(ImageSelectDialog.class));
    }

    /**
     * Polls up to 5 seconds, 0.1 seconds apart, and returns false rather than throwing, so the
     * caller's assertTrue reports the failure.
     */
    private boolean waitFor(Class<?> dialog) throws Exception {
        for (int i = 0; i < 50; i++) {
            boolean shown = device.onGlThread(() -> {
                for (Stage stage : Device.stages()) {
                    for (Actor actor : Device.visibleActors(stage.getRoot())) {
                        if (dialog.isInstance(actor)) return true;
                    }
                }
                return false;
            });
            if (shown) return true;
            device.waitSeconds(0.1);
        }
        return false;
    }
}
