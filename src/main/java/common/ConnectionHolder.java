/*
 * Keeps one static Connection, which is null until some caller assigns it.
 */
package common;

import connection.Connection;

public class ConnectionHolder {
    public static Connection connection;
}
