/*
 * Platform hook for sign-in and push notifications. Login and restoreLogin report through an
 * AuthListener; logout, the permission request and topic subscription return nothing.
 */
package services;

import app.auth.AuthListener;
import app.game.GameConfig;

/**
 * Sign-in and push-notification services of the platform (AndroidLauncher).
 */
public interface AuthManager {
    void login(GameConfig.AuthProvider authProvider, AuthListener authListener);

    void restoreLogin(GameConfig.AuthProvider authProvider, AuthListener authListener);

    void logout(GameConfig.AuthProvider authProvider);

    void askNotificationPermission();

    void subscribe(String topic);
}
