package app.online;

import app.ads.AdCallback;
import app.anim.Easing;
import app.game.GameScreen;
import app.game2.ColorTheme;
import app.game2.GameConfig;
import app.game2.GameState;
import app.lang.StringKeys;
import app.jalvonor.game.MainMenuPanel;
import app.menu.MainMenu;
import app.model.Announcement;
import app.model.ReportMessage;
import app.network.FriendRequestListRequest;
import app.prefs.GameSettings;
import app.support.MessageDialog;
import app.support.RequestDialog;
import app.text.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import game.ui.CountBadge;
import com.badlogic.gdx.utils.s0_2;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.dialogs.PlayerSearcDialog;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import k2.Interpolation;
import n1.Gdx;
import n2.Actor;
import n2.Group;
import n2.InputEvent;
import n2.Touchable;
import o2.Actions;
import o2.MoveToAction;
import o2.ParallelAction;
import o2.ScaleToAction;
import o2.SequenceAction;
import p2.Image;
import p2.Label;
import v1.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnlineMainScreen extends BaseScreen {

    private final String              screenName       = "OnlineMainScreen";
    boolean                           isPrivateGame    = false;
    private Runnable                  refreshRunnable  = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    // The image picker opens only for Guest or Apple sign-in when the user id
                    // equals "profile0", ignoring case.
                    if ((GameState.authProvider == GameConfig.AuthProvider.Guest || GameState.authProvider == GameConfig.AuthProvider.Apple)
                            && GameState.userId.equalsIgnoreCase("profile0")) {
                        ImageSelectDialog imageDialog = new ImageSelectDialog(stage.l0(), stage.h0(),
                                OnlineMainScreen.this, returnRunnable, ImageSelectDialog.PlayerSlot.ONLINE_PLAYER);
                        stage.M(imageDialog);
                        imageDialog.show();
                    }

                    // opponentId is set only by the second constructor. The short constructor
                    // leaves it null, so the result dialog is skipped.
                    if (opponentId != null) {
                        showGameOverDialog();
                    }

                    if (!GameSettings.isNotificationStatus()) {
                        GameSettings.setNotificationStatus(true);
                        game.settingsLoader.apply();
                    }
                    refreshFriendCount();
                    // Each store is animated in when its count is above 0 and out otherwise, and
                    // its badge then shows the same count.
                    animateTurnSelection(Utils.OnlineGameType.CLASSIC, GameState.hintCount > 0);
                    classicCounter.setCount(GameState.hintCount);

                    animateTurnSelection(Utils.OnlineGameType.TURKISH, GameState.undoCount > 0);
                    turkishCounter.setCount(GameState.undoCount);

                    // Messages are fetched only while GameState.messageList is null. Once a list
                    // is stored, later refreshes recount the cached list instead of fetching
                    // again.
                    if (GameState.messageList == null) {
                        final MainGame.MessageType messageType = game.pendingMessageType;
                        final String               userId      = game.pendingUserId;
                        game.stateManager.fetch(new FriendRequestListRequest.FriendRequestListener() {
                            @Override
                            public void onLoaded(List<ReportMessage> friendshipReqList) {
                                GameState.messageList = friendshipReqList;
                                // A null result leaves the badge unchanged and keeps messageList
                                // null, so the next refresh fetches again.
                                if (GameState.messageList != null) {
                                    int count = 0;
                                    for (ReportMessage message : GameState.messageList) {
                                        if (!message.isRead()) {
                                            count++;
                                        }
                                    }
                                    menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, count);
                                    // Only a SYSTEM_SUGGESTION message reopens the notification
                                    // dialog after loading. Any other type, or none, stops at the
                                    // badge update.
                                    if (messageType != null) {
                                        if (messageType == MainGame.MessageType.SYSTEM_SUGGESTION) {
                                            game.pendingMessageType = messageType;
                                            game.pendingUserId = userId;
                                            game.showNotificationDialog(OnlineMainScreen.this);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        if (GameState.messageList != null) {
                            // An empty cached list leaves the REPORT badge at whatever it already
                            // showed. The fetch path above sets it to 0 in the same case.
                            if (GameState.messageList.size() > 0) {
                                int count = 0;
                                for (ReportMessage message : GameState.messageList) {
                                    if (!message.isRead()) {
                                        count++;
                                    }
                                }
                                menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, count);
                            }
                        }
                    }
                    // This runs on every refresh, whichever branch ran, and before any fetch
                    // callback.
                    game.showNotificationDialog(OnlineMainScreen.this);
                }
            });
        }
    };
    public  MainMenu                  menuPanel;
    private Group                     classicPanel, turkishPanel;
    private Group                     classicStore, turkishStore;
    private Image                     classicBoard, turkishBoard, bonusButton;
    public  Label                     bonusTimerLabel;
    private Label                     classicTitle, turkishTitle;
    public  CountBadge                classicCounter, turkishCounter;
    private Group                     scoreBar, scoreGroupLeft, scoreGroupRight, bonusPanel;
    private ScaleToAction             classicShowAction, turkishShowAction;
    private MoveToAction              classicArrowAction, turkishArrowAction;
    private SequenceAction            classicSequenceAction, turkishSequenceAction;
    private float                     margin, timerAccumulator;
    private boolean                   bonusActive      = false;
    private Label                     firstCountLabel, secondCountLabel, thirdCountLabel;
    private CountBadge                announcementCounter;
    public  MainMenuPanel             topBar;
    public  Runnable                  returnRunnable   = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    topBar.refreshAvatar();
                }
            });
        }
    };
    private String                    opponentId, opponentName;
    private Player                    localPlayer, remotePlayer;
    private int                       firstScore, secondScore, thirdScore, classicCount, turkishCount, classicPoints, turkishPoints, roundCount;
    private long                      startTime;
    private Utils.OnlineGameType      gameType;
    private boolean                   bonusPending;

    public OnlineMainScreen(MainGame game) {
        super(game);
    }

    public OnlineMainScreen(MainGame game, String opponentId, String opponentName, Player localPlayer, Player remotePlayer,
                            int firstScore, int secondScore, int thirdScore, int classicCount, long startTime,
                            int turkishCount, int classicPoints, int turkishPoints, int roundCount) {
        super(game);
        this.opponentId = opponentId;
        this.gameType = gameType;
        this.opponentName = opponentName;
        this.localPlayer = localPlayer;
        this.remotePlayer = remotePlayer;
        // A game counts as private when the opponent name matches GameState.lastMessage, ignoring
        // case. A null name never does.
        if (opponentName != null) {
            if (opponentName.equalsIgnoreCase(GameState.lastMessage)) {
                isPrivateGame = true;
            }
        }
        this.firstScore = firstScore;
        this.secondScore = secondScore;
        this.thirdScore = thirdScore;
        this.classicCount = classicCount;
        this.startTime = startTime;
        this.turkishCount = turkishCount;
        this.classicPoints = classicPoints;
        this.turkishPoints = turkishPoints;
        this.roundCount = roundCount;
    }

    private void requestDoubleXp() {
        // The button is disabled before the video opens so it cannot be tapped twice. With no
        // video available it is left untouched and only a message is shown.
        if (game.assetLoader.isVideoAvailable()) {
            bonusButton.d1(Touchable.disabled);
            game.assetLoader.showVideo(new AdCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // bonusPending tells onClosed that a reward arrived, so the button stays
                        // disabled instead of being re-enabled when the video closes.
                        bonusPending = true;
                        bonusButton.d1(Touchable.disabled);
                        try {
                            game.sendSocketMessage(game.socketUtils.getFlag(Utils.GameActions.DOUBLE_XP), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bonusButton.d1(Touchable.enabled);
                    }
                }

                @Override
                public void onClosed() {
                    try {
                        // A close without a successful result re-enables the button. A close after
                        // success only clears the flag, so the next request starts from false.
                        if (!bonusPending) {
                            bonusButton.d1(Touchable.enabled);
                        } else {
                            bonusPending = false;
                        }
                        // INTRO is sent on every close, rewarded or not, undoing the
                        // WATCHING_VIDEO status sent when the video was requested.
                        game.sendSocketMessage(game.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // This status is sent right after showVideo is called, not from a callback, so it
                // goes out even if the video then fails.
                game.sendSocketMessage(game.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showMessageDialog(Strings.get(StringKeys.StringKey.keyNoAds));
        }
    }

    /**
     * This re-enables the bonus button and hides the timer panel once the countdown reaches 0.
     */
    private void resetBonusState() {
        bonusActive = false;
        bonusButton.d1(Touchable.enabled);
        bonusPanel.e1(false);
    }

    /**
     * Slides the menu in and fades in the game panels and score groups.
     */
    private void playEntranceAnimation() {
        topBar.fadeIn(-topBar.f0());
        menuPanel.Q(Actions.k(0, menuPanel.f0() * 1.5f, 0.2f, Easing.slideIn));
        classicPanel.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1f, 0.3f, Interpolation.D)));
        // refreshRunnable is the last step of this sequence, so the badge, counter and dialog
        // refresh runs only after the turkish panel's earlier steps have finished, once per
        // show().
        turkishPanel.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1f, 0.3f, Interpolation.D), Actions.s(refreshRunnable)));
        scoreBar.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1f, 0.3f, Interpolation.D)));
        scoreGroupLeft.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1f, 0.3f, Interpolation.D)));
        scoreGroupRight.Q(new SequenceAction(Actions.e(0.3f), Actions.d(1f, 0.3f, Interpolation.D)));
    }

    /**
     * Build the classic and turkish mancala game panels.
     */
    private void buildBoards() {
        // The board width is a fifth of stage.l0() and the height keeps a 191:402 ratio. With l0()
        // = 1000, width = 200 and height ≈ 95.
        float width = stage.l0() / 5f;
        float height = width * 191 / 402;
        margin = stage.h0() * 0.1f;
        // Two panels plus one margin gap are centred horizontally. With l0() = 1000, h0() = 600:
        // margin = 60, classic starts at (1000 - 400 - 60) / 2 = 270 and turkish at 270 + 200 + 60
        // = 530.
        float startX = (stage.l0() - (width * 2) - (margin * 1)) / 2;
        float startY = (stage.h0() / 2) - height / 2;
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.titleFont, ColorTheme.dialogTextColor);

        classicPanel = new Group();
        // The panel is tall enough for the board, one margin, and the title placed at height +
        // margin.
        classicPanel.Q0(startX, startY, width, height * 2 + margin);
        classicPanel.F1(true);
        classicPanel.U0(1);
        classicPanel.Q(Actions.b(0));
        classicBoard = new Image(ImageResources.playOnline);
        classicBoard.b1(width, height);
        classicBoard.U0(1);
        classicPanel.m1(classicBoard);
        classicTitle = new Label(Strings.get(StringKeys.StringKey.keyClassicMancala), labelStyle);
        classicTitle.s1(5);
        classicTitle.b1(classicBoard.p0(), classicBoard.f0());
        classicTitle.h1(height + margin);
        classicTitle.U0(1);
        classicPanel.m1(classicTitle);
        stage.M(classicPanel);

        startX += width + margin;
        turkishPanel = new Group();
        turkishPanel.Q0(startX, startY, width, height * 2 + margin);
        turkishPanel.F1(true);
        turkishPanel.U0(1);
        turkishPanel.Q(Actions.b(0));
        turkishBoard = new Image(ImageResources.playOnline);
        turkishBoard.b1(width, height);
        turkishBoard.U0(1);
        turkishPanel.m1(turkishBoard);
        turkishTitle = new Label(Strings.get(StringKeys.StringKey.keyTurkishMancala), labelStyle);
        turkishTitle.u1(fontSmall);
        turkishTitle.s1(5);
        turkishTitle.b1(turkishBoard.p0(), turkishBoard.f0());
        turkishTitle.h1(height + margin);
        turkishTitle.U0(1);
        turkishPanel.m1(turkishTitle);
        stage.M(turkishPanel);

        classicBoard.S(new PressShiftListener() {
            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.c(event, x, y, pointer, toActor);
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
                super.onClick(event);
                searchPlayer(Utils.OnlineGameType.CLASSIC);
            }
        });
        turkishBoard.S(new PressShiftListener() {
            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.c(event, x, y, pointer, toActor);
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
                super.onClick(event);
                searchPlayer(Utils.OnlineGameType.TURKISH);
            }
        });


        scoreBar = new Group();
        scoreBar.S0(stage.h0() * 0.1f);
        scoreBar.f1(scoreBar.f0() * 2.1f);
        float padding = scoreBar.f0() * 0.1f;
        scoreBar.W0((stage.l0() - scoreBar.p0()) / 2, stage.h0() - topBar.f0() - (scoreBar.f0() * 1));
        stage.M(scoreBar);
        Actor disabled = new Image(ShapeResources.ovalDisable);
        disabled.b1(scoreBar.p0(), scoreBar.f0());
        disabled.U0(1);
        scoreBar.m1(disabled);
        Actor image = new Image(ImageResources.players);
        image.b1(scoreBar.f0() - padding * 2, scoreBar.f0() - padding * 2);
        image.W0(padding, padding);
        image.J(Color.u);
        scoreBar.m1(image);
        firstCountLabel = new Label("" + GameState.reconnectCount, new Label.LabelStyle(Strings.titleFont, ColorTheme.whiteColor));
        firstCountLabel.b1(scoreBar.p0() - image.p0() - padding, scoreBar.f0());
        firstCountLabel.W0(image.q0() + image.p0(), 0);
        firstCountLabel.s1(1);
        scoreBar.m1(firstCountLabel);
        scoreBar.Q(Actions.b(0));

        scoreGroupLeft = new Group();
        scoreGroupLeft.S0(stage.h0() * 0.06f);
        scoreGroupLeft.f1(scoreGroupLeft.f0() * 2.1f);
        scoreGroupLeft.W0((classicPanel.q0() + (classicPanel.p0() - scoreGroupLeft.p0()) / 2), classicPanel.s0() - scoreGroupLeft.f0() * 1.2f);
        stage.M(scoreGroupLeft);
        Actor disabled2 = new Image(ShapeResources.ovalDisable);
        disabled2.b1(scoreGroupLeft.p0(), scoreGroupLeft.f0());
        disabled2.U0(1);
        scoreGroupLeft.m1(disabled2);
        secondCountLabel = new Label("" + GameState.retryCount, new Label.LabelStyle(Strings.textFont, ColorTheme.whiteColor));
        secondCountLabel.b1(disabled2.p0() - padding * 2, scoreGroupLeft.f0());
        secondCountLabel.W0(padding, 0);
        secondCountLabel.s1(1);
        scoreGroupLeft.m1(secondCountLabel);
        scoreGroupLeft.Q(Actions.b(0));

        scoreGroupRight = new Group();
        scoreGroupRight.S0(stage.h0() * 0.06f);
        scoreGroupRight.f1(scoreGroupRight.f0() * 2.1f);
        scoreGroupRight.W0((turkishPanel.q0() + (turkishPanel.p0() - scoreGroupRight.p0()) / 2), turkishPanel.s0() - scoreGroupRight.f0() * 1.2f);
        stage.M(scoreGroupRight);
        Actor disabled3 = new Image(ShapeResources.ovalDisable);
        disabled3.b1(scoreGroupRight.p0(), scoreGroupRight.f0());
        disabled3.U0(1);
        scoreGroupRight.m1(disabled3);
        thirdCountLabel = new Label("" + GameState.pendingCount, new Label.LabelStyle(Strings.textFont, ColorTheme.whiteColor));
        thirdCountLabel.b1(disabled3.p0() - padding * 2, scoreGroupRight.f0());
        thirdCountLabel.W0(padding, 0);
        thirdCountLabel.s1(1);
        scoreGroupRight.m1(thirdCountLabel);
        scoreGroupRight.Q(Actions.b(0));

        classicStore = new Group();
        classicStore.S0(stage.h0() * 0.07f);
        // Store sizes are scaled by 143/108. With 70 as the first value the second is about 92.7.
        classicStore.f1(classicStore.f0() * 143 / 108);
        classicStore.W0(classicBoard.q0() - classicStore.p0() - (margin / 3), classicBoard.s0() + (classicBoard.f0() - classicStore.f0()) / 2);
        classicStore.Z0(0);
        classicPanel.m1(classicStore);
        Actor classicRight = new Image(ImageResources.searchingPlayerLeft);
        classicRight.S0(stage.h0() * 0.07f);
        classicRight.f1(classicRight.f0() * 143 / 108);
        classicRight.U0(1);
        classicStore.m1(classicRight);
        classicCounter = new CountBadge((classicRight.f0() / 1.7f), 0, BaseScreen.fontLarge, false);
        classicCounter.W0(-classicCounter.p0() / 2, classicStore.f0() - classicCounter.f0() / 2);
        classicStore.m1(classicCounter);

        turkishStore = new Group();
        turkishPanel.m1(turkishStore);
        turkishStore.S0(stage.h0() * 0.07f);
        turkishStore.f1(turkishStore.f0() * 143 / 108);
        turkishStore.W0(turkishBoard.q0() + turkishBoard.p0() + (margin / 3), turkishBoard.s0() + (turkishBoard.f0() - turkishStore.f0()) / 2);
        turkishStore.Z0(0);
        Actor turkishLeft = new Image(ImageResources.searchingPlayerRight);
        turkishLeft.S0(stage.h0() * 0.07f);
        turkishLeft.f1(turkishLeft.f0() * 143 / 108);
        turkishLeft.U0(1);
        turkishStore.m1(turkishLeft);
        turkishCounter = new CountBadge((turkishLeft.f0() / 1.7f), 0, BaseScreen.fontLarge, false);
        turkishCounter.W0(turkishLeft.p0() - classicCounter.p0() / 2, turkishLeft.f0() - classicCounter.f0() / 2);
        turkishStore.m1(turkishCounter);

        // The announcement icon and its counter exist only when GameState.playerFriends is
        // non-null. Otherwise announcementCounter stays null, which is why showAnnouncements
        // checks it.
        if (GameState.playerFriends != null) {
            Actor announcement = new Image(ImageResources.announcement);
            announcement.S0(height * 0.6f);
            announcement.f1(height * 0.6f);
            announcement.W0(Gdx.b.getWidth() * 0.98f - announcement.p0(), topBar.s0() - topBar.f0() - announcement.f0() * 1.1f);
            stage.M(announcement);
            announcementCounter = new CountBadge(announcement.f0() / 3, 0, BaseScreen.fontLarge, true);
            announcementCounter.W0(announcement.q0() + announcement.f0() - announcementCounter.p0() / 1.5f, announcement.s0() + announcement.f0() - announcementCounter.f0() / 1.5f);
            stage.M(announcementCounter);
            announcementCounter.setCount(GameState.rowCount);

            announcement.S(new PressShiftListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    showAnnouncements();
                }
            });
        }
        // The bonus counts as active while GameState.lastRefreshTime is still ahead of s0_2.a().
        // c() counts this same difference down, and updateTimerText treats it as milliseconds.
        bonusActive = (GameState.lastRefreshTime - s0_2.a()) > 0;

        bonusButton = new Image(ImageResources.twoX);
        bonusButton.S0(height * 0.6f);
        bonusButton.f1(height * 0.6f);
        bonusButton.W0(Gdx.b.getWidth() * 0.02f, topBar.s0() - topBar.f0() - bonusButton.f0() * 1.1f);
        // bonusButton and bonusPanel get opposite values from bonusActive, so only one of them is
        // showing at a time.
        bonusButton.d1(bonusActive ? Touchable.disabled : Touchable.enabled);
        bonusButton.e1(!bonusActive);

        bonusPanel = new Group();
        bonusPanel.b1(height * 0.6f, height * 0.6f);
        bonusPanel.W0(Gdx.b.getWidth() * 0.02f, topBar.s0() - topBar.f0() - bonusButton.f0() * 1.1f);
        bonusPanel.e1(bonusActive);

        bonusTimerLabel = new Label("", new Label.LabelStyle(Strings.textFont, ColorTheme.pitColor));
        bonusTimerLabel.b1(bonusButton.p0(), bonusPanel.f0() / 2);
        bonusTimerLabel.W0(0, 0);
        bonusTimerLabel.s1(1);
        bonusPanel.m1(bonusTimerLabel);

        Actor bonusEnabled = new Image(ImageResources.twoXEnabled);
        bonusEnabled.S0(bonusPanel.f0() / 2);
        bonusEnabled.f1(bonusEnabled.f0() * 99 / 70);
        bonusEnabled.W0((bonusPanel.p0() - bonusEnabled.p0()) / 2, bonusPanel.f0() / 2);
        bonusPanel.m1(bonusEnabled);

        bonusButton.S(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // With GameState.isVibrating set, the video is requested straight away. Otherwise
                // a confirmation opens, and only YES stores the setting and continues. Any other
                // choice does nothing.
                if (GameState.isVibrating) {
                    requestDoubleXp();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(stage.l0(), stage.h0(), OnlineMainScreen.this,
                            Strings.get(StringKeys.StringKey.keyBonusPuan), Strings.get(StringKeys.StringKey.keyBonusPuanAciklama),
                            Strings.get(StringKeys.StringKey.keyVideoIzle), Strings.get(StringKeys.StringKey.keyCancel));
                    stage.M(dialog);
                    dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions actions) {
                            switch (actions) {
                                case YES:
                                    GameSettings.setBonusDialog(true);
                                    requestDoubleXp();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * end is in milliseconds. 125000 shows "2 DK" and 45000 shows "45 SN". Seconds are hidden
     * whenever minutes > 0, and minutes wrap at 60, so 3700000 shows "1 DK".
     */
    private void updateTimerText(long end) {
        int seconds = (int) ((end / 1000) % 60);
        int minutes = (int) ((end / 60000) % 60);
        bonusTimerLabel.x1("" + (minutes > 0 ? (minutes <= 9 ? "" + minutes : minutes) + " DK" : "") + (minutes > 0 ? "" : (seconds) + " SN"));
    }

    /**
     * This returns early when there is no list. Otherwise the unread counter is cleared and the
     * DUYURU flag is sent before the dialog is built.
     */
    public void showAnnouncements() {
        if (GameState.playerFriends == null) return;
        if (announcementCounter != null) {
            announcementCounter.setCount(0);
        }
        try {
            game.sendSocketMessage(game.socketUtils.getFlag(Utils.GameActions.DUYURU), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String duyuru = "";
        for (int i = 0; i < GameState.playerFriends.size(); i++) {
            // Entries are separated by a blank line. An empty list opens the dialog with an empty
            // body.
            if (i > 0)
                duyuru += "\n\n";

            Announcement announcement = GameState.playerFriends.get(i);
            // The [ORANGE] and [WHITE] tags are colour markup. The title and date take the first
            // colour and the body the second.
            duyuru += "[ORANGE]" + announcement.getTitle() + "      " + announcement.getDate() + "\n[WHITE]" + announcement.getBody();
        }
        MessageDialog dialog = new MessageDialog(stage.l0(), stage.h0(), this, Strings.get(StringKeys.StringKey.keyDuyurular), duyuru, null);
        dialog.setTextAlign(8);
        stage.M(dialog);
        dialog.show();
    }

    public void showPlayerInfo(int index) {
        Dialog dialog = new RequestDialog(this, index);
        // The dialog is registered under id 18.
        dialog.setScreenId(18);
        stage.M(dialog);
        dialog.show();
    }

    public void setBonusActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    protected void buildSidePanels() {
        topBar = new MainMenuPanel(this, stage.l0());
        topBar.U0(1);
        topBar.h1(stage.h0());
        topBar.buildButtons();
        stage.M(topBar);
        List<MainMenu.MenuItem> list = new ArrayList<MainMenu.MenuItem>();
        list.add(MainMenu.MenuItem.FRIENDS);
        list.add(MainMenu.MenuItem.SOUND);
        list.add(MainMenu.MenuItem.LEADERBOARD);
        list.add(MainMenu.MenuItem.SEARCH_PLAYER);
        list.add(MainMenu.MenuItem.NOTIFICATIONS);
        list.add(MainMenu.MenuItem.REPORT);
        // Menu items appear in the order of this list, and REPORT and FRIENDS are the badges
        // updated on refresh.
        menuPanel = new MainMenu(this, goToMenuAction, list);
        menuPanel.U0(1);
        menuPanel.h1(-menuPanel.f0());
        stage.M(menuPanel);
    }

    /**
     * Enter scales the store toward (1, 1) and exit toward (0, 0). The CLASSIC or TURKISH type
     * picks which store receives the action.
     */
    public void animateTurnSelection(Utils.OnlineGameType type, boolean enter) {
        ScaleToAction action = (type == Utils.OnlineGameType.CLASSIC) ? classicShowAction : turkishShowAction;
        MoveToAction arrowAction = (type == Utils.OnlineGameType.CLASSIC) ? classicArrowAction : turkishArrowAction;
        ParallelAction sequenceAction = (type == Utils.OnlineGameType.CLASSIC) ? classicSequenceAction : turkishSequenceAction;
        if (sequenceAction == null) {
            sequenceAction = new SequenceAction();
        } else {
            sequenceAction.reset();
        }
        if (action == null) {
            action = new ScaleToAction();
        } else {
            action.reset();
        }
        if (arrowAction == null) {
            arrowAction = new MoveToAction();
        } else {
            arrowAction.reset();
        }
        if (enter) {
            action.n(1f, 1);
            action.j(0.1f);
            action.k(Interpolation.b);
            float playerX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.q0() - classicStore.p0() - (margin / 3) : turkishBoard.q0() + turkishBoard.p0() + (margin / 3);
            float playerY = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.s0() + (classicBoard.f0() - classicStore.f0()) / 2 : turkishBoard.s0() + (turkishBoard.f0() - turkishStore.f0()) / 2;
            arrowAction.m(playerX, playerY);
            float announceX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.q0() + classicStore.p0() : turkishBoard.q0() - turkishStore.p0();
            float announceY = type == Utils.OnlineGameType.CLASSIC ?
                    classicStore.s0() : turkishStore.s0();
            arrowAction.n(announceX, announceY);
        } else {
            action.n(0, 0);
            action.j(0.1f);
            action.k(Interpolation.b);
            float announceX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.q0() + classicStore.p0() : turkishBoard.q0() - turkishStore.p0();
            float announceY = type == Utils.OnlineGameType.CLASSIC ?
                    classicStore.s0() : turkishStore.s0();
            arrowAction.m(announceX, announceY);
            float playerX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.q0() - classicStore.p0() - (margin / 3) : turkishBoard.q0() + turkishBoard.p0() + (margin / 3);
            float playerY = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.s0() + (classicBoard.f0() - classicStore.f0()) / 2 : turkishBoard.s0() + (turkishBoard.f0() - turkishStore.f0()) / 2;
            arrowAction.n(playerX, playerY);
        }
        arrowAction.j(0.1f);
        arrowAction.k(Interpolation.b);

        sequenceAction.h(action);
        if (type == Utils.OnlineGameType.CLASSIC) {
            classicStore.Q(sequenceAction);
        } else if (type == Utils.OnlineGameType.TURKISH) {
            turkishStore.Q(sequenceAction);
        }
    }

    public void refreshSecondCount() {
        secondCountLabel.x1("" + GameState.retryCount);
    }

    /**
     * Both GameState.friends and GameState.friendRequests must be non-null, since the loops read
     * them directly.
     */
    public void refreshFriendCount() {
        // Unseen friendships and requests with unread messages both add 1. The total is stored in
        // GameState.gameIndex as well as shown on the FRIENDS badge.
        int index = 0;
        for (Friendship friendship : GameState.friends) {
            if (!friendship.isSeen()) {
                index++;
            }
        }
        for (Friendship friendship : GameState.friendRequests) {
            if (friendship.getUnreadCount() > 0) {
                index++;
            }
        }
        GameState.gameIndex = index;
        menuPanel.setBadgeCount(MainMenu.MenuItem.FRIENDS, GameState.gameIndex);
    }

    public void refreshFirstCount() {
        firstCountLabel.x1("" + GameState.reconnectCount);
    }

    public void refreshThirdCount() {
        thirdCountLabel.x1("" + GameState.pendingCount);
    }

    /**
     * The bonus countdown runs only while bonusActive is set and the label exists, which
     * buildBoards ensures.
     */
    @Override
    public void c(float delta) {
        super.c(delta);
        if (bonusActive) {
            if (bonusTimerLabel != null) {
                timerAccumulator += delta;
                // The timer label changes at most about once per second. Frames are skipped until
                // at least 1 of delta has built up.
                if (timerAccumulator < 1) {
                    return;
                }
                long end = GameState.lastRefreshTime - s0_2.a();
                // The panel is shown again on each tick with time left, so a bonus set from
                // outside through setBonusActive also becomes visible.
                if (end > 0) {
                    bonusPanel.e1(true);
                    bonusButton.e1(false);
                }
                // A negative remainder is clamped to 0. The label shows "0 SN" once, and then the
                // bonus state is reset.
                end = Math.max(0, end);
                updateTimerText(end);
                if (end <= 0) {
                    resetBonusState();
                }
                // The whole accumulator is cleared, not reduced by 1, so any excess carried past
                // one second is dropped.
                timerAccumulator = 0;
            }
        }

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        super.show();

        setBackground(ColorTheme.secondaryColor, ColorTheme.getBackgroundColor(game));
        // Side panels must be built first, because buildBoards positions the score bar,
        // announcement and bonus button from topBar's values.
        buildSidePanels();
        buildBoards();
        // The entrance animation uses the panels and score groups that buildBoards has just
        // created.
        playEntranceAnimation();
        game.assetLoader.setBannerVisible(false);
    }

    /**
     * localPlayer must be non-null. It is read for id, image and name when the dialog is built.
     */
    public void showGameOverDialog() {
        GameResultDialog dialog = new GameResultDialog(stage.l0(), stage.h0(), this, GameScreen.GameMode.Online, localPlayer.getUserId(),
                GameState.lastMessage, localPlayer.getUserImage(), GameState.userId, localPlayer.getUserName(), GameState.authToken, firstScore, secondScore, thirdScore, classicCount,
                isPrivateGame, startTime, localPlayer, remotePlayer, turkishCount, classicPoints, turkishPoints, roundCount);
        dialog.setScreenId(7);
        stage.M(dialog);
        dialog.setActionListener(new GameResultDialog.ChoiceListener() {
            @Override
            public void onChoice(GameResultDialog.Choice choice) {
                try {
                    switch (choice) {
                        case NEW_GAME:
                            // NEW_GAME keeps the dialog open and shows the play-again prompt. If
                            // sending fails, the prompt is skipped because the exception is thrown
                            // first.
                            game.sendSocketMessage(game.socketUtils.getExitAgainPlay(opponentId, Utils.GameActions.PLAY_AGAIN), true);
                            dialog.showPitEffect(16, StringKeys.StringKey.keyCanYouPlayAgain, false);
                            break;
                        case EXIT:
                            game.sendSocketMessage(game.socketUtils.getExitAgainPlay(opponentId, Utils.GameActions.GAME_OVER_EXIT_PLAYER), true);
                            // Dialogs are looked up by id 7, the id set on this dialog above. The
                            // two numbers must stay equal or EXIT will not dismiss it.
                            if (dialogs.get(7) != null) {
                                dialogs.get(7).dismiss();
                            }
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    public void searchPlayer(Utils.OnlineGameType gameType) {
        // Touchable.disabled is passed to stage.j0() before the search dialog opens. Nothing in
        // this class passes enabled back to it.
        stage.j0().d1(Touchable.disabled);
        Dialog dialog = new PlayerSearcDialog(stage.l0(), stage.h0(), this, gameType, Utils.GameActions.SEARCH_PLAYER, Utils.GameActions.SEARCH_PLAYER_CANCEL);
        // The dialog is registered under id 5.
        dialog.setScreenId(5);
        stage.M(dialog);
        dialog.show();
        try {
            // The search request is sent after the dialog is shown. A send failure is only printed
            // and the dialog stays open.
            game.sendSocketMessage(game.socketUtils.getSearchPlayer(gameType), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
