/*
 * Passed to FeedbackDialog's sender as onSuccess. It only posts a SubmitSuccess, so the actor
 * changes happen on the render thread.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.screens.BaseScreen;

class SubmitTask implements Runnable {
    final FeedbackDialog dialog;
    final BaseScreen screen;

    SubmitTask(FeedbackDialog dialog, BaseScreen screen) {
        this.dialog = dialog;
        this.screen = screen;
    }

    public void run() {
        Gdx.app.postRunnable(new SubmitSuccess(this));
    }
}
