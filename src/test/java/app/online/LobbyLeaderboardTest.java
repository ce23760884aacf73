package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game2.GameState;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyLeaderboardTest {
    private final LobbyHarness lobby = new LobbyHarness();

    @After
    public void tearDown() {
        lobby.stop();
    }

    @Test
    public void explore() throws Exception {
        LobbyHarness.Player a = lobby.new Player(), b = lobby.new Player();
        a.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", "CLASSIC"));
        b.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", "CLASSIC"));
        String gameId = a.expect("FAUND_PLAYER").getString("game_id");
        a.send(new JSONObject().put("flag", "READY_PLAYER"));
        b.send(new JSONObject().put("flag", "READY_PLAYER"));
        a.expect("START_GAME");
        a.send(new JSONObject().put("flag", "GAME_EXIT").put("game_id", gameId));
        b.expect("GAME_OVER");
        Device device = lobby.startOnline();
        device.tap(575, 627);
        device.waitSeconds(2);
        System.out.println("S1 " + device.screen());
        device.tap("Turkish Mancala");
        device.waitSeconds(1.5);
        System.out.println("S2 " + device.screen());
        device.tap("Classic Mancala");
        device.waitSeconds(1.5);
        device.tap(826, 81);
        device.waitSeconds(1);
        System.out.println("S3 " + device.screen());
        device.tap(902, 81);
        device.waitSeconds(1.5);
        System.out.println("S4 " + device.screen());
        device.back();
        device.waitSeconds(1);
        device.tap(640, 375);
        device.waitSeconds(1);
        System.out.println("S5 " + device.screen());
    }
}
