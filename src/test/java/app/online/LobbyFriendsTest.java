/*
 * Follows a guest player's friend request through the lobby's friends panel. The request shows as
 * a notice and raises the badge, and accepting it makes the player a friend. Blocking sends status
 * 2 to the other side, and unblocking then removes the friendship entirely, leaving both lists
 * empty.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyFriendsTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void aRequestIsListedAcceptedBlockedAndUnblocked() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        other.askFriendship();
        device.waitSeconds(1);
        lobby.see("label \"" + other.name + " sent you a friend request.\"");
        assertEquals(1, GameState.friendBadgeCount);
        device.tap(316, 627);
        device.waitSeconds(1);
        // The accept button must be shown before it is tapped.
        lobby.see("touchable Image check_btn [355,365 72x72]");
        device.tap(391, 401);
        other.expect("FRIENDSHIP"); // its own request
        // The other player is told status 1 for the accepted friendship.
        assertEquals(1, other.expect("FRIENDSHIP").getInt("friendStatus"));
        device.waitSeconds(1);
        lobby.see("label \"" + other.name + " is now your friend.\"");
        lobby.see("label \"In the menu\"");
        // Accepting clears the badge.
        assertEquals(0, GameState.friendBadgeCount);
        device.tap(55, 401);
        device.waitSeconds(1);
        assertTrue(device.tap("Block"));
        assertEquals(2, other.expect("FRIENDSHIP").getInt("friendStatus"));
        device.waitSeconds(1);
        // Unblock is offered after the block; on failure the screen is printed.
        assertTrue(device.screen(), device.tap("Unblock"));
        device.waitSeconds(1);
        lobby.see("label \"Add friend\"");
        // After the unblock there is neither a friend nor a request.
        assertTrue(GameState.friends.isEmpty() && GameState.friendRequests.isEmpty());
    }
}
