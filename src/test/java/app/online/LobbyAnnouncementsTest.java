/*
 * Checks the lobby's announcements icon. Once online, the icon shows one unread item, and tapping
 * it opens the list with the welcome text and removes the badge. The test then leaves to the menu
 * and comes back online, and the unseen count is still zero.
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
public class LobbyAnnouncementsTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void theIconCountsUnreadAndOpensTheList() throws Exception {
        Device device = lobby.startOnline();
        // A badge with the count 1 at these bounds; later checks confirm that these bounds are
        // gone.
        lobby.see("label \"1\" [1238,123 28x24]");
        device.tap(1217, 167);
        device.waitSeconds(1);
        lobby.see("This is the local stand-in server.");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Welcome") && screen.contains("This is the local stand-in server."));
        // Opening the list removed the badge.
        assertTrue(!screen.contains("[1238,123 28x24]"));
        device.back();
        device.waitSeconds(1);
        device.tap(1235, 45);
        device.waitSeconds(1);
        device.tap(480, 522);
        // Waits up to 5 s for the menu screen.
        lobby.waitFor(() -> lobby.screen() instanceof app.game.MenuScreen, 5);
        device.waitSeconds(2);
        device.tap(968, 360);
        // Back online; waits until friendRequests is filled again.
        lobby.waitFor(() -> lobby.screen() instanceof OnlineMainScreen && GameState.friendRequests != null, 15);
        // The read state stays after coming back online.
        assertEquals(0, GameState.unseenAnnouncements);
    }
}
