/*
 * Runs the online lobby screen: show() builds a top bar and a bottom menu, two game-mode board
 * panels that each open a player search, count bars for online players and per-mode game counts,
 * an announcement icon and a double-XP bonus button with a countdown. Layout code reads and writes
 * GameState statics, and the public refresh methods copy those statics into labels and badges that
 * were already built. The entrance animation ends by running refreshRunnable, which posts badge,
 * waiting-indicator, message and dialog updates to the render thread. The result fields filled by
 * the long constructor are read only when that runnable opens the game-result dialog.
 * buildSidePanels must run before buildBoards, which positions several actors from topBar.
 */
package app.online;

import ads.AdCallback;
import app.anim.Easings;
import app.game.GameScreen;
import app.game.ColorTheme;
import app.game.GameConfig;
import app.game.GameState;
import lang.StringKeys;
import app.jalvonor.game.MainMenuPanel;
import app.menu.MainMenu;
import model.Announcement;
import model.Message;
import app.network.FeedbackListRequest;
import app.prefs.GameSettings;
import app.support.MessageDialog;
import app.support.RequestDialog;
import resources.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import game.ui.CountBadge;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.dialogs.PlayerSearchDialog;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnlineMainScreen extends BaseScreen {

    private final String              screenName       = "OnlineMainScreen";
    /**
     * True only when the long constructor finds that the winner id equals the local user id; it is
     * passed to the result dialog as the win flag.
     */
    boolean                           won              = false;
    /**
     * Runs as the last step of turkishPanel's fade-in, so it fires only after show() has built
     * every actor it touches. The body is reposted through Gdx.app.postRunnable so it executes on
     * the render thread at the start of a later frame.
     */
    private Runnable                  refreshRunnable  = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Guest and Apple sign-ins still using the image name profile0 are prompted to
                    // pick an avatar. returnRunnable is handed to the dialog so that topBar's
                    // avatar is refreshed afterwards.
                    if ((GameState.authProvider == GameConfig.AuthProvider.Guest || GameState.authProvider == GameConfig.AuthProvider.Apple)
                            && GameState.userImage.equalsIgnoreCase("profile0")) {
                        ImageSelectDialog imageDialog = new ImageSelectDialog(stage.getWidth(), stage.getHeight(),
                                OnlineMainScreen.this, returnRunnable, ImageSelectDialog.ImageTarget.ONLINE_PLAYER);
                        stage.addActor(imageDialog);
                        imageDialog.show();
                    }

                    // gameId is set only by the second constructor. The short constructor
                    // leaves it null, so the result dialog is skipped.
                    if (gameId != null) {
                        showGameOverDialog();
                    }

                    // The stored status is set to true before the permission request, so the
                    // prompt is made at most once across visits, whatever the user answers.
                    if (!GameSettings.isNotificationStatus()) {
                        GameSettings.setNotificationStatus(true);
                        game.authManager.askNotificationPermission();
                    }
                    refreshFriendCount();
                    // Each mode's waiting indicator grows in when its waiting count is above zero
                    // and shrinks otherwise, and its badge shows the raw count.
                    animateWaitingStore(Utils.OnlineGameType.CLASSIC, GameState.classicWaitingCount > 0);
                    classicCounter.setCount(GameState.classicWaitingCount);

                    animateWaitingStore(Utils.OnlineGameType.TURKISH, GameState.turkishWaitingCount > 0);
                    turkishCounter.setCount(GameState.turkishWaitingCount);

                    // A null list means the messages were never loaded, so they are fetched
                    // through a listener callback; otherwise the cached list is counted directly.
                    if (GameState.messageList == null) {
                        // The pending type and user id are read when the refresh runs. If the
                        // loaded message type is a system suggestion, these same values are
                        // written back to game before the notification dialog is shown.
                        final MainGame.MessageType messageType = game.pendingMessageType;
                        final String               userId      = game.pendingUserId;
                        game.feedbackListRequest.fetch(new FeedbackListRequest.FeedbackListListener() {
                            @Override
                            public void onLoaded(List<Message> messages) {
                                // The result is stored even when null, so a later refresh fetches
                                // again in that case.
                                GameState.messageList = messages;
                                if (GameState.messageList != null) {
                                    int count = 0;
                                    for (Message message : GameState.messageList) {
                                        if (!message.isRead()) {
                                            count++;
                                        }
                                    }
                                    // The REPORT badge counts unread messages: a list of 3 with
                                    // one read sets it to 2.
                                    menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, count);
                                    if (messageType != null) {
                                        if (messageType == MainGame.MessageType.SYSTEM_SUGGESTION) {
                                            game.pendingMessageType = messageType;
                                            game.pendingUserId = userId;
                                            // This call comes after the load, in addition to the
                                            // unconditional call at the end of the runnable.
                                            game.showNotificationDialog(OnlineMainScreen.this);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        if (GameState.messageList != null) {
                            // An empty cached list leaves the REPORT badge untouched rather than
                            // setting it to 0.
                            if (GameState.messageList.size() > 0) {
                                int count = 0;
                                for (Message message : GameState.messageList) {
                                    if (!message.isRead()) {
                                        count++;
                                    }
                                }
                                menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, count);
                            }
                        }
                    }
                    // Runs on every refresh, whichever branch was taken above.
                    game.showNotificationDialog(OnlineMainScreen.this);
                }
            });
        }
    };
    /**
     * Set by buildSidePanels. refreshRunnable and refreshFriendCount write badge counts to it, so
     * both need it built first.
     */
    public  MainMenu                  menuPanel;
    private Group                     classicPanel, turkishPanel;
    private Group                     classicStore, turkishStore;
    private Image                     classicBoard, turkishBoard, bonusButton;
    public  Label                     bonusTimerLabel;
    private Label                     classicTitle, turkishTitle;
    public  CountBadge                classicCounter, turkishCounter;
    private Group                     onlineCountBar, classicCountGroup, turkishCountGroup, bonusPanel;
    private ScaleToAction             classicShowAction, turkishShowAction;
    private MoveToAction              classicArrowAction, turkishArrowAction;
    private SequenceAction            classicSequenceAction, turkishSequenceAction;
    /**
     * margin is set in buildBoards to a tenth of the stage height and reused by
     * animateWaitingStore for indicator positions. timerAccumulator collects frame time so that
     * render updates the countdown about once a second.
     */
    private float                     margin, timerAccumulator;
    /**
     * Starts from whether GameState.doubleXpEndTime lies in the future. While it is true, render
     * drives the countdown, and resetBonusState clears it.
     */
    private boolean                   bonusActive      = false;
    private Label                     onlineCountLabel, classicGameCountLabel, turkishGameCountLabel;
    private CountBadge                announcementCounter;
    public  MainMenuPanel             topBar;
    /**
     * Given to the avatar dialog; it reposts to the render thread and reloads the top bar avatar.
     */
    public  Runnable                  returnRunnable   = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    topBar.refreshAvatar();
                }
            });
        }
    };
    /**
     * Fields from gameId down are filled only by the long constructor and read by
     * showGameOverDialog. With the short constructor, gameId stays null and the numbers stay 0.
     */
    private String                    gameId, winnerId;
    private Player                    opponentPlayer, selfPlayer;
    private int                       player1Score, player2Score, player1Stones, player2Stones, basePoints, levelBonus, excessBonus, multiplier;
    private long                      xp;
    private Utils.OnlineGameType      gameType;
    /**
     * Set when a rewarded video succeeds, so the dismissal that follows keeps the bonus button
     * disabled instead of re-enabling it.
     */
    private boolean                   bonusPending;

    /**
     * Lobby entry with no finished game: the result fields keep their defaults and no result
     * dialog appears.
     */
    public OnlineMainScreen(MainGame game) {
        super(game);
    }

    /**
     * Lobby entry after an online game; the stored results are shown once refreshRunnable calls
     * showGameOverDialog.
     */
    public OnlineMainScreen(MainGame game, String gameId, String winnerId, Player opponentPlayer, Player selfPlayer,
                            int player1Score, int player2Score, int player1Stones, int player2Stones, long xp,
                            int basePoints, int levelBonus, int excessBonus, int multiplier) {
        super(game);
        this.gameId = gameId;
        this.winnerId = winnerId;
        this.opponentPlayer = opponentPlayer;
        this.selfPlayer = selfPlayer;
        // The game counts as won when the winner id matches GameState.localUserId, ignoring case.
        // A null id never does.
        if (winnerId != null) {
            if (winnerId.equalsIgnoreCase(GameState.localUserId)) {
                won = true;
            }
        }
        this.player1Score = player1Score;
        this.player2Score = player2Score;
        this.player1Stones = player1Stones;
        this.player2Stones = player2Stones;
        this.xp = xp;
        this.basePoints = basePoints;
        this.levelBonus = levelBonus;
        this.excessBonus = excessBonus;
        this.multiplier = multiplier;
    }

    /**
     * Plays a rewarded video for double XP when one is ready, and otherwise shows the no-ads
     * message. The button is disabled first so it cannot be tapped twice, the callback is
     * installed, and then the WATCHING_VIDEO status is sent. A successful reward sends the
     * DOUBLE_XP flag; a failed one re-enables the button. Socket IOExceptions are printed and
     * otherwise ignored, so the button state changes even when a send fails.
     */
    private void requestDoubleXp() {
        if (game.nativeServices.isRewardReady()) {
            bonusButton.setTouchable(Touchable.disabled);
            game.nativeServices.setRewardCallback(new AdCallback() {
                @Override
                public void onRewardEarned(boolean success) {
                    if (success) {
                        bonusPending = true;
                        bonusButton.setTouchable(Touchable.disabled);
                        try {
                            game.sendSocketMessage(game.socketUtils.getFlag(Utils.GameActions.DOUBLE_XP), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bonusButton.setTouchable(Touchable.enabled);
                    }
                }

                @Override
                public void onDismissed() {
                    try {
                        // On dismissal the button is re-enabled only when no reward was earned.
                        // After a reward the flag is cleared so the next request starts from
                        // false. The INTRO status is sent in both cases.
                        if (!bonusPending) {
                            bonusButton.setTouchable(Touchable.enabled);
                        } else {
                            bonusPending = false;
                        }
                        game.sendSocketMessage(game.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                game.sendSocketMessage(game.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showMessage(Strings.get(StringKeys.StringKey.keyNoAds));
        }
    }

    /**
     * This shows and re-enables the bonus button and hides the timer panel once the countdown
     * reaches 0.
     */
    private void resetBonusState() {
        // Called from render when the countdown reaches zero; it swaps the timer panel back for
        // the tappable button.
        bonusActive = false;
        bonusButton.setTouchable(Touchable.enabled);
        bonusButton.setVisible(true);
        bonusPanel.setVisible(false);
    }

    /**
     * Slides the menu in and fades in the game panels and score groups.
     */
    private void playEntranceAnimation() {
        // The top bar slides in from above the stage, where buildSidePanels parked it. The menu
        // starts at minus its height and moves up by 1.5 times its height over 0.2 s, ending half
        // its height above the bottom: with a height of 80 it goes from -80 to 40.
        topBar.slideIn(-topBar.getHeight());
        menuPanel.addAction(Actions.moveBy(0, menuPanel.getHeight() * 1.5f, 0.2f, Easings.slideIn));
        // The panels and count groups were set to alpha 0 in buildBoards. Each waits 0.3 s and
        // then fades in over 0.3 s.
        classicPanel.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1f, 0.3f, Interpolation.exp5)));
        // Only this sequence ends with refreshRunnable, so the refresh runs once, about 0.6 s
        // after show().
        turkishPanel.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1f, 0.3f, Interpolation.exp5), Actions.run(refreshRunnable)));
        onlineCountBar.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1f, 0.3f, Interpolation.exp5)));
        classicCountGroup.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1f, 0.3f, Interpolation.exp5)));
        turkishCountGroup.addAction(new SequenceAction(Actions.delay(0.3f), Actions.alpha(1f, 0.3f, Interpolation.exp5)));
    }

    /**
     * Build the classic and turkish mancala game panels.
     */
    private void buildBoards() {
        // The board width is a fifth of stage.getWidth() and the height keeps a 191:402 ratio. With a
        // stage width of 1000, width = 200 and height ≈ 95.
        float width = stage.getWidth() / 5f;
        float height = width * 191 / 402;
        // margin is both the gap between the two panels and the gap between each board and its
        // title.
        margin = stage.getHeight() * 0.1f;
        // Two panels plus one margin gap are centred horizontally. With a 1000x600 stage:
        // margin = 60, classic starts at (1000 - 400 - 60) / 2 = 270 and turkish at 270 + 200 + 60
        // = 530.
        float startX = (stage.getWidth() - (width * 2) - (margin * 1)) / 2;
        // Centres a single board vertically; the title above it extends the panel upward by margin
        // plus one board height.
        float startY = (stage.getHeight() / 2) - height / 2;
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.smallFont, ColorTheme.dialogTextColor);

        classicPanel = new Group();
        // The panel height covers board, gap and title: with a height of 95 and a margin of 60 it
        // is 250.
        classicPanel.setBounds(startX, startY, width, height * 2 + margin);
        // Transform is enabled so that scaling about the centred origin also applies to the
        // group's children.
        classicPanel.setTransform(true);
        classicPanel.setOrigin(Align.center);
        classicPanel.addAction(Actions.alpha(0));
        classicBoard = new Image(ImageResources.playOnline);
        classicBoard.setSize(width, height);
        classicBoard.setOrigin(Align.center);
        classicPanel.addActor(classicBoard);
        classicTitle = new Label(Strings.get(StringKeys.StringKey.keyClassicMancala), labelStyle);
        classicTitle.setAlignment(5);
        classicTitle.setSize(classicBoard.getWidth(), classicBoard.getHeight());
        // The title sits one margin above the board's top edge, inside the same panel.
        classicTitle.setY(height + margin);
        classicTitle.setOrigin(Align.center);
        classicPanel.addActor(classicTitle);
        stage.addActor(classicPanel);

        // Moves the start one board width plus one margin to the right for the second panel.
        startX += width + margin;
        turkishPanel = new Group();
        turkishPanel.setBounds(startX, startY, width, height * 2 + margin);
        turkishPanel.setTransform(true);
        turkishPanel.setOrigin(Align.center);
        turkishPanel.addAction(Actions.alpha(0));
        turkishBoard = new Image(ImageResources.playOnline);
        turkishBoard.setSize(width, height);
        turkishBoard.setOrigin(Align.center);
        turkishPanel.addActor(turkishBoard);
        turkishTitle = new Label(Strings.get(StringKeys.StringKey.keyTurkishMancala), labelStyle);
        turkishTitle.setFontScale(fontSmall);
        turkishTitle.setAlignment(5);
        turkishTitle.setSize(turkishBoard.getWidth(), turkishBoard.getHeight());
        turkishTitle.setY(height + margin);
        turkishTitle.setOrigin(Align.center);
        turkishPanel.addActor(turkishTitle);
        stage.addActor(turkishPanel);

        // touchDown returns true so the listener keeps receiving touchUp and the click that
        // follows. The exit and touchUp overrides only defer to the superclass. A click opens the
        // classic search.
        classicBoard.addListener(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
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
        // Mirror of the classic listener; a click opens the Turkish search.
        turkishBoard.addListener(new PressShiftListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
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


        // The bar's height is a tenth of the stage height and its width 2.1 times that. It is
        // centred horizontally, with its top one top-bar height below the stage top. With a
        // 600-high stage the bar is 60 by 126 and its padding is 6.
        onlineCountBar = new Group();
        onlineCountBar.setHeight(stage.getHeight() * 0.1f);
        onlineCountBar.setWidth(onlineCountBar.getHeight() * 2.1f);
        float padding = onlineCountBar.getHeight() * 0.1f;
        onlineCountBar.setPosition((stage.getWidth() - onlineCountBar.getWidth()) / 2, stage.getHeight() - topBar.getHeight() - (onlineCountBar.getHeight() * 1));
        stage.addActor(onlineCountBar);
        Actor onlineBackground = new Image(ShapeResources.ovalDisable);
        onlineBackground.setSize(onlineCountBar.getWidth(), onlineCountBar.getHeight());
        onlineBackground.setOrigin(Align.center);
        onlineCountBar.addActor(onlineBackground);
        Actor image = new Image(ImageResources.players);
        // A square icon fills the bar height minus padding on both sides, 48 by 48 in that
        // example, and is tinted lime. The label takes the remaining width to its right.
        image.setSize(onlineCountBar.getHeight() - padding * 2, onlineCountBar.getHeight() - padding * 2);
        image.setPosition(padding, padding);
        image.setColor(Color.LIME);
        onlineCountBar.addActor(image);
        onlineCountLabel = new Label("" + GameState.onlinePlayerCount, new Label.LabelStyle(Strings.smallFont, ColorTheme.whiteColor));
        onlineCountLabel.setSize(onlineCountBar.getWidth() - image.getWidth() - padding, onlineCountBar.getHeight());
        onlineCountLabel.setPosition(image.getX() + image.getWidth(), 0);
        onlineCountLabel.setAlignment(Align.center);
        onlineCountBar.addActor(onlineCountLabel);
        // Starts invisible and is faded in by the entrance animation.
        onlineCountBar.addAction(Actions.alpha(0));

        // A smaller pill, 6% of the stage height, centred under the classic panel with a gap of
        // 0.2 times its own height. It reuses the padding computed for the online bar.
        classicCountGroup = new Group();
        classicCountGroup.setHeight(stage.getHeight() * 0.06f);
        classicCountGroup.setWidth(classicCountGroup.getHeight() * 2.1f);
        classicCountGroup.setPosition((classicPanel.getX() + (classicPanel.getWidth() - classicCountGroup.getWidth()) / 2), classicPanel.getY() - classicCountGroup.getHeight() * 1.2f);
        stage.addActor(classicCountGroup);
        Actor classicBackground = new Image(ShapeResources.ovalDisable);
        classicBackground.setSize(classicCountGroup.getWidth(), classicCountGroup.getHeight());
        classicBackground.setOrigin(Align.center);
        classicCountGroup.addActor(classicBackground);
        classicGameCountLabel = new Label("" + GameState.classicGameCount, new Label.LabelStyle(Strings.mediumFont, ColorTheme.whiteColor));
        classicGameCountLabel.setSize(classicBackground.getWidth() - padding * 2, classicCountGroup.getHeight());
        classicGameCountLabel.setPosition(padding, 0);
        classicGameCountLabel.setAlignment(Align.center);
        classicCountGroup.addActor(classicGameCountLabel);
        classicCountGroup.addAction(Actions.alpha(0));

        // Same layout as the classic pill, placed under the Turkish panel and showing
        // GameState.turkishGameCount.
        turkishCountGroup = new Group();
        turkishCountGroup.setHeight(stage.getHeight() * 0.06f);
        turkishCountGroup.setWidth(turkishCountGroup.getHeight() * 2.1f);
        turkishCountGroup.setPosition((turkishPanel.getX() + (turkishPanel.getWidth() - turkishCountGroup.getWidth()) / 2), turkishPanel.getY() - turkishCountGroup.getHeight() * 1.2f);
        stage.addActor(turkishCountGroup);
        Actor turkishBackground = new Image(ShapeResources.ovalDisable);
        turkishBackground.setSize(turkishCountGroup.getWidth(), turkishCountGroup.getHeight());
        turkishBackground.setOrigin(Align.center);
        turkishCountGroup.addActor(turkishBackground);
        turkishGameCountLabel = new Label("" + GameState.turkishGameCount, new Label.LabelStyle(Strings.mediumFont, ColorTheme.whiteColor));
        turkishGameCountLabel.setSize(turkishBackground.getWidth() - padding * 2, turkishCountGroup.getHeight());
        turkishGameCountLabel.setPosition(padding, 0);
        turkishGameCountLabel.setAlignment(Align.center);
        turkishCountGroup.addActor(turkishGameCountLabel);
        turkishCountGroup.addAction(Actions.alpha(0));

        // The waiting indicator is a child of the classic panel, placed left of the board one
        // third of margin away and centred vertically on it. Its width keeps a 143:108 ratio.
        // Scale 0 hides it until animateWaitingStore grows it.
        classicStore = new Group();
        classicStore.setHeight(stage.getHeight() * 0.07f);
        classicStore.setWidth(classicStore.getHeight() * 143 / 108);
        classicStore.setPosition(classicBoard.getX() - classicStore.getWidth() - (margin / 3), classicBoard.getY() + (classicBoard.getHeight() - classicStore.getHeight()) / 2);
        classicStore.setScale(0);
        classicPanel.addActor(classicStore);
        Actor classicSearching = new Image(ImageResources.searchingPlayerLeft);
        classicSearching.setHeight(stage.getHeight() * 0.07f);
        classicSearching.setWidth(classicSearching.getHeight() * 143 / 108);
        classicSearching.setOrigin(Align.center);
        classicStore.addActor(classicSearching);
        classicCounter = new CountBadge((classicSearching.getHeight() / 1.7f), 0, BaseScreen.fontLarge, false);
        // The badge is centred on the indicator's top-left corner.
        classicCounter.setPosition(-classicCounter.getWidth() / 2, classicStore.getHeight() - classicCounter.getHeight() / 2);
        classicStore.addActor(classicCounter);

        // Mirror of the classic indicator, placed right of the board with its badge near the
        // top-right corner.
        turkishStore = new Group();
        turkishPanel.addActor(turkishStore);
        turkishStore.setHeight(stage.getHeight() * 0.07f);
        turkishStore.setWidth(turkishStore.getHeight() * 143 / 108);
        turkishStore.setPosition(turkishBoard.getX() + turkishBoard.getWidth() + (margin / 3), turkishBoard.getY() + (turkishBoard.getHeight() - turkishStore.getHeight()) / 2);
        turkishStore.setScale(0);
        Actor turkishSearching = new Image(ImageResources.searchingPlayerRight);
        turkishSearching.setHeight(stage.getHeight() * 0.07f);
        turkishSearching.setWidth(turkishSearching.getHeight() * 143 / 108);
        turkishSearching.setOrigin(Align.center);
        turkishStore.addActor(turkishSearching);
        turkishCounter = new CountBadge((turkishSearching.getHeight() / 1.7f), 0, BaseScreen.fontLarge, false);
        turkishCounter.setPosition(turkishSearching.getWidth() - classicCounter.getWidth() / 2, turkishSearching.getHeight() - classicCounter.getHeight() / 2);
        turkishStore.addActor(turkishCounter);

        // The announcement icon and its counter exist only when GameState.announcements is
        // non-null. Otherwise announcementCounter stays null, which is why showAnnouncements
        // checks it.
        if (GameState.announcements != null) {
            Actor announcement = new Image(ImageResources.announcement);
            announcement.setHeight(height * 0.6f);
            announcement.setWidth(height * 0.6f);
            // The horizontal placement uses the screen width from Gdx.graphics rather than the
            // stage width. topBar's y is still the stage height set in buildSidePanels, so the
            // icon's top ends up 0.1 of its own height below stage height minus the bar height.
            announcement.setPosition(Gdx.graphics.getWidth() * 0.98f - announcement.getWidth(), topBar.getY() - topBar.getHeight() - announcement.getHeight() * 1.1f);
            stage.addActor(announcement);
            announcementCounter = new CountBadge(announcement.getHeight() / 3, 0, BaseScreen.fontLarge, true);
            // The badge overlaps the icon's top-right corner by two thirds of its own size.
            announcementCounter.setPosition(announcement.getX() + announcement.getHeight() - announcementCounter.getWidth() / 1.5f, announcement.getY() + announcement.getHeight() - announcementCounter.getHeight() / 1.5f);
            stage.addActor(announcementCounter);
            announcementCounter.setCount(GameState.unseenAnnouncements);

            announcement.addListener(new PressShiftListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    showAnnouncements();
                }
            });
        }
        // The bonus counts as active while GameState.doubleXpEndTime is still ahead of TimeUtils.millis().
        // render counts this same difference down, and updateTimerText treats it as milliseconds.
        bonusActive = (GameState.doubleXpEndTime - TimeUtils.millis()) > 0;

        // The button and bonusPanel occupy the same square, placed at 2% of the screen width, and
        // which one is visible depends on bonusActive.
        bonusButton = new Image(ImageResources.twoX);
        bonusButton.setHeight(height * 0.6f);
        bonusButton.setWidth(height * 0.6f);
        bonusButton.setPosition(Gdx.graphics.getWidth() * 0.02f, topBar.getY() - topBar.getHeight() - bonusButton.getHeight() * 1.1f);
        // While a bonus runs, the button is hidden and untouchable; otherwise it is shown and
        // tappable.
        bonusButton.setTouchable(bonusActive ? Touchable.disabled : Touchable.enabled);
        bonusButton.setVisible(!bonusActive);

        bonusPanel = new Group();
        bonusPanel.setSize(height * 0.6f, height * 0.6f);
        bonusPanel.setPosition(Gdx.graphics.getWidth() * 0.02f, topBar.getY() - topBar.getHeight() - bonusButton.getHeight() * 1.1f);
        bonusPanel.setVisible(bonusActive);

        // The countdown label fills the lower half of the panel.
        bonusTimerLabel = new Label("", new Label.LabelStyle(Strings.mediumFont, ColorTheme.pitColor));
        bonusTimerLabel.setSize(bonusButton.getWidth(), bonusPanel.getHeight() / 2);
        bonusTimerLabel.setPosition(0, 0);
        bonusTimerLabel.setAlignment(Align.center);
        bonusPanel.addActor(bonusTimerLabel);

        // The enabled image keeps a 99:70 ratio and is centred in the panel's upper half.
        Actor bonusEnabled = new Image(ImageResources.twoXEnabled);
        bonusEnabled.setHeight(bonusPanel.getHeight() / 2);
        bonusEnabled.setWidth(bonusEnabled.getHeight() * 99 / 70);
        bonusEnabled.setPosition((bonusPanel.getWidth() - bonusEnabled.getWidth()) / 2, bonusPanel.getHeight() / 2);
        bonusPanel.addActor(bonusEnabled);
        stage.addActor(bonusButton);
        stage.addActor(bonusPanel);

        bonusButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // With GameState.bonusDialog set, the video is requested straight away. Otherwise
                // a confirmation opens, and only YES stores the setting and continues. Any other
                // choice does nothing.
                if (GameState.bonusDialog) {
                    requestDoubleXp();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(stage.getWidth(), stage.getHeight(), OnlineMainScreen.this,
                            Strings.get(StringKeys.StringKey.keyBonusPuan), Strings.get(StringKeys.StringKey.keyBonusPuanAciklama),
                            Strings.get(StringKeys.StringKey.keyVideoIzle), Strings.get(StringKeys.StringKey.keyCancel));
                    stage.addActor(dialog);
                    dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions actions) {
                            switch (actions) {
                                // Only YES is handled. Confirming also sets the stored bonus
                                // dialog flag, so later taps skip this confirmation.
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
     * end is the remaining time in milliseconds, and minutes take precedence over seconds. 125000
     * gives 2 minutes and shows "2 DK"; 45000 gives 0 minutes and shows "45 SN". Both parts wrap
     * at 60, so 3725000 shows "2 DK".
     */
    private void updateTimerText(long end) {
        int seconds = (int) ((end / 1000) % 60);
        int minutes = (int) ((end / 60000) % 60);
        bonusTimerLabel.setText("" + (minutes > 0 ? (minutes <= 9 ? "" + minutes : minutes) + " DK" : "") + (minutes > 0 ? "" : (seconds) + " SN"));
    }

    /**
     * Clears the unread badge, sends the DUYURU flag over the socket and shows every announcement
     * in one left-aligned dialog.
     */
    public void showAnnouncements() {
        if (GameState.announcements == null) return;
        if (announcementCounter != null) {
            announcementCounter.setCount(0);
        }
        try {
            game.sendSocketMessage(game.socketUtils.getFlag(Utils.GameActions.DUYURU), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String duyuru = "";
        // Entries are joined by a blank line. Each one puts the title and date on an orange line
        // and the body on a white line, using color tags in the text.
        for (int i = 0; i < GameState.announcements.size(); i++) {
            if (i > 0)
                duyuru += "\n\n";

            Announcement announcement = GameState.announcements.get(i);
            duyuru += "[ORANGE]" + announcement.getTitle() + "      " + announcement.getDate() + "\n[WHITE]" + announcement.getBody();
        }
        MessageDialog dialog = new MessageDialog(stage.getWidth(), stage.getHeight(), this, Strings.get(StringKeys.StringKey.keyDuyurular), duyuru, null);
        dialog.setMessageAlignment(Align.left);
        stage.addActor(dialog);
        dialog.show();
    }

    /**
     * Opens a RequestDialog for the given index under dialog id 18.
     */
    public void showPlayerInfo(int index) {
        Dialog dialog = new RequestDialog(this, index);
        dialog.setDialogId(18);
        stage.addActor(dialog);
        dialog.show();
    }

    /**
     * Only sets the flag. On its next once-a-second tick, render shows the timer panel if
     * GameState.doubleXpEndTime is still ahead, or resets the bonus state if that time has passed.
     */
    public void setBonusActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    /**
     * Builds the top bar parked just above the stage and the bottom menu just below it, so the
     * entrance animation can slide both in. The items are handed to MainMenu in the order of this
     * list.
     */
    protected void buildSidePanels() {
        topBar = new MainMenuPanel(this, stage.getWidth());
        topBar.setOrigin(Align.center);
        topBar.setY(stage.getHeight());
        topBar.buildButtons();
        stage.addActor(topBar);
        List<MainMenu.MenuItem> list = new ArrayList<MainMenu.MenuItem>();
        list.add(MainMenu.MenuItem.FRIENDS);
        list.add(MainMenu.MenuItem.SOUND);
        list.add(MainMenu.MenuItem.LEADERBOARD);
        list.add(MainMenu.MenuItem.SEARCH_PLAYER);
        list.add(MainMenu.MenuItem.NOTIFICATIONS);
        list.add(MainMenu.MenuItem.REPORT);
        menuPanel = new MainMenu(this, goToMenuAction, list);
        menuPanel.setOrigin(Align.center);
        menuPanel.setY(-menuPanel.getHeight());
        stage.addActor(menuPanel);
    }

    /**
     * Grows a mode's waiting indicator to scale 1 or shrinks it to scale 0, over 0.1 s with smooth
     * interpolation. Each call takes the stored action for the type, resetting it if present or
     * creating one if null. It wraps the scale action in a sequence and adds that to the mode's
     * indicator. A type other than CLASSIC or TURKISH builds the actions but attaches them to
     * nothing.
     */
    public void animateWaitingStore(Utils.OnlineGameType type, boolean enter) {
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
            action.setScale(1f, 1);
            action.setDuration(0.1f);
            action.setInterpolation(Interpolation.smooth);
            float playerX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getX() - classicStore.getWidth() - (margin / 3) : turkishBoard.getX() + turkishBoard.getWidth() + (margin / 3);
            float playerY = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getY() + (classicBoard.getHeight() - classicStore.getHeight()) / 2 : turkishBoard.getY() + (turkishBoard.getHeight() - turkishStore.getHeight()) / 2;
            arrowAction.setStartPosition(playerX, playerY);
            float announceX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getX() + classicStore.getWidth() : turkishBoard.getX() - turkishStore.getWidth();
            float announceY = type == Utils.OnlineGameType.CLASSIC ?
                    classicStore.getY() : turkishStore.getY();
            arrowAction.setPosition(announceX, announceY);
        } else {
            action.setScale(0, 0);
            action.setDuration(0.1f);
            action.setInterpolation(Interpolation.smooth);
            float announceX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getX() + classicStore.getWidth() : turkishBoard.getX() - turkishStore.getWidth();
            float announceY = type == Utils.OnlineGameType.CLASSIC ?
                    classicStore.getY() : turkishStore.getY();
            arrowAction.setStartPosition(announceX, announceY);
            float playerX = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getX() - classicStore.getWidth() - (margin / 3) : turkishBoard.getX() + turkishBoard.getWidth() + (margin / 3);
            float playerY = type == Utils.OnlineGameType.CLASSIC ?
                    classicBoard.getY() + (classicBoard.getHeight() - classicStore.getHeight()) / 2 : turkishBoard.getY() + (turkishBoard.getHeight() - turkishStore.getHeight()) / 2;
            arrowAction.setPosition(playerX, playerY);
        }
        arrowAction.setDuration(0.1f);
        arrowAction.setInterpolation(Interpolation.smooth);

        sequenceAction.addAction(action);
        if (type == Utils.OnlineGameType.CLASSIC) {
            classicStore.addAction(sequenceAction);
        } else if (type == Utils.OnlineGameType.TURKISH) {
            turkishStore.addAction(sequenceAction);
        }
    }

    /**
     * Copies GameState.classicGameCount into its label. Like the other refresh methods, it needs
     * buildBoards to have run, since the label is null before that.
     */
    public void refreshClassicGameCount() {
        classicGameCountLabel.setText("" + GameState.classicGameCount);
    }

    /**
     * Both GameState.friendRequests and GameState.friends must be non-null, since the loops read
     * them directly.
     */
    public void refreshFriendCount() {
        // Requests the user did not send and friendships with unread messages both add 1. The total
        // is stored in GameState.friendBadgeCount as well as shown on the FRIENDS badge.
        int count = 0;
        for (Friendship friendship : GameState.friendRequests) {
            if (!friendship.isSender()) {
                count++;
            }
        }
        for (Friendship friendship : GameState.friends) {
            if (friendship.getUnseenMessages() > 0) {
                count++;
            }
        }
        GameState.friendBadgeCount = count;
        // menuPanel must already be built, so this can only run after buildSidePanels.
        menuPanel.setBadgeCount(MainMenu.MenuItem.FRIENDS, GameState.friendBadgeCount);
    }

    /**
     * Copies GameState.onlinePlayerCount into the online bar label.
     */
    public void refreshOnlineCount() {
        onlineCountLabel.setText("" + GameState.onlinePlayerCount);
    }

    /**
     * Copies GameState.turkishGameCount into its label, with the same precondition as the classic
     * refresh.
     */
    public void refreshTurkishGameCount() {
        turkishGameCountLabel.setText("" + GameState.turkishGameCount);
    }

    /**
     * Base rendering runs every frame. The countdown work runs only while bonusActive is set and
     * after buildBoards has created the label.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        if (bonusActive) {
            if (bonusTimerLabel != null) {
                // Frame deltas add up until a full second has passed, which at 60 fps is about 60
                // frames. The accumulator resets only after an update, so the label changes
                // roughly once per second.
                timerAccumulator += delta;
                if (timerAccumulator < 1) {
                    return;
                }
                long end = GameState.doubleXpEndTime - TimeUtils.millis();
                // A positive remainder forces the timer panel on and hides the button, which also
                // covers a bonus switched on through setBonusActive.
                if (end > 0) {
                    bonusPanel.setVisible(true);
                    bonusButton.setVisible(false);
                }
                // Clamped so that an end time already passed shows as 0 and resets the bonus state
                // on the same tick.
                end = Math.max(0, end);
                updateTimerText(end);
                if (end <= 0) {
                    resetBonusState();
                }
                timerAccumulator = 0;
            }
        }

    }

    /**
     * These lifecycle methods have empty bodies and do not call the superclass, so nothing is done
     * here on hide, dispose, pause or resume.
     */
    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The order matters. The side panels come first because buildBoards positions actors from
     * topBar, then the boards, then the animation whose last step runs refreshRunnable. The banner
     * is hidden on this screen.
     */
    @Override
    public void show() {
        super.show();

        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        buildSidePanels();
        buildBoards();
        playEntranceAnimation();
        game.nativeServices.setBannerVisible(false);
    }

    /**
     * opponentPlayer must be non-null. It is read for id, image and name when the dialog is built.
     */
    public void showGameOverDialog() {
        // Online-mode result dialog with opponent and local player details, scores, stones, XP and
        // the bonus breakdown. Id 7 is the key the EXIT branch looks up in dialogs to dismiss it.
        GameResultDialog dialog = new GameResultDialog(stage.getWidth(), stage.getHeight(), this, GameScreen.GameMode.Online, opponentPlayer.getUserId(),
                GameState.localUserId, opponentPlayer.getUserImage(), GameState.userImage, opponentPlayer.getUserName(), GameState.userName, player1Score, player2Score, player1Stones, player2Stones,
                won, xp, opponentPlayer, selfPlayer, basePoints, levelBonus, excessBonus, multiplier);
        dialog.setDialogId(7);
        stage.addActor(dialog);
        dialog.setActionListener(new GameResultDialog.ChoiceListener() {
            @Override
            public void onChoice(GameResultDialog.Choice choice) {
                try {
                    switch (choice) {
                        // NEW_GAME sends PLAY_AGAIN for this gameId and shows a waiting bubble on
                        // the right. EXIT sends the exit action and then dismisses the dialog.
                        // IOExceptions are only printed.
                        case NEW_GAME:
                            game.sendSocketMessage(game.socketUtils.getExitAgainPlay(gameId, Utils.GameActions.PLAY_AGAIN), true);
                            dialog.showBubble(Align.right, StringKeys.StringKey.keyCanYouPlayAgain, false);
                            break;
                        case EXIT:
                            game.sendSocketMessage(game.socketUtils.getExitAgainPlay(gameId, Utils.GameActions.GAME_OVER_EXIT_PLAYER), true);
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

    /**
     * Opens the search dialog under id 5, set up with the search and cancel actions, and then
     * sends the search request for the chosen mode. A failed send is printed and the dialog stays
     * open.
     */
    public void searchPlayer(Utils.OnlineGameType gameType) {
        // Touchable.disabled is passed to stage.getRoot() before the search dialog opens. Nothing in
        // this class passes enabled back to it.
        stage.getRoot().setTouchable(Touchable.disabled);
        Dialog dialog = new PlayerSearchDialog(stage.getWidth(), stage.getHeight(), this, gameType, Utils.GameActions.SEARCH_PLAYER, Utils.GameActions.SEARCH_PLAYER_CANCEL);
        dialog.setDialogId(5);
        stage.addActor(dialog);
        dialog.show();
        try {
            game.sendSocketMessage(game.socketUtils.getSearchPlayer(gameType), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
