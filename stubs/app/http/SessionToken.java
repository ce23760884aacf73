// Stand-in for the Facebook SDK's com.facebook.AccessToken, under the name the code uses (app.http.SessionToken):
// the token of the stand-in user that com.facebook.login.LoginManager logs in.
package app.http;

public final class SessionToken {
    private static SessionToken current;

    private final String userId;
    private final long expires;

    public SessionToken(String userId, long expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized SessionToken current() {
        return current;
    }

    public static synchronized void setCurrent(SessionToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
