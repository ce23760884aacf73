/*
 * Immutable value for one chat line: a numeric id, the text, the writer's user id and an integer
 * status code. The constructor sets all four, and the getters only return them.
 */
package model;

/**
 * One line of a friend chat; status 0 = not seen yet.
 */
public class ChatMessage {
    private final long id;
    private final String text;
    private final String sender;
    private final int status;

    public ChatMessage(long id, String text, String sender, int status) {
        this.id = id;
        this.text = text;
        this.sender = sender;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * The user id of the writer.
     */
    public String getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }
}
