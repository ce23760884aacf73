/*
 * Checks two lobby profile features. Choosing a picture saves it and shows it in both the header
 * and the large profile view, and another player's username search returns it. Reporting a friend
 * with a reason reaches the confirmation text.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyProfileTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void theChosenPictureIsSavedAndShownInTheHeader() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline(true);
        device.tap(640, 318);
        device.waitSeconds(2);
        // The header starts with profile2.
        lobby.see("touchable Image profile2 [14,14 63x63]");
        device.tap(45, 45);
        device.waitSeconds(1);
        device.tap(480, 250);
        device.waitSeconds(1);
        device.tap(812, 318);
        device.waitSeconds(2);
        lobby.see("touchable Image profile3 [392,138 176x176]");
        String screen = device.screen();
        // Both the header and the large view show the new picture.
        assertTrue(screen, screen.contains("touchable Image profile3 [14,14 63x63]") && screen.contains("touchable Image profile3 [392,138 176x176]"));
        // A search by the device's user id returns the user with the saved image.
        JSONObject found = other.rest("username", new JSONObject().put("username", GameState.localUserId)).getJSONArray("users").getJSONObject(0);
        assertEquals("profile3", found.getString("userImage"));
    }

    @Test
    public void aComplaintIsSentAndConfirmed() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        lobby.befriend(other);
        // Opens the friend's dialog from the friends panel, which offers Report.
        device.tap(55, 401);
        device.waitSeconds(1);
        device.tap("Report");
        device.waitSeconds(1);
        // Chooses a reason and confirms the report.
        device.tap("Inappropriate name");
        device.tap(768, 532);
        device.waitSeconds(2);
        lobby.see("label \"Your report was received. Thank you.\"");
    }
}
