package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import ads.AdCallback;
import anim.PathActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game2.ColorTheme;
import app.game2.GameState;
import app.game.GameScreen;
import lang.StringKeys;
import res.AssetPaths;
import res.Strings;
import app.prefs.GameSettings;

import java.io.IOException;
import java.util.List;

public class PlayerSearcDialog extends Dialog {
    Utils.OnlineGameType gameType = null;
    private n2.e_2 countdownPanel;
    private p2.h_2 countdownLabel;
    private float elapsedTime;
    private w1.m_2 skin;
    private p2.e_2 avatarFrame, playerFrame, vsFrame, spinner, opponentAvatar, playerAvatar, vsIcon, leftArrow, rightArrow;
    private p2.h_2 opponentNameLabel;
    private boolean countdownActive;
    private Utils.GameActions gameAction;
    private Utils.GameActions pendingAction;
    private String inviterId;
    private String inviteCode;

    public PlayerSearcDialog(float width, float height, BaseScreen screen, Utils.OnlineGameType gameType, Utils.GameActions gameAction,Utils.GameActions pendingAction) {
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
        panel.b1(panel_width, panel_height);
        createDefaultIcon();
        setTitle(Strings.get(StringKeys.StringKey.keyPlayerWaiting));
        createCloseButton();
        // The countdown is active only while GameState.lastLoginTime is later than the current
        // clock in milliseconds. Without a game type it never starts, and hideCountdown and
        // refreshCountdown also return early in that case.
        countdownActive = (GameState.lastLoginTime - TimeUtils.millis()) > 0;
        if (gameType == null) {
            countdownActive = false;
        }

        skin = GameSettings.store.k(AssetPaths.gameAtlas, w1.m_2.class);

        opponentAvatar = new p2.e_2(ImageResources.profile);
        opponentAvatar.b1(avatarsize, avatarsize);
        opponentAvatar.W0(padding * 2, panel_height - labelBox.f0() - opponentAvatar.f0() - padding * 1);

        // The glow is 30/19 of the avatar size. posX and posY subtract half the size difference,
        // so for avatarsize 200 the glow is about 315.8 and is shifted by about 57.9.
        float tempSize = 30 * avatarsize / 19f;
        float posX = opponentAvatar.q0() - (tempSize - opponentAvatar.p0()) / 2f;
        float posY = opponentAvatar.s0() - (tempSize - opponentAvatar.f0()) / 2f;

        p2.e_2 frame;
        frame = new p2.e_2(ImageResources.circleGlow);
        frame.U0(1);
        frame.b1(tempSize, tempSize);
        frame.U0(1);
        frame.W0(posX, posY);
        frame.J(ColorTheme.shadowColor);
        panel.m1(frame);

        avatarFrame = new p2.e_2(ImageResources.circleGlow);
        avatarFrame.U0(1);
        avatarFrame.b1(tempSize, tempSize);
        avatarFrame.Z0(0.1f);
        avatarFrame.U0(1);
        avatarFrame.W0(posX, posY);
        avatarFrame.J(ColorTheme.boardLineColor);
        avatarFrame.e1(true);
        panel.m1(avatarFrame);

        opponentNameLabel = new p2.h_2("", new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
        opponentNameLabel.b1(opponentAvatar.p0(), opponentAvatar.f0() / 2f);
        opponentNameLabel.W0(opponentAvatar.q0(), opponentAvatar.s0() - opponentNameLabel.f0());
        opponentNameLabel.s1(1);
        panel.m1(opponentNameLabel);

        vsIcon = new p2.e_2(ImageResources.world);
        vsIcon.b1(avatarsize / 3f, avatarsize / 3f);
        vsIcon.g1((panel_width - vsIcon.p0()) / 2f);
        vsIcon.h1(opponentAvatar.s0() + (opponentAvatar.f0() - vsIcon.f0()) / 2f);
        vsIcon.U0(1);

        playerAvatar = new p2.e_2(ImageResources.profile);
        playerAvatar.b1(avatarsize, avatarsize);
        playerAvatar.W0(panel_width - padding * 2 - playerAvatar.p0(), panel_height - labelBox.f0() - playerAvatar.f0() - padding * 1);
        screen.game.loadRemoteImage(playerAvatar, GameState.userId);

        float tempSize2 = 30 * avatarsize / 19f;
        float posX2 = playerAvatar.q0() - (tempSize2 - playerAvatar.p0()) / 2f;
        float posY2 = playerAvatar.s0() - (tempSize2 - playerAvatar.f0()) / 2f;
        p2.e_2 frame2;
        frame2 = new p2.e_2(ImageResources.circleGlow);
        frame2.U0(1);
        frame2.b1(tempSize2, tempSize2);
        frame2.U0(1);
        frame2.W0(posX2, posY2);
        frame2.J(ColorTheme.shadowColor);
        panel.m1(frame2);

        playerFrame = new p2.e_2(ImageResources.circleGlow);
        playerFrame.U0(1);
        playerFrame.b1(tempSize2, tempSize2);
        playerFrame.Z0(0.1f);
        playerFrame.U0(1);
        playerFrame.W0(posX2, posY2);
        playerFrame.J(ColorTheme.boardLineColor);
        playerFrame.e1(true);
        panel.m1(playerFrame);

        // tempSize, posX and posY are reused for the vsIcon glow. They are computed from vsIcon,
        // so vsIcon has to be sized and placed before this.
        tempSize = 30 * vsIcon.f0() / 19f;
        posX = vsIcon.q0() - (tempSize - vsIcon.p0()) / 2f;
        posY = vsIcon.s0() - (tempSize - vsIcon.f0()) / 2f;

        vsFrame = new p2.e_2(ImageResources.circleGlow);
        vsFrame.U0(1);
        vsFrame.b1(tempSize, tempSize);
        vsFrame.Z0(0.0f);
        vsFrame.U0(1);
        vsFrame.W0(posX, posY);
        vsFrame.J(ColorTheme.pitColor);
        panel.m1(vsFrame);
        panel.m1(vsIcon);


        leftArrow = new p2.e_2(BaseScreen.defaultTexture);
        // The arrows begin with a first size argument of 0. startSearchAnimation passes them the
        // gaps between each avatar and vsIcon.
        leftArrow.b1(0, vsIcon.f0() / 10f);
        leftArrow.U0(1);
        leftArrow.W0(opponentAvatar.q0() + opponentAvatar.p0(), vsIcon.s0() + (vsIcon.f0() - leftArrow.f0()) / 2f);
        leftArrow.J(ColorTheme.pitColor);

        rightArrow = new p2.e_2(BaseScreen.defaultTexture);
        rightArrow.b1(0, vsIcon.f0() / 10f);
        rightArrow.U0(1);
        rightArrow.W0(playerAvatar.q0(), vsIcon.s0() + (vsIcon.f0() - rightArrow.f0()) / 2f);
        rightArrow.J(ColorTheme.pitColor);

        p2.h_2 playerNameLabel = new p2.h_2(GameState.authToken, new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
        playerNameLabel.b1(playerAvatar.p0(), playerAvatar.f0() / 2f);
        playerNameLabel.W0(playerAvatar.q0(), playerAvatar.s0() - playerNameLabel.f0());
        playerNameLabel.s1(1);
        panel.m1(playerNameLabel);


        countdownPanel = new n2.e_2();
        countdownPanel.b1(playerAvatar.p0() * 1.5f, playerNameLabel.s0());
        countdownPanel.W0(panel.p0() - countdownPanel.p0() - padding, 0);
        panel.m1(countdownPanel);
        countdownPanel.e1(countdownActive);

        countdownLabel = new p2.h_2("00:00", new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
        countdownLabel.b1(countdownPanel.p0(), countdownPanel.f0() / 2.5f);
        countdownLabel.s1(1);
        countdownLabel.W0(0, countdownPanel.f0() - countdownLabel.f0());
        countdownPanel.m1(countdownLabel);

        n2.e_2 bottomPanel = new n2.e_2();
        bottomPanel.b1(countdownPanel.p0(), countdownPanel.f0() - countdownLabel.f0() - padding / 2f);
        bottomPanel.h1(padding / 2f);
        countdownPanel.m1(bottomPanel);

        p2.e_2 buttonBg = new p2.e_2(ShapeResources.btnOrange);
        buttonBg.b1(bottomPanel.p0(), bottomPanel.f0());
        buttonBg.U0(1);
        bottomPanel.m1(buttonBg);

        p2.e_2 rewardVideoBtn = new p2.e_2(ImageResources.rewardVideo);
        rewardVideoBtn.b1(bottomPanel.f0() * .8f, bottomPanel.f0() * .8f);
        rewardVideoBtn.U0(1);
        rewardVideoBtn.W0((buttonBg.f0() - rewardVideoBtn.p0()) / 2f, (buttonBg.f0() - rewardVideoBtn.f0()) / 2f);
        rewardVideoBtn.d1(n2.i_2.disabled);
        bottomPanel.m1(rewardVideoBtn);

        p2.h_2 watchVideoLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyVideoIzleVeOyna), new p2.h_2.a_2(Strings.buttonFont, v1.b_2.e));
        watchVideoLabel.b1(bottomPanel.p0() - rewardVideoBtn.p0(), bottomPanel.f0());
        watchVideoLabel.s1(1);
        watchVideoLabel.g1(rewardVideoBtn.q0() + rewardVideoBtn.p0());
        watchVideoLabel.d1(n2.i_2.disabled);
        bottomPanel.m1(watchVideoLabel);

        buttonBg.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                // The button is given the disabled state while the video runs. It is set back to
                // enabled only when no reward is granted, and a reward starts the game through
                // resetAndStart(0).
                if (screen.game.assetLoader.isRewardedVideoReady()) {
                    buttonBg.d1(n2.i_2.disabled);
                    screen.game.assetLoader.showRewardedVideo(new AdCallback() {
                        @Override
                        public void onRewardResult(boolean isRewarded) {
                            if (isRewarded) {
                                resetAndStart(0);
                            } else {
                                buttonBg.d1(n2.i_2.enabled);
                            }
                        }

                        @Override
                        public void onClosed() {
                            try {
                                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // WATCHING_VIDEO is sent after the video has been requested, and INTRO is sent
                    // from onClosed. A failed send is only printed and does not stop the video.
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    screen.showMessageDialog(Strings.get(StringKeys.StringKey.keyNoAds));
                }
            }
        });
        panel.m1(opponentAvatar);
        panel.m1(playerAvatar);
        panel.m1(leftArrow);
        panel.m1(rightArrow);
        spinner = new p2.e_2(ImageResources.search);
        spinner.b1(vsIcon.f0(), vsIcon.f0());
        spinner.U0(1);
        spinner.W0(vsIcon.q0() + vsIcon.p0() / 12f, vsIcon.s0());
        spinner.J(v1.b_2.E);
        new PathActions();
        spinner.Q(o2.a_2.p(-1, PathActions.orbit(spinner.q0(), spinner.s0(), vsIcon.p0() / 3f, 1f, false, 2f)));
        panel.m1(spinner);
    }

    private void updateTimeLabel(long t) {
        // t is in milliseconds. Minutes and seconds each wrap at 60, and hours are dropped: 125000
        // gives "02:05", and 3725000 (1 h 2 min 5 s) also gives "02:05". Values from 0 to 9 get a
        // leading zero.
        int s = (int) ((t / 1000L) % 60), m = (int) ((t / (1000L * 60)) % 60);
        countdownLabel.x1((m <= 9 ? "0" + m : m) + ":" + (s <= 9 ? "0" + s : s));
    }

    /**
     * countdownActive is cleared first so the countdown in Z cannot start the game again. adgame
     * is passed through unchanged: it is 0 when the timer runs out, and whatever resetAndStart
     * receives otherwise.
     */
    private void startGame(int adgame) {
        countdownActive = false;
        hideCountdown();
        try {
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
                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInviteRejected(inviterId, inviteCode), true);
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
    public void Z(w1.a_2 batch, float parentAlpha) {
        super.Z(batch, parentAlpha);
        // The countdown only does work once elapsedTime has reached 1, and elapsedTime is reset to
        // 0 afterwards. The label is therefore refreshed in steps of about that size, not on every
        // call.
        if (!countdownActive || countdownLabel == null) return;
        elapsedTime += n1.h_2.b.d();
        if (elapsedTime < 1f) return;
        long timeLeft = GameState.lastLoginTime - TimeUtils.millis();
        if (timeLeft > 0) {
            countdownPanel.e1(true);
        }
        // Clamping to zero makes a deadline that has already passed show 00:00 instead of a
        // negative time. startGame then clears countdownActive, so the early return above stops it
        // from being sent a second time.
        timeLeft = Math.max(0, timeLeft);
        updateTimeLabel(timeLeft);
        if (timeLeft <= 0) {
            startGame(0);
        }
        elapsedTime = 0f;
    }

    public void disableSearch() {
        closeButton.d1(n2.i_2.disabled);
    }

    public void hideCountdown() {
        if (gameType == null) return;
        countdownPanel.e1(false);
    }

    /**
     * Zeroing lastLoginTime makes any later check (refreshCountdown, or a new dialog) treat the
     * countdown as expired and inactive.
     */
    public void resetAndStart(int adgame) {
        GameState.lastSyncTime = 0;
        GameState.lastLoginTime = 0;
        GameState.scoreB = 0;
        startGame(adgame);
    }

    /**
     * Both ids are stored even when they are null. A null name or image leaves the current label
     * or avatar as it is.
     */
    public void setOpponentInfo(String ii, String ic, String name, String image) {
        inviterId = ii;
        inviteCode = ic;
        if (image != null) screen.game.loadRemoteImage(opponentAvatar, image);
        if (name != null) opponentNameLabel.x1(name);
    }

    /**
     * opponent must not be null because it is read at once. The game screen is created 3 seconds
     * after this call, and the close button is given the disabled state first.
     */
    public void showOpponent(float delay, Player opponent,
                             String sessionKey, String opponentCode,
                             List<List<Integer>> initialCount, int adultCount,
                             int aiLevel, int isPlayerProposeTie, int isOpponentProposeTie, long serverTime) {
        closeButton.d1(n2.i_2.disabled);
        screen.game.loadRemoteImage(opponentAvatar, opponent.getUserImage());
        opponentNameLabel.x1(opponent.getUserName());
        Timer.schedule(
                new Timer.Task() {
                    @Override
                    public void run() {
                        n1.h_2.a.D(new Runnable() {
                            @Override
                            public void run() {
                                screen.stage.j0().d1(n2.i_2.disabled);
                                screen.game.f(new GameScreen(
                                        screen.game,
                                        opponent, sessionKey, gameType, opponentCode,
                                        false, adultCount, initialCount, aiLevel, isPlayerProposeTie, isOpponentProposeTie,
                                        0L,
                                        0L,
                                        0L,
                                        serverTime, false, 0, 0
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
        countdownActive = (GameState.lastLoginTime - TimeUtils.millis()) > 0;
        countdownPanel.e1(countdownActive);
    }

    public void setPendingAction(Utils.GameActions pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void startSearchAnimation(String text) {
        setTitle(text);
        spinner.V();
        spinner.K0();

        avatarFrame.Q(o2.a_2.w(o2.a_2.n(o2.a_2.u(1.3f, 1.3f, 1f), o2.a_2.c(0f, 1f))));
        playerFrame.Q(o2.a_2.w(o2.a_2.n(o2.a_2.u(1.3f, 1.3f, 1f), o2.a_2.c(0f, 1f))));
        vsFrame.Q(o2.a_2.z(o2.a_2.b(0f), o2.a_2.e(0.5f),
                o2.a_2.t(1.5f, 1.5f),
                o2.a_2.n(o2.a_2.u(1f, 1f, .5f), o2.a_2.c(1f, .5f))));

        leftArrow.Q(o2.a_2.x(o2.a_2.b(0f),
                o2.a_2.n(o2.a_2.A(vsIcon.q0() - opponentAvatar.q0() - opponentAvatar.p0(), leftArrow.f0(), 1f),
                        o2.a_2.c(1f, 1f))));

        rightArrow.Q(o2.a_2.x(o2.a_2.b(0f),
                o2.a_2.n(o2.a_2.A(-(playerAvatar.q0() - vsIcon.q0() - vsIcon.p0()), rightArrow.f0(), 1f),
                        o2.a_2.c(1f, 1f))));

    }
}
