package app.network;

/**
 * Kept by MainGame as chatListState for the chat list; nothing reads or writes it.
 */
public class ChatListState {
}
