/*
 * Its whole contract is one method, isConnected; ConnectionHolder keeps the instance in use.
 */
package connection;

/**
 * The platform's network state.
 */
public interface Connection {
    boolean isConnected();
}
