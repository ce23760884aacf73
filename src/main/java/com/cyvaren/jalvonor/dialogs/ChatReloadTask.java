package com.cyvaren.jalvonor.dialogs;

import app.game2.GameState;

import java.util.TimerTask;

/**
 * Runs on the java.util.Timer thread and reads oldestMessageId when it fires, not when it was
 * scheduled.
 */
class ChatReloadTask extends TimerTask {
    final OlderMessagesListener listener;

    ChatReloadTask(OlderMessagesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.screen.game.accountManager.send(GameState.lastMessage, listener.friendship.getName(), listener.friendship.getId(), listener.dialog.oldestMessageId, listener.dialog);
    }
}
