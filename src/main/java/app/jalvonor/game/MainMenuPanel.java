package app.jalvonor.game;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.io.IOException;

import javax.websocket.CloseReason;

import app.game.MenuScreen;
import app.online.OnlineMainScreen;
import app.game2.ColorTheme;
import app.game2.GameState;
import app.ui.assets.ImageResources;

import game.ui.HeaderBar;

import i18n.StringKeys;
import resources.AssetPaths;
import resources.Strings;

import motion.Easings;

import n1.h_2;

import n2.f_2;

import o2.a_2;
import o2.l_2;
import o2.n_2;
import ads.AdCallback;

import w1.d_2;
import w1.m_2;

/**
 * Header bar for online mode. The constructor adds the title, the online label and the close
 * button. buildButtons adds the avatar, name, stats and ticket views.
 */
public class MainMenuPanel extends n2.e_2 {

    public n2.e_2 content;
    private p2.e_2 avatarImage, avatarFrame, titleImage, closeButton;
    public BaseScreen screen;
    private p2.h_2 nameLabel;
    private float margin;
    protected p2.e_2 background;
    private d_2 layout;
    private m_2 assets;
    public HeaderBar ticketView;
    public RoundCounter statsPanel;

    private enum MenuItem {
        PLAYER_IMAGE, PLAYER_NAME, CLOSE_ONLINE, PLAYER_INFO, TICKET_VIEW
    }

    /**
     * Taps whose actor or actor name is null are ignored. A name that is not a MenuItem constant
     * makes valueOf throw IllegalArgumentException.
     */
    private PressShiftListener clickListener = new PressShiftListener() {
        @Override
        protected void onClick(f_2 event) {
            n2.b_2 actor = event.d();
            if (actor == null || actor.g0() == null) {
                return;
            }

            MenuItem panelPart = MenuItem.valueOf(actor.g0());

            Dialog dialog;
            switch (panelPart) {
                case PLAYER_IMAGE:
                    // This branch requires the screen to be an OnlineMainScreen, or the cast
                    // throws ClassCastException. The branch shows its own dialog and returns.
                    ImageSelectDialog imgDialog = new ImageSelectDialog(screen.stage.l0(), screen.stage.h0(), screen, ((OnlineMainScreen) screen).returnRunnable, ImageSelectDialog.PlayerSlot.ONLINE_PLAYER);
                    screen.stage.M(imgDialog);
                    imgDialog.show();
                    return;
                case CLOSE_ONLINE:
                    ConfirmDialog confirmDialog = new ConfirmDialog(screen.stage.l0(), screen.stage.h0(), screen, Strings.get(StringKeys.StringKey.keyCikis),
                            Strings.get(StringKeys.StringKey.keyGameExit), Strings.get(StringKeys.StringKey.keyCancel), Strings.get(StringKeys.StringKey.keyExit));
                    dialog = confirmDialog;
                    screen.stage.M(dialog);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions selected) {
                            // YES does nothing. Only NO leaves online mode.
                            switch (selected) {
                                case YES:

                                    break;
                                case NO:
                                    // The socket is closed only if a session exists and is open.
                                    // An IOException is printed and the exit still goes ahead, so
                                    // GameState is always reset and the menu screen always shown.
                                    if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) {
                                        try {
                                            CloseReason closeReason = new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null);
                                            GameState.webSocketSession.close(closeReason);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GameState.reset();
                                    screen.game.f(new MenuScreen(screen.game));
                                    break;
                            }
                        }
                    });
                    break;
                case PLAYER_INFO:
                    dialog = new FriendDialog(screen.stage.l0(), screen.stage.h0(), screen,
                            GameState.lastMessage, GameState.userId, GameState.authToken,
                            String.valueOf(GameState.playerCount),
                            String.valueOf(GameState.syncTime),
                            String.valueOf(GameState.pingTime),
                            String.valueOf(GameState.turnCount), true, null, 0);
                    dialog.setScreenId(10);
                    screen.stage.M(dialog);
                    break;
                case TICKET_VIEW:
                    ConfirmDialog ticketDialog = new ConfirmDialog(screen.stage.l0(), screen.stage.h0(), screen, Strings.get(StringKeys.StringKey.keyBiletKazan),
                            Strings.get(StringKeys.StringKey.keyVideoIzleBiletKazan), Strings.get(StringKeys.StringKey.keyVideoIzle), Strings.get(StringKeys.StringKey.keyCancel));
                    dialog = ticketDialog;
                    screen.stage.M(dialog);

                    ticketDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions selected) {
                            switch (selected) {
                                case YES:
                                    // When no video is ready, a no-ads message is shown instead of
                                    // the video.
                                    if (screen.game.assetLoader.isVideoReady()) {
                                        screen.game.assetLoader.showVideo(new AdCallback() {
                                            @Override
                                            public void onCompleted(boolean completed) {
                                                // The ticket request is sent only when the video
                                                // reports completed as true.
                                                if (completed) {
                                                    try {
                                                        screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onDismissed() {
                                                // The INTRO status is sent on every dismissal,
                                                // whether or not the video completed.
                                                try {
                                                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        try {
                                            // WATCHING_VIDEO is sent after showVideo has been
                                            // called. This happens only on the branch where a
                                            // video was ready.
                                            screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        screen.showMessageDialog(Strings.get(StringKeys.StringKey.keyNoAds));
                                    }
                                    break;
                                case NO:

                                    break;
                            }
                        }
                    });
                    break;
                default:
                    // PLAYER_NAME has no case of its own, so it ends here with nothing shown.
                    return;
            }

            // The one shared show() call, for CLOSE_ONLINE, PLAYER_INFO and TICKET_VIEW. Every
            // other path returns early, which keeps dialog definitely assigned.
            dialog.show();
        }

        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            super.c(event, x, y, pointer, toActor);
        }

        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            // The superclass handler still runs, but true is returned whatever it yields.
            super.i(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            super.k(event, x, y, pointer, button);
        }
    };

    public MainMenuPanel(BaseScreen screen, float width) {
        this.screen = screen;

        f1(width);
        float height = width * 129f / 1334f;
        S0(height);
        buildLayout();
    }

    /**
     * Needs layout and content to exist, so it must run after both are built in buildLayout.
     * Content 94 and layout.i of 200 pass 94/3/200 ≈ 0.157 to u1.
     */
    private void fitLabel(w1.b_2 font, String text, p2.h_2 label) {
        font.l().P(1f);
        layout.g(font, text);
        label.u1(content.f0() / 3f / layout.i);
    }

    protected void buildLayout() {
        background = new p2.e_2(ImageResources.topBarBackground);
        background.b1(p0(),f0());
        setBackground(ColorTheme.blockColor);
        m1(background);

        layout = new d_2();

        content = new n2.e_2();
        content.b1(p0(), f0() * 94f / 129f);
        content.h1(f0() - content.f0());
        m1(content);
        margin = content.f0() * 0.1f;
        assets = screen.game.fontCache.k(AssetPaths.atlasPath, m_2.class);

        if (ImageResources.spareSlotD == null) {
            ImageResources.spareSlotD = assets.e("jalvonor_text_" + Strings.get(StringKeys.StringKey.logo));
        }
        titleImage = new p2.e_2(ImageResources.spareSlotD);
        titleImage.U0(1);
        titleImage.S0(f0());
        titleImage.f1(f0() * 438f / 129f);
        titleImage.g1((p0() - titleImage.p0()) * 0.5f);
        m1(titleImage);

        Strings.headerFont.l().P(1f);
        p2.h_2 onlineLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyOnline), new p2.h_2.a_2(Strings.headerFont, v1.b_2.s));
        onlineLabel.S0(content.f0() / 2f);
        onlineLabel.W0(titleImage.q0() + titleImage.p0() + margin, content.s0());
        m1(onlineLabel);
        fitLabel(onlineLabel.p1().a, onlineLabel.q1().toString(), onlineLabel);

        closeButton = new p2.e_2(ImageResources.woodClose);
        closeButton.T0(MenuItem.CLOSE_ONLINE.name());
        closeButton.b1(content.f0() - margin * 2f, content.f0() - margin * 2f);
        closeButton.U0(1);
        // The close button sits one margin in from the right edge and one margin up. It is content
        // minus two margins on each side, 75.2 for a content height of 94.
        closeButton.W0(p0() - margin - closeButton.p0(), margin);
        content.m1(closeButton);
        closeButton.S(clickListener);
    }

    public void setBackground(v1.b_2 color) {
        background.J(color);
    }

    // Slides the panel to the given height, then shows the stats and ticket views
    public void fadeIn(float duration) {
        // buildButtons must run before this, or statsPanel and ticketView are null when the
        // runnable fires.
        l_2 runnableAction = a_2.s(new Runnable() {
            @Override
            public void run() {
                // The bar position is read when the runnable fires, after the slide, so it uses
                // the final coordinates.
                statsPanel.setBarPosition(q0() + content.q0(), s0() + content.s0());
                statsPanel.e1(true);
                ticketView.e1(true);
            }
        });
        Q(new n_2(a_2.k(0f, duration, 0.2f, Easings.slide), runnableAction));
    }

    /**
     * Depends on buildLayout for content, margin and closeButton. The constructor has already run
     * it.
     */
    public void buildButtons() {

        avatarImage = new p2.e_2(ImageResources.profile);
        avatarImage.T0(MenuItem.PLAYER_INFO.name());
        avatarImage.U0(1);
        avatarImage.b1(content.f0() - margin * 3f, content.f0() - margin * 3f);
        avatarImage.W0(margin * 1.5f, margin * 1.5f);
        avatarImage.S(clickListener);
        // refreshAvatar repeats this load after GameState.userId changes.
        screen.game.loadRemoteImage(avatarImage, GameState.userId);

        float frameSize = avatarImage.f0() * 30f / 19f;
        float frameX = avatarImage.q0() - (frameSize - avatarImage.f0()) / 2;
        avatarFrame = new p2.e_2(ImageResources.circleGlow);
        // The frame, name and stats all share the PLAYER_INFO tag, so tapping any of them opens
        // the same friend dialog.
        avatarFrame.T0(MenuItem.PLAYER_INFO.name());
        avatarFrame.U0(1);
        avatarFrame.b1(frameSize, frameSize);
        avatarFrame.W0(frameX, frameX);
        avatarFrame.J(ColorTheme.buttonPressedColor);
        avatarFrame.S(clickListener);
        content.m1(avatarFrame);
        content.m1(avatarImage);

        nameLabel = new p2.h_2(GameState.authToken, new p2.h_2.a_2(Strings.nameFont, ColorTheme.buttonPressedColor));
        nameLabel.T0(MenuItem.PLAYER_INFO.name());
        nameLabel.b1(avatarFrame.p0() * 3, content.f0() / 2f);
        // The name fills the upper half of the content band. The stats panel, also half the
        // content height, sits below it at y 0.
        nameLabel.W0(avatarFrame.q0() + avatarFrame.p0() + margin, avatarFrame.s0() + nameLabel.f0());
        nameLabel.s1(8);
        nameLabel.S(clickListener);
        content.m1(nameLabel);

        // Stats panel: one fifth of the panel width and half the content height.
        statsPanel = new RoundCounter(screen, p0() / 5f, content.f0() / 2f, GameState.playerCount, GameState.lastMoveTime, GameState.endTime, GameState.startTime);
        statsPanel.T0(MenuItem.PLAYER_INFO.name());
        statsPanel.W0(avatarFrame.q0() + avatarFrame.p0() + margin, 0);
        // Stays hidden until fadeIn finishes.
        statsPanel.e1(false);
        statsPanel.S(clickListener);
        content.m1(statsPanel);

        ticketView = new HeaderBar(screen);
        ticketView.setText(MenuItem.TICKET_VIEW.name());
        // Placed two margins left of the close button and centred vertically. This needs
        // closeButton's final size and position from buildLayout.
        ticketView.W0(closeButton.q0() - ticketView.p0() - (margin * 2f), (content.f0() - ticketView.f0()) / 2f);
        ticketView.e1(false);
        ticketView.S(clickListener);
        content.m1(ticketView);
    }

    public void refreshAvatar() {
        screen.game.loadRemoteImage(avatarImage, GameState.userId);
    }

    public Runnable nameRefresher = new Runnable() {
        @Override
        public void run() {
            h_2.a.D(new Runnable() {
                @Override
                public void run() {
                    nameLabel.x1(GameState.deviceId);
                }
            });
        }
    };

}
