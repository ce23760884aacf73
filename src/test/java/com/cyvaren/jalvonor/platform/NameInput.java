/*
 * Helpers shared by the platform tests to bring up the player name field and to see whether the
 * soft keyboard shows. open() taps through the menu, then taps the field found by nameField()
 * until keyboardShown() reports the keyboard, reading the scene on the GL thread.
 */
package com.cyvaren.jalvonor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.cyvaren.jalvonor.host.Device;

/** The way to the app's Android text field on a phone: the menu's 2 Players, then the player name field. */
final class NameInput {
    private NameInput() {
    }

    /**
     * Returns the first visible TextField on any stage, or null, so it is the name field only
     * while no other text field is visible.
     */
    static TextField nameField() {
        for (Stage stage : Device.stages()) {
            for (Actor actor : Device.visibleActors(stage.getRoot())) {
                if (actor instanceof TextField) return (TextField) actor;
            }
        }
        return null;
    }

    static boolean keyboardShown(Device device) {
        return shadowOf((InputMethodManager) device.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** Opens the name dialog and taps its field (again while the dialog is still moving in) until the keyboard shows. */
    static void open(Device device) throws Exception {
        for (int i = 0; i < 30 && !device.tap("pvp"); i++) device.waitSeconds(0.1);
        // Up to 10 tries, because a tap while the dialog is still moving may miss the field.
        for (int i = 0; i < 10 && !keyboardShown(device); i++) {
            float[] b = device.onGlThread(() -> nameField() == null ? null : Device.screenBounds(nameField()));
            // Taps at b[0] + b[2] / 2, b[1] + b[3] / 2: bounds 20, 300, 200, 40 give a tap at 120,
            // 320.
            if (b != null) device.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
            else device.waitSeconds(0.2);
        }
    }
}
