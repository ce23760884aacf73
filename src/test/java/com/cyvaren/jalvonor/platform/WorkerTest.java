/*
 * Runs MyWorker through a real WorkManager under Robolectric and expects it to end SUCCEEDED with
 * exactly one log entry under the tag MyWorker. After enqueueing, the WorkInfo is polled until the
 * work finishes or 10 s pass, so a stuck state reaches the assertion instead of hanging the test.
 */
package com.cyvaren.jalvonor.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvaren.jalvonor.MyWorker;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkerTest {
    @Test
    public void workManagerRunsMyWorkerToSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager's own start-up (androidx.startup) is not in this manifest: initialise it as it would.
        WorkManager.initialize(context, new Configuration.Builder().build());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // This waits only for the enqueue itself, not for the worker; a timeout throws and fails
        // the test.
        WorkManager.getInstance(context).enqueue(request).getResult().get(10, TimeUnit.SECONDS);

        WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); !info.getState().isFinished() && System.nanoTime() < end; ) {
            Thread.sleep(50);
            // Under Robolectric the main looper does not run on its own while the test thread
            // sleeps, so each round idles it before the state is read again.
            shadowOf(Looper.getMainLooper()).idle();
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(1, ShadowLog.getLogsForTag("MyWorker").size());
    }
}
