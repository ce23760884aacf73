/*
 * Passed to the sender as onTooManyRequests. It only posts a TooManyRequestsCallback, so the
 * dialog's actors are changed on the render thread.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.screens.BaseScreen;

class TooManyRequestsTask implements Runnable {
    final FeedbackDialog dialog;
    final BaseScreen screen;

    TooManyRequestsTask(FeedbackDialog dialog, BaseScreen screen) {
        this.dialog = dialog;
        this.screen = screen;
    }

    public void run() {
        Gdx.app.postRunnable(new TooManyRequestsCallback(this));
    }
}
