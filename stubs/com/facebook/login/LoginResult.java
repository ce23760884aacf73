// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (facebook-login's resources cannot be linked here).
package com.facebook.login;

import app.http.SessionToken;

public class LoginResult {
    private final SessionToken accessToken;

    public LoginResult(SessionToken accessToken) {
        this.accessToken = accessToken;
    }

    public SessionToken getAccessToken() {
        return accessToken;
    }
}
