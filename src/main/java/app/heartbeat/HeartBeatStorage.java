/*
 * Records at most one heartbeat date per UTC day in SharedPreferences and decides when the daily
 * global heartbeat is due. The dates are kept as string sets keyed by user agent, next to two
 * bookkeeping entries: a string with the last stored date and a long with the last global
 * heartbeat time. The methods tell the per-agent entries apart from the bookkeeping entries only
 * by their Set type. storeHeartBeat adds dates, getHeartBeats reads them, and clearHeartBeats or
 * markHeartBeatSent removes them once they are reported. Every method is synchronized on the
 * instance and writes with commit, so each change is stored before the method returns.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps, per user agent, the UTC dates on which a heartbeat was recorded (at most one a day), and
 * the time of the last global heartbeat, in SharedPreferences named after the App persistence key.
 */
final class HeartBeatStorage {
    private static final String GLOBAL = "fire-global";
    private static final String LAST_STORED_DATE = "last-used-date";

    private final SharedPreferences preferences;

    HeartBeatStorage(Context context, String persistenceKey) {
        // Appending the persistence key gives each key its own preferences file, so separate
        // instances never see each other's dates.
        this.preferences = context.getSharedPreferences("FirebaseAppHeartBeatStorage" + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String formatDate(long millis) {
        // A fresh formatter on every call means no SimpleDateFormat instance is ever shared, since
        // that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // UTC fixes the day boundary regardless of the device zone; e.g. 23:30 local time in UTC+2
        // is 21:30 UTC on the same day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** One entry per user agent with the dates stored for it. */
    synchronized List<HeartBeatResult> getHeartBeats() {
        List<HeartBeatResult> results = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only non-empty sets count as per-agent dates; the string and long bookkeeping
            // entries are skipped.
            if (entry.getValue() instanceof Set && !((Set<?>) entry.getValue()).isEmpty()) {
                // The set is copied into a new list, whose order follows the set's iteration and
                // is not sorted by date.
                results.add(HeartBeatResult.create(entry.getKey(), new ArrayList<>((Set<String>) entry.getValue())));
            }
        }
        return results;
    }

    /** Removes the stored dates; the last stored date stays, so the same day is not stored again. */
    synchronized void clearHeartBeats() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Every set entry is removed, empty or not, while the LAST_STORED_DATE and GLOBAL
            // entries survive.
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Stores the UTC date of millis under userAgent, unless a heartbeat was already stored that day. */
    synchronized void storeHeartBeat(long millis, String userAgent) {
        String date = formatDate(millis);
        // The last stored date is shared by all agents, so once any agent stores a day, a second
        // agent on the same day is skipped too.
        if (date.equals(preferences.getString(LAST_STORED_DATE, null))) {
            return;
        }
        // The stored set is copied and not changed in place; a set of two dates becomes three,
        // unless the day is already in it.
        Set<String> dates = new HashSet<>(preferences.getStringSet(userAgent, new HashSet<>()));
        dates.add(date);
        preferences.edit().putStringSet(userAgent, dates).putString(LAST_STORED_DATE, date).commit();
    }

    /** True once per UTC day: the first call of a day records millis as the last global heartbeat. */
    synchronized boolean isHeartBeatDue(long millis) {
        // Calendar days are compared, not 24-hour spans: a heartbeat at 23:59 UTC and a call at
        // 00:01 UTC the next day are two minutes apart, yet a new one is due. The -1 default is
        // never used, because contains is checked first.
        if (preferences.contains(GLOBAL) && formatDate(preferences.getLong(GLOBAL, -1)).equals(formatDate(millis))) {
            return false;
        }
        // The call time is stored before true is returned, so only the first call of a UTC day
        // sees true.
        preferences.edit().putLong(GLOBAL, millis).commit();
        return true;
    }

    /** Today was reported by the global heartbeat: drop it from the stored dates and mark it stored. */
    synchronized void markHeartBeatSent() {
        // The day to drop comes from the current clock, not from a passed time.
        String today = formatDate(System.currentTimeMillis());
        // Setting the last stored date to today makes every later storeHeartBeat call today return
        // early.
        SharedPreferences.Editor editor = preferences.edit().putString(LAST_STORED_DATE, today);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set<?>) entry.getValue()).contains(today)) {
                Set<String> dates = new HashSet<>((Set<String>) entry.getValue());
                dates.remove(today);
                // An agent left with no dates is removed instead of being kept as an empty set.
                if (dates.isEmpty()) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putStringSet(entry.getKey(), dates);
                }
            }
        }
        editor.commit();
    }
}
