/*
 * Reads the connection state of the shared connection holder and passes it to the listener once,
 * synchronously, on the caller's thread.
 */
package app.network;

import common.ConnectionHolder;
import connection.ConnectionListener;

/**
 * Tells a listener whether the device has a network connection.
 */
public class NetworkStatusChecker {

    public void checkConnection(ConnectionListener listener) {
        listener.onConnectionChanged(ConnectionHolder.connection.isConnected());
    }
}
