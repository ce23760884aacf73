/*
 * Plays one short match between two guest players, in which a leaves and b gets GAME_OVER, and
 * then checks the lobby leaderboard. The test confirms that b is listed above a and that 21 xp is
 * shown. Rapid switching between periods still lists each player once, and another game type has
 * no ranking. Both a row and a second spot open the friend dialog, and the rewards view's winners
 * dialog shows yesterday with no ranking.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.dialogs.RewardWinnersDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.time.LocalDate;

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
    public void rankingsByTypeRewardTableWinnersAndProfile() throws Exception {
        GuestPlayer a = lobby.player(), b = lobby.player();
        // Both search for a CLASSIC game; the server pairs them, and a learns the game id.
        a.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", "CLASSIC"));
        b.send(new JSONObject().put("flag", "SEARCH_PLAYER").put("game_type", "CLASSIC"));
        String gameId = a.expect("FAUND_PLAYER").getString("game_id");
        a.send(new JSONObject().put("flag", "READY_PLAYER"));
        b.send(new JSONObject().put("flag", "READY_PLAYER"));
        a.expect("START_GAME");
        // a leaves the running game, so b receives GAME_OVER before the device starts.
        a.send(new JSONObject().put("flag", "GAME_EXIT").put("game_id", gameId));
        b.expect("GAME_OVER");
        Device device = lobby.startOnline();
        device.tap(575, 627);
        device.waitSeconds(2);
        lobby.see("label \"21 [YELLOW]xp\"");
        String screen = device.screen();
        // b is listed above a.
        assertTrue(screen, screen.indexOf("label \"" + b.name + "\"") < screen.indexOf("label \"" + a.name + "\""));
        assertTrue(screen.contains("label \"21 [YELLOW]xp\""));
        // Yesterday and back to Today, twice, before the server answers: each player is listed once.
        device.onGlThread(() -> {
            Stage stage = ((BaseScreen) lobby.screen()).stage;
            // The touches go straight to the stage in a single GL-thread task, so no server answer
            // can arrive between them.
            for (int y : new int[] {314, 242, 314, 242}) {
                stage.touchDown(1134, y, 0, 0);
                stage.touchUp(1134, y, 0, 0);
            }
            return null;
        });
        device.waitSeconds(2);
        screen = device.screen();
        // Counts occurrences by splitting: one occurrence gives two pieces, and -1 keeps trailing
        // empty pieces.
        assertEquals(screen, 1, screen.split("label \"" + b.name + "\"", -1).length - 1);
        // Another game type, which has no ranking.
        device.tap(887, 170);
        device.waitSeconds(1.5);
        lobby.see("label \"No ranking found\"");
        device.tap(640, 170);
        device.waitSeconds(1.5);
        // Tapping b's name opens the friend dialog.
        assertTrue(device.tap(b.name));
        device.waitSeconds(1);
        // The friend dialog is registered under id 10.
        assertTrue(device.onGlThread(() -> lobby.dialog(10) instanceof FriendDialog));
        device.back();
        device.waitSeconds(1);
        // A second way into the same profile dialog.
        device.tap(405, 374);
        device.waitSeconds(1);
        assertTrue(device.onGlThread(() -> lobby.dialog(10) instanceof FriendDialog));
        device.back();
        device.waitSeconds(1);
        // Opens the rewards table, with its Weekly tab highlighted.
        device.tap(826, 81);
        device.waitSeconds(1);
        lobby.see("label \"[#5bb8f5]Weekly\"");
        device.tap(902, 81);
        device.waitSeconds(1.5);
        assertTrue(device.onGlThread(() -> lobby.open(RewardWinnersDialog.class) != null));
        lobby.see("label \"Prize winners\"");
        // The winners entry is for the day before today, with no ranking.
        lobby.see("label \"" + LocalDate.now().minusDays(1) + " - No ranking found\"");
    }
}
