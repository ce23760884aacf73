/*
 * Sends the app to the background and back, checking that the pause closes the Android keyboard
 * and stops frames, and that coming back reaches the app again. The count of "JalvonorApp" log
 * entries marks each time the app comes forward, and Gdx.graphics.getFrameId() tells whether
 * frames are still drawn.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.host.Keyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Keyboard.class)
public class AppLifecycleTest {
    private Device device;

    @After
    public void stop() {
        if (device != null) device.stop();
    }

    @Test
    public void backgroundPausesTheGameAndForegroundReachesTheApp() throws Exception {
        device = Device.start(null, null);
        // One entry after the first start.
        assertEquals(1, ShadowLog.getLogsForTag("JalvonorApp").size());
        NameInput.open(device);
        assertTrue(NameInput.keyboardShown(device));

        device.home();
        // The game's pause reached MainGame.lifecycleListener, which closes the Android text input, and its frames stop.
        assertFalse(NameInput.keyboardShown(device));
        // Going home adds no entry; the count rises only when the app is opened again.
        assertEquals(1, ShadowLog.getLogsForTag("JalvonorApp").size());
        long frame = Gdx.graphics.getFrameId();
        // An unchanged frame id after half a second shows that drawing stopped.
        device.waitSeconds(0.5);
        assertEquals(frame, Gdx.graphics.getFrameId());

        device.open();
        assertEquals(2, ShadowLog.getLogsForTag("JalvonorApp").size());
        // The game resumed: it draws frames again.
        device.waitSeconds(0.5);
        assertTrue(Gdx.graphics.getFrameId() > frame);
    }
}
