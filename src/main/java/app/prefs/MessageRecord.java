/*
 * Serializable value holding one message record: its request id, its text, a bonus flag, start and
 * end times, and whether it is finished.
 */
package app.prefs;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields breaks reading records serialized
 * before.
 */
public class MessageRecord implements Serializable {
    private String requestId;
    private String message;

    private boolean bonus;
    private long startTime;
    private long endTime;
    private boolean finished;

    /**
     * Stores the arguments as given, with no checks, e.g. that endTime follows startTime or that
     * the strings are non-null.
     */
    public MessageRecord(String requestId, String message, boolean bonus, long startTime, long endTime, boolean finished) {
        this.requestId = requestId;
        this.message = message;
        this.bonus = bonus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.finished = finished;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * finished is the only field that can change after construction.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }


}
