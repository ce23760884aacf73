package app.network;

/**
 * Kept by MainGame as friendRequestStore, created only in mode 3; nothing reads or writes it.
 */
public class FriendRequestStore {
}
