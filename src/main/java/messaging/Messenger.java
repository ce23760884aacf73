package messaging;

import com.badlogic.gdx.utils.Timer;

import app.prefs.GameRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the socket messages that wait for the server's REQUEST_CHEKED reply. A record the server
 * has not confirmed by its end time is handed back to the listener to be sent again.
 */
public class Messenger {
    public interface MessageListener {
        void onMessage(String message);
    }

    private static MessageListener listener;
    private static final Map<String, GameRecord> records = new HashMap<>();

    public static void register(MessageListener messageListener) {
        listener = messageListener;
    }

    public static synchronized void saveRecord(final GameRecord record) {
        records.put(record.getName(), record);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                resend(record);
            }
        }, Math.max(0, record.getEndTime() - System.currentTimeMillis()) / 1000f);
    }

    public static synchronized void complete(String requestId) {
        GameRecord record = records.remove(requestId);
        if (record != null) {
            record.setFinished(true);
        }
    }

    private static void resend(GameRecord record) {
        synchronized (Messenger.class) {
            if (record.isFinished() || records.remove(record.getName()) == null) {
                return;
            }
        }
        if (listener != null) {
            listener.onMessage(record.getDescription());
        }
    }
}
