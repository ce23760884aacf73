/*
 * Makes a GuestPlayer the device user's friend over the server connection, in the same way the app
 * accepts a request. befriend waits for the request to reach GameState.friendRequests, sends the
 * accept through the app's own socket on the GL thread, then waits for the guest to appear in
 * GameState.friends and returns the friendship id.
 */
package com.cyvaren.jalvonor.platform;

import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.objects.Friendship;

import java.util.ArrayList;
import java.util.List;

import app.game.GameState;
import app.online.GuestPlayer;

/** A second player who becomes the device user's friend. */
final class SecondPlayer {
    private SecondPlayer() {
    }

    /** The device's user is online; the player asks for friendship and the user accepts (the message the app sends on accept). Gives the friendship's id. */
    static long befriend(GuestPlayer player, Device device) throws Exception {
        player.askFriendship();
        Friendship asked = null;
        // Up to 5 seconds for the request to reach the app.
        for (int i = 0; i < 50 && (asked = find(player, GameState.friendRequests)) == null; i++) device.waitSeconds(0.1);
        if (asked == null) throw new AssertionError("no friendship request reached the app");
        long friendshipId = asked.getId();
        device.onGlThread(() -> {
            // The same accept message the app builds, sent through the app's own connection.
            AndroidLauncher.game.sendSocketMessage(AndroidLauncher.game.socketUtils.getFriendAction(friendshipId, player.id, 1, null, null, -1, 0), true);
            return null;
        });
        for (int i = 0; i < 50 && find(player, GameState.friends) == null; i++) device.waitSeconds(0.1);
        if (find(player, GameState.friends) == null) throw new AssertionError("the friendship was not accepted");
        return friendshipId;
    }

    /**
     * Matches the guest's id against each friendship's user id, and a null list gives null; the
     * loop runs over a copy so the app can change the list meanwhile.
     */
    private static Friendship find(GuestPlayer player, List<Friendship> list) {
        if (list == null) return null;
        for (Friendship f : new ArrayList<>(list)) if (player.id.equals(f.getUserId())) return f;
        return null;
    }
}
