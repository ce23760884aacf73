/*
 * Handles the answer to the delete-chat confirmation opened by DeleteMessageListener. Only the NO
 * action sends the getDeleteChat socket message, built from the friendship's id and user id and
 * reached through the listener's screen and friendship. Every other action does nothing, and a
 * socket error is only printed.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;

import java.io.IOException;

class DeleteConfirmCallback implements ConfirmDialog.ConfirmListener {
    final DeleteMessageListener deleteMessageListener;

    DeleteConfirmCallback(DeleteMessageListener deleteMessageListener) {
        this.deleteMessageListener = deleteMessageListener;
    }

    @Override
    public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
        switch (action) {
            case NO:
                try {
                    deleteMessageListener.screen.game.sendSocketMessage(MainGame.socketUtils.getDeleteChat(deleteMessageListener.friendship.getId(), deleteMessageListener.friendship.getUserId()), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
