/*
 * Drives the main menu end to end: each test starts the app through the harness, taps or types on
 * the device, and reads the printed screen text to see what changed. start() stops any running app
 * before it launches a new one, so calling it in the middle of a test is a restart that keeps the
 * preferences. await() polls the print until a text appears or disappears. Persistence is tested
 * by changing something, restarting and finding the change in the new print, and some checks also
 * read the game screen's private fields and GameState statics.
 */
package com.cyvaren.jalvonor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.game.GameScreen;
import app.game.MenuScreen;
import app.game.OfflineHarness;
import app.game.GameConfig;
import app.game.GameState;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

/** The start path and the main menu's jobs, tapped through AndroidLauncher on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMenuTest {
    /**
     * One harness per test instance; its device is replaced on each start() and stopped after
     * every test, so no app outlives its test.
     */
    private final OfflineHarness h = new OfflineHarness();
    private Device device;

    @After
    public void stopDevice() {
        h.stop();
    }

    /** Starts the app (again: a restart keeps the preferences) and waits for the menu's entrance. */
    private String start() throws Exception {
        // Stopping first makes any later call a restart rather than a second app running beside
        // the first.
        h.stop();
        device = h.start();
        // A start that recorded a failure ends the test here, before any screen text is checked.
        assertNull(device.failure());
        return device.screen();
    }

    /** The screen print once it holds WHAT (or no longer holds it, when gone), within 10 seconds. */
    private String await(String what, boolean gone) throws Exception {
        // Every poll's print is appended here, so the text handed back when something appears
        // holds all the prints seen so far, not only the last one.
        String screen = "";
        // 50 polls, 0.2 seconds apart, give the 10 seconds.
        for (int i = 0; i < 50; i++) {
            screen += device.screen();
            // Only the newest print, cut from its last "screen " header, decides the match, so
            // text left in earlier prints never counts.
            String last = screen.substring(screen.lastIndexOf("screen "));
            // On appearing, the whole collected text is returned; on disappearing, only the latest
            // print, since the earlier ones still hold the text that has gone. Example: gone is
            // false and the third poll's print holds WHAT, so contains gives true, which differs
            // from false, and three prints come back joined.
            if (last.contains(what) != gone) return gone ? last : screen;
            device.waitSeconds(0.2);
        }
        throw new AssertionError((gone ? "still on screen: " : "not on screen: ") + what + "\n" + screen);
    }

    @Test
    public void startShowsTheMenuWithEveryAssetFound() throws Exception {
        String screen = start();
        // The first print after start must already be the menu screen.
        assertTrue(screen, screen.startsWith("screen app.game.MenuScreen"));
        for (String shown : new String[] {"label \"Vs computer", "label \"2 Players\"", "label \"Play online\"",
                "Image profile0", "Image ses_acik", "Image privacy", "Image lisans", "Image language", "Image settings",
                "Image menu_egitim"}) {
            assertTrue(shown + " missing:\n" + screen, screen.contains(shown));
        }
        // AndroidLauncher.onCreate: the notification channel, the ads loaded through the stand-in, the Firebase token
        assertEquals(1, device.activity.getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertTrue(screen, screen.contains("log Banner: banner onAdLoaded"));
        // Reads the launcher's private ad fields; non-null means both ads were loaded during
        // start.
        assertNotNull(OfflineHarness.field(device.activity, "interstitialAd"));
        assertNotNull(OfflineHarness.field(device.activity, "rewardedAd"));
        assertTrue(screen, screen.contains("FCM Message: "));
        // Every static object field on the two asset holders must have been filled from the atlas.
        // field.get(null) reads a static field without an instance, and primitive fields are
        // skipped because they can never be null.
        for (Class<?> holder : new Class<?>[] {ImageResources.class, ShapeResources.class}) {
            for (Field field : holder.getFields()) {
                // spareSlotI: a region nothing reads or loads
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && !field.getName().equals("spareSlotI")) {
                    assertNotNull(holder.getSimpleName() + "." + field.getName() + " not found in the atlas", field.get(null));
                }
            }
        }
    }

    @Test
    public void chosenAvatarShowsAndIsKeptAfterRestart() throws Exception {
        start();
        h.tapShown("touchable Image profile0");
        // The picture dialog must open before the choice and close again before the new avatar is
        // looked for.
        await("dialog com.cyvaren.jalvonor.dialogs.ImageSelectDialog", false);
        h.tapNamed("profile3");
        await("ImageSelectDialog", true);
        // The bracketed position text ties the chosen avatar to the same place the old one was
        // shown.
        await("touchable Image profile3 [14,14", false);
        // After a restart the saved choice is read back and printed in the same place.
        assertTrue(start().contains("touchable Image profile3 [14,14"));
    }

    @Test
    public void typedNameShowsAndIsKeptAfterRestartAndABlankNameIsRefused() throws Exception {
        start();
        // The tap is by text on the player's name label; device.tap returns false, and the
        // assertion fails, if no such text is shown.
        assertTrue(device.tap("PLAYER2"));
        await("dialog app.support.InputDialog", false);
        assertTrue(device.type("Ali"));
        assertTrue(device.tap("OK"));
        await("label \"Ali\"", false);

        // The new name survives a restart and is then the label to tap.
        assertTrue(start().contains("label \"Ali\""));
        assertTrue(device.tap("Ali"));
        await("dialog app.support.InputDialog", false);
        // Only spaces: the dialog still closes on OK, but the old name stays, both now and after
        // another restart.
        assertTrue(device.type("   "));
        assertTrue(device.tap("OK"));
        // Waiting for the dialog to go returns only the latest print, which must still show the
        // old name.
        String screen = await("InputDialog", true);
        assertTrue(screen, screen.contains("label \"Ali\""));
        assertTrue(start().contains("label \"Ali\""));
    }

    @Test
    public void soundTogglesWithItsIconAndIsKeptAfterRestart() throws Exception {
        start();
        // A press dragged off the icon before its release does nothing.
        device.drag(316, 627, 316, 400);
        assertTrue(device.screen().contains("touchable Image ses_acik"));
        // GameState.soundOff is read directly, so each tap is checked in both the flag and the
        // icon.
        assertFalse(GameState.soundOff);
        h.tapShown("touchable Image ses_acik");
        await("touchable Image ses_kapali", false);
        assertTrue(GameState.soundOff);

        // After the restart the muted icon is shown from the stored choice.
        assertTrue(start().contains("touchable Image ses_kapali"));
        assertTrue(GameState.soundOff);
        h.tapShown("touchable Image ses_kapali");
        await("touchable Image ses_acik", false);
        assertFalse(GameState.soundOff);
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextGame() throws Exception {
        start();
        h.tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        // Three choices are tapped in one visit; back closes the dialog, which must be gone before
        // the restart.
        assertTrue(device.tap("Fast"));
        assertTrue(device.tap("Tap"));
        assertTrue(device.tap("Classic Mancala"));
        device.back();
        await("SettingsDialog", true);

        // A restart, so the next game reads the stored settings rather than what the dialog left
        // in memory.
        start();
        h.tapShown("touchable Image pvc");
        // The trailing quote matches the end of the rule's label text, so only a label that ends
        // with these words counts.
        await("Classic Mancala\"", false);
        // The screen's private fields show what the game took from the settings: with these
        // choices moveDuration is 0.4, evenCapture 0, startOffset 1, and GameState.stoneMovement
        // 0.
        GameScreen game = (GameScreen) h.screen();
        assertEquals(0.4f, (float) OfflineHarness.field(game, "moveDuration"), 0);
        assertEquals(0, (int) OfflineHarness.field(game, "evenCapture"));
        assertEquals(1, (int) OfflineHarness.field(game, "startOffset"));
        assertEquals(0, GameState.stoneMovement);

        start();
        h.tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        // Only the rule changes this time; the new game must switch evenCapture to 1 and
        // startOffset to 0.
        assertTrue(device.tap("Turkish Mancala"));
        device.back();
        await("SettingsDialog", true);
        start();
        h.tapShown("touchable Image pvc");
        await("Turkish Mancala\"", false);
        assertEquals(1, (int) OfflineHarness.field(h.screen(), "evenCapture"));
        assertEquals(0, (int) OfflineHarness.field(h.screen(), "startOffset"));
    }

    @Test
    public void aLanguageRebuildsTheMenuInThatLanguage() throws Exception {
        start();
        // Expected texts come from the Turkish locale file's "map" object, so the test follows
        // that file instead of fixed words.
        JsonValue texts = new JsonReader().parse(new FileHandle(new File("src/main/assets/locale/tr.json"))).get("map");
        h.tapShown("touchable Image language");
        await("dialog com.cyvaren.jalvonor.dialogs.LanguageSelectDialog", false);
        h.tapNamed("tr_lbl");
        // The new play-online label shows that the menu was rebuilt in that language, and the
        // screen must still be a MenuScreen, so no other screen replaced it.
        String screen = await("label \"" + texts.getString("keyPlayOnline") + "\"", false);
        assertTrue(screen, screen.contains("label \"" + texts.getString("keyPVP") + "\""));
        assertTrue(h.screen() instanceof MenuScreen);
        // The logo image is searched on the GL thread by its atlas region name prefix, and its
        // suffix must be the locale's "logo" text; null comes back when no such image is visible,
        // which fails the comparison.
        assertEquals("jalvonor_text_" + texts.getString("logo"), device.onGlThread(() -> {
            for (Actor actor : Device.visibleActors(((MenuScreen) h.screen()).topBar)) {
                if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
                    String region = ((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name;
                    if (region.startsWith("jalvonor_text_")) return region;
                }
            }
            return null;
        }));
    }

    @Test
    public void licencesShowTheSoundCredits() throws Exception {
        start();
        h.tapShown("touchable Image lisans");
        String screen = await("dialog app.support.MessageDialog", false);
        assertTrue(screen, screen.contains("label \"Licences\""));
        // Every entry of GameConfig.soundLinks must appear as its key, a colon and a line break,
        // then the WHITE color markup followed by its value.
        for (String author : GameConfig.soundLinks.keySet()) {
            assertTrue(screen, screen.contains(author + ":\n[WHITE]" + GameConfig.soundLinks.get(author)));
        }
        device.back();
        await("label \"Licences\"", true);
    }

    @Test
    public void privacyOpensThePrivacyPage() throws Exception {
        start();
        h.tapShown("touchable Image privacy");
        // The view intent is read from the screen print rather than from Android's started
        // activities.
        await("intent android.intent.action.VIEW https://privacy.example/ ", false);
    }

    @Test
    public void backLeavesTheAppOnlyWhenNoDialogIsOpen() throws Exception {
        start();
        h.tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        device.back();
        String screen = await("SettingsDialog", true);
        // The first back only closes the dialog, so the latest print must not show the activity
        // finished.
        assertFalse(screen, screen.contains("finished"));
        device.back();
        // With no dialog left, the second back finishes the activity.
        await("finished", false);
    }
}
