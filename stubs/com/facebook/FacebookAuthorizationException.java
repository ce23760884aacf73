// Stand-in for the Facebook SDK's com.facebook.FacebookAuthorizationException (facebook-common, which is not on the
// class path).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
