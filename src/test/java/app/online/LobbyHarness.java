/*
 * Adds lobby helpers to OnlineHarness and uses its device, server and screen. The helpers befriend
 * a guest player through the friends panel, look up an open dialog by id, wait for text on the
 * printed screen, and make REST calls as the device's user.
 */
package app.online;

import app.game.GameState;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.json.JSONObject;

/** The lobby tests' setting: the online setting with the lobby's panels and dialogs. */
final class LobbyHarness extends OnlineHarness {
    /** The player asks the device's user for friendship and the user accepts it in the friends panel, which stays open. */
    void befriend(GuestPlayer other) throws Exception {
        other.askFriendship();
        // The player's own FRIENDSHIP echo; the second expect waits for the acceptance.
        other.expect("FRIENDSHIP");
        device.waitSeconds(0.5);
        device.tap(316, 627);
        device.waitSeconds(1);
        device.tap(391, 401);
        other.expect("FRIENDSHIP");
        device.waitSeconds(1);
    }

    /** The open dialog registered under the id (on the GL thread). */
    Dialog dialog(int id) {
        // The current screen must be a BaseScreen; tests expect null when no dialog is registered
        // under the id.
        return ((BaseScreen) screen()).dialogs.get(id);
    }

    /** Waits up to 10 s for the text on the screen the device prints. */
    void see(String text) throws Exception {
        // A deadline 10 s ahead in nanoseconds. The check repeats every 0.2 s while the device
        // runs, and on timeout the error includes the last screen.
        long end = System.nanoTime() + 10_000_000_000L;
        String screen;
        while (!(screen = device.screen()).contains(text)) {
            if (System.nanoTime() > end) throw new AssertionError(text + " not on the screen:\n" + screen);
            device.waitSeconds(0.2);
        }
    }

    /** A REST request as the device's signed-in user. */
    JSONObject restAsDevice(String action, JSONObject body) throws Exception {
        // Uses the id and token the app stored at login, so the device must be signed in.
        return GuestPlayer.post(server, action, body.put("userId", GameState.localUserId).put("token", GameState.sessionToken));
    }
}
