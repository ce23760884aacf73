/*
 * Keeps the session identity, meaning auth provider, user id, topic locale and a user check flag,
 * in the "Jalvonor" preferences store and mirrors each change into GameState. Setters write and
 * flush. The clear methods remove the key, flush, and set the GameState field to null, after which
 * getTopicLocale and getUserId return null again.
 */
package app.prefs;

import app.game.GameConfig;
import app.game.GameState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SessionPrefs {

    public static void clearAuthType() {
        Preferences prefs = Gdx.app.getPreferences("Jalvonor");
        // A removal is only written by flush, and each getPreferences call gives a new editor.
        prefs.remove("auth_type");
        prefs.flush();
        GameState.authProvider = null;
    }

    public static void clearTopicLocale() {
        Preferences prefs = Gdx.app.getPreferences("Jalvonor");
        // A removal is only written by flush, and each getPreferences call gives a new editor.
        prefs.remove("topic_locale");
        prefs.flush();
        GameState.topicLocale = null;
    }

    public static void clearUserId() {
        Preferences prefs = Gdx.app.getPreferences("Jalvonor");
        // A removal is only written by flush, and each getPreferences call gives a new editor.
        prefs.remove("user_id");
        prefs.flush();
        GameState.localUserId = null;
    }

    public static GameConfig.AuthProvider getAuthType() {

        // valueOf matches the stored text against constant names and throws
        // IllegalArgumentException when none matches; setAuthType stores label, and an unset key
        // falls back to the Guest label.
        return GameConfig.AuthProvider.valueOf(Gdx.app.getPreferences("Jalvonor")
                .getString("auth_type", GameConfig.AuthProvider.Guest.label));
    }

    public static String getTopicLocale() {
        return Gdx.app.getPreferences("Jalvonor")
                .getString("topic_locale", null);
    }

    public static String getUserId() {
        return Gdx.app.getPreferences("Jalvonor")
                .getString("user_id", null);
    }

    public static boolean isUserCheck() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("user_check", false);
    }

    /**
     * authProvider must be non-null, since its label is read before anything is written.
     */
    public static void setAuthType(GameConfig.AuthProvider authProvider) {
        Gdx.app.getPreferences("Jalvonor")
                .putString("auth_type", authProvider.label).flush();
        GameState.authProvider = authProvider;
    }

    public static void setTopicLocale(String topicLocale) {
        Gdx.app.getPreferences("Jalvonor")
                .putString("topic_locale", topicLocale).flush();
        GameState.topicLocale = topicLocale;
    }

    public static void setUserCheck(boolean userCheck) {
        Gdx.app.getPreferences("Jalvonor")
                .putBoolean("user_check", userCheck).flush();
        GameState.userCheck = userCheck;
    }

    public static void setUserId(String userId) {
        Gdx.app.getPreferences("Jalvonor")
                .putString("user_id", userId).flush();
        GameState.localUserId=userId;
    }
}
