/*
 * Drives the lobby through two rewarded videos while a second signed-in guest, made a friend,
 * watches the status messages it receives. The first video raises the ticket counter. The second
 * starts the double-XP bonus, which hides its button until GameState.doubleXpEndTime is reached.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyRewardsTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void adsGiveATicketAndDoubleXpAndFriendsSeeTheVideoStatus() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        lobby.befriend(other);
        device.tap(403, 44);
        device.waitSeconds(1);
        // The ticket label reads 3 before any video and 4 after one.
        lobby.see("label \"3\" [1102,9 79x72]");
        device.tap(1109, 45);
        device.waitSeconds(1);
        assertTrue(device.tap("Watch video"));
        // The friend gets WATCHING_VIDEO when the video starts, then INTRO once it ends, in that
        // order.
        assertEquals("WATCHING_VIDEO", other.expect("PLAYER_STATUS").getString("playerStatus"));
        assertEquals("INTRO", other.expect("PLAYER_STATUS").getString("playerStatus"));
        device.waitSeconds(1);
        lobby.see("label \"4\" [1102,9 79x72]");

        device.tap(62, 167);
        device.waitSeconds(1);
        assertTrue(device.tap("Watch video"));
        assertEquals("WATCHING_VIDEO", other.expect("PLAYER_STATUS").getString("playerStatus"));
        device.waitSeconds(2);
        lobby.see(" DK\"");
        // While the bonus runs, its button is gone from the screen dump.
        assertFalse(device.screen().contains("touchable Image 2x"));
        // The bonus runs out: the button is back for the next one.
        device.onGlThread(() -> GameState.doubleXpEndTime = TimeUtils.millis());
        lobby.see("touchable Image 2x");
    }
}
