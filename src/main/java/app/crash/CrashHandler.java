package app.crash;

import android.util.Log;

import com.facebook.internal.e0_2;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RemoteConfig;

import app.reports.CrashLogger;
import app.reports.CrashReportBuilder;
import app.reports.ReportUtils;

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
        if (ReportUtils.shouldReport(e)) {
            CrashLogger.logCrash(e);
            CrashReportBuilder reportBuilder = CrashReportBuilder.Builder.build(e, CrashReportBuilder.Type.CrashReport);
            reportBuilder.save();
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
            if (RemoteConfig.isReportingEnabled()) {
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
            if (e0_2.T()) {
                return;
            }
            File[] reports = ReportUtils.listReportFiles();

            List<CrashReportBuilder> builders = new ArrayList<>(reports.length);
            for (File file : reports) {
                builders.add(CrashReportBuilder.Builder.load(file));
            }

            // Invalid reports are neither sent nor deleted here, so their files stay on disk.
            List<CrashReportBuilder> validReportsList = new ArrayList<>();
            for (CrashReportBuilder builder : builders) {
                if (builder.isValid()) {
                    validReportsList.add(builder);
                }
            }
            List<CrashReportBuilder> sortedReports = new ArrayList<>(validReportsList);
            Collections.sort(sortedReports, ReportComparator.INSTANCE);

            // at most the first five reports are sent
            w8.a_2 attachments = new w8.a_2();
            for (int i = 0; i < Math.min(sortedReports.size(), 5); i++) {
                attachments.y(sortedReports.get(i));
            }
            // The callback receives the whole sorted list, so a successful response deletes every
            // valid report, including any beyond the five attached.
            ReportUtils.sendReports("crash_reports", attachments, new ReportCallback(sortedReports));
        }
    }

    /**
     * Stateless, so one shared instance serves every sort.
     */
    private static final class ReportComparator implements Comparator<CrashReportBuilder> {
        static final ReportComparator INSTANCE = new ReportComparator();

        @Override
        public int compare(CrashReportBuilder o1, CrashReportBuilder o2) {
            return o1.compareTo(o2);
        }
    }

    private static final class ReportCallback implements HttpRequest.Callback {
        private final List<CrashReportBuilder> reports;

        /**
         * Create a new upload callback for the given reports.
         * @param reports the reports that were sent
         */
        ReportCallback(List<CrashReportBuilder> reports) {
            this.reports = reports;
        }

        /**
         * Deletes all given reports when the response reports success.
         *
         * @param response the response to the upload
         */
        @Override
        public void onResponse(HttpResponse response) {
            // Reports are kept when there is an error, no JSON object, a false "success" or a
            // w8.b_2, and are picked up again by a later enable().
            try {
                if (response.getError() == null) {
                    w8.c_2 data = response.getJsonObject();
                    if (data != null && data.b("success")) {
                        for (CrashReportBuilder report : this.reports) {
                            report.delete();
                        }
                    }
                }
            } catch (w8.b_2 e) {
                // treated as not successful
            }
        }
    }
}
