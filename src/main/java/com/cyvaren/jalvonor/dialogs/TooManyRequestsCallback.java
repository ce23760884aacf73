package com.cyvaren.jalvonor.dialogs;

import lang.Translations.StringKeys;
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
            this.task.screen.showMessageDialog(Strings.get(StringKeys.keyIstekOneriMaxMesaj));
            this.task.dialog.sendButton.setTouchable(Touchable.enabled);
        }

    }
}
