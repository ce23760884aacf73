/*
 * Platform hook that adds to the ad platform a native text field reporting to a TextInputListener,
 * keyboard control, and opening a store page.
 */
package services;

import ads.AdPlatform;

/**
 * Native text input and store services of the platform (AndroidLauncher), with its ads.
 */
public interface NativeServices extends AdPlatform {
    void showMessageInput(String title, String hint, String text, TextInputListener listener, int maxLength);

    boolean isKeyboardShown();

    void hideKeyboard();

    void clearMessageInput();

    void openStore(String androidPackageName, String iosAppId);

    void onMenuShown();
}
