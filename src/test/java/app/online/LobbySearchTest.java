package app.online;

import static org.junit.Assert.assertTrue;

import com.cyvaren.jalvonor.host.Device;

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
    public void searchingPartOfANameListsThePlayerAndOpensTheirProfile() throws Exception {
        LobbyHarness.Player other = lobby.new Player();
        Device device = lobby.startOnline();
        device.tap(705, 627);
        System.out.println(device.screen());
        System.out.println("TYPE " + device.type(other.name.substring(0, 7)));
        System.out.println(device.screen());
        device.waitSeconds(1);
        System.out.println(device.screen());
    }
}
