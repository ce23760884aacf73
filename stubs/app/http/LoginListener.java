// Stand-in for the Facebook SDK's com.facebook.FacebookCallback, under the name the code uses (app.http.LoginListener).
package app.http;

public interface LoginListener<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(LoginError error);
}
