/*
 * Rewrites server URLs so they point at an overriding server given by a system property, keeping
 * each URL's path unchanged.
 */
package app.network;

/**
 * The server setting: every URL of the game's server is read through here. Without the system
 * property jalvonor.server the URL is used as given; with it (e.g. http://127.0.0.1:8080) the
 * URL's scheme and host are replaced by the property's, http becoming ws for socket URLs.
 */
public class ServerUrl {

    public static String of(String url) {
        String server = System.getProperty("jalvonor.server");
        if (server == null) return url;
        // replaceFirst with ^http also turns https into wss.
        if (url.startsWith("ws")) server = server.replaceFirst("^http", "ws");
        // Trailing slashes of the property are stripped. Everything from the first slash after ://
        // in the url is then appended, so only the path survives.
        return server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }
}
