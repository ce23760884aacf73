/*
 * Relays lifecycle events to JalvonorApp: ON_START calls onMoveToForeground, unless a logger is
 * given and its approveCall refuses; a call with onAny set, and any other event, does nothing.
 */
package com.cyvaren.jalvonor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class JalvonorApp_LifecycleAdapter implements GeneratedAdapter {
    final JalvonorApp app;

    JalvonorApp_LifecycleAdapter(JalvonorApp app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger callLogger) {
        boolean hasLogger = callLogger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START && (!hasLogger || callLogger.approveCall("onMoveToForeground", 1))) {
            this.app.onMoveToForeground();
        }
    }
}
