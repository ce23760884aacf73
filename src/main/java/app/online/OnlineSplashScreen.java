/*
 * Splash screen for online play that shows a loading view and, 0.3 seconds after show, starts
 * login from the static GameState fields. With a stored session token it opens the socket
 * directly; otherwise it sends the user to the login screen or restores a login through the stored
 * auth provider, with this screen as the AuthListener. onLoggedIn then opens the socket, while
 * onServerMessage, onMaintenance and onUpdateRequired raise dialogs. Connection-error and
 * server-message dialogs let the user retry, which reruns login, or fall back to the login screen.
 */
package app.online;

import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.auth.AuthListener;
import app.game.MenuScreen;
import app.game.ColorTheme;
import app.game.GameConfig;
import app.game.GameState;
import com.badlogic.gdx.Gdx;
import lang.StringKeys;
import app.support.MessageDialog;
import resources.Strings;
import game.ui.LoadingScreen;

public class OnlineSplashScreen extends BaseScreen implements AuthListener {
    private final String screenName = "OnlineSplashScreen";

    /**
     * Null until show creates it; login writes its progress, so login must run only after show, as
     * the timer in show ensures.
     */
    private LoadingScreen loadingView;


    public OnlineSplashScreen(MainGame game) {
        super(game);
    }

    private void login() {
        // A stored session token skips re-authentication and goes straight to the socket
        // connection.
        if (GameState.sessionToken != null) {
            // Language is pushed when no topicLocale is stored or it differs, ignoring case, from the
            // current locale language.
            if (GameState.topicLocale == null || !GameState.topicLocale.equalsIgnoreCase(Strings.locale.getLanguage())) {
                game.authManager.subscribe(Strings.locale.getLanguage());
            }
            // Progress is set before connectSocket is called; the callback below handles only
            // errors and never changes it.
            loadingView.progress = 10.0f;
            // The socket is opened with the stored token and local user id; only onError is
            // overridden here, so a failure is the one outcome this screen reacts to.
            game.connectSocket(GameState.sessionToken, GameState.localUserId, new MainGame.MessageCallback() {
                @Override
                public void onError(String message) {
                    // YES maps to the reconnect label and NO to the login-screen label, matching
                    // the switch below.
                    ConfirmDialog confirmDialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), OnlineSplashScreen.this, Strings.get(StringKeys.StringKey.keyConnectionError), message, Strings.get(StringKeys.StringKey.keyReConnect), Strings.get(StringKeys.StringKey.keyLoginScreen));
                    stage.addActor(confirmDialog);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
                            switch (action) {
                                case NO:
                                    game.setScreen(new OnlineLoginScreen(game));
                                    break;
                                case YES:
                                    // Retrying reruns all of login, including the language check,
                                    // and a new failure adds another dialog.
                                    login();
                                    break;
                            }
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else {
            // With neither a stored session token nor a provider, the user has to pick one on the
            // login screen.
            if (GameState.authProvider == null) {
                game.setScreen(new OnlineLoginScreen(game));
            } else {
                // Any provider value without a case here does nothing, leaving the splash shown
                // with no login started.
                switch (GameState.authProvider) {
                    case Guest:
                        // Guest authenticates directly through the login request. The other
                        // providers go through authManager.restoreLogin. In both cases this screen
                        // receives the results as AuthListener.
                        MainGame.loginRequest.login(GameState.authProvider, GameState.userCheck, GameState.localUserId, null, null, null, null, null, this);
                        break;
                    case Google:
                        game.authManager.restoreLogin(GameConfig.AuthProvider.Google, this);
                        break;
                    case Facebook:
                        game.authManager.restoreLogin(GameConfig.AuthProvider.Facebook, this);
                        break;
                    case Apple:
                        game.authManager.restoreLogin(GameConfig.AuthProvider.Apple, this);
                        break;
                }

            }
        }
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onServerMessage(String message) {
        // Same dialog shape as the connection error, but titled as a server message with the
        // server's text as the body.
        ConfirmDialog dialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), this, Strings.get(StringKeys.StringKey.keyServerMessage), message, Strings.get(StringKeys.StringKey.keyReConnect), Strings.get(StringKeys.StringKey.keyLoginScreen));
        stage.addActor(dialog);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
                switch (action) {
                    case NO:
                        game.setScreen(new OnlineLoginScreen(game));
                        break;
                    case YES:
                        // Reconnect reruns login from the start rather than reopening the socket
                        // directly.
                        login();
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onLoginFailure() {
    }

    @Override
    public void render(float delta) {
        // Only delegates to BaseScreen; there is no per-frame work of its own.
        super.render(delta);
    }

    @Override
    public void onLoggedIn() {
        // Unlike login, this reconnects with the stored token only, skipping the language check
        // and the progress update.
        game.connectSocket(GameState.sessionToken, GameState.localUserId, new MainGame.MessageCallback() {
            @Override
            public void onError(String message) {
                // Errors here get the same reconnect-or-login-screen dialog as in login.
                ConfirmDialog confirmDialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), OnlineSplashScreen.this, Strings.get(StringKeys.StringKey.keyConnectionError), message, Strings.get(StringKeys.StringKey.keyReConnect), Strings.get(StringKeys.StringKey.keyLoginScreen));
                stage.addActor(confirmDialog);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
                        switch (action) {
                            case NO:
                                game.setScreen(new OnlineLoginScreen(game));
                                break;
                            case YES:
                                // Retry goes through login, so if the session token is unset it
                                // restores through the provider again.
                                login();
                                break;
                        }
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    public void onMaintenance() {
        // The maintenance notice takes a single Runnable, and running it switches to the menu
        // screen instead of retrying.
        Dialog dialog = new MessageDialog(stage.getWidth(), stage.getHeight(), this, Strings.get(StringKeys.StringKey.keyServerMessage), Strings.get(StringKeys.StringKey.keyBakim), new Runnable() {
            @Override
            public void run() {
                // The screen change is queued with postRunnable so it happens on the render
                // thread, whichever thread invokes the Runnable.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        game.setScreen(new MenuScreen(game));
                    }
                });
            }
        });
        stage.addActor(dialog);
        dialog.show();
    }

    @Override
    public void onUpdateRequired() {
        // The title and body keys double as the store page arguments below; accepting is YES and
        // later is NO.
        ConfirmDialog dialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), this, Strings.get(StringKeys.StringKey.keyUygulamaGuncelleme), Strings.get(StringKeys.StringKey.keyUygulamaGuncellemeAciklama),
                Strings.get(StringKeys.StringKey.keyGuncelle), Strings.get(StringKeys.StringKey.keyDahaSonra));
        stage.addActor(dialog);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
                switch (action) {
                    case YES:
                        // Both choices end on the menu screen; accepting also opens the store page
                        // first.
                        game.nativeServices.openStore(Strings.get(StringKeys.StringKey.keyUygulamaGuncelleme), Strings.get(StringKeys.StringKey.keyUygulamaGuncellemeAciklama));
                        game.setScreen(new MenuScreen(game));
                        break;
                    case NO:
                        game.setScreen(new MenuScreen(game));
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void pause() {

    }

    /**
     * Returns null if called before show.
     */
    public LoadingScreen getLoadingView() {
        return loadingView;
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        super.show();
        // With catching off, the back key is left to the platform rather than handled by this
        // screen.
        Gdx.input.setCatchBackKey(false);
        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        // Created before login is scheduled so that login finds it non-null.
        loadingView = new LoadingScreen(this);
        stage.addActor(loadingView);
        // Login is delayed by 0.3 seconds after show and then queued onto the render thread
        // through postRunnable, where the dialogs and screen changes it triggers take place.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        OnlineSplashScreen.this.login();
                    }
                });
            }
        }, 0.3f);
        // The banner is hidden once the splash is set up.
        game.nativeServices.setBannerVisible(false);
    }
}
