/*
 * Shows the sign-in screen: a top bar slides down, then guest and Facebook buttons fade in, plus
 * an Apple button on iOS, above two lines of terms and privacy text. show closes any open web
 * socket session and sends a CLEAR_FCM_TOKEN update. It then builds the top bar and the buttons
 * before animating them. One shared listener handles every button press: it reads the pressed
 * group's name back into a LoginMethod and starts the matching login, passing this screen as the
 * AuthListener. Those callbacks then go to the splash screen after login, or show a maintenance
 * message or an update prompt that ends at MenuScreen.
 */
package app.online;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.anim.Easings;
import app.auth.AuthListener;
import app.game.MenuScreen;
import app.game.ColorTheme;
import app.game.GameConfig;
import app.game.GameState;
import resources.Strings;
import app.jalvonor.game.MainMenuPanel;
import app.network.UserDataUpdater;
import lang.StringKeys.StringKey;
import app.support.MessageDialog;
import app.ui.assets.ImageResources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.IOException;

import javax.websocket.CloseReason;

/**
 * Every login call below passes this screen as the listener, so the callbacks here decide where
 * the game goes after a sign-in attempt.
 */
public class OnlineLoginScreen extends BaseScreen implements AuthListener {

    private final String screenName = "OnlineLoginScreen";
    private Group guestButton;
    private Group facebookButton;
    private Image pressedButton = null;
    /**
     * Created in createTopBar, where it starts just above the stage's top edge; animateIn slides
     * it down by its own height.
     */
    public MainMenuPanel topBar;
    /**
     * Stays null except on iOS; each use of it below checks for null first.
     */
    private Group appleButton = null;

    /**
     * GameState is reset when the screen is built, before show runs.
     */
    public OnlineLoginScreen(MainGame game) {
        super(game);
        GameState.reset();
    }

    /**
     * Each constant's name becomes the name of its button group, and touchUp turns that name back
     * into a constant with valueOf, so a constant's name and its group's name must match.
     */
    public enum LoginMethod {
        GUEST, FACEBOOK, APPLE,
    }

    @Override
    public void onServerMessage(String message) {

    }

    @Override
    public void onLoggedIn() {
        // A successful login replaces this screen with OnlineSplashScreen.
        game.setScreen(new OnlineSplashScreen(game));
    }

    @Override
    public void onMaintenance() {

        // Builds a message dialog from the server-message title and the keyBakim text, passing
        // this screen and the stage size; the runnable is what the dialog runs on close.
        final Dialog dialog = new MessageDialog(stage.getWidth(), stage.getHeight(), this,
                Strings.get(StringKey.keyServerMessage),
                Strings.get(StringKey.keyBakim),
                new Runnable() {
                    @Override
                    public void run() {
                        // Closing the maintenance message always leads to MenuScreen. The screen
                        // change is handed to postRunnable rather than made directly inside the
                        // dialog callback.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                game.setScreen(new MenuScreen(game));
                            }
                        });
                    }
                });
        // The dialog is added to the stage first and only then shown.
        stage.addActor(dialog);
        dialog.show();
    }

    @Override
    public void onUpdateRequired() {
        // Update prompt with a confirm and a later button. YES asks the native services to open
        // the store and then goes to MenuScreen, NO goes straight to MenuScreen, and any other
        // answer leaves the screen as it is.
        final ConfirmDialog dialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), this,
                Strings.get(StringKey.keyUygulamaGuncelleme),
                Strings.get(StringKey.keyUygulamaGuncellemeAciklama),
                Strings.get(StringKey.keyGuncelle),
                Strings.get(StringKey.keyDahaSonra));
        stage.addActor(dialog);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirmClicked(ConfirmDialog.ConfirmDialogActions answer) {
                switch (answer) {
                    case YES:
                        game.nativeServices.openStore(Strings.get(StringKey.keyUygulamaGuncelleme),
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
        // Two buttons on every platform, three on iOS; the count drives the spacing maths below.
        int buttonCount = 2;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            buttonCount++;
        }
        float buttonWidth = stage.getWidth() / 5.0f;
        // Height keeps a fixed 83:355 ratio to width; on a stage 1000 wide the width is 200 and
        // the height about 46.76.
        float buttonHeight = buttonWidth * 83.0f / 355.0f;
        // Free horizontal space left beside the row of buttons, split evenly on both sides
        float spaceWidth = (stage.getWidth() - buttonCount * buttonWidth) - (buttonCount - 1) * (stage.getWidth() * 0.03f) - (buttonCount - 1) * buttonHeight;
        // Facebook and Apple are wider by buttonHeight, passed as their spaceWidth, so one
        // buttonHeight is subtracted for each button after the first. Example with a stage 1000
        // wide and two buttons: 1000 - 400 - 30 - 46.76 = 523.24, so the guest button starts at x
        // = 261.62.
        float buttonX = spaceWidth / 2.0f;
        // Centred vertically on the stage.
        float buttonY = (stage.getHeight() - buttonHeight) / 2.0f;
        guestButton = createLoginButton(LoginMethod.GUEST, ImageResources.guestAvatar, Strings.get(StringKey.keyGuest), new Color(0xaa5400ff),
                buttonX, buttonY, 0, buttonWidth, buttonHeight);
        // Steps past the guest button, which is buttonWidth wide, plus one gap of 3% of the stage
        // width.
        buttonX += (stage.getWidth() * 0.03f) + buttonWidth;
        facebookButton = createLoginButton(LoginMethod.FACEBOOK, ImageResources.facebookIcon, Strings.get(StringKey.keyLoginFacebook), Color.WHITE,
                buttonX, buttonY, buttonHeight, buttonWidth, buttonHeight);
        // The Facebook button is buttonWidth + buttonHeight wide, so that full width plus one gap
        // is skipped to place the Apple button.
        buttonX += buttonWidth + buttonHeight + (stage.getWidth() * 0.03f);
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            appleButton = createLoginButton(LoginMethod.APPLE, ImageResources.appleIcon, Strings.get(StringKey.keyLoginApple), Color.WHITE,
                    buttonX, buttonY, buttonHeight, buttonWidth, buttonHeight);
        }
        // All buttons share one listener, which finds the pressed button from the event rather
        // than from these fields.
        guestButton.addListener(buttonListener);
        facebookButton.addListener(buttonListener);
        if (appleButton != null) {
            appleButton.addListener(buttonListener);
        }
        stage.addActor(guestButton);
        stage.addActor(facebookButton);
        if (appleButton != null) {
            stage.addActor(appleButton);
        }
        // Terms text, joining word and privacy text in one label, each part preceded by a
        // bracketed colour tag.
        final Label iAgree = new Label("[LIME]" + Strings.get(StringKey.keyHizmetSartlari) + " [YELLOW]" + Strings.get(StringKey.keyVe) + " [LIME]" + Strings.get(StringKey.keyGizlilik),
                new Label.LabelStyle(Strings.mediumFont, Color.LIME));
        // Height is a tenth of the stage; the zero width is replaced by the measured text width
        // below.
        iAgree.setSize(0, stage.getHeight() * 0.1f);
        iAgree.setAlignment(Align.center);
        iAgree.setWrap(true);
        stage.addActor(iAgree);
        // touchDown claims every touch. touchUp opens the link only when the release lands inside
        // the label's bounds, so dragging off the label cancels it.
        iAgree.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x >= 0 && x <= iAgree.getWidth() && y >= 0 && y <= iAgree.getHeight()) {
                    Gdx.net.openURI("https://privacy.studio.example/");
                }
            }
        });
        // The pooled object measures the text, and its width becomes the label width so the label
        // can be centred. It must be handed back with Pools.free.
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        layout.setText(Strings.mediumFont, iAgree.getText());
        iAgree.setWidth(layout.width);
        // Centred horizontally and raised by three label heights: on a stage 1080 high the label
        // is 108 tall, so it sits at y = 324 and reaches up to 432.
        iAgree.setPosition((stage.getWidth() - iAgree.getWidth()) / 2.0f, iAgree.getHeight() * 3.0f);
        Pools.free(layout);

        Label agreeLabel = new Label(Strings.get(StringKey.keyGizlilikKabulu), new Label.LabelStyle(Strings.mediumFont, Color.TAN));
        agreeLabel.setWidth(stage.getWidth());
        agreeLabel.setHeight(stage.getHeight() * 0.1f);
        // A full-width line placed directly under iAgree, its top edge touching iAgree's bottom
        // edge.
        agreeLabel.setY(iAgree.getY() - agreeLabel.getHeight());
        agreeLabel.setAlignment(Align.center);
        stage.addActor(agreeLabel);
    }

    protected void createTopBar() {
        // Setting y to the stage height puts the bar's bottom edge on the stage's top edge, so the
        // bar starts out of view until animateIn moves it down.
        topBar = new MainMenuPanel(this, stage.getWidth());
        topBar.setOrigin(Align.center);
        topBar.setY(stage.getHeight());
        stage.addActor(topBar);
    }

    @Override
    public void show() {
        super.show();
        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        // Any web socket session left open is closed with NORMAL_CLOSURE; if closing throws, only
        // the stack trace is printed and show carries on.
        if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) {
            try {
                GameState.webSocketSession.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sends the stored token with the CLEAR_FCM_TOKEN update type; the two trailing arguments
        // are null.
        MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.CLEAR_FCM_TOKEN, GameState.fcmToken, null, null);
        // The top bar and the buttons must exist before animateIn, which uses all of those fields.
        createTopBar();
        createLoginButtons();
        animateIn();
        // The banner stays hidden while this screen is showing.
        game.nativeServices.setBannerVisible(false);
    }

    private void animateIn() {
        // Slides the top bar down by its own height over 0.2 s, bringing it from above the stage
        // into view.
        topBar.addAction(Actions.moveBy(0, -topBar.getHeight(), 0.2f, Easings.slideIn));
        // Buttons start at alpha 0, set in createLoginButton. Each waits 0.3 s and then fades to
        // full opacity over 0.3 s, so the buttons appear after the 0.2 s top bar slide has
        // finished.
        guestButton.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1, 0.3f, Interpolation.exp5)));
        facebookButton.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1, 0.3f, Interpolation.exp5)));
        if (appleButton != null) {
            appleButton.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1, 0.3f, Interpolation.exp5)));

        }
    }

    /**
     * spaceWidth is extra width for the icon. The group and the image span buttonWidth +
     * spaceWidth, while the label stays buttonWidth wide and receives spaceWidth through setX.
     */
    private Group createLoginButton(LoginMethod method, TextureAtlas.AtlasRegion icon, String text, Color textColor, float x, float y, float spaceWidth, float buttonWidth, float buttonHeight) {
        Group group = new Group();
        // This name is the string touchUp later passes to LoginMethod.valueOf.
        group.setName(method.name());
        group.setSize(buttonWidth + spaceWidth, buttonHeight);
        group.setPosition(x, y);
        group.setOrigin(Align.center);
        // Transform must be on for the group's setScale to affect how its children are drawn; with
        // the origin at the centre, the 95% press scale shrinks the button toward its middle.
        group.setTransform(true);

        Image image = new Image(icon);
        image.setOrigin(Align.center);
        image.setSize(buttonWidth + spaceWidth, buttonHeight);
        group.addActor(image);

        Label label = new Label(text, new Label.LabelStyle(Strings.mediumFont, textColor));
        label.setSize(buttonWidth, buttonHeight);
        label.setAlignment(Align.center);
        // For the guest button spaceWidth is 0, so its label covers the whole image.
        label.setX(spaceWidth);
        group.addActor(label);

        // The button starts fully transparent and stays that way until animateIn fades it in.
        group.addAction(Actions.alpha(0));
        return group;
    }

    private Runnable emptyAction = new Runnable() {
        @Override
        public void run() {

        }
    };

    // Darkens and shrinks a login button while pressed; starts the sign-in when released over it
    private InputListener buttonListener = new InputListener() {

        // Shared by all buttons: set in touchDown and cleared in touchUp or exit, so exit resets a
        // button's look only after a press.
        final boolean[] pressed = {false};
        final float[] startPosition = {0, 0};
        final float[] dragPosition = {0, 0};

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor relatedActor) {
            if (!pressed[0]) {
                return;
            }
            pressed[0] = false;
            // The target is the image or label hit inside a button; its parent is the button
            // group.
            Actor actor = event.getTarget();
            if (actor == null) {
                return;
            }
            Group button = actor.getParent();
            if (button == null) {
                return;
            }
            for (Actor image : button.getChildren()) {
                // Lerping by 1.0 lands fully on WHITE, so each child's tint goes back to plain
                // white.
                image.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
            }
            button.setScale(1.0f);
            super.exit(event, x, y, pointer, relatedActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            if (actor == null) {
                // Returning false declines the touch, so this listener gets no touchUp for it.
                return false;
            }
            Group buttonGroup = actor.getParent();
            if (buttonGroup == null) {
                return false;
            }
            pressed[0] = true;
            startPosition[0] = buttonGroup.getX();
            startPosition[1] = buttonGroup.getY();
            for (Actor image : buttonGroup.getChildren()) {
                image.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2f));
            }
            // Pressed look: images tinted 20% toward black and the group scaled to 95%.
            buttonGroup.setScale(0.95f);

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            if (actor == null) {
                return;
            }
            Group buttonGroup = actor.getParent();
            if (buttonGroup == null) {
                return;
            }
            // x and y are in the button group's own coordinates because the listener sits on the
            // group. A login starts only when the release lands inside those bounds, so on a 200 ×
            // 46.76 guest button a release at x = 210 starts nothing.
            if (buttonGroup.getName() != null && x >= 0 && x <= buttonGroup.getWidth() && y >= 0 && y <= buttonGroup.getHeight()) {
                // Only names set in createLoginButton reach valueOf, because this listener is
                // added only to those groups.
                switch (LoginMethod.valueOf(buttonGroup.getName())) {
                    case GUEST:
                        // Guest login goes through MainGame.loginRequest with only the provider,
                        // false and this screen set; Facebook and Apple go through the auth
                        // manager instead.
                        MainGame.loginRequest.login(GameConfig.AuthProvider.Guest, false, null, null, null, null, null, null, OnlineLoginScreen.this);
                        break;
                    case FACEBOOK:
                        game.authManager.login(GameConfig.AuthProvider.Facebook, OnlineLoginScreen.this);
                        break;
                    case APPLE:
                        game.authManager.login(GameConfig.AuthProvider.Apple, OnlineLoginScreen.this);
                    default:
                        break;
                }
            }
            // Whether or not a login started, the children's tint and the group's scale are reset
            // and the pressed flag is cleared.
            for (Actor image : buttonGroup.getChildren()) {
                image.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
            }
            buttonGroup.setScale(1.0f);
            pressed[0] = false;
            super.touchUp(event, x, y, pointer, button);
        }
    };
}
