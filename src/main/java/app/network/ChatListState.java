package app.network;

/**
 * Kept by MainGame as gameManager for the chat list; nothing reads or writes it.
 */
public class ChatListState {
}
