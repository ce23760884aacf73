package app.network;

/**
 * Kept by MainGame as onlineMode, created only in mode 3; nothing reads or writes it.
 */
public class FriendRequestStore {
}
