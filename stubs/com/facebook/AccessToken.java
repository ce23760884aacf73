// Stand-in for the Facebook SDK's com.facebook.AccessToken (facebook-core's own keeps the current token through the
// initialized SDK, which cannot run here): the token of the stand-in user that com.facebook.login.LoginManager logs in.
package com.facebook;

public final class AccessToken {
    /**
     * Memory only, unlike the SDK, which saves the current token across restarts.
     */
    private static AccessToken current;

    private final String userId;
    private final long expires;

    public AccessToken(String userId, long expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
