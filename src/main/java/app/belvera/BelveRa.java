/*
 * Records objects reported along with a throwable in a weak identity-free set, but only after
 * enable() has been called. When the Facebook SDK's auto-log flag is on, report also passes the
 * throwable to its exception analyzer and saves it as CrashShield instrument data. It then calls
 * rethrowOnMainThread, which posts a crash only when isDebugMode() is true.
 */
package app.belvera;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class BelveRa {

    /**
     * Starts false; until enable() runs, report() returns before marking or logging anything.
     */
    private static boolean enabled;

    public static final BelveRa instance = new BelveRa();

    private BelveRa() { }

    public static final void enable() {
        enabled = true;
    }

    public static final boolean isDebugMode() {
        return false;
    }

    /**
     * Weak keys let a reported object be garbage-collected, after which isReported cannot find it.
     */
    private static final Set<Object> reportedObjects = Collections.newSetFromMap(new WeakHashMap<>());

    public static final boolean isReported(Object o) {
        Intrinsics.checkNotNullParameter(o, "o");

        return reportedObjects.contains(o);
    }

    public static final void report(Throwable throwable, Object o) {
        Intrinsics.checkNotNullParameter(o, "o");

        if(!enabled)
            return;

        reportedObjects.add(o);

        if(FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(throwable);
            InstrumentData.Builder.build(throwable, InstrumentData.Type.CrashShield).save();
        }

        rethrowOnMainThread(throwable);
    }

    public static final void rethrowOnMainThread(Throwable throwable) {
        // isDebugMode() returns false here, so nothing is posted and the throwable is not
        // rethrown.
        if(isDebugMode()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // crash on the main thread so the failure is not swallowed
                    throw new RuntimeException(throwable);
                }
            });
        }
    }
}
