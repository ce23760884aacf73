/*
 * Defines a WorkManager worker whose doWork only writes one debug log line and then reports
 * success, doing no other work.
 */
package com.cyvaren.jalvonor;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * {@link Worker} which prints out a log message.
 */
public class MyWorker extends Worker {

    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        // Returning success tells WorkManager the run is finished, so it is not retried.
        return ListenableWorker.Result.success();
    }
}
