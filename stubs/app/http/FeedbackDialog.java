// Stand-in for the Facebook SDK's com.facebook.CallbackManager, under the name the code uses (app.http.FeedbackDialog):
// it holds the login callback that com.facebook.login.LoginManager registers and answers.
package app.http;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class FeedbackDialog {
    private LoginListener<LoginResult> loginListener;

    FeedbackDialog() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void registerLoginListener(LoginListener<LoginResult> listener) {
        this.loginListener = listener;
    }

    public LoginListener<LoginResult> getLoginListener() {
        return loginListener;
    }

    public static class Factory {
        public static FeedbackDialog create() {
            return new FeedbackDialog();
        }
    }
}
