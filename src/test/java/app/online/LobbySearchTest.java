/*
 * Searches players from the lobby's search dialog, then opens a found player's profile to send a
 * friend request, which the second guest receives over its own connection. Each search taps the
 * field, types, taps a second point and then waits a second for the results.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.assets.ImageResources;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.dialogs.SearchDialog;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbySearchTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void searchingANameListsThePlayerWhoseProfileSendsAFriendRequest() throws Exception {
        GuestPlayer other = lobby.player();
        Device device = lobby.startOnline();
        device.tap(705, 627);
        search(device, "zzzz");
        lobby.see("label \"No ranking found\"");
        // The first seven letters of the name, in lower case, are enough to find the player.
        search(device, other.name.substring(0, 7).toLowerCase());
        lobby.see("results found");
        // Searching again for nothing must clear the earlier results rather than keep them under
        // the new message.
        search(device, "zzzz");
        lobby.see("label \"No ranking found\"");
        assertFalse(device.screen().contains("label \"" + other.name + "\""));
        search(device, other.name.substring(0, 7).toLowerCase());
        lobby.see("results found");
        // The found row must show the bronze image, checked on the GL thread among the dialog's
        // visible actors.
        assertTrue(device.onGlThread(() -> Device.visibleActors(lobby.open(SearchDialog.class)).stream()
                .anyMatch(a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                        && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == ImageResources.bronze)));
        assertTrue(device.tap(other.name));
        device.waitSeconds(1);
        assertTrue(device.onGlThread(() -> lobby.dialog(10) instanceof FriendDialog));
        assertTrue(device.tap("Add friend"));
        JSONObject request = other.expect("FRIENDSHIP");
        assertEquals(0, request.getInt("friendStatus"));
        // The receiver sees the request with status 0 and sender false, since it did not send it.
        assertFalse(request.getBoolean("sender"));
    }

    private static void search(Device device, String text) throws Exception {
        device.tap(597, 170);
        device.type(text);
        device.tap(962, 170);
        device.waitSeconds(1);
    }
}
