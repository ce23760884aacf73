/*
 * Tests the lobby feedback form and its reply list against the server's istek_oneri and
 * istek_oneri_list actions. The first test checks each refusal in turn: no category, then a text
 * that is too short. It then sends a message whose type and text the server lists, and finally
 * sees the form refuse once two more messages have been sent directly. The second test sends two
 * messages directly and comes back online, so the badge shows two. It then checks that opening
 * each reply lowers the badge and that the server marks both read.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyFeedbackTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void theFormRefusesSendsAndLimits() throws Exception {
        Device device = lobby.startOnline();
        // Opens the feedback form.
        device.tap(964, 627);
        device.waitSeconds(1);
        // Sending with no category chosen is refused.
        device.tap("Send");
        device.waitSeconds(1);
        lobby.see("label \"Please choose a category.\"");
        // Opens the category list and picks the entry that the server stores as type 1.
        device.tap(640, 274);
        device.waitSeconds(0.5);
        device.tap(640, 380);
        device.waitSeconds(0.5);
        device.tap(640, 400);
        // Too short a text is refused.
        device.type("short");
        device.tap("Send");
        device.waitSeconds(1);
        lobby.see("label \"Please describe it in a bit more detail.\"");
        // Types into the same field again; the text the server stores is compared trimmed.
        device.tap(640, 400);
        device.type("a longer message about the game");
        device.tap("Send");
        device.waitSeconds(2);
        lobby.see("label \"Your message has been sent.\"");
        JSONObject list = lobby.restAsDevice("istek_oneri_list", new JSONObject());
        assertEquals(1, list.getJSONArray("list").getJSONObject(0).getInt("type"));
        assertEquals("a longer message about the game", list.getJSONArray("list").getJSONObject(0).getString("message").trim());
        // With three messages on the server, the fourth one, sent from the form, is refused.
        lobby.restAsDevice("istek_oneri", new JSONObject().put("type", 2).put("message", "second message here"));
        lobby.restAsDevice("istek_oneri", new JSONObject().put("type", 2).put("message", "third message here"));
        device.waitSeconds(1);
        device.tap(964, 627);
        device.waitSeconds(1);
        device.tap(640, 274);
        device.waitSeconds(0.5);
        device.tap(640, 380);
        device.waitSeconds(0.5);
        device.tap(640, 400);
        device.type("one message too many");
        device.tap("Send");
        device.waitSeconds(2);
        lobby.see("label \"You have sent too many messages. Please wait for a reply.\"");
    }

    @Test
    public void repliesAreListedAndReadOnesCounted() throws Exception {
        Device device = lobby.startOnline();
        // Sent before the lobby reloads, so their replies are listed after the reload.
        lobby.restAsDevice("istek_oneri", new JSONObject().put("type", 1).put("message", "first message here"));
        lobby.restAsDevice("istek_oneri", new JSONObject().put("type", 3).put("message", "second message here"));
        // Leaves to the menu and comes back online.
        device.tap(1235, 45);
        device.waitSeconds(1);
        device.tap(480, 522);
        device.waitSeconds(2);
        device.tap(968, 360);
        // Waits up to 15 s for the lobby and its image selection dialog.
        lobby.waitFor(() -> lobby.screen() instanceof OnlineMainScreen && lobby.open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(2);
        // The badge counts the two replies that haven't been read.
        lobby.see("label \"2\" [990,569 31x31]");
        device.tap(979, 189);
        device.waitSeconds(1);
        device.tap(964, 627);
        device.waitSeconds(1);
        // Opens one reply, after which the badge shows 1.
        device.tap(756, 189);
        device.waitSeconds(1);
        lobby.see("Thank you for your message. We will look into it.");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Thank you for your message. We will look into it.") && screen.contains("label \"1\" [990,569 31x31]"));
        // Opening the second reply removes the badge.
        device.tap(320, 446);
        device.waitSeconds(1);
        assertFalse(device.screen().contains("[990,569 31x31]"));
        JSONArray list = lobby.restAsDevice("istek_oneri_list", new JSONObject()).getJSONArray("list");
        // Both replies are marked read on the server.
        assertTrue(list.getJSONObject(0).getBoolean("read") && list.getJSONObject(1).getBoolean("read"));
    }
}
