package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.host.Keyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Keyboard.class)
public class NativeTextInputTest {
    private Device device;

    @After
    public void stop() {
        if (device != null) device.stop();
    }

    @Test
    public void nameIsTypedInTheAndroidFieldAboveTheKeyboardAndSent() throws Exception {
        device = Device.start(null, null);
        NameInput.open(device);
        assertTrue(NameInput.keyboardShown(device));
        EditText input = input();
        int height = input.getRootView().getHeight();
        assertEquals(height - (int) (height * Keyboard.SHARE) - input.getHeight() - 10, input.getTop());

        assertTrue(device.type("Ayla"));
        assertEquals("Ayla", device.onGlThread(() -> NameInput.nameField().getText()));
        assertFalse(NameInput.keyboardShown(device));
        assertNull(input.getParent());
    }

    private EditText input() {
        ViewGroup root = (ViewGroup) ((ViewGroup) device.activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
        }
        throw new AssertionError("no Android text field");
    }
}
