/*
 * Walks through the lobby's friend chat with a guest player. Twenty-five incoming lines raise the
 * unread count and the friends badge. Opening the chat loads the history from the server in pages
 * and marks the lines seen on both sides. Messages then go both ways, and deleting the chat clears
 * it. A message sent after the delete is opened from the friend list, and the chat dialog shows
 * only that new line.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.cyvaren.jalvonor.dialogs.ChatDialog;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyChatTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void historyPagesLinesOnBothSeenAndDelete() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        lobby.befriend(other);
        // The friendship made by befriend is the only one, hence index 0.
        long friendshipId = GameState.friends.get(0).getId();
        for (int i = 1; i <= 25; i++) {
            other.send(new JSONObject().put("flag", "CHAT").put("friendshipId", friendshipId).put("friendId", GameState.localUserId)
                    .put("message", "line " + i));
            // The sender gets its own CHAT back, which paces the 25 sends.
            other.expect("CHAT");
        }
        device.waitSeconds(1);
        // Twenty-five unseen lines from one friend count as 1 in the friends badge.
        assertEquals(25, GameState.friends.get(0).getUnseenMessages());
        assertEquals(1, GameState.friendBadgeCount);
        lobby.see("label \"25\"");
        device.onGlThread(() -> {
            GameState.friendChats.clear(); // as after a new start: the history comes from the server
            return null;
        });
        // Opens the chat with the friend.
        device.tap(391, 401);
        device.waitSeconds(2);
        lobby.see("label \"line 6\"");
        String screen = device.screen();
        assertTrue(screen, screen.contains("label \"line 6\"") && !screen.contains("label \"line 5\""));
        assertEquals(0, GameState.friendBadgeCount);
        device.drag(1000, 600, 1000, 100);
        device.drag(1000, 600, 1000, 100);
        device.drag(1000, 600, 1000, 100);
        device.waitSeconds(2);
        lobby.see("label \"line 1\"");
        // Reads the history as the other player; status 1 on the first line shows that the device
        // marked it seen.
        JSONObject seen = other.rest("chat", new JSONObject().put("friendshipId", friendshipId).put("lastId", 0));
        assertEquals(1, seen.getJSONArray("chats").getJSONObject(0).getInt("status"));

        // Focuses the input and types, and the text reaches the other player as a CHAT message.
        device.tap(990, 136);
        device.type("hello there");
        assertEquals("hello there", other.expect("CHAT").getJSONObject("chat").getString("message"));
        other.send(new JSONObject().put("flag", "CHAT").put("friendshipId", friendshipId).put("friendId", GameState.localUserId)
                .put("message", "and back"));
        device.waitSeconds(1);
        lobby.see("label \"and back\"");
        screen = device.screen();
        assertTrue(screen, screen.contains("label \"hello there\"") && screen.contains("label \"and back\""));

        // Opens the chat's options; the Delete choice reaches the other player as DELETE_CHAT.
        device.tap(748, 136);
        device.waitSeconds(1);
        assertTrue(device.tap("Delete"));
        other.expect("DELETE_CHAT");
        device.waitSeconds(1);
        assertFalse(device.screen().contains("label \"and back\""));
        // Closes the chat dialog.
        device.tap(1235, 44);
        device.waitSeconds(1);
        other.send(new JSONObject().put("flag", "CHAT").put("friendshipId", friendshipId).put("friendId", GameState.localUserId)
                .put("message", "after"));
        device.waitSeconds(1);
        // The friend list row shows the name and the last message on two lines.
        assertTrue(device.tap(other.name + "\nafter"));
        device.waitSeconds(1);
        // The chat dialog is registered under id 9.
        assertTrue(device.onGlThread(() -> lobby.dialog(9) instanceof ChatDialog));
        lobby.see("label \"after\"");
        screen = device.screen();
        // After the delete, the history holds only the new line.
        assertTrue(screen, screen.contains("label \"after\"") && !screen.contains("label \"line 25\""));
    }
}
