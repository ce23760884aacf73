package com.cyvaren.jalvonor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.game.GameScreen;
import app.game.MenuScreen;
import app.game2.GameConfig;
import app.game2.GameState;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

/** The start path and the main menu's jobs, tapped through AndroidLauncher on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMenuTest {
    private Device device;

    @After
    public void stopDevice() {
        if (device != null) device.stop();
    }

    /** Starts the app (again: a restart keeps the preferences) and waits for the menu's entrance. */
    private String start() throws Exception {
        if (device != null) device.stop();
        device = Device.start(null, "en");
        device.waitSeconds(3);
        assertNull(device.failure());
        return device.screen();
    }

    /** The screen print once it holds WHAT (or no longer holds it, when gone), within 10 seconds. */
    private String await(String what, boolean gone) throws Exception {
        String screen = "";
        for (int i = 0; i < 50; i++) {
            screen += device.screen();
            String last = screen.substring(screen.lastIndexOf("screen "));
            if (last.contains(what) != gone) return gone ? last : screen;
            device.waitSeconds(0.2);
        }
        throw new AssertionError((gone ? "still on screen: " : "not on screen: ") + what + "\n" + screen);
    }

    /** Taps the centre of what the screen print shows as WHAT (e.g. "touchable Image ses_acik"). */
    private void tapShown(String what) throws Exception {
        String screen = device.screen();
        Matcher m = Pattern.compile(Pattern.quote(what) + " \\[(-?\\d+),(-?\\d+) (\\d+)x(\\d+)\\]").matcher(screen);
        assertTrue(what + " not on screen:\n" + screen, m.find());
        device.tap(Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2f,
                Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2f);
        device.waitSeconds(0.5);
    }

    /** Taps the visible actor with this name, first dragging its scroll pane until the actor is inside it. */
    private void tapNamed(String name) throws Exception {
        for (int i = 0; i < 10; i++) {
            float[] where = device.onGlThread(() -> {
                for (Stage stage : Device.stages()) {
                    for (Actor actor : Device.visibleActors(stage.getRoot())) {
                        if (!name.equals(actor.getName())) continue;
                        float[] b = Device.screenBounds(actor);
                        float cx = b[0] + b[2] / 2, cy = b[1] + b[3] / 2;
                        for (Actor p = actor.getParent(); p != null; p = p.getParent()) {
                            if (p instanceof ScrollPane) {
                                float[] s = Device.screenBounds(p);
                                if (cy < s[1] + b[3] / 2) return new float[] {cx, cy, s[1] + s[3] / 4, s[1] + s[3] * 3 / 4};
                                if (cy > s[1] + s[3] - b[3] / 2) return new float[] {cx, cy, s[1] + s[3] * 3 / 4, s[1] + s[3] / 4};
                            }
                        }
                        return new float[] {cx, cy};
                    }
                }
                return null;
            });
            assertNotNull(name + " not on screen:\n" + device.screen(), where);
            if (where.length == 2) {
                device.tap(where[0], where[1]);
                device.waitSeconds(1);
                return;
            }
            device.drag(where[0], where[2], where[0], where[3]);
            device.waitSeconds(1);
        }
        throw new AssertionError(name + " cannot be scrolled into view");
    }

    private Object currentScreen() throws Exception {
        return device.onGlThread(() -> ((Game) Gdx.app.getApplicationListener()).getScreen());
    }

    @Test
    public void startShowsTheMenuWithEveryAssetFound() throws Exception {
        String screen = start();
        assertTrue(screen, screen.startsWith("screen app.game.MenuScreen"));
        for (String shown : new String[] {"label \"Vs computer", "label \"2 Players\"", "label \"Play online\"",
                "Image profile0", "Image ses_acik", "Image privacy", "Image lisans", "Image language", "Image settings",
                "Image menu_egitim"}) {
            assertTrue(shown + " missing:\n" + screen, screen.contains(shown));
        }
        // AndroidLauncher.onCreate: the notification channel, the ads loaded through the stand-in, the Firebase token
        assertEquals(1, device.activity.getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertTrue(screen, screen.contains("log Banner: banner onAdLoaded"));
        assertNotNull(field(device.activity, "interstitialAd"));
        assertNotNull(field(device.activity, "rewardedAd"));
        assertTrue(screen, screen.contains("FCM Message: "));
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
        tapShown("touchable Image profile0");
        await("dialog com.cyvaren.jalvonor.dialogs.ImageSelectDialog", false);
        tapNamed("profile3");
        await("ImageSelectDialog", true);
        await("touchable Image profile3 [14,14", false);
        assertTrue(start().contains("touchable Image profile3 [14,14"));
    }

    @Test
    public void typedNameShowsAndIsKeptAfterRestartAndABlankNameIsRefused() throws Exception {
        start();
        assertTrue(device.tap("PLAYER2"));
        await("dialog app.support.InputDialog", false);
        assertTrue(device.type("Ali"));
        assertTrue(device.tap("OK"));
        await("label \"Ali\"", false);

        assertTrue(start().contains("label \"Ali\""));
        assertTrue(device.tap("Ali"));
        await("dialog app.support.InputDialog", false);
        assertTrue(device.type("   "));
        assertTrue(device.tap("OK"));
        String screen = await("InputDialog", true);
        assertTrue(screen, screen.contains("label \"Ali\""));
        assertTrue(start().contains("label \"Ali\""));
    }

    @Test
    public void soundTogglesWithItsIconAndIsKeptAfterRestart() throws Exception {
        start();
        tapShown("touchable Image ses_acik");
        await("touchable Image ses_kapali", false);
        assertTrue(GameState.isLoggedIn);

        assertTrue(start().contains("touchable Image ses_kapali"));
        assertTrue(GameState.isLoggedIn);
        tapShown("touchable Image ses_kapali");
        await("touchable Image ses_acik", false);
        assertFalse(GameState.isLoggedIn);
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextGame() throws Exception {
        start();
        tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        assertTrue(device.tap("Fast"));
        assertTrue(device.tap("Tap"));
        assertTrue(device.tap("Classic Mancala"));
        device.back();
        await("SettingsDialog", true);

        start();
        tapShown("touchable Image pvc");
        await("Classic Mancala\"", false);
        GameScreen game = (GameScreen) currentScreen();
        assertEquals(0.4f, (float) field(game, "moveDuration"), 0);
        assertEquals(0, (int) field(game, "clockwise"));
        assertEquals(1, (int) field(game, "startOffset"));
        assertEquals(0, GameState.winsB);

        start();
        tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        assertTrue(device.tap("Turkish Mancala"));
        device.back();
        await("SettingsDialog", true);
        start();
        tapShown("touchable Image pvc");
        await("Turkish Mancala\"", false);
        assertEquals(1, (int) field(currentScreen(), "clockwise"));
        assertEquals(0, (int) field(currentScreen(), "startOffset"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aLanguageRebuildsTheMenuInThatLanguage() throws Exception {
        start();
        JsonValue texts = new JsonReader().parse(new FileHandle(new File("src/main/assets/locale/tr.json"))).get("map");
        tapShown("touchable Image language");
        await("dialog com.cyvaren.jalvonor.dialogs.LanguageSelectDialog", false);
        tapNamed("tr_lbl");
        String screen = await("label \"" + texts.getString("keyPlayOnline") + "\"", false);
        assertTrue(screen, screen.contains("label \"" + texts.getString("keyPVP") + "\""));
        assertTrue(currentScreen() instanceof MenuScreen);
        assertEquals("jalvonor_text_" + texts.getString("logo"), device.onGlThread(() -> {
            for (Actor actor : Device.visibleActors(((MenuScreen) ((Game) Gdx.app.getApplicationListener()).getScreen()).topBar)) {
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
        tapShown("touchable Image lisans");
        String screen = await("dialog app.support.MessageDialog", false);
        assertTrue(screen, screen.contains("label \"Licences\""));
        for (String author : GameConfig.soundLinks.keySet()) {
            assertTrue(screen, screen.contains(author + ":\n[WHITE]" + GameConfig.soundLinks.get(author)));
        }
        device.back();
        await("label \"Licences\"", true);
    }

    @Test
    public void privacyOpensThePrivacyPage() throws Exception {
        start();
        tapShown("touchable Image privacy");
        await("intent android.intent.action.VIEW https://privacy.example/ ", false);
    }

    @Test
    public void backLeavesTheAppOnlyWhenNoDialogIsOpen() throws Exception {
        start();
        tapShown("touchable Image settings");
        await("dialog app.support.SettingsDialog", false);
        device.back();
        String screen = await("SettingsDialog", true);
        assertFalse(screen, screen.contains("finished"));
        device.back();
        await("finished", false);
    }
}
