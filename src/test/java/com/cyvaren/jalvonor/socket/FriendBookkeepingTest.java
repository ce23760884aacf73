/*
 * Feeds UPDATE_PLAYER messages to ClientEndpointUser's private parseMessage on the GL thread and
 * checks how the friend rows fill GameState's three lists. The test expects a row's status to
 * choose its list: 0 for friendRequests, 1 for friends, and the row with status 2 and block 1 for
 * blockedFriends, each list in arriving order. setUp sets the local user id and sends a first
 * update with an empty friends array, so every test starts from empty lists.
 */
package com.cyvaren.jalvonor.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.objects.Friendship;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The friend lists as the server's UPDATE_PLAYER fills them at sign-in (the lobby tests sign in without friends). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendBookkeepingTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.start(null, "en");
        device.waitSeconds(1);
        GameState.localUserId = "me";
        receive(new JSONObject().put("flag", "UPDATE_PLAYER").put("first", true).put("player", new JSONObject().put("friends", new JSONArray())));
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Hands a server message to the app's endpoint, as the socket does, and lets it run. */
    private void receive(JSONObject message) throws Exception {
        device.onGlThread(() -> {
            // Reflection calls the private parseMessage directly, bypassing onMessage and any
            // session.
            Method parse = ClientEndpointUser.class.getDeclaredMethod("parseMessage", String.class);
            parse.setAccessible(true);
            parse.invoke(new ClientEndpointUser((MainGame) Gdx.app.getApplicationListener()), message.toString());
            return null;
        });
        device.waitSeconds(0.2);
    }

    private static JSONObject row(long id, int status, int block) {
        // unSeenMessages mirrors the id, so a row's count shows which row it came from; row 4, for
        // example, has 4.
        return new JSONObject().put("id", id).put("friendId", "u" + id).put("status", status).put("friendName", "F" + id)
                .put("friendImage", "profile0").put("sender", false).put("online", false).put("block", block).put("started", 0)
                .put("unSeenMessages", (int) id).put("level", 1).put("totalGame", 0).put("win", 0).put("winRate", 0);
    }

    private static List<Long> ids(List<Friendship> list) {
        List<Long> ids = new ArrayList<>();
        for (Friendship f : list) ids.add(f.getId());
        return ids;
    }

    @Test
    public void theFirstUpdateSortsFriendshipsByStatusAndReplacesTheLists() throws Exception {
        receive(new JSONObject().put("flag", "UPDATE_PLAYER").put("first", true).put("player", new JSONObject().put("friends",
                new JSONArray().put(row(1, 0, 0)).put(row(2, 1, 0)).put(row(3, 2, 1)).put(row(4, 1, 0)))));
        assertEquals(List.of(1L), ids(GameState.friendRequests));
        assertEquals(List.of(2L, 4L), ids(GameState.friends));
        assertEquals(List.of(3L), ids(GameState.blockedFriends));
        // friends.get(1) is row 4, the second status-1 row in arriving order, so an unseen count
        // of 4 shows that fields are copied from the matching row.
        assertEquals(4, GameState.friends.get(1).getUnseenMessages());
        // A second first update holds only row 5. The old request and blocked entries vanish, so
        // first replaces every list instead of merging into it.
        receive(new JSONObject().put("flag", "UPDATE_PLAYER").put("first", true).put("player", new JSONObject().put("friends",
                new JSONArray().put(row(5, 1, 0)))));
        assertTrue(GameState.friendRequests.isEmpty() && GameState.blockedFriends.isEmpty());
        assertEquals(List.of(5L), ids(GameState.friends));
        // first is false and there is no friends key: the lists stay as they were and only tickets
        // changes, to 9.
        receive(new JSONObject().put("flag", "UPDATE_PLAYER").put("first", false).put("player", new JSONObject().put("tickets", 9)));
        assertEquals(List.of(5L), ids(GameState.friends));
        assertEquals(9, GameState.tickets);
    }
}
