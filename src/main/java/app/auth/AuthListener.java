/*
 * Callbacks a login request uses to report its outcome; only the success and failure hooks have
 * empty defaults, so implementers must handle server messages, login, maintenance and required
 * updates.
 */
package app.auth;

/**
 * Result of a login request, reported to the login and splash screens.
 */
public interface AuthListener {
    default void onLoginSuccess() {
    }

    default void onLoginFailure() {
    }

    void onServerMessage(String message);

    /**
     * Logged in: continue to the socket connection.
     */
    void onLoggedIn();

    void onMaintenance();

    void onUpdateRequired();
}
