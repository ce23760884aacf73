/*
 * Receives each change of the native input's text and each press of send.
 */
package services;

/**
 * Native text input: every edit, and the send button.
 */
public interface TextInputListener {
    void onTextChanged(String text);

    void onSend();
}
