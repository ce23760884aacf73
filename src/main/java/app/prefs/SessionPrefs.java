package app.prefs;

import app.game2.GameConfig;
import app.game2.GameState;

import n1.h_2;

public class SessionPrefs {

    /**
     * Each clear method removes its key and resets the matching GameState field to null.
     */
    public static void clearAuthType() {
        h_2.a.B("Jalvonor")
                .remove("auth_type");
        app.game2.GameState.authProvider = null;
    }

    public static void clearTopicLocale() {
        h_2.a.B("Jalvonor")
                .remove("topic_locale");
        GameState.roomId = null;
    }

    public static void clearUserId() {
        h_2.a.B("Jalvonor")
                .remove("user_id");
        app.game2.GameState.lastMessage = null;
    }

    /**
     * valueOf matches constant names, so the stored label, and the Guest default, must equal an
     * AuthProvider constant name or IllegalArgumentException is thrown.
     */
    public static GameConfig.AuthProvider getAuthType() {

        return GameConfig.AuthProvider.valueOf(h_2.a.B("Jalvonor")
                .getString("auth_type", GameConfig.AuthProvider.Guest.label));
    }

    /**
     * Returns null while no value is stored; getUserId behaves the same.
     */
    public static String getTopicLocale() {
        return h_2.a.B("Jalvonor")
                .getString("topic_locale", null);
    }

    public static String getUserId() {
        return h_2.a.B("Jalvonor")
                .getString("user_id", null);
    }

    public static Boolean isUserCheck() {
        return h_2.a.B("Jalvonor")
                .getBoolean("user_check", false);
    }

    /**
     * authProvider must not be null; its label is what getAuthType reads back.
     */
    public static void setAuthType(GameConfig.AuthProvider authProvider) {
        h_2.a.B("Jalvonor")
                .putString("auth_type", authProvider.label).flush();
        app.game2.GameState.authProvider = authProvider;
    }

    public static void setTopicLocale(String topicLocale) {
        h_2.a.B("Jalvonor")
                .putString("topic_locale", topicLocale).flush();
        GameState.roomId = topicLocale;
    }

    public static void setUserCheck(boolean online) {
        h_2.a.B("Jalvonor")
                .putBoolean("user_check", online).flush();
        GameState.isOnline = online;
    }

    public static void setUserId(String s) {
        h_2.a.B("Jalvonor")
                .putString("user_id", s).flush();
        GameState.lastMessage=s;
    }
}
