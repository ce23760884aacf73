// Stand-in for the Facebook SDK's com.facebook.FacebookException, under the name the code uses (app.http.LoginError).
package app.http;

public class LoginError extends RuntimeException {
    public LoginError(String message) {
        super(message);
    }
}
