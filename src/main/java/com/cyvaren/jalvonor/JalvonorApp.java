/*
 * Registers the application with the process-wide lifecycle when it is created, and writes a debug
 * log line each time the process comes to the foreground.
 */
package com.cyvaren.jalvonor;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * The application: observes the process lifecycle (through the generated
 * {@link JalvonorApp_LifecycleAdapter}) to learn when the app comes to the foreground.
 */
public class JalvonorApp extends Application implements LifecycleObserver {

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * The lifecycle runtime calls this when the whole process reaches STARTED, not once per
     * activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        Log.d("JalvonorApp", "App moved to foreground");
    }
}
