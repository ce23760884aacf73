package app.crash;

import android.util.Log;

import com.facebook.internal.Utility;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.FacebookSdk;

import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Thread.UncaughtExceptionHandler that can be installed to hook all otherwise unhandled exceptions. Reportable
 * throwables are logged and saved as crash reports before the exception is passed on to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Non-null once enable() has installed this handler; enable() is synchronized so two callers
     * cannot both install it.
     */
    private static CrashHandler instance;
    public static final Companion Companion = new Companion();
    private static final String TAG = CrashHandler.class.getCanonicalName();

    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is logged and saved before delegating, so it is written even if the previous
        // handler ends the process.
        if (InstrumentUtility.isSDKRelatedException(e)) {
            ExceptionAnalyzer.execute(e);
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashReport).save();
        }
        // With no previous handler the exception stops here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Pending reports are sent on every call, even when already enabled. The instance check
         * only blocks a second install, which would chain this handler to itself and save each
         * crash twice.
         */
        public synchronized void enable() {
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendCrashReports();
            }
            if (instance != null) {
                Log.w(TAG, "Already enabled!");
                return;
            }
            // Kept so the prior default handler still runs after ours.
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            instance = new CrashHandler(previousHandler);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }

        private void sendCrashReports() {
            if (Utility.isDataProcessingRestricted()) {
                return;
            }
            File[] reportFiles = InstrumentUtility.listExceptionReportFiles();

            List<InstrumentData> loadedReports = new ArrayList<>(reportFiles.length);
            for (File file : reportFiles) {
                loadedReports.add(InstrumentData.Builder.load(file));
            }

            // Invalid reports are neither sent nor deleted here, so their files stay on disk.
            List<InstrumentData> validReportsList = new ArrayList<>();
            for (InstrumentData report : loadedReports) {
                if (report.isValid()) {
                    validReportsList.add(report);
                }
            }
            List<InstrumentData> sortedReports = new ArrayList<>(validReportsList);
            Collections.sort(sortedReports, ReportComparator.INSTANCE);

            // at most the first five reports are sent
            org.json.JSONArray attachments = new org.json.JSONArray();
            for (int i = 0; i < Math.min(sortedReports.size(), 5); i++) {
                attachments.put(sortedReports.get(i));
            }
            // The callback receives the whole sorted list, so a successful response deletes every
            // valid report, including any beyond the five attached.
            InstrumentUtility.sendReports("crash_reports", attachments, new ReportCallback(sortedReports));
        }
    }

    /**
     * Stateless, so one shared instance serves every sort.
     */
    private static final class ReportComparator implements Comparator<InstrumentData> {
        static final ReportComparator INSTANCE = new ReportComparator();

        @Override
        public int compare(InstrumentData o1, InstrumentData o2) {
            return o1.compareTo(o2);
        }
    }

    private static final class ReportCallback implements GraphRequest.Callback {
        private final List<InstrumentData> reports;

        /**
         * Create a new upload callback for the given reports.
         * @param reports the reports that were sent
         */
        ReportCallback(List<InstrumentData> reports) {
            this.reports = reports;
        }

        /**
         * Deletes all given reports when the response reports success.
         *
         * @param response the response to the upload
         */
        @Override
        public void onCompleted(GraphResponse response) {
            // Reports are kept when there is an error, no JSON object, a false "success" or a
            // org.json.JSONException, and are picked up again by a later enable().
            try {
                if (response.getError() == null) {
                    org.json.JSONObject data = response.getJsonObject();
                    if (data != null && data.getBoolean("success")) {
                        for (InstrumentData report : this.reports) {
                            report.clear();
                        }
                    }
                }
            } catch (org.json.JSONException e) {
                // treated as not successful
            }
        }
    }
}
