package app.prefs;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields breaks reading records serialized
 * before.
 */
public class GameRecord implements Serializable {
    private String name;
    private String description;

    private boolean bonus;
    private long startTime;
    private long endTime;
    private boolean finished;

    public GameRecord(String name, String description, boolean bonus, long startTime, long endTime, boolean finished) {
        this.name = name;
        this.description = description;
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

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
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
