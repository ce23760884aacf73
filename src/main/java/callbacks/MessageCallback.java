/*
 * One-method listener; callers may pass null for the parts they leave unused.
 */
package callbacks;

/**
 * A chat line, a quick message key or an emoji chosen in the game.
 */
public interface MessageCallback {
    void onMessage(String message, String key, String emoji);
}
