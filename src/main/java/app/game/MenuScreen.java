/*
 * Main menu offering three game modes (against the computer, two players and online), along with a
 * player bar at the top and a side menu. show() applies the language, closes any open websocket
 * session, builds the mode panels and the side panels, then plays the entrance animation. The
 * online panel's fade ends by running afterEntrance, which writes the first-open defaults and
 * tells native services the menu is shown. A tap on any mode disables stage input. Computer and
 * online play the exit animation and then switch screens, while two players opens a name dialog
 * that is given playVsPlayerAction. Screen changes are posted with Gdx.app.postRunnable, so they
 * happen outside the action or input callback that started them.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.PlayerNameDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.anim.Easings;
import lang.StringKeys;
import app.menu.MainMenu;
import app.jalvonor.game.PlayerPanel;
import app.online.OnlineLoginScreen;
import app.online.OnlineSplashScreen;
import app.prefs.GameSettings;
import resources.Strings;
import app.ui.assets.ImageResources;
import app.util.UiUtils;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.websocket.CloseReason;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MenuScreen extends BaseScreen {

    private Group vsCpuPanel;
    private Group pvpPanel;
    private Group onlinePanel;
    private Image vsCpuButton;
    private Image pvpButton;
    private Image onlineButton;
    private Label vsCpuLabel;
    private Label pvpLabel;
    private Label onlineLabel;
    private ShapeRenderer backgroundOverlay;

    public PlayerPanel topBar;
    public MainMenu sideMenu;

    /**
     * When the base class does not handle the back key, it is passed to the ad platform's goBack.
     * This method itself returns false in both cases.
     */
    @Override
    protected boolean handleBackKey() {
        if (!super.handleBackKey()) {
            game.adPlatform.goBack();
        }
        return false;
    }

    @Override
    public void show() {
        // Runs before any label is built, so the Strings.get calls in buildModeButtons return text
        // in the current language.
        Strings.applyLanguage(this);

        backgroundOverlay = new ShapeRenderer();
        backgroundOverlay.setAutoShapeType(true);
        super.show();

        // Closes a session left open from online play with NORMAL_CLOSURE and no reason phrase. A
        // failure is only printed, and the menu still builds.
        if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) {
            try {
                GameState.webSocketSession.close(
                        new CloseReason(
                                CloseReason.CloseCodes.NORMAL_CLOSURE,
                                null
                        )
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        // The panels must exist before animateEntrance, which animates the three panels, the top
        // bar and the side menu. Passing true builds the online panel that it and the online
        // listener use.
        buildModeButtons(true);
        buildSidePanels();
        animateEntrance();

        // Hides the banner ad while the menu is showing.
        game.nativeServices.setBannerVisible(false);
    }

    public MenuScreen(final MainGame game) {
        super(game);
    }

    @Override
    public void hide() {
        super.hide();
        // show() makes a new overlay renderer each time; hide() can come more than once.
        if (backgroundOverlay != null) {
            backgroundOverlay.dispose();
            backgroundOverlay = null;
        }
    }

    /**
     * Runs once the online panel's fade-in ends. Its work is posted to the next loop pass and then
     * posted again for the sample-player step.
     */
    private Runnable afterEntrance = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // firstOpen holds the first-open flag copied in LoadingScreen. It is not
                    // cleared here, so within one run these settings are written again on every
                    // menu entrance.
                    if (GameState.firstOpen) {
                        GameSettings.setFirstOpen(false);
                        // These are the same values LoadingScreen writes for Turkish: game type 1,
                        // even capture 1, starting move 0.
                        GameSettings.setGameType(1);
                        GameSettings.setEvenCapture(1);
                        GameSettings.setStartingMove(0);
                    }
                    game.nativeServices.onMenuShown();
                    // Sample players; they are built here but not kept
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Player firstPlayer = new Player();
                            firstPlayer.setUserId("1");
                            firstPlayer.setUserName("P1");
                            firstPlayer.setUserImage("image1");
                            firstPlayer.setLevel(11);
                            firstPlayer.setWin(100L);
                            firstPlayer.setTotalGame(200L);
                            firstPlayer.setWinRate(50);

                            Player secondPlayer = new Player();
                            secondPlayer.setUserId("2");
                            secondPlayer.setUserName("P2");
                            secondPlayer.setUserImage("image2");
                            secondPlayer.setLevel(11);
                            secondPlayer.setWin(100L);
                            secondPlayer.setTotalGame(200L);
                            secondPlayer.setWinRate(50);
                        }
                    });
                }
            });
        }
    };

    /**
     * Clears the button's actions and sets its scale to 0 before switching screens, so it does not
     * show mid-animation on the last frame.
     */
    protected Runnable playVsCpuAction = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    vsCpuButton.clearActions();
                    vsCpuButton.setScale(0);
                    game.setScreen(new GameScreen(game, GameScreen.GameMode.PlayerVsCpu, 0));
                }
            });
        }
    };

    /**
     * Not called from the menu itself; it is handed to PlayerNameDialog in the two-player
     * listener.
     */
    protected Runnable playVsPlayerAction = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new GameScreen(game, GameScreen.GameMode.PlayerVsPlayer, 0));
                }
            });
        }
    };

    /**
     * userCheck comes from SessionPrefs.isUserCheck(): when it is set, the splash screen opens,
     * otherwise the login screen.
     */
    protected Runnable onlineAction = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(GameState.userCheck ? new OnlineSplashScreen(game) : new OnlineLoginScreen(game));
                }
            });
        }
    };

    /**
     * The top bar starts at the stage height, just above the visible area, and the side menu
     * starts one height below the bottom. animateEntrance slides both into view.
     */
    protected void buildSidePanels() {
        // Create top bar with player panel
        topBar = new PlayerPanel(this, stage.getWidth());
        topBar.setOrigin(Align.center);
        topBar.setY(stage.getHeight());
        stage.addActor(topBar);

        // Create side menu
        List<MainMenu.MenuItem> menuItems = new ArrayList<MainMenu.MenuItem>();
        // The order added here is the order passed to MainMenu.
        menuItems.add(MainMenu.MenuItem.SOUND);
        menuItems.add(MainMenu.MenuItem.PRIVACY);
        menuItems.add(MainMenu.MenuItem.LICENSE);
        menuItems.add(MainMenu.MenuItem.LANGUAGE);
        menuItems.add(MainMenu.MenuItem.SETTINGS);
        menuItems.add(MainMenu.MenuItem.EGITIM);

        sideMenu = new MainMenu(this, goToMenuAction, menuItems);
        sideMenu.setOrigin(Align.center);
        sideMenu.setY(-sideMenu.getHeight());
        stage.addActor(sideMenu);
    }

    /**
     * Only the online panel gets the callback. All three panels use the same 0.1f timings, so the
     * callback runs once, after all of them have gone.
     */
    private void animateExit(Runnable callback) {
        // Whatever its current y, the side menu moves by -y - height, so it ends at -height. For
        // example, at y 50 with height 100 it moves by -150 to end at -100.
        topBar.addAction(Actions.moveBy(0, topBar.getHeight(), 0.2f, Easings.slideOut));
        sideMenu.addAction(Actions.moveBy(0, -sideMenu.getY() - sideMenu.getHeight(), 0.2f, Easings.slideOut));

        UiUtils.animateOut(vsCpuPanel, 0.1f, 0.1f, null);
        UiUtils.animateOut(pvpPanel, 0.1f, 0.1f, null);
        UiUtils.animateOut(onlinePanel, 0.1f, 0.1f, callback);
    }

    /**
     * Each panel waits 0.3f before its eased step. The online panel's sequence also queues
     * afterEntrance.
     */
    private void animateEntrance() {
        // The top bar drops by its own height into view. The side menu rises by 1.5 times its
        // height, so with height 100 it goes from -100 to 50.
        topBar.addAction(Actions.moveBy(0, -topBar.getHeight(), 0.2f, Easings.slideIn));
        sideMenu.addAction(Actions.moveBy(0, sideMenu.getHeight() * 1.5f, 0.2f, Easings.slideIn));

        // Fades each panel from the alpha 0 set in buildModeButtons to fully visible.
        vsCpuPanel.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1.0f, 0.3f, Interpolation.exp5)));
        pvpPanel.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1.0f, 0.3f, Interpolation.exp5)));
        onlinePanel.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1.0f, 0.3f, Interpolation.exp5), Actions.run(afterEntrance)));
    }

    /**
     * Each button is a fifth of the stage width, and its height keeps a 402:191 ratio. On a
     * 1000×600 stage, buttonWidth is 200, buttonHeight about 95.02 and gap 60. posX is (1000 - 600
     * - 120) / 2 = 140 and posY is 300 - 47.51 = 252.49. The panel height of about 250.04 fits the
     * button, the gap and the label.
     */
    private void buildModeButtons(boolean showOnline) {
        float buttonWidth = stage.getWidth() / 5f;
        float buttonHeight = 191f * buttonWidth / 402f;
        float gap = stage.getHeight() * 0.1f;
        // The gap is 10% of the stage height; it spaces the panels and the label from the button.
        float totalButtons = showOnline ? 3f : 2f;
        float posX = (stage.getWidth() - (totalButtons * buttonWidth) - ((totalButtons - 1f) * gap)) / 2f;
        float posY = stage.getHeight() / 2f - buttonHeight / 2f;

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.smallFont, ColorTheme.dialogTextColor);

        float panelHeight = buttonHeight * 2f + gap;

        // VS CPU Panel
        vsCpuPanel = new Group();
        vsCpuPanel.setBounds(posX, posY, buttonWidth, panelHeight);
        vsCpuPanel.setTransform(true);
        vsCpuPanel.setOrigin(Align.center);
        // Hidden from the start so the entrance fade-in is the first time the panel is seen.
        vsCpuPanel.addAction(Actions.alpha(0.0f));

        vsCpuButton = new Image(ImageResources.pvc);
        vsCpuButton.setSize(buttonWidth, buttonHeight);
        vsCpuButton.setOrigin(Align.center);
        vsCpuPanel.addActor(vsCpuButton);

        vsCpuLabel = new Label(Strings.get(StringKeys.StringKey.keyPVS) + " " + MainGame.emptyLabel, labelStyle);
        vsCpuLabel.setFontScale(BaseScreen.fontSmall);
        // 5 is Align.center | Align.bottom, so the text sits at the bottom centre of a label box
        // the size of the button.
        vsCpuLabel.setAlignment(5);
        vsCpuLabel.setSize(vsCpuButton.getWidth(), vsCpuButton.getHeight());
        // The label sits above the button, one gap higher. Because it is as tall as the button, 2
        // × buttonHeight + gap fills the panel exactly.
        vsCpuLabel.setY(buttonHeight + gap);
        vsCpuLabel.setOrigin(Align.center);
        vsCpuPanel.addActor(vsCpuLabel);

        stage.addActor(vsCpuPanel);

        // PvP Panel
        posX += buttonWidth + gap;
        pvpPanel = new Group();
        pvpPanel.setBounds(posX, posY, buttonWidth, panelHeight);
        pvpPanel.setTransform(true);
        pvpPanel.setOrigin(Align.center);
        pvpPanel.addAction(Actions.alpha(0.0f));

        pvpButton = new Image(ImageResources.pvp);
        pvpButton.setSize(buttonWidth, buttonHeight);
        pvpButton.setOrigin(Align.center);
        pvpPanel.addActor(pvpButton);

        pvpLabel = new Label(Strings.get(StringKeys.StringKey.keyPVP), labelStyle);
        pvpLabel.setFontScale(BaseScreen.fontSmall);
        pvpLabel.setAlignment(5);
        pvpLabel.setSize(pvpButton.getWidth(), pvpButton.getHeight());
        pvpLabel.setY(buttonHeight + gap);
        pvpLabel.setOrigin(Align.center);
        pvpPanel.addActor(pvpLabel);

        stage.addActor(pvpPanel);

        // Online Panel
        posX += buttonWidth + gap;
        if (showOnline) {
            onlinePanel = new Group();
            onlinePanel.setBounds(posX, posY, buttonWidth, panelHeight);
            onlinePanel.setTransform(true);
            onlinePanel.setOrigin(Align.center);
            onlinePanel.addAction(Actions.alpha(0.0f));

            onlineButton = new Image(ImageResources.playOnline);
            onlineButton.setSize(buttonWidth, buttonHeight);
            onlineButton.setOrigin(Align.center);
            onlinePanel.addActor(onlineButton);

            onlineLabel = new Label(Strings.get(StringKeys.StringKey.keyPlayOnline), labelStyle);
            onlineLabel.setFontScale(BaseScreen.fontSmall);
            onlineLabel.setAlignment(5);
            onlineLabel.setSize(onlineButton.getWidth(), onlineButton.getHeight());
            onlineLabel.setY(buttonHeight + gap);
            onlineLabel.setOrigin(Align.center);
            onlinePanel.addActor(onlineLabel);

            stage.addActor(onlinePanel);
        }

        // Returning true from touchDown lets scene2d deliver the matching touchUp, and so the
        // click, to this listener.
        vsCpuButton.addListener(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            protected void onClick(InputEvent event) {
                // Disabling the whole stage ignores further taps while the exit animation runs.
                stage.getRoot().setTouchable(Touchable.disabled);
                animateExit(playVsCpuAction);
            }
        });

        pvpButton.addListener(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            protected void onClick(InputEvent event) {
                // No exit animation here; the dialog opens over the menu and is given
                // playVsPlayerAction.
                stage.getRoot().setTouchable(Touchable.disabled);

                PlayerNameDialog dialog = new PlayerNameDialog(
                        stage.getWidth(),
                        stage.getHeight(),
                        MenuScreen.this,
                        playVsPlayerAction
                );
                stage.addActor(dialog);
                dialog.show();
            }
        });

        onlineButton.addListener(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            protected void onClick(InputEvent event) {
                stage.getRoot().setTouchable(Touchable.disabled);
                // Same as the computer button: input is disabled and the exit animation ends by
                // running onlineAction.
                animateExit(onlineAction);
            }
        });
    }
}
