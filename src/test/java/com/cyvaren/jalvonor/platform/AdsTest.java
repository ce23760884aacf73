/*
 * Checks the three kinds of ads the launcher sets up, using the app started through Device and the
 * Android views and logs it leaves. The banner is found in the launcher's view tree and its
 * visibility is compared on the menu and during a game. The interstitial and the rewarded ad are
 * requested through AndroidLauncher.game.nativeServices and judged by log lines or by the events
 * their callback records.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.jalvonor.AndroidLauncher;
import com.cyvaren.jalvonor.host.Device;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.AdCallback;
import app.game.GameScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    private Device device;

    @After
    public void stop() {
        // A test that fails inside Device.start leaves device null, so only a started device is
        // stopped.
        if (device != null) device.stop();
    }

    @Test
    public void bannerShowsDuringAGameOnly() throws Exception {
        device = Device.start(null, null);
        // Taps the 2 Players button by name, retrying for up to 3 seconds while the menu is built.
        for (int i = 0; i < 30 && !device.tap("pvp"); i++) device.waitSeconds(0.1);
        // On the menu the banner is GONE, so it takes no layout space.
        assertEquals(View.GONE, banner().getVisibility());
        // Keeps tapping OK, 0.2 seconds apart and up to 30 times, until a game screen replaces the
        // menu.
        for (int i = 0; i < 30 && !(AndroidLauncher.game.getScreen() instanceof GameScreen); i++) {
            device.tap("OK");
            device.waitSeconds(0.2);
        }
        // The banner is checked only after a one-second settle once the game screen shows.
        device.waitSeconds(1);
        assertEquals(View.VISIBLE, banner().getVisibility());
        // A refresh loads an ad into the banner again.
        banner().loadAd(new AdRequest.Builder().build());
        device.waitSeconds(0.5);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void interstitialShowsWhenAsked() throws Exception {
        device = Device.start(null, null);
        AndroidLauncher.game.nativeServices.showInterstitialAd();
        device.waitSeconds(0.3);
        List<String> events = new ArrayList<>();
        // The interstitial reports through log lines under the tag "TAG", and both the show and
        // the dismissal must be logged within 0.3 seconds.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) events.add(item.msg);
        assertTrue(events.toString(), events.contains("The ad was shown."));
        assertTrue(events.toString(), events.contains("The ad was dismissed."));
    }

    @Test
    public void rewardedAdGrantsItsRewardAndReportsDismissal() throws Exception {
        device = Device.start(null, null);
        List<String> events = new ArrayList<>();
        // A reward ad is already loaded right after start.
        assertTrue(AndroidLauncher.game.nativeServices.isRewardReady());
        AndroidLauncher.game.nativeServices.setRewardCallback(new AdCallback() {
            @Override
            public void onRewardEarned(boolean success) {
                // The callbacks may run on another thread, so the list is locked both here and
                // where the test reads it.
                synchronized (events) {
                    events.add("reward " + success);
                }
            }

            @Override
            public void onDismissed() {
                synchronized (events) {
                    events.add("dismissed");
                }
            }
        });
        // Nothing else is called after setting the callback, so the reward and the dismissal must
        // both follow from it within half a second.
        device.waitSeconds(0.5);
        synchronized (events) {
            assertTrue(events.toString(), events.contains("reward true"));
            assertTrue(events.toString(), events.contains("dismissed"));
        }
    }

    /**
     * The banner must be a direct child of the first view under the content frame; any other
     * layout throws.
     */
    private AdView banner() {
        ViewGroup root = (ViewGroup) ((ViewGroup) device.activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AdView) return (AdView) root.getChildAt(i);
        }
        throw new AssertionError("no banner");
    }
}
