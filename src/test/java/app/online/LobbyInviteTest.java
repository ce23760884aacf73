/*
 * Covers game invitations between the device and a befriended guest player. In the first test the
 * device sends an invite and waits in the player search dialog. The other side then answers with a
 * PLAY_INVITE that echoes the gameType and gameId, which brings FAUND_PLAYER and the game screen.
 * The second test declines an incoming invite and sees a declined outgoing invite reported, with
 * the search dialog closed. It then withdraws a third invite, which the other player receives as
 * INVITE_GAME_REJECTED.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import app.game.GameScreen;
import com.cyvaren.jalvonor.dialogs.GameStartDialog;
import com.cyvaren.jalvonor.dialogs.InviteDialog;
import com.cyvaren.jalvonor.dialogs.PlayerSearchDialog;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyInviteTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void anAcceptedInviteStartsTheMatch() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        lobby.befriend(other);
        // Opens the game start dialog for the friend.
        device.tap(311, 401);
        device.waitSeconds(1);
        assertTrue(device.onGlThread(() -> lobby.open(GameStartDialog.class) != null));
        assertTrue(device.tap("Send"));
        JSONObject invite = other.expect("PLAY_INVITE");
        // The invite names the sender in userId, and the answer sends that back as player2Id.
        assertEquals(GameState.localUserId, invite.getString("userId"));
        device.waitSeconds(1);
        // While the device waits, the player search dialog is registered under id 11.
        assertTrue(device.onGlThread(() -> lobby.dialog(11) instanceof PlayerSearchDialog));
        // Accepts with the same flag, carrying the invite's gameType and gameId.
        other.send(new JSONObject().put("flag", "PLAY_INVITE").put("gameType", invite.getString("gameType"))
                .put("gameId", invite.getString("gameId")).put("player2Id", invite.getString("userId")));
        other.expect("FAUND_PLAYER");
        lobby.waitFor(() -> lobby.screen() instanceof GameScreen, 10);
    }

    @Test
    public void aDeclinedInviteIsToldAndAClosedOneWithdrawn() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        lobby.befriend(other);
        // An invite from the other side, without a gameId.
        other.send(new JSONObject().put("flag", "PLAY_INVITE").put("gameType", "CLASSIC").put("player2Id", GameState.localUserId));
        device.waitSeconds(1);
        assertTrue(device.onGlThread(() -> lobby.open(InviteDialog.class) != null));
        assertTrue(device.tap("Decline"));
        other.expect("INVITE_GAME_REJECTED");
        device.waitSeconds(1);
        device.tap(311, 401);
        device.waitSeconds(1);
        device.tap("Send");
        JSONObject invite = other.expect("PLAY_INVITE");
        other.send(new JSONObject().put("flag", "INVITE_GAME_REJECTED").put("gameId", invite.getString("gameId"))
                .put("player2Id", invite.getString("userId")));
        device.waitSeconds(1);
        lobby.see("label \"The invitation was declined.\"");
        // The declined invite closed the search dialog.
        assertNull(device.onGlThread(() -> lobby.dialog(11)));
        device.tap(311, 401);
        device.waitSeconds(1);
        device.tap("Send");
        other.expect("PLAY_INVITE");
        device.waitSeconds(1);
        // Cancelling the open invite reaches the other player as a rejection.
        device.tap(857, 189);
        other.expect("INVITE_GAME_REJECTED");
    }
}
