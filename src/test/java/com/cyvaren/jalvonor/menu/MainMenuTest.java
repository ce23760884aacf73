package com.cyvaren.jalvonor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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
        for (Class<?> holder : new Class<?>[] {ImageResources.class, ShapeResources.class}) {
            for (Field field : holder.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    assertNotNull(holder.getSimpleName() + "." + field.getName() + " not found in the atlas", field.get(null));
                }
            }
        }
    }

    @Test
    public void chosenAvatarShowsAndIsKeptAfterRestart() throws Exception {
        start();
        tapShown("touchable Image profile0");
        assertTrue(device.screen().contains("dialog com.cyvaren.jalvonor.dialogs.ImageSelectDialog"));
        tapNamed("profile3");
        assertFalse(device.screen().contains("ImageSelectDialog"));
        assertTrue(device.screen().contains("touchable Image profile3 [14,14"));
        assertTrue(start().contains("touchable Image profile3 [14,14"));
    }

    @Test
    public void typedNameShowsAndIsKeptAfterRestartAndABlankNameIsRefused() throws Exception {
        start();
        assertTrue(device.tap("PLAYER2"));
        assertTrue(device.screen().contains("dialog app.support.InputDialog"));
        assertTrue(device.type("Ali"));
        assertTrue(device.tap("OK"));
        device.waitSeconds(0.5);
        assertTrue(device.screen().contains("label \"Ali\""));

        assertTrue(start().contains("label \"Ali\""));
        assertTrue(device.tap("Ali"));
        assertTrue(device.type("   "));
        assertTrue(device.tap("OK"));
        device.waitSeconds(0.5);
        String screen = device.screen();
        assertFalse(screen, screen.contains("InputDialog"));
        assertTrue(screen, screen.contains("label \"Ali\""));
        assertTrue(start().contains("label \"Ali\""));
    }

    @Test
    public void soundTogglesWithItsIconAndIsKeptAfterRestart() throws Exception {
        start();
        tapShown("touchable Image ses_acik");
        assertTrue(device.screen().contains("touchable Image ses_kapali"));
        assertTrue(GameState.isLoggedIn);

        assertTrue(start().contains("touchable Image ses_kapali"));
        assertTrue(GameState.isLoggedIn);
        tapShown("touchable Image ses_kapali");
        assertTrue(device.screen().contains("touchable Image ses_acik"));
        assertFalse(GameState.isLoggedIn);
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextGame() throws Exception {
        start();
        tapShown("touchable Image settings");
        assertTrue(device.tap("Fast"));
        assertTrue(device.tap("Tap"));
        assertTrue(device.tap("Classic Mancala"));
        device.back();
        device.waitSeconds(0.5);
        assertFalse(device.screen().contains("SettingsDialog"));

        start();
        tapShown("touchable Image pvc");
        device.waitSeconds(1.5);
        assertTrue(device.screen().contains("Classic Mancala\""));
        GameScreen game = (GameScreen) currentScreen();
        assertEquals(0.4f, (float) field(game, "moveDuration"), 0);
        assertEquals(0, (int) field(game, "clockwise"));
        assertEquals(1, (int) field(game, "startOffset"));
        assertEquals(0, GameState.winsB);

        start();
        tapShown("touchable Image settings");
        assertTrue(device.tap("Turkish Mancala"));
        device.back();
        start();
        tapShown("touchable Image pvc");
        device.waitSeconds(1.5);
        assertTrue(device.screen().contains("Turkish Mancala\""));
        assertEquals(1, (int) field(currentScreen(), "clockwise"));
        assertEquals(0, (int) field(currentScreen(), "startOffset"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void eachLanguageRebuildsTheMenuInThatLanguage() throws Exception {
        start();
        for (String language : new String[] {"tr", "fr", "de", "es", "it", "ru", "en"}) {
            JsonValue texts = new JsonReader().parse(new FileHandle(new File("src/main/assets/locale/" + language + ".json"))).get("map");
            tapShown("touchable Image language");
            assertTrue(device.screen().contains("dialog com.cyvaren.jalvonor.dialogs.LanguageSelectDialog"));
            tapNamed(language + "_lbl");
            device.waitSeconds(0.5);
            String screen = device.screen();
            assertTrue(screen, currentScreen() instanceof MenuScreen);
            assertTrue(language + ":\n" + screen, screen.contains("label \"" + texts.getString("keyPVP") + "\""));
            assertTrue(language + ":\n" + screen, screen.contains("label \"" + texts.getString("keyPlayOnline") + "\""));
        }
    }

    @Test
    public void licencesShowTheSoundCredits() throws Exception {
        start();
        tapShown("touchable Image lisans");
        String screen = device.screen();
        assertTrue(screen, screen.contains("dialog app.support.MessageDialog"));
        assertTrue(screen, screen.contains("label \"Licences\""));
        for (String author : GameConfig.soundLinks.keySet()) {
            assertTrue(screen, screen.contains(author + ":\n[WHITE]" + GameConfig.soundLinks.get(author)));
        }
        device.back();
        device.waitSeconds(0.5);
        assertFalse(device.screen().contains("label \"Licences\""));
    }

    @Test
    public void privacyOpensThePrivacyPage() throws Exception {
        start();
        tapShown("touchable Image privacy");
        String screen = device.screen();
        assertTrue(screen, screen.contains("intent android.intent.action.VIEW https://privacy.example/ "));
    }

    @Test
    public void backLeavesTheAppOnlyWhenNoDialogIsOpen() throws Exception {
        start();
        tapShown("touchable Image settings");
        device.back();
        device.waitSeconds(0.5);
        String screen = device.screen();
        assertFalse(screen, screen.contains("SettingsDialog"));
        assertFalse(screen, screen.contains("finished"));
        device.back();
        assertTrue(device.screen().contains("finished"));
    }
}
