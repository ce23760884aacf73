/*
 * Callback interface that receives the new connected flag when connectivity changes.
 */
package connection;

public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
