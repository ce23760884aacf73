/*
 * Tracks the active UI language and its texts. language() picks the code from the active locale
 * when GameConfig supports it, else the saved preference, else "en". load parses
 * locale/<code>.json only when that code differs from the last one loaded and keeps its "map"
 * object. get, getStrings and applyLanguage all go through load, so the texts follow whatever
 * setLanguage chose last.
 */
package resources;

import app.game.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.screens.BaseScreen;
import lang.StringKeys.StringKey;

import java.util.Locale;

/**
 * Localisation: the texts of the active language, read from locale/&lt;lang&gt;.json (object "map",
 * keyed by StringKey names), the active Locale, and the fonts LoadingScreen generates.
 * The chosen language is kept in the "Jalvonor" preferences under "language".
 */
public class Strings {

    private static final String LANGUAGE_KEY = "language";

    public static Locale locale;

    public static BitmapFont largeFont;
    public static BitmapFont mediumFont;
    public static BitmapFont smallFont;
    public static BitmapFont tinyFont;

    private static JsonValue strings;
    private static String loadedLanguage;

    private static Preferences prefs() {
        return Gdx.app.getPreferences("Jalvonor");
    }

    /** The language code saved by the last applyLanguage, or null when none was ever chosen. */
    public static String getSavedLanguage() {
        return prefs().getString(LANGUAGE_KEY, null);
    }

    /** The texts of the saved language, or null while no language has been chosen. */
    public static JsonValue getStrings() {
        String saved = getSavedLanguage();
        if (saved == null) {
            return null;
        }
        // locale is filled from the saved code only while it is unset, so a language picked by
        // setLanguage but not yet applied still wins.
        if (locale == null) {
            locale = GameConfig.locales.get(saved);
        }
        load(language());
        return strings;
    }

    /** Makes the active locale's language the saved one and loads its texts, for the screen being shown. */
    public static void applyLanguage(BaseScreen screen) {
        if (locale != null && GameConfig.locales.containsKey(locale.getLanguage())) {
            // An unsupported or null locale is not saved, so the previous choice stays. flush
            // writes the preference at once, so the choice survives a restart.
            prefs().putString(LANGUAGE_KEY, locale.getLanguage()).flush();
        }
        load(language());
    }

    public static String get(StringKey key) {
        load(language());
        // A missing key falls back to the key's own enum constant name, so an untranslated text
        // shows that name instead of failing.
        return strings.getString(key.name(), key.name());
    }

    /** Makes the language with this code the active locale (BaseScreen.showNotice passes it on). */
    public static void setLanguage(String language) {
        // A code that GameConfig.locales lacks sets locale to null, and language() then falls back
        // to the saved code or "en".
        locale = GameConfig.locales.get(language);
    }

    // The active locale's language when it is supported, otherwise the saved one, otherwise "en".
    private static String language() {
        if (locale != null && GameConfig.locales.containsKey(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String saved = getSavedLanguage();
        return saved != null ? saved : "en";
    }

    private static void load(String language) {
        // The cache holds one language only, so switching from "en" to "de" and back parses each
        // file again.
        if (language.equals(loadedLanguage)) {
            return;
        }
        strings = new JsonReader().parse(Gdx.files.internal("locale/" + language + ".json")).get("map");
        // loadedLanguage is updated only after parsing succeeds, so a failed load is tried again
        // on the next call.
        loadedLanguage = language;
    }
}
