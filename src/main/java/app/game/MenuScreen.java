package app.game;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.PlayerNameDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.anim.Easings;
import app.game2.ColorTheme;
import app.game2.GameState;
import app.lang.StringKeys;
import app.menu.MainMenu;
import app.jalvonor.game.PlayerPanel;
import app.online.OnlineLoginScreen;
import app.online.OnlineSplashScreen;
import app.prefs.GameSettings;
import app.text.Strings;
import app.ui.assets.ImageResources;
import app.util.UiUtils;

import i2.ShapeRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.websocket.CloseReason;

import k2.Interpolation;

import n1.Gdx;

import n2.Actor;
import n2.Group;
import n2.InputEvent;
import n2.Touchable;

import o2.Actions;
import o2.SequenceAction;

import p2.Image;
import p2.Label;

/**
 * Main mode-selection screen. Showing it closes any open online session, lays out the mode panels
 * and adds the top bar and side menu.
 */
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

    @Override
    protected boolean handleBackKey() {
        if (!super.handleBackKey()) {
            game.soundManager.onBackPressed();
        }
        return false;
    }

    @Override
    public void show() {
        Strings.bindScreen(this);

        backgroundOverlay = new ShapeRenderer();
        backgroundOverlay.M(true);
        super.show();

        // Coming back to the menu ends any live online game session with a normal close. An
        // IOException is only printed and the screen still builds.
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
        // The order matters: animateEntrance uses the panels, topBar and sideMenu, so both build
        // calls must run before it.
        buildModeButtons(true);
        buildSidePanels();
        animateEntrance();

        game.assetLoader.setActive(false);
    }

    public MenuScreen(final MainGame game) {
        super(game);
    }

    /**
     * This is the last step of the online panel's entrance sequence, so it runs only after that
     * panel's entrance animation finishes.
     */
    private Runnable resetDemoPlayers = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    // isConnected holds the first-open flag copied in LoadingScreen. It is not
                    // cleared here, so within one run these settings are written again on every
                    // menu entrance.
                    if (GameState.isConnected) {
                        GameSettings.setFirstOpen(false);
                        GameSettings.setGameType(1);
                        GameSettings.setOpponentStoneDouble(1);
                        GameSettings.setStartingMove(0);
                    }
                    game.assetLoader.onMenuShown();
                    // Sample players; they are built here but not kept
                    Gdx.a.D(new Runnable() {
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
     * Run as the callback at the end of the exit animation. It starts a player-versus-CPU
     * GameScreen with 0 as its last argument.
     */
    protected Runnable playVsCpuAction = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    vsCpuButton.V();
                    vsCpuButton.Z0(0);
                    game.setScreen(new GameScreen(game, GameScreen.GameMode.PlayerVsCpu, 0));
                }
            });
        }
    };

    /**
     * Handed to PlayerNameDialog instead of animateExit, so this path skips the exit animation.
     */
    protected Runnable playVsPlayerAction = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new GameScreen(game, GameScreen.GameMode.PlayerVsPlayer, 0));
                }
            });
        }
    };

    /**
     * isOnline comes from SessionPrefs.isUserCheck(): when it is set, the splash screen opens,
     * otherwise the login screen.
     */
    protected Runnable onlineAction = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(GameState.isOnline ? new OnlineSplashScreen(game) : new OnlineLoginScreen(game));
                }
            });
        }
    };

    /**
     * The order of menuItems here is the order handed to MainMenu.
     */
    protected void buildSidePanels() {
        // Create top bar with player panel
        topBar = new PlayerPanel(this, stage.l0());
        topBar.U0(1);
        topBar.h1(stage.h0());
        stage.M(topBar);

        // Create side menu
        List<MainMenu.MenuItem> menuItems = new ArrayList<MainMenu.MenuItem>();
        menuItems.add(MainMenu.MenuItem.SOUND);
        menuItems.add(MainMenu.MenuItem.PRIVACY);
        menuItems.add(MainMenu.MenuItem.LICENSE);
        menuItems.add(MainMenu.MenuItem.LANGUAGE);
        menuItems.add(MainMenu.MenuItem.SETTINGS);
        menuItems.add(MainMenu.MenuItem.EGITIM);

        sideMenu = new MainMenu(this, goToMenuAction, menuItems);
        sideMenu.U0(1);
        sideMenu.h1(-sideMenu.f0());
        stage.M(sideMenu);
    }

    /**
     * Only the online panel gets the callback r. All three panels use the same 0.1f timings, so r
     * runs once, after all of them have gone.
     */
    private void animateExit(Runnable r) {
        topBar.Q(Actions.k(0, topBar.f0(), 0.2f, Easings.slideOut));
        sideMenu.Q(Actions.k(0, -sideMenu.s0() - sideMenu.f0(), 0.2f, Easings.slideOut));

        UiUtils.animateOut(vsCpuPanel, 0.1f, 0.1f, null);
        UiUtils.animateOut(pvpPanel, 0.1f, 0.1f, null);
        UiUtils.animateOut(onlinePanel, 0.1f, 0.1f, r);
    }

    /**
     * Each panel waits 0.3f before its eased step. The online panel's sequence also queues
     * resetDemoPlayers.
     */
    private void animateEntrance() {
        topBar.Q(Actions.k(0, -topBar.f0(), 0.2f, Easings.slideIn));
        sideMenu.Q(Actions.k(0, sideMenu.f0() * 1.5f, 0.2f, Easings.slideIn));

        vsCpuPanel.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1.0f, 0.3f, Interpolation.D)));
        pvpPanel.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1.0f, 0.3f, Interpolation.D)));
        onlinePanel.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1.0f, 0.3f, Interpolation.D), Actions.s(resetDemoPlayers)));
    }

    /**
     * Lays out two or three equal panels centred in a row. With a 1280x720 stage: buttonWidth 256,
     * buttonHeight 191*256/402 ≈ 121.6 (keeps a 402:191 ratio), gap 72, posX (1280-768-144)/2 =
     * 184, posY 360-60.8 = 299.2.
     */
    private void buildModeButtons(boolean showOnline) {
        float buttonWidth = stage.l0() / 5f;
        float buttonHeight = 191f * buttonWidth / 402f;
        float verticalSpace = stage.h0() * 0.1f;
        // The gap is 10% of the stage height, but it is used as horizontal spacing between panels.
        float totalButtons = showOnline ? 3f : 2f;
        float posX = (stage.l0() - (totalButtons * buttonWidth) - ((totalButtons - 1f) * verticalSpace)) / 2f;
        float posY = stage.h0() / 2f - buttonHeight / 2f;

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.smallFont, ColorTheme.dialogTextColor);

        // Each panel is tall enough for the button, one gap and the label block below it; in the
        // example above that is 315.2.
        float panelHeight = buttonHeight * 2f + verticalSpace;

        // VS CPU Panel
        vsCpuPanel = new Group();
        vsCpuPanel.Q0(posX, posY, buttonWidth, panelHeight);
        vsCpuPanel.F1(true);
        vsCpuPanel.U0(1);
        vsCpuPanel.Q(Actions.b(0.0f));

        vsCpuButton = new Image(ImageResources.pvc);
        vsCpuButton.b1(buttonWidth, buttonHeight);
        vsCpuButton.U0(1);
        vsCpuPanel.m1(vsCpuButton);

        vsCpuLabel = new Label(Strings.get(StringKeys.StringKey.keyPVS) + " " + MainGame.emptyLabel, labelStyle);
        vsCpuLabel.s1(5);
        vsCpuLabel.b1(vsCpuButton.p0(), vsCpuButton.f0());
        vsCpuLabel.h1(buttonHeight + verticalSpace);
        vsCpuLabel.U0(1);
        vsCpuPanel.m1(vsCpuLabel);

        stage.M(vsCpuPanel);

        // PvP Panel
        posX += buttonWidth + verticalSpace;
        pvpPanel = new Group();
        pvpPanel.Q0(posX, posY, buttonWidth, panelHeight);
        pvpPanel.F1(true);
        pvpPanel.U0(1);
        pvpPanel.Q(Actions.b(0.0f));

        pvpButton = new Image(ImageResources.pvp);
        pvpButton.b1(buttonWidth, buttonHeight);
        pvpButton.U0(1);
        pvpPanel.m1(pvpButton);

        pvpLabel = new Label(Strings.get(StringKeys.StringKey.keyPVP), labelStyle);
        pvpLabel.u1(BaseScreen.fontSmall);
        pvpLabel.s1(5);
        pvpLabel.b1(pvpButton.p0(), pvpButton.f0());
        pvpLabel.h1(buttonHeight + verticalSpace);
        pvpLabel.U0(1);
        pvpPanel.m1(pvpLabel);

        stage.M(pvpPanel);

        // Online Panel
        posX += buttonWidth + verticalSpace;
        if (showOnline) {
            onlinePanel = new Group();
            onlinePanel.Q0(posX, posY, buttonWidth, panelHeight);
            onlinePanel.F1(true);
            onlinePanel.U0(1);
            onlinePanel.Q(Actions.b(0.0f));

            onlineButton = new Image(ImageResources.playOnline);
            onlineButton.b1(buttonWidth, buttonHeight);
            onlineButton.U0(1);
            onlinePanel.m1(onlineButton);

            onlineLabel = new Label(Strings.get(StringKeys.StringKey.keyPlayOnline), labelStyle);
            onlineLabel.u1(BaseScreen.fontSmall);
            onlineLabel.s1(5);
            onlineLabel.b1(onlineButton.p0(), onlineButton.f0());
            onlineLabel.h1(buttonHeight + verticalSpace);
            onlineLabel.U0(1);
            onlinePanel.m1(onlineLabel);

            stage.M(onlinePanel);
        }

        // Each listener sets Touchable.disabled before starting a transition, so a second tap
        // cannot start another one. Nothing on this screen sets it back.
        vsCpuButton.S(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true whatever the super call does keeps this listener receiving the
                // matching touchUp, which the click handling relies on.
                super.touchDown(event, x, y, pointer, button);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            protected void onClick(InputEvent event) {
                stage.j0().d1(Touchable.disabled);
                animateExit(playVsCpuAction);
            }
        });

        pvpButton.S(new PressShiftListener() {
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
                // Touch is disabled before the name dialog is added. Starting the game is then
                // left to the dialog, through playVsPlayerAction.
                stage.j0().d1(Touchable.disabled);

                PlayerNameDialog dialog = new PlayerNameDialog(
                        stage.l0(),
                        stage.h0(),
                        MenuScreen.this,
                        playVsPlayerAction
                );
                stage.M(dialog);
                dialog.show();
            }
        });

        // onlineButton is only built when showOnline is true, so this depends on show() passing
        // true.
        onlineButton.S(new PressShiftListener() {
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
                stage.j0().d1(Touchable.disabled);
                animateExit(onlineAction);
            }
        });
    }
}
