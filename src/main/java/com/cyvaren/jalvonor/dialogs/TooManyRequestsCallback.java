/*
 * Rate-limit step of a feedback send, run on the render thread. It dismisses the wait dialog,
 * shows the limit message and re-enables send, leaving the form open for another try.
 */
package com.cyvaren.jalvonor.dialogs;

import lang.StringKeys.StringKey;
import resources.Strings;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class TooManyRequestsCallback implements Runnable {
    final TooManyRequestsTask task;

    TooManyRequestsCallback(TooManyRequestsTask task) {
        this.task = task;
    }

    public void run() {
        if (this.task.screen != null) {
            this.task.dialog.waitDialog.dismiss();
            this.task.screen.showMessage(Strings.get(StringKey.keyIstekOneriMaxMesaj));
            this.task.dialog.sendButton.setTouchable(Touchable.enabled);
        }

    }
}
