/*
 * Keeps outgoing socket messages until the server confirms them, and hands any unconfirmed one
 * back to the registered listener so it can be sent again. saveRecord stores a record under its
 * request id and schedules a libGDX Timer task for the record's end time. complete removes and
 * finishes a record. When the timer fires, resend drops records that are finished or already gone,
 * and passes the rest to the listener. The map is guarded by the class lock.
 */
package messaging;

import com.badlogic.gdx.utils.Timer;

import app.prefs.MessageRecord;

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
    private static final Map<String, MessageRecord> records = new HashMap<>();

    public static void register(MessageListener messageListener) {
        listener = messageListener;
    }

    public static synchronized void saveRecord(final MessageRecord record) {
        records.put(record.getRequestId(), record);
        // The delay is clamped to zero so an end time already past fires at once, and it is
        // divided by 1000 because Timer takes seconds; for example, an end time 2500 ms ahead
        // gives 2.5 s.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                resend(record);
            }
        }, Math.max(0, record.getEndTime() - System.currentTimeMillis()) / 1000f);
    }

    public static synchronized void complete(String requestId) {
        MessageRecord record = records.remove(requestId);
        if (record != null) {
            record.setFinished(true);
        }
    }

    private static void resend(MessageRecord record) {
        synchronized (Messenger.class) {
            // Removing the record under the lock means each record is resent at most once, even
            // when complete and the timer race.
            if (record.isFinished() || records.remove(record.getRequestId()) == null) {
                return;
            }
        }
        // The listener is called outside the lock, so it may call saveRecord again without
        // deadlocking.
        if (listener != null) {
            listener.onMessage(record.getMessage());
        }
    }
}
