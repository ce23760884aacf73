package com.cyvaren.jalvonor.dialogs;

import app.game.GameState;

import com.badlogic.gdx.utils.Timer;

/**
 * Runs on the render thread through libGDX's shared Timer and reads oldestMessageId when it
 * fires, not when it was scheduled.
 */
class ChatReloadTask extends Timer.Task {
    final OlderMessagesListener listener;

    ChatReloadTask(OlderMessagesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.screen.game.chatRequest.send(GameState.localUserId, listener.friendship.getUserId(), listener.friendship.getId(), listener.dialog.oldestMessageId, listener.dialog);
    }
}
