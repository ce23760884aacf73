/*
 * Success step of a feedback send, run on the render thread after SubmitTask posts it. It
 * dismisses the wait dialog, shows the success text, switches off stage touch and closes the
 * feedback dialog.
 */
package com.cyvaren.jalvonor.dialogs;

import lang.StringKeys.StringKey;
import resources.Strings;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class SubmitSuccess implements Runnable {
    final SubmitTask task;

    SubmitSuccess(SubmitTask task) {
        this.task = task;
    }

    public void run() {
        // Nothing happens when SubmitTask was built without a screen.
        if (this.task.screen != null) {
            this.task.dialog.waitDialog.dismiss();
            this.task.screen.showMessage(Strings.get(StringKey.keyBildirimBasarili));
            this.task.dialog.getStage().getRoot().setTouchable(Touchable.disabled);
            this.task.dialog.dismiss();
        }

    }
}
