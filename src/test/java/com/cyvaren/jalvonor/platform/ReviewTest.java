/*
 * Checks the rate prompt from AndroidLauncher.game.nativeServices.openRateDialog. With the in-app
 * review service reachable, it must lead to a started activity for this package's store details
 * page. With binding to that service failing, it must log under "ANDROID RATE" and start nothing.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.host.Device;
import com.google.android.finsky.inappreviewservice.InAppReviewService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewTest {
    private Device device;

    @After
    public void stop() {
        if (device != null) device.stop();
    }

    @Test
    public void ratePromptGetsTheStoreReviewCard() throws Exception {
        device = Device.start(null, null);
        AndroidLauncher.game.nativeServices.openRateDialog();
        Intent card = null;
        // The activity starts asynchronously, so started activities are polled for up to 3
        // seconds.
        for (int i = 0; i < 30 && card == null; i++) {
            device.waitSeconds(0.1);
            card = shadowOf(device.activity).getNextStartedActivity();
        }
        // The intent's data must be the market details address carrying the app's own package
        // name.
        assertEquals("market://details?id=" + device.activity.getPackageName(), String.valueOf(card.getData()));
    }

    @Test
    public void withoutTheStoreTheFailureIsLogged() throws Exception {
        device = Device.start(null, null);
        // Binding to the review service's action is made to fail before the prompt is asked for.
        shadowOf((Application) RuntimeEnvironment.getApplication()).declareActionUnbindable(InAppReviewService.ACTION);
        AndroidLauncher.game.nativeServices.openRateDialog();
        for (int i = 0; i < 30 && ShadowLog.getLogsForTag("ANDROID RATE").isEmpty(); i++) device.waitSeconds(0.1);
        assertTrue(!ShadowLog.getLogsForTag("ANDROID RATE").isEmpty());
        // No store page is opened after the failure.
        assertNull(shadowOf(device.activity).getNextStartedActivity());
    }
}
