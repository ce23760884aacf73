/*
 * Builds a chat dialog on the GL thread from a cached page of 20 messages and feeds it older pages
 * by hand. It checks where they land and when the history counts as finished.
 */
package com.cyvaren.jalvonor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import model.ChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The chat's history paging: the cached newest page, older pages of 20 appended below it, and the short page that ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatPagingTest {
    private Device device;

    @After
    public void tearDown() {
        device.stop();
    }

    private static List<ChatMessage> page(long newest, long oldest) {
        List<ChatMessage> page = new ArrayList<>();
        // Ids run newest first, from newest down to oldest with both included; page(0, 1) is empty
        // because the loop never runs.
        for (long id = newest; id >= oldest; id--) page.add(new ChatMessage(id, "line " + id, "u7", 1));
        return page;
    }

    private static String lastChild(ChatDialog dialog) {
        // The name of the last row, which holds the oldest message shown.
        return dialog.messageList.getChild(dialog.messageList.getChildren().size - 1).getName();
    }

    @Test
    public void olderPagesAppendBelowAndAShortPageEndsTheHistory() throws Exception {
        device = Device.start(null, "en");
        device.waitSeconds(1);
        device.onGlThread(() -> {
            GameState.localUserId = "me";
            GameState.friendChats = new HashMap<>();
            List<ChatMessage> cached = page(40, 21);
            java.util.Collections.reverse(cached); // the cache runs oldest first
            GameState.friendChats.put(7L, cached);
            Friendship friend = new Friendship(7, "u7", 1, "Seven", "profile1", false, true, 0, 1, 0, Player.PlayerStatus.INTRO, 1, 0, 0, 0);
            BaseScreen screen = (BaseScreen) ((Game) Gdx.app.getApplicationListener()).getScreen();
            ChatDialog dialog = new ChatDialog(screen, friend, cached);
            // The cached page covers ids 21 to 40. The dialog lists newest first, so row 0 is 40
            // and the last row is 21.
            assertEquals(21, dialog.oldestMessageId);
            assertEquals("40", dialog.messageList.getChild(0).getName());
            assertEquals("21", lastChild(dialog));

            // A reply for id 8 does not belong to this chat's friend 7, so nothing is added and 20
            // rows remain.
            dialog.responseChatListOld(8, page(20, 1));
            assertEquals(20, dialog.messageList.getChildren().size);
            // A full page of 20 appends below and takes the oldest id to 1, yet does not end the
            // history.
            dialog.responseChatListOld(7, page(20, 1));
            assertEquals(1, dialog.oldestMessageId);
            assertEquals("1", lastChild(dialog));
            assertFalse(dialog.historyEnd);
            // An empty page ends the history and adds no rows, leaving 40.
            dialog.responseChatListOld(7, page(0, 1));
            assertTrue(dialog.historyEnd);
            assertEquals(40, dialog.messageList.getChildren().size);
            return null;
        });
    }
}
