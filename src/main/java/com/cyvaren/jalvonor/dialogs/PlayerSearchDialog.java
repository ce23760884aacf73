/*
 * Shows the matchmaking panel: the local player's avatar and name on the right, an opponent slot
 * on the left and a spinning search icon between them. While a penalty deadline in GameState lies
 * ahead, it also shows a countdown with a rewarded-video button. draw ticks the countdown about
 * once a second and starts the game with adgame 0 when it reaches zero, while a granted video
 * reward clears the penalty times and starts with 1. Calls from outside drive the later steps:
 * setOpponentInfo or showOpponent fill the left slot, startSearchAnimation swaps the spinner for
 * glow and arrow animations, and showOpponent switches to GameScreen after three seconds. On hide,
 * pendingAction decides whether a cancel or an invite rejection goes out on the socket.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import ads.AdCallback;
import animation.MotionActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game.ColorTheme;
import app.game.GameState;
import app.game.GameScreen;
import lang.StringKeys;
import resources.AssetPaths;
import resources.Strings;
import app.prefs.GameSettings;

import java.io.IOException;
import java.util.List;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class PlayerSearchDialog extends Dialog {
    /**
     * Null turns the countdown off for the dialog's whole life. It is passed on unchanged to the
     * GameScreen built in showOpponent.
     */
    Utils.OnlineGameType gameType = null;
    private Group countdownPanel;
    private Label countdownLabel;
    /**
     * Seconds of frame time gathered since the last countdown refresh. It grows only while the
     * countdown is active.
     */
    private float elapsedTime;
    private TextureAtlas atlas;
    private Image opponentFrame, playerFrame, vsFrame, spinner, opponentAvatar, playerAvatar, vsIcon, leftArrow, rightArrow;
    private Label opponentNameLabel;
    /**
     * Read on every frame by draw. startGame clears it so the timed start fires only once.
     */
    private boolean countdownActive;
    /**
     * Sent with every game start request built in startGame.
     */
    private Utils.GameActions gameAction;
    /**
     * Chooses which socket message onHide sends, and setPendingAction can replace it.
     */
    private Utils.GameActions pendingAction;
    /**
     * These two ids are stored by setOpponentInfo and read only when the invite rejection is sent.
     */
    private String gameId;
    private String opponentId;

    /**
     * width and height are the dialog size, and the panel inside is sized from height alone.
     */
    public PlayerSearchDialog(float width, float height, BaseScreen screen, Utils.OnlineGameType gameType, Utils.GameActions gameAction,Utils.GameActions pendingAction) {
        super(width, height, screen);
        this.gameType = gameType;
        this.gameAction = gameAction;
        this.pendingAction = pendingAction;
        // All sizes derive from the dialog height. For a height of 1000, the panel is 600 high and
        // about 728.5 wide, padding is about 38.3, and avatarsize is 200.
        float panel_height = height * .6f;
        float panel_width = panel_height * 1.2142f;
        float padding = panel_width * .05252f;
        float avatarsize = panel_height / 3;
        //set the panel
        panel.setSize(panel_width, panel_height);
        createPanelBackground();
        setTitle(Strings.get(StringKeys.StringKey.keyPlayerWaiting));
        createCloseButton();
        // The countdown is active only while GameState.penaltyEndTime is later than the current
        // clock in milliseconds. Without a game type it never starts, and hideCountdown and
        // refreshCountdown also return early in that case.
        countdownActive = (GameState.penaltyEndTime - TimeUtils.millis()) > 0;
        if (gameType == null) {
            countdownActive = false;
        }

        atlas = GameSettings.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        // Shows the default profile picture until setOpponentInfo or showOpponent loads the
        // opponent's image.
        opponentAvatar = new Image(ImageResources.profile);
        opponentAvatar.setSize(avatarsize, avatarsize);
        // Two paddings from the left edge and one padding below the title box, so the avatar's top
        // sits just under it.
        opponentAvatar.setPosition(padding * 2, panel_height - labelBox.getHeight() - opponentAvatar.getHeight() - padding * 1);

        // The glow is 30/19 of the avatar size. frameX and frameY subtract half the size difference,
        // so for avatarsize 200 the glow is about 315.8 and is shifted by about 57.9.
        float frameSize = 30 * avatarsize / 19f;
        float frameX = opponentAvatar.getX() - (frameSize - opponentAvatar.getWidth()) / 2f;
        float frameY = opponentAvatar.getY() - (frameSize - opponentAvatar.getHeight()) / 2f;

        // This dim copy stays at full size behind the avatar. The copy added next starts tiny and
        // is animated.
        Image opponentFrameBackground;
        opponentFrameBackground = new Image(ImageResources.circleGlow);
        opponentFrameBackground.setOrigin(Align.center);
        opponentFrameBackground.setSize(frameSize, frameSize);
        opponentFrameBackground.setOrigin(Align.center);
        opponentFrameBackground.setPosition(frameX, frameY);
        opponentFrameBackground.setColor(ColorTheme.shadowColor);
        panel.addActor(opponentFrameBackground);

        opponentFrame = new Image(ImageResources.circleGlow);
        opponentFrame.setOrigin(Align.center);
        opponentFrame.setSize(frameSize, frameSize);
        // Scale 0.1 with a centered origin shrinks it to a dot at the avatar's center until
        // startSearchAnimation grows it.
        opponentFrame.setScale(0.1f);
        opponentFrame.setOrigin(Align.center);
        opponentFrame.setPosition(frameX, frameY);
        opponentFrame.setColor(ColorTheme.boardLineColor);
        opponentFrame.setVisible(true);
        panel.addActor(opponentFrame);

        // Empty until the opponent is known.
        opponentNameLabel = new Label("", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        opponentNameLabel.setSize(opponentAvatar.getWidth(), opponentAvatar.getHeight() / 2f);
        // Half an avatar high, directly under the avatar.
        opponentNameLabel.setPosition(opponentAvatar.getX(), opponentAvatar.getY() - opponentNameLabel.getHeight());
        opponentNameLabel.setAlignment(Align.center);
        panel.addActor(opponentNameLabel);

        vsIcon = new Image(ImageResources.world);
        vsIcon.setSize(avatarsize / 3f, avatarsize / 3f);
        // Centered across the panel. A 728.5-wide panel and a 66.7-wide icon give an x of about
        // 330.9.
        vsIcon.setX((panel_width - vsIcon.getWidth()) / 2f);
        // Vertically centered on the opponent avatar, which shares its row with the player's
        // avatar.
        vsIcon.setY(opponentAvatar.getY() + (opponentAvatar.getHeight() - vsIcon.getHeight()) / 2f);
        vsIcon.setOrigin(Align.center);

        playerAvatar = new Image(ImageResources.profile);
        playerAvatar.setSize(avatarsize, avatarsize);
        // Mirrors the opponent avatar, measured from the right edge.
        playerAvatar.setPosition(panel_width - padding * 2 - playerAvatar.getWidth(), panel_height - labelBox.getHeight() - playerAvatar.getHeight() - padding * 1);
        // The player's own picture comes from GameState and starts loading at once.
        screen.game.loadRemoteImage(playerAvatar, GameState.userImage);

        // Same glow geometry as the opponent's, taken from the player avatar instead.
        float playerFrameSize = 30 * avatarsize / 19f;
        float playerFrameX = playerAvatar.getX() - (playerFrameSize - playerAvatar.getWidth()) / 2f;
        float playerFrameY = playerAvatar.getY() - (playerFrameSize - playerAvatar.getHeight()) / 2f;
        Image playerFrameBackground;
        playerFrameBackground = new Image(ImageResources.circleGlow);
        playerFrameBackground.setOrigin(Align.center);
        playerFrameBackground.setSize(playerFrameSize, playerFrameSize);
        playerFrameBackground.setOrigin(Align.center);
        playerFrameBackground.setPosition(playerFrameX, playerFrameY);
        playerFrameBackground.setColor(ColorTheme.shadowColor);
        panel.addActor(playerFrameBackground);

        playerFrame = new Image(ImageResources.circleGlow);
        playerFrame.setOrigin(Align.center);
        playerFrame.setSize(playerFrameSize, playerFrameSize);
        playerFrame.setScale(0.1f);
        playerFrame.setOrigin(Align.center);
        playerFrame.setPosition(playerFrameX, playerFrameY);
        playerFrame.setColor(ColorTheme.boardLineColor);
        playerFrame.setVisible(true);
        panel.addActor(playerFrame);

        // frameSize, frameX and frameY are reused for the vsIcon glow. They are computed from vsIcon,
        // so vsIcon has to be sized and placed before this.
        frameSize = 30 * vsIcon.getHeight() / 19f;
        frameX = vsIcon.getX() - (frameSize - vsIcon.getWidth()) / 2f;
        frameY = vsIcon.getY() - (frameSize - vsIcon.getHeight()) / 2f;

        vsFrame = new Image(ImageResources.circleGlow);
        vsFrame.setOrigin(Align.center);
        vsFrame.setSize(frameSize, frameSize);
        // Scale 0 hides it entirely until startSearchAnimation pops it in.
        vsFrame.setScale(0.0f);
        vsFrame.setOrigin(Align.center);
        vsFrame.setPosition(frameX, frameY);
        vsFrame.setColor(ColorTheme.pitColor);
        panel.addActor(vsFrame);
        // Added after its glow so the icon draws on top, since children draw in the order they
        // were added.
        panel.addActor(vsIcon);


        leftArrow = new Image(BaseScreen.defaultTexture);
        // The arrows begin with a first size argument of 0. startSearchAnimation passes them the
        // gaps between each avatar and vsIcon.
        leftArrow.setSize(0, vsIcon.getHeight() / 10f);
        leftArrow.setOrigin(Align.center);
        // Starts at the opponent avatar's right edge, centered on vsIcon's height.
        leftArrow.setPosition(opponentAvatar.getX() + opponentAvatar.getWidth(), vsIcon.getY() + (vsIcon.getHeight() - leftArrow.getHeight()) / 2f);
        leftArrow.setColor(ColorTheme.pitColor);

        rightArrow = new Image(BaseScreen.defaultTexture);
        rightArrow.setSize(0, vsIcon.getHeight() / 10f);
        rightArrow.setOrigin(Align.center);
        // Starts at the player avatar's left edge. startSearchAnimation gives it a negative width
        // so it reaches left toward vsIcon.
        rightArrow.setPosition(playerAvatar.getX(), vsIcon.getY() + (vsIcon.getHeight() - rightArrow.getHeight()) / 2f);
        rightArrow.setColor(ColorTheme.pitColor);

        // The player's name is read from GameState once, at creation.
        Label playerNameLabel = new Label(GameState.userName, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        playerNameLabel.setSize(playerAvatar.getWidth(), playerAvatar.getHeight() / 2f);
        playerNameLabel.setPosition(playerAvatar.getX(), playerAvatar.getY() - playerNameLabel.getHeight());
        playerNameLabel.setAlignment(Align.center);
        panel.addActor(playerNameLabel);


        countdownPanel = new Group();
        // 1.5 avatars wide and as tall as the space below the player's name. For avatarsize 200
        // that makes it 300 wide.
        countdownPanel.setSize(playerAvatar.getWidth() * 1.5f, playerNameLabel.getY());
        // Right-aligned one padding in from the panel edge, resting on the panel's bottom.
        countdownPanel.setPosition(panel.getWidth() - countdownPanel.getWidth() - padding, 0);
        panel.addActor(countdownPanel);
        // Hidden from the start when no deadline is pending or gameType is null.
        countdownPanel.setVisible(countdownActive);

        countdownLabel = new Label("00:00", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        // The time takes the top 1/2.5 of the panel, and the video button takes most of the rest.
        countdownLabel.setSize(countdownPanel.getWidth(), countdownPanel.getHeight() / 2.5f);
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setPosition(0, countdownPanel.getHeight() - countdownLabel.getHeight());
        countdownPanel.addActor(countdownLabel);

        Group bottomPanel = new Group();
        // Half a padding is kept free above and below the button.
        bottomPanel.setSize(countdownPanel.getWidth(), countdownPanel.getHeight() - countdownLabel.getHeight() - padding / 2f);
        bottomPanel.setY(padding / 2f);
        countdownPanel.addActor(bottomPanel);

        // The orange background is the only part of the video button that takes touches.
        Image buttonBg = new Image(ShapeResources.btnOrange);
        buttonBg.setSize(bottomPanel.getWidth(), bottomPanel.getHeight());
        buttonBg.setOrigin(Align.center);
        bottomPanel.addActor(buttonBg);

        Image rewardVideoBtn = new Image(ImageResources.rewardVideo);
        rewardVideoBtn.setSize(bottomPanel.getHeight() * .8f, bottomPanel.getHeight() * .8f);
        rewardVideoBtn.setOrigin(Align.center);
        // Both offsets use the button height, so the icon is centered in a square at the button's
        // left end.
        rewardVideoBtn.setPosition((buttonBg.getHeight() - rewardVideoBtn.getWidth()) / 2f, (buttonBg.getHeight() - rewardVideoBtn.getHeight()) / 2f);
        // Not touchable, so taps on the icon and on the text fall through to buttonBg underneath.
        rewardVideoBtn.setTouchable(Touchable.disabled);
        bottomPanel.addActor(rewardVideoBtn);

        Label watchVideoLabel = new Label(Strings.get(StringKeys.StringKey.keyVideoIzleVeOyna), new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        watchVideoLabel.setSize(bottomPanel.getWidth() - rewardVideoBtn.getWidth(), bottomPanel.getHeight());
        watchVideoLabel.setAlignment(Align.center);
        watchVideoLabel.setX(rewardVideoBtn.getX() + rewardVideoBtn.getWidth());
        watchVideoLabel.setTouchable(Touchable.disabled);
        bottomPanel.addActor(watchVideoLabel);

        buttonBg.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // The button is given the disabled state while the video runs. It is set back to
                // enabled only when no reward is granted, and a reward starts the game through
                // resetAndStart(1), which marks the game as earned by the video.
                if (screen.game.nativeServices.isRewardReady()) {
                    buttonBg.setTouchable(Touchable.disabled);
                    screen.game.nativeServices.setRewardCallback(new AdCallback() {
                        @Override
                        public void onRewardEarned(boolean isRewarded) {
                            if (isRewarded) {
                                resetAndStart(1);
                            } else {
                                buttonBg.setTouchable(Touchable.enabled);
                            }
                        }

                        @Override
                        public void onDismissed() {
                            try {
                                // INTRO is reported on dismissal whether or not the reward was
                                // granted.
                                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // WATCHING_VIDEO is sent after the video has been requested, and INTRO is sent
                    // from onDismissed. A failed send is only printed and does not stop the video.
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no ad ready, the button stays enabled and only a message is shown.
                    screen.showMessage(Strings.get(StringKeys.StringKey.keyNoAds));
                }
            }
        });
        // Avatars and arrows are added after the glows so they draw above them.
        panel.addActor(opponentAvatar);
        panel.addActor(playerAvatar);
        panel.addActor(leftArrow);
        panel.addActor(rightArrow);
        spinner = new Image(ImageResources.search);
        spinner.setSize(vsIcon.getHeight(), vsIcon.getHeight());
        spinner.setOrigin(Align.center);
        // Offset by a twelfth of the icon width from vsIcon's corner. It then orbits forever until
        // startSearchAnimation clears its actions and removes it.
        spinner.setPosition(vsIcon.getX() + vsIcon.getWidth() / 12f, vsIcon.getY());
        spinner.setColor(Color.RED);
        spinner.addAction(Actions.repeat(RepeatAction.FOREVER, MotionActions.orbit(spinner.getX(), spinner.getY(), vsIcon.getWidth() / 3f, 1f, false, 2f)));
        panel.addActor(spinner);
    }

    private void updateTimeLabel(long t) {
        // t is in milliseconds. Minutes and seconds each wrap at 60, and hours are dropped: 125000
        // gives "02:05", and 3725000 (1 h 2 min 5 s) also gives "02:05". Values from 0 to 9 get a
        // leading zero.
        int s = (int) ((t / 1000L) % 60), m = (int) ((t / (1000L * 60)) % 60);
        countdownLabel.setText((m <= 9 ? "0" + m : m) + ":" + (s <= 9 ? "0" + s : s));
    }

    /**
     * countdownActive is cleared first so the countdown in draw cannot start the game again. adgame
     * is passed through unchanged: it is 0 when the timer runs out, and whatever resetAndStart
     * receives otherwise.
     */
    private void startGame(int adgame) {
        countdownActive = false;
        hideCountdown();
        try {
            // The request carries gameAction, gameType, a null argument and adgame. A failure is
            // only printed, and the countdown stays hidden either way.
            screen.game.sendSocketMessage(MainGame.socketUtils.getGameCeza(gameAction, gameType, null, adgame), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message sent depends on pendingAction at the moment of hiding, so setPendingAction can
     * change it after construction. Any other value sends nothing. The rejection uses whatever
     * setOpponentInfo stored, which is null if it was never called. Socket failures are only
     * printed.
     */
    @Override
    protected void onHide() {
        super.onHide();
        try {
            if (pendingAction == Utils.GameActions.SEARCH_PLAYER_CANCEL) {
                screen.game.sendSocketMessage(MainGame.socketUtils.getFlag(pendingAction), true);
            } else if (pendingAction == Utils.GameActions.INVITE_GAME_REJECTED) {
                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInviteRejected(gameId, opponentId), true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The countdown only does work once elapsedTime has reached 1, and elapsedTime is reset to
        // 0 afterwards. The label is therefore refreshed in steps of about that size, not on every
        // call.
        if (!countdownActive || countdownLabel == null) return;
        // Delta time is added only while the countdown is active, so time spent with it off is
        // never counted.
        elapsedTime += Gdx.graphics.getDeltaTime();
        if (elapsedTime < 1f) return;
        long timeLeft = GameState.penaltyEndTime - TimeUtils.millis();
        if (timeLeft > 0) {
            // Shows the panel again on each tick with time left, which undoes a hideCountdown call
            // made while the countdown was still active.
            countdownPanel.setVisible(true);
        }
        // Clamping to zero makes a deadline that has already passed show 00:00 instead of a
        // negative time. startGame then clears countdownActive, so the early return above stops it
        // from being sent a second time.
        timeLeft = Math.max(0, timeLeft);
        updateTimeLabel(timeLeft);
        if (timeLeft <= 0) {
            startGame(0);
        }
        // Reset after every tick, so a long frame of, say, 2.5 s still gives one update, not
        // several.
        elapsedTime = 0f;
    }

    /**
     * Only the close button is disabled. The countdown and the video button keep working.
     */
    public void disableSearch() {
        closeButton.setTouchable(Touchable.disabled);
    }

    public void hideCountdown() {
        if (gameType == null) return;
        // Leaves countdownActive as it was, so draw can show the panel again.
        countdownPanel.setVisible(false);
    }

    /**
     * Zeroing penaltyEndTime makes any later check (refreshCountdown, or a new dialog) treat the
     * countdown as expired and inactive.
     */
    public void resetAndStart(int adgame) {
        // All three penalty times are zeroed before the start request is sent.
        GameState.penaltySyncTime = 0;
        GameState.penaltyEndTime = 0;
        GameState.penaltyStartTime = 0;
        startGame(adgame);
    }

    /**
     * Both ids are stored even when they are null. A null name or image leaves the current label
     * or avatar as it is.
     */
    public void setOpponentInfo(String gameId, String opponentId, String name, String image) {
        this.gameId = gameId;
        this.opponentId = opponentId;
        if (image != null) screen.game.loadRemoteImage(opponentAvatar, image);
        if (name != null) opponentNameLabel.setText(name);
    }

    /**
     * opponent must not be null because it is read at once. The game screen is created 3 seconds
     * after this call, and the close button is given the disabled state first.
     */
    public void showOpponent(float delay, Player opponent,
                             String startingUserId, String matchId,
                             List<List<Integer>> boardLayout, int sideIndex,
                             int player1Wins, int player2Wins, int actionIndex, long gameStartTime) {
        closeButton.setTouchable(Touchable.disabled);
        screen.game.loadRemoteImage(opponentAvatar, opponent.getUserImage());
        opponentNameLabel.setText(opponent.getUserName());
        // Fires once, three seconds after this call.
        Timer.schedule(
                new Timer.Task() {
                    @Override
                    public void run() {
                        // postRunnable runs the screen change on the render thread at the start of
                        // a later frame.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Input on the current stage is switched off before the new screen
                                // replaces it.
                                screen.stage.getRoot().setTouchable(Touchable.disabled);
                                screen.game.setScreen(new GameScreen(
                                        screen.game,
                                        opponent, startingUserId, gameType, matchId,
                                        false, sideIndex, boardLayout, player1Wins, player2Wins, actionIndex,
                                        0L,
                                        0L,
                                        0L,
                                        gameStartTime, false, 0, 0
                                ));
                            }
                        });
                    }
                }, 3f
        );
    }

    /**
     * This re-reads the clock, so a deadline moved forward or back since construction shows or
     * hides the countdown accordingly.
     */
    public void refreshCountdown() {
        if (gameType == null) return;
        countdownActive = (GameState.penaltyEndTime - TimeUtils.millis()) > 0;
        countdownPanel.setVisible(countdownActive);
    }

    /**
     * Only affects what onHide sends; this call sends nothing itself.
     */
    public void setPendingAction(Utils.GameActions pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void startSearchAnimation(String text) {
        // The title changes at once, while the animations below take up to about one second.
        setTitle(text);
        // Clearing the actions first ends the forever orbit. Removing the image alone would leave
        // that action queued on it.
        spinner.clearActions();
        spinner.remove();

        // Both avatar glows grow from 0.1 to 1.3 while fading to transparent over one second, as a
        // one-off pulse.
        opponentFrame.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.3f, 1.3f, 1f), Actions.alpha(0f, 1f))));
        playerFrame.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.3f, 1.3f, 1f), Actions.alpha(0f, 1f))));
        // vsFrame turns transparent, waits half a second and jumps to 1.5. It then settles to 1
        // while fading in over half a second.
        vsFrame.addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(0.5f),
                Actions.scaleTo(1.5f, 1.5f),
                Actions.parallel(Actions.scaleTo(1f, 1f, .5f), Actions.alpha(1f, .5f))));

        // Grows from zero to the gap between the opponent avatar's right edge and vsIcon's left
        // edge while fading in. With the sample sizes that is about 330.9 - 276.5 ≈ 54.4.
        leftArrow.addAction(Actions.sequence(Actions.alpha(0f),
                Actions.parallel(Actions.sizeTo(vsIcon.getX() - opponentAvatar.getX() - opponentAvatar.getWidth(), leftArrow.getHeight(), 1f),
                        Actions.alpha(1f, 1f))));

        // Uses the negated gap between vsIcon's right edge and the player avatar's left edge, so
        // the bar grows leftward from its start. With the sample sizes that is about -(452 -
        // 397.6) ≈ -54.4.
        rightArrow.addAction(Actions.sequence(Actions.alpha(0f),
                Actions.parallel(Actions.sizeTo(-(playerAvatar.getX() - vsIcon.getX() - vsIcon.getWidth()), rightArrow.getHeight(), 1f),
                        Actions.alpha(1f, 1f))));

    }
}
