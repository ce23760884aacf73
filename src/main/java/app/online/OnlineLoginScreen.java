package app.online;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Pools;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.anim.Easing;
import app.auth.AuthListener;
import app.game.MenuScreen;
import app.game2.ColorTheme;
import app.game2.GameConfig;
import app.game2.GameState;
import app.localization.Strings;
import app.jalvonor.game.MainMenuPanel;
import app.network.UserDataUpdater;
import app.strings.StringKeys.StringKey;
import app.support.MessageDialog;
import app.ui.assets.ImageResources;

import n2.e_2;
import n2.f_2;
import n2.g_2;
import o2.n_2;
import p2.h_2;
import w1.m_2;

import java.io.IOException;

import javax.websocket.CloseReason;

/**
 * Login screen offering guest, Facebook and, on iOS only, Apple sign-in. It also receives the auth
 * callbacks for those attempts.
 */
public class OnlineLoginScreen extends BaseScreen implements AuthListener {

    private final String screenName = "OnlineLoginScreen";
    private e_2 guestButton;
    private e_2 facebookButton;
    private p2.e_2 pressedButton = null;
    public MainMenuPanel spinner;
    private e_2 appleButton = null;

    public OnlineLoginScreen(MainGame game) {
        super(game);
        // Game state is reset every time this screen is constructed, before any login can start.
        GameState.reset();
    }

    public enum LoginMethod {
        GUEST, FACEBOOK, APPLE,
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void goToMainMenu() {
        game.setScreen(new OnlineSplashScreen(game));
    }

    @Override
    public void showMaintenanceDialog() {

        final Dialog dialog = new MessageDialog(stage.l0(), stage.h0(), this,
                Strings.get(StringKey.keyServerMessage),
                Strings.get(StringKey.keyBakim),
                new Runnable() {
                    @Override
                    public void run() {
                        // Closing the maintenance message always leads to MenuScreen. The screen
                        // change is handed to D rather than made directly inside the dialog
                        // callback.
                        n1.h_2.a.D(new Runnable() {
                            @Override
                            public void run() {
                                game.setScreen(new MenuScreen(game));
                            }
                        });
                    }
                });
        stage.M(dialog);
        dialog.show();
    }

    @Override
    public void showUpdateDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(stage.l0(), stage.h0(), this,
                Strings.get(StringKey.keyUygulamaGuncelleme),
                Strings.get(StringKey.keyUygulamaGuncellemeAciklama),
                Strings.get(StringKey.keyGuncelle),
                Strings.get(StringKey.keyDahaSonra));
        stage.M(dialog);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirmClicked(ConfirmDialog.ConfirmDialogActions answer) {
                // Either answer ends on MenuScreen, and only YES opens the app update first. Any
                // other answer leaves this screen in place.
                switch (answer) {
                    case YES:
                        game.assetLoader.openAppUpdate(Strings.get(StringKey.keyUygulamaGuncelleme),
                                Strings.get(StringKey.keyUygulamaGuncellemeAciklama));
                        game.setScreen(new MenuScreen(game));
                        break;
                    case NO:
                        game.setScreen(new MenuScreen(game));
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    protected void createLoginButtons() {
        // Guest and Facebook always appear, and Apple is added only on iOS. The width arithmetic
        // below depends on this count.
        int buttonCount = 2;
        if (n1.h_2.a.getType() == Application.ApplicationType.iOS) {
            buttonCount++;
        }
        float buttonWidth = stage.l0() / 5.0f;
        // Height keeps the 355:83 ratio. At a stage width of 1000 the width is 200 and the height
        // is about 46.8.
        float buttonHeight = buttonWidth * 83.0f / 355.0f;
        // Free horizontal space left beside the row of buttons, split evenly on both sides
        float spaceWidth = (stage.l0() - buttonCount * buttonWidth) - (buttonCount - 1) * (stage.l0() * 0.03f) - (buttonCount - 1) * buttonHeight;
        // Example with two buttons at stage width 1000: 1000 - 400 - 30 - 46.8 = 523.2, so the row
        // starts at x 261.6. Every button after the guest one is wider by buttonHeight, which is
        // why that term appears.
        float buttonX = spaceWidth / 2.0f;
        float buttonY = (stage.h0() - buttonHeight) / 2.0f;
        // The guest button reserves no icon width (0), unlike the others.
        guestButton = createLoginButton(LoginMethod.GUEST, ImageResources.guestAvatar, Strings.get(StringKey.keyGuest), new v1.b_2(0xaa5400ff),
                buttonX, buttonY, 0, buttonWidth, buttonHeight);
        // Step past the guest button plus a gap of 3% of the stage width.
        buttonX += (stage.l0() * 0.03f) + buttonWidth;
        facebookButton = createLoginButton(LoginMethod.FACEBOOK, ImageResources.facebookIcon, Strings.get(StringKey.keyLoginFacebook), v1.b_2.e,
                buttonX, buttonY, buttonHeight, buttonWidth, buttonHeight);
        // Facebook is buttonWidth + buttonHeight wide, so this step must include its extra icon
        // width.
        buttonX += buttonWidth + buttonHeight + (stage.l0() * 0.03f);
        if (n1.h_2.a.getType() == Application.ApplicationType.iOS) {
            appleButton = createLoginButton(LoginMethod.APPLE, ImageResources.appleIcon, Strings.get(StringKey.keyLoginApple), v1.b_2.e,
                    buttonX, buttonY, buttonHeight, buttonWidth, buttonHeight);
        }
        // One shared listener serves every login button and tells them apart by name.
        guestButton.S(buttonListener);
        facebookButton.S(buttonListener);
        if (appleButton != null) {
            appleButton.S(buttonListener);
        }
        stage.M(guestButton);
        stage.M(facebookButton);
        if (appleButton != null) {
            stage.M(appleButton);
        }
        final h_2 iAgree = new h_2("[LIME]" + Strings.get(StringKey.keyHizmetSartlari) + " [YELLOW]" + Strings.get(StringKey.keyVe) + " [LIME]" + Strings.get(StringKey.keyGizlilik),
                new h_2.a_2(Strings.font, v1.b_2.u));
        iAgree.b1(0, stage.h0() * 0.1f);
        iAgree.s1(1);
        iAgree.y1(true);
        stage.M(iAgree);
        // i claims every touch. k opens the link only when the release lands inside the label's
        // bounds, so dragging off the label cancels it.
        iAgree.S(new g_2() {
            @Override
            public boolean i(f_2 event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void k(f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
                if (x >= 0 && x <= iAgree.p0() && y >= 0 && y <= iAgree.f0()) {
                    n1.h_2.f.b("https://privacy.studio.example/");
                }
            }
        });
        // The pooled object measures the text, and its h becomes the label width so the label can
        // be centred. It must be handed back with Pools.free.
        w1.d_2 layout = Pools.obtain(w1.d_2.class);
        layout.g(Strings.font, iAgree.q1());
        iAgree.f1(layout.h);
        iAgree.W0((stage.l0() - iAgree.p0()) / 2.0f, iAgree.f0() * 3.0f);
        Pools.free(layout);

        h_2 agreeLabel = new h_2(Strings.get(StringKey.keyGizlilikKabulu), new h_2.a_2(Strings.font, v1.b_2.C));
        agreeLabel.f1(stage.l0());
        agreeLabel.S0(stage.h0() * 0.1f);
        // Positioned from iAgree's placement, so this label must be built after iAgree has been
        // positioned.
        agreeLabel.h1(iAgree.s0() - agreeLabel.f0());
        agreeLabel.s1(1);
        stage.M(agreeLabel);
    }

    protected void createLoadingView() {
        spinner = new MainMenuPanel(this, stage.l0());
        spinner.U0(1);
        spinner.h1(stage.h0());
        stage.M(spinner);
    }

    @Override
    public void show() {
        super.show();
        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        // Any still-open session is closed normally before a new login. A failed close is only
        // printed, so the screen still builds.
        if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) {
            try {
                GameState.webSocketSession.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The FCM token is cleared on every visit to this screen.
        MainGame.pageManager.update(UserDataUpdater.UpdateType.CLEAR_FCM_TOKEN, GameState.opponentName, null, null);
        // The spinner and the buttons must exist before animateIn, which uses all of those fields.
        createLoadingView();
        createLoginButtons();
        animateIn();
        game.assetLoader.setLoading(false);
    }

    private void animateIn() {
        spinner.Q(o2.a_2.k(0, -spinner.f0(), 0.2f, Easing.slide));
        guestButton.Q(new n_2(o2.a_2.e(0.3f), o2.a_2.d(1, 0.3f, k2.e_2.D)));
        facebookButton.Q(new n_2(o2.a_2.e(0.3f), o2.a_2.d(1, 0.3f, k2.e_2.D)));
        // The Apple button exists only on iOS.
        if (appleButton != null) {
            appleButton.Q(new n_2(o2.a_2.e(0.3f), o2.a_2.d(1, 0.3f, k2.e_2.D)));

        }
    }

    /**
     * spaceWidth is extra width for the icon. The group and the image span buttonWidth +
     * spaceWidth, while the label stays buttonWidth wide and receives spaceWidth through g1.
     */
    private e_2 createLoginButton(LoginMethod method, m_2.a_2 icon, String text, v1.b_2 textColor, float x, float y, float spaceWidth, float buttonWidth, float buttonHeight) {
        e_2 group = new e_2();
        // The shared listener reads this enum name back through LoginMethod.valueOf, so it must
        // match a constant name exactly.
        group.T0(method.name());
        group.b1(buttonWidth + spaceWidth, buttonHeight);
        group.W0(x, y);
        group.U0(1);
        group.F1(true);

        p2.e_2 image = new p2.e_2(icon);
        image.U0(1);
        image.b1(buttonWidth + spaceWidth, buttonHeight);
        group.m1(image);

        h_2 label = new h_2(text, new h_2.a_2(Strings.font, textColor));
        label.b1(buttonWidth, buttonHeight);
        label.s1(1);
        label.g1(spaceWidth);
        group.m1(label);

        group.Q(o2.a_2.b(0));
        return group;
    }

    private Runnable emptyAction = new Runnable() {
        @Override
        public void run() {

        }
    };

    // Darkens and shrinks a login button while pressed; starts the sign-in when released over it
    private g_2 buttonListener = new g_2() {

        // One-element arrays hold state shared by every button using this listener, so only one
        // press is tracked at a time.
        final boolean[] pressed = {false};
        final float[] startPosition = {0, 0};
        final float[] dragPosition = {0, 0};

        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 relatedActor) {
            // Leaving a button restores it only while a press is active. An exit after release
            // does nothing.
            if (!pressed[0]) {
                return;
            }
            pressed[0] = false;
            n2.b_2 actor = event.d();
            if (actor == null) {
                return;
            }
            e_2 button = actor.j0();
            if (button == null) {
                return;
            }
            for (n2.b_2 image : button.x1()) {
                // Undo the pressed look: normal tint and full scale.
                image.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
            }
            button.Z0(1.0f);
            super.c(event, x, y, pointer, relatedActor);
        }

        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 actor = event.d();
            if (actor == null) {
                return false;
            }
            e_2 button_ = actor.j0();
            if (button_ == null) {
                return false;
            }
            // A press is recorded only when the touched actor leads to a button group. Returning
            // true requests the matching release.
            pressed[0] = true;
            startPosition[0] = button_.q0();
            startPosition[1] = button_.s0();
            for (n2.b_2 image : button_.x1()) {
                image.J(v1.b_2.e.d().e(v1.b_2.i, 0.2f));
            }
            // Pressed look: images tinted 20% toward v1.b_2.i and the group scaled to 95%.
            button_.Z0(0.95f);

            return true;
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 actor = event.d();
            if (actor == null) {
                return;
            }
            e_2 button_ = actor.j0();
            if (button_ == null) {
                return;
            }
            // Sign-in starts only for a named button released inside its own bounds. A release
            // outside just restores the look.
            if (button_.g0() != null && x >= 0 && x <= button_.p0() && y >= 0 && y <= button_.f0()) {
                switch (LoginMethod.valueOf(button_.g0())) {
                    case GUEST:
                        // Guest login takes no credentials, so every credential argument is null.
                        MainGame.dataManager.login(GameConfig.AuthProvider.Guest, false, null, null, null, null, null, null, OnlineLoginScreen.this);
                        break;
                    case FACEBOOK:
                        game.settingsLoader.signIn(GameConfig.AuthProvider.Facebook, OnlineLoginScreen.this);
                        break;
                    case APPLE:
                        game.settingsLoader.signIn(GameConfig.AuthProvider.Apple, OnlineLoginScreen.this);
                    default:
                        break;
                }
            }
            // The look and the pressed flag are reset whether or not a sign-in started.
            for (n2.b_2 image : button_.x1()) {
                image.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
            }
            button_.Z0(1.0f);
            pressed[0] = false;
            super.k(event, x, y, pointer, button);
        }
    };
}
