/*
 * Checks that typing goes through an Android EditText placed above the soft keyboard, both for the
 * player name and for an online chat message. The name test opens the field with NameInput and
 * measures where the EditText sits. The chat test starts a local GameServer, points the app at it
 * with a system property, befriends a GuestPlayer and opens the chat from a message notification.
 * Typed text must reach the libGDX field or the friend, after which the keyboard hides.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.dialogs.ChatDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.host.Keyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.game.GameState;
import app.online.GuestPlayer;
import app.online.OnlineMainScreen;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Keyboard.class)
public class NativeTextInputTest {
    private Device device;

    @After
    public void stop() {
        if (device != null) device.stop();
    }

    @Test
    public void nameIsTypedInTheAndroidFieldAboveTheKeyboardAndSent() throws Exception {
        device = Device.start(null, null);
        NameInput.open(device);
        assertTrue(NameInput.keyboardShown(device));
        EditText input = input();
        int height = input.getRootView().getHeight();
        // The field sits 10 px above the keyboard's share of the root height: with a root 1280 px
        // high (640 dp at xhdpi), a field 100 px high and SHARE s, its top must be 1280 - (int)
        // (1280 * s) - 100 - 10.
        assertEquals(height - (int) (height * Keyboard.SHARE) - input.getHeight() - 10, input.getTop());

        // Typing submits the text: the libGDX field, read on the GL thread, holds it, the keyboard
        // is gone and the EditText has left the view tree.
        assertTrue(device.type("Ayla"));
        assertEquals("Ayla", device.onGlThread(() -> NameInput.nameField().getText()));
        assertFalse(NameInput.keyboardShown(device));
        assertNull(input.getParent());
    }

    @Test
    public void chatMessageTypedInTheAndroidFieldIsSent() throws Exception {
        // Clears static state left by earlier tests, since GameState outlives each app start.
        GameState.reset();
        // Port 0 lets the server take any free port, which the property then passes to the app.
        GameServer server = GameServer.start(0);
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.port());
        // The stored flag marks the user as signed in before, so the online button leads to the
        // lobby.
        RuntimeEnvironment.getApplication().getSharedPreferences("Jalvonor", Context.MODE_PRIVATE).edit().putBoolean("user_check", true).commit();
        try {
            device = Device.start(null, null);
            for (int i = 0; i < 30 && !device.tap("play_online"); i++) device.waitSeconds(0.1);
            for (int i = 0; i < 50 && !(AndroidLauncher.game.getScreen() instanceof OnlineMainScreen); i++) device.waitSeconds(0.1);
            // The first visit asks for a picture: the user closes that dialog.
            for (int i = 0; i < 50 && !device.onGlThread(NativeTextInputTest::closePictureDialog); i++) device.waitSeconds(0.1);
            GuestPlayer friend = new GuestPlayer(server, () -> device);
            // The push carries the friendship id returned by befriend, so tapping it opens the
            // chat with that friend.
            device.push("item_id=4", "action=USER_MESSAGE", "action_id=" + SecondPlayer.befriend(friend, device));
            device.tapNotification();
            // Taps the chat field's middle up to 20 times until the keyboard shows, waiting while
            // the field is not yet visible.
            for (int i = 0; i < 20 && !NameInput.keyboardShown(device); i++) {
                float[] b = device.onGlThread(() -> chatField() == null ? null : Device.screenBounds(chatField()));
                if (b != null) device.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
                else device.waitSeconds(0.2);
            }
            assertTrue(device.screen(), device.type("Hello"));
            // The friend must receive a CHAT message whose chat.message is the typed text.
            assertEquals("Hello", friend.expect("CHAT").getJSONObject("chat").getString("message"));
            assertFalse(NameInput.keyboardShown(device));
            friend.leave();
            // The session is closed before the device stops so that no late socket event reaches a
            // later test.
            if (GameState.webSocketSession != null) GameState.webSocketSession.close();
            device.waitSeconds(0.5);
        } finally {
            server.stop();
            System.clearProperty("jalvonor.server");
        }
    }

    private static boolean closePictureDialog() {
        for (Stage stage : Device.stages()) {
            for (Actor actor : Device.visibleActors(stage.getRoot())) {
                if (actor instanceof ImageSelectDialog) {
                    ((ImageSelectDialog) actor).dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    private static TextField chatField() {
        for (Stage stage : Device.stages()) {
            for (Actor actor : Device.visibleActors(stage.getRoot())) {
                // Only a text field inside a ChatDialog counts, so any other visible text field is
                // skipped.
                if (actor instanceof TextField && actor.firstAscendant(ChatDialog.class) != null) return (TextField) actor;
            }
        }
        return null;
    }

    private EditText input() {
        // The EditText is searched among the direct children of the first view under the content
        // frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) device.activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
        }
        throw new AssertionError("no Android text field");
    }
}
