/*
 * Checks every event on ChatDialog's scroll pane and pages in older messages once the list is
 * scrolled to its end. It requests only when messages are loaded, history has not ended, no load
 * is pending and the last child's name equals oldestMessageId. It then appends the spinner and
 * schedules ChatReloadTask half a second later. It returns false, leaving the event unhandled.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;

import com.badlogic.gdx.utils.Timer;

class OlderMessagesListener implements EventListener {
    final ChatDialog dialog;
    final BaseScreen screen;
    final Friendship friendship;

    OlderMessagesListener(ChatDialog dialog, BaseScreen screen, Friendship friendship) {
        this.dialog = dialog;
        this.screen = screen;
        this.friendship = friendship;
    }

    @Override
    public boolean handle(Event event) {
        if (dialog.loadedMessages.size() > 0) {

            // loading is checked before the parse because, while loading, the last child is the
            // spinner named progress rather than a message id.
            if (dialog.scrollPane.getScrollPercentY() == 1 && !dialog.historyEnd && !dialog.loading) {
                int childCount = dialog.messageList.getChildren().size;
                // The last child is named after the oldest loaded message id
                long oldest = Long.parseLong(dialog.messageList.getChild(childCount - 1).getName());
                if (dialog.oldestMessageId != 0 && dialog.oldestMessageId == oldest) {
                    dialog.showLoading(childCount);
                    Timer.schedule(new ChatReloadTask(this), 0.5f);

                }
            }
        }
        return false;
    }
}
