/*
 * Lists three HTTP request methods, GET, POST and DELETE, as enum constants.
 */
package app.http;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
