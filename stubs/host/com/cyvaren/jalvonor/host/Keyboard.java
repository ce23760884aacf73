/*
 * Device stand-in: the on-screen keyboard. While the app shows the soft input (InputMethodManager), the keyboard
 * covers the lower half of the display: a window's visible display frame (which Robolectric takes from the
 * display's size) ends above it. Registered with @Config(shadows = Keyboard.class), as DeviceRun does; Device
 * lays the window out again when the keyboard shows or hides.
 */
package com.cyvaren.jalvonor.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Display.class)
public class Keyboard extends ShadowDisplay {
    /** The share of the display the keyboard covers (a phone keyboard in landscape: about half). */
    public static final float SHARE = 0.5f;

    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect rect) {
        reflector(DisplayReflector.class, display).getRectSize(rect);
        InputMethodManager keyboard = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Android's own Display.getRectSize returns the same size whether or not the soft input
        // shows, but this one takes SHARE of the height off the bottom while it does, so a rect
        // from 0 to 1080 ends at 540.
        if (shadowOf(keyboard).isSoftInputVisible()) rect.bottom -= (int) (rect.height() * SHARE);
    }

    @ForType(Display.class)
    interface DisplayReflector {
        @Direct
        void getRectSize(Rect rect);
    }
}
