/*
 * Holds static configuration: ordered maps from language codes to Locale objects and from sound
 * names to attribution pages, and two enums that pair each constant with display strings.
 */
package app.game;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class GameConfig {

    /**
     * Double-brace initialization builds an anonymous LinkedHashMap subclass, so keys iterate in
     * insertion order, from tr to ru. The field isn't final, so other code can replace the whole
     * map.
     */
    public static Map<String, Locale> locales = new LinkedHashMap<String, Locale>() {{
        put("tr", new Locale("tr"));
        put("en", new Locale("en"));
        put("fr", new Locale("fr"));
        put("de", new Locale("de"));
        put("es", new Locale("es"));
        put("it", new Locale("it"));
        put("ru", new Locale("ru"));
    }};

    /**
     * Keys are sound names and values are attribution pages, iterated in insertion order.
     */
    public static Map<String, String> soundLinks = new LinkedHashMap<String, String>() {{
        put("chess_move_on_alabaster", "https://freesound.org/people/sound-author-1/sounds/351518/");
        put("BELL 0102", "https://freesound.org/people/sound-author-2/sounds/83539/");
        put("Bonus Points 1_2", "https://freesound.org/people/sound-author-3/sounds/482652/");
        put("Sounds", "https://www.zapsplat.com");
    }};

    public enum PlayerProfile {
        Player1("Ada", "profile1"),
        Player2("Bora", "profile2"),
        Player3("Cem", "profile3"),
        Player4("Defne", "profile4"),
        Player5("Efe", "profile5"),
        Player6("Fulya", "profile6");

        public final String displayName;
        public final String profileKey;

        PlayerProfile(String displayName, String profileKey) {
            this.displayName = displayName;
            this.profileKey = profileKey;
        }
    }

    public enum AuthProvider {
        Guest("Guest"),
        Facebook("Facebook"),
        Apple("Apple"),
        Google("Google"),
        Select("Select");

        public final String label;

        /**
         * Each label equals its constant's own name, so label and name() currently give the same
         * string.
         */
        AuthProvider(String label) {
            this.label = label;
        }
    }

}
