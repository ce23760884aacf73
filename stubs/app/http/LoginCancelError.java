// Stand-in for the Facebook SDK's com.facebook.FacebookAuthorizationException, under the name the code uses
// (app.http.LoginCancelError).
package app.http;

public class LoginCancelError extends LoginError {
    public LoginCancelError(String message) {
        super(message);
    }
}
