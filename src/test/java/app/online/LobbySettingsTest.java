/*
 * Turns off two of the three notification switches, leaves the lobby and goes online again. The
 * values checked at the end therefore come from the new sign-in, not from the taps.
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
public class LobbySettingsTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void eachSwitchIsSentAndComesBackInThePlayersState() throws Exception {
        Device device = lobby.startOnline();
        assertEquals(3, GameState.notificationSystem + GameState.notificationFriend + GameState.notificationMessage);
        device.tap(835, 627);
        device.waitSeconds(1);
        assertTrue(device.tap("System notifications"));
        assertTrue(device.tap("Private messages"));
        device.waitSeconds(1);
        device.back();
        device.waitSeconds(1);
        // These are the same taps as the close-button test: the lobby asks, the tap confirms, and
        // the app goes to MenuScreen.
        device.tap(1235, 45);
        device.waitSeconds(1);
        device.tap(480, 522);
        device.waitSeconds(2);
        assertTrue(lobby.screen() instanceof app.game.MenuScreen);
        device.tap(968, 360);
        // A non-null friendRequests marks that the new sign-in has loaded the player's data.
        lobby.waitFor(() -> lobby.screen() instanceof OnlineMainScreen && GameState.friendRequests != null, 15);
        assertEquals(0, GameState.notificationSystem);
        assertEquals(1, GameState.notificationFriend);
        assertEquals(0, GameState.notificationMessage);
    }
}
