/*
 * Opens a confirmation dialog when the round delete button in ChatDialog's input row is clicked.
 * The ConfirmDialog is sized to the stage and built from four localized strings. It is added to
 * the stage and given a DeleteConfirmCallback, which reads this listener's screen and friendship
 * fields. Then it is shown.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import lang.StringKeys.StringKey;
import resources.Strings;

class DeleteMessageListener extends PressShiftListener {
    final ChatDialog chatDialog;
    final BaseScreen screen;
    final Friendship friendship;

    DeleteMessageListener(ChatDialog chatDialog, BaseScreen screen, Friendship friendship) {
        this.chatDialog = chatDialog;
        this.screen = screen;
        this.friendship = friendship;
    }

    @Override
    protected void onClick(InputEvent event) {
        super.onClick(event);
        ConfirmDialog dialog = new ConfirmDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen,
                Strings.get(StringKey.keyMesajSil),
                Strings.get(StringKey.keyMesajSilAciklama), Strings.get(StringKey.keyCancel), Strings.get(StringKey.keySil));
        screen.stage.addActor(dialog);
        dialog.setOnConfirmListener(new DeleteConfirmCallback(this));
        dialog.show();
    }
}
