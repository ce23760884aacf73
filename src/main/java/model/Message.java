/*
 * Holds one support request together with the reply to it: the id, a type code, the user's text
 * and its date, the reply text and its date, and a read flag. Every field but read is fixed at
 * construction.
 */
package model;

/**
 * One support request of the user (type 1..3, other = "other") and the support's reply.
 */
public class Message {
    private final long id;
    private final int type;
    private final String text;
    private final String date;
    /**
     * reply and replyDate are stored exactly as given; nothing here checks for an unanswered
     * request, so callers decide how an empty or null reply is shown.
     */
    private final String reply;
    private final String replyDate;
    /**
     * read is the only mutable field, so a message can be marked read locally without rebuilding
     * it.
     */
    private boolean read;

    public Message(long id, int type, String text, String date, String reply, String replyDate, boolean read) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.date = date;
        this.reply = reply;
        this.replyDate = replyDate;
        this.read = read;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
