/*
 * Answers the connection check by asking the system connectivity service for the active network on
 * every call, so each result reflects that moment.
 */
package com.cyvaren.jalvonor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import connection.Connection;

/**
 * The Android network state, through ConnectivityManager.
 */
public class AndroidPlatform implements Connection {
    private final Context context;

    public AndroidPlatform(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
