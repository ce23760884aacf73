/*
 * Immutable holder of one server announcement: a title, a body and a date, all strings set once in
 * the constructor and only read back through the getters.
 */
package model;

/**
 * One announcement ("duyuru") from the server.
 */
public class Announcement {
    private final String title;
    private final String body;
    private final String date;

    public Announcement(String title, String body, String date) {
        this.title = title;
        this.body = body;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
