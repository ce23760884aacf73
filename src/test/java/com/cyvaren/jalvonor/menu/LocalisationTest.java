/*
 * Checks the locale JSON files under src/main/assets/locale and how the app picks a language: the
 * device's language when supported, otherwise the saved one, otherwise English. Each device test
 * waits for the menu, then compares a menu label's text with the file for the expected language.
 */
package com.cyvaren.jalvonor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

import app.game.GameConfig;
import lang.StringKeys.StringKey;
import resources.Strings;

/** The localisation lookup: every language holds every text, the device's language is used, and the fallbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalisationTest {
    private Device device;

    @After
    public void stopDevice() {
        if (device != null) device.stop();
    }

    private static JsonValue texts(String language) {
        // Each locale file keeps its texts under a top-level "map" object.
        return new JsonReader().parse(new FileHandle(new File("src/main/assets/locale/" + language + ".json"))).get("map");
    }

    @Test
    public void everyLanguageHoldsEveryText() {
        // Every language listed in GameConfig.locales must have a file with every StringKey set to
        // a non-empty text.
        for (String language : GameConfig.locales.keySet()) {
            JsonValue texts = texts(language);
            for (StringKey key : StringKey.values()) {
                assertTrue(language + " lacks " + key, texts.has(key.name()) && !texts.getString(key.name()).isEmpty());
            }
        }
    }

    @Test
    public void theMenuOpensInTheDeviceLanguageAndItIsSaved() throws Exception {
        device = Device.start(null, "de");
        device.waitSeconds(3);
        String screen = device.screen();
        assertTrue(screen, screen.contains("label \"" + texts("de").getString("keyPVP") + "\""));
        // The language used is also stored as the saved language.
        assertEquals("de", device.onGlThread(Strings::getSavedLanguage));
    }

    @Test
    public void anUnsupportedLanguageFallsBackToTheSavedOneThenEnglish() throws Exception {
        device = Device.start(null, "ja");
        device.waitSeconds(3);
        String screen = device.screen();
        assertTrue(screen, screen.contains("label \"" + texts("en").getString("keyPVP") + "\""));
        // With no language saved yet, ja falls back to English, which is then saved.
        assertEquals("en", device.onGlThread(Strings::getSavedLanguage));
        String[] shown = device.onGlThread(() -> {
            Strings.locale = new Locale("ja");
            // flush() stores the change before the next lookup; with ja still unsupported, the
            // saved fr is used.
            Gdx.app.getPreferences("Jalvonor").putString("language", "fr").flush();
            String saved = Strings.get(StringKey.keyPVP);
            Preferences prefs = Gdx.app.getPreferences("Jalvonor");
            // With the saved language removed, the same lookup falls through to English.
            prefs.remove("language");
            prefs.flush();
            return new String[] {saved, Strings.get(StringKey.keyPVP)};
        });
        assertEquals(texts("fr").getString("keyPVP"), shown[0]);
        assertEquals(texts("en").getString("keyPVP"), shown[1]);
    }
}
