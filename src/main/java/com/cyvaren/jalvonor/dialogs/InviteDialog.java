package com.cyvaren.jalvonor.dialogs;

import ads.AdCallback;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import app.game2.ColorTheme;
import app.game2.GameState;
import lang.StringKeys;
import res.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import java.io.IOException;

/**
 * Prompt for an incoming game invitation. Reject and accept both notify the server and close the
 * dialog. Accept is held back while a cooldown runs, and a rewarded video can end that cooldown
 * early.
 */
public class InviteDialog extends Dialog {
    private p2.h_2 timerLabel;
    private float rowHeight, margin;
    private n2.e_2 rejectButton, playButton, timerPanel;
    private float tickAccumulator;
    private boolean inviteActive;

    private n2.e_2 createOptionButton(String title, w1.e_2 icon, String text, String action, boolean selected) {
        n2.e_2 grp = new n2.e_2();
        grp.T0(title);
        n2.b_2 imgIcon = new p2.e_2(icon);
        imgIcon.T0(action);
        imgIcon.S0(rowHeight);
        imgIcon.f1(margin);
        imgIcon.U0(1);
        grp.m1(imgIcon);

        p2.h_2 lblText = new p2.h_2(text, new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
        lblText.T0(action);
        lblText.b1(margin, rowHeight);
        lblText.s1(1);
        lblText.d1(n2.i_2.disabled);
        grp.m1(lblText);
        return grp;
    }

    public InviteDialog(BaseScreen screen, String title, String message, final String userId, final Utils.OnlineGameType type, final String receiverName) {
        super(screen.stage.l0(), screen.stage.h0(), screen);
        panel.b1(screen.stage.l0() * 0.4f, screen.stage.h0() * 0.6f);
        // imageMargin is panel.f0() / 30. With f0() = 600 and p0() = 400 this gives imageMargin
        // 20, rowHeight 90 and margin (400 - 80) / 2 = 160, so 2 * margin + 4 * imageMargin equals
        // p0().
        float imageMargin = panel.f0() / 6f / 5f;
        rowHeight = panel.f0() * 0.15f;
        margin = (panel.p0() - 4f * imageMargin) / 2f;
        // The cooldown is running while GameState.lastLoginTime lies in the future. A value of 0
        // or any past time makes accept available at once.
        inviteActive = GameState.lastLoginTime - TimeUtils.millis() > 0;

        initPanel();
        icon.b1(panel.p0(), panel.f0());
        setTitle(title);

        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.defaultFont, ColorTheme.onlineColor);
        p2.h_2 lblMessage = new p2.h_2(message, labelStyle);
        lblMessage.y1(true);
        lblMessage.b1(panel.p0() - imageMargin * 2f, panel.f0() - n1.h_2.b.getHeight() * 0.085f - rowHeight - imageMargin * 3f);
        lblMessage.g1((panel.p0() - lblMessage.p0()) * 0.5f);
        lblMessage.h1(rowHeight + imageMargin * 2f);
        lblMessage.s1(1);
        panel.m1(lblMessage);

        rejectButton = createOptionButton(Strings.get(StringKeys.StringKey.keyReddet), ShapeResources.btnRed, Strings.get(StringKeys.StringKey.keyReddet), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
        rejectButton.f1(margin);
        rejectButton.S0(rowHeight);
        rejectButton.g1(imageMargin);
        rejectButton.h1(imageMargin);
        panel.m1(rejectButton);
        rejectButton.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                InviteDialog.this.n0().j0().d1(n2.i_2.disabled);
                // The dialog closes even when sending fails, because the IOException is only
                // printed.
                try {
                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInviteRejected(userId, receiverName), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InviteDialog.this.dismiss();
            }
        });

        playButton = createOptionButton(Strings.get(StringKeys.StringKey.keyKabulEt), ShapeResources.btnGreen, Strings.get(StringKeys.StringKey.keyKabulEt), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
        playButton.f1(margin);
        playButton.S0(rowHeight);
        playButton.g1(panel.p0() - margin - imageMargin);
        playButton.h1(rejectButton.s0());
        // playButton and timerPanel get opposite flags from inviteActive, and showPlayButton later
        // flips both of them together.
        playButton.e1(!inviteActive);
        panel.m1(playButton);
        playButton.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                screen.stage.j0().d1(n2.i_2.disabled);
                // The search dialog is added and shown before the invite is sent. It opens whether
                // or not the send succeeds.
                Dialog dlgPlayer = new PlayerSearcDialog(screen.stage.l0(), screen.stage.h0(), screen, type, Utils.GameActions.PLAY_INVITE, Utils.GameActions.INVITE_GAME_REJECTED);
                dlgPlayer.setScreenId(11);
                screen.stage.M(dlgPlayer);
                dlgPlayer.show();
                try {
                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInvite(type, userId, receiverName), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InviteDialog.this.dismiss();
            }
        });

        // Shown instead of the accept button while the invite cooldown is running
        timerPanel = new n2.e_2();
        timerPanel.b1(margin, rowHeight * 2f);
        timerPanel.W0(panel.p0() - timerPanel.p0() - imageMargin, rejectButton.s0());
        panel.m1(timerPanel);
        timerPanel.e1(inviteActive);

        p2.h_2.a_2 lblTimerStyle = new p2.h_2.a_2(Strings.titleFont, v1.b_2.e);
        timerLabel = new p2.h_2("00:00", lblTimerStyle);
        timerLabel.b1(timerPanel.p0(), timerPanel.f0() / 2.5f);
        timerLabel.s1(1);
        timerLabel.W0(0f, timerPanel.f0() - timerLabel.f0());
        timerPanel.m1(timerLabel);

        n2.e_2 videoPanel = new n2.e_2();
        videoPanel.b1(timerPanel.p0(), timerPanel.f0() - timerLabel.f0() - imageMargin / 2f);
        videoPanel.h1(0f);
        timerPanel.m1(videoPanel);

        p2.e_2 imgBackground = new p2.e_2(ShapeResources.btnOrange);
        imgBackground.b1(videoPanel.p0(), videoPanel.f0());
        imgBackground.U0(1);
        videoPanel.m1(imgBackground);

        n2.b_2 imgIcon = new p2.e_2(ImageResources.rewardVideo);
        imgIcon.b1(videoPanel.f0() * 0.8f, videoPanel.f0() * 0.8f);
        imgIcon.U0(1);
        imgIcon.W0((imgBackground.f0() - imgIcon.p0()) / 2f, (imgBackground.f0() - imgIcon.f0()) / 2f);
        imgIcon.d1(n2.i_2.disabled);
        videoPanel.m1(imgIcon);

        p2.h_2 lblText = new p2.h_2(Strings.get(StringKeys.StringKey.keyVideoIzleVeOyna), new p2.h_2.a_2(Strings.boldFont, v1.b_2.e));
        lblText.b1(videoPanel.p0() - imgIcon.p0(), videoPanel.f0());
        lblText.s1(1);
        lblText.g1(imgIcon.q0() + imgIcon.p0());
        lblText.d1(n2.i_2.disabled);
        videoPanel.m1(lblText);

        // Watching a rewarded video grants a ticket and skips the cooldown
        imgBackground.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                // When no video is ready, only a message is shown and no status is sent.
                if (screen.game.assetLoader.isRewardedVideoReady()) {
                    // This stays disabled until the video result arrives. Only an unrewarded
                    // result sets it back to enabled, so after a reward it remains disabled.
                    imgBackground.d1(n2.i_2.disabled);
                    screen.game.assetLoader.showRewardedVideo(new AdCallback() {
                        @Override
                        public void onResult(boolean isRewarded) {
                            if (isRewarded) {
                                try {
                                    screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The reset runs one second after the ticket request, whether or
                                // not that request was sent.
                                new Timer()
                                        .scheduleTask(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                resetInviteTimer();
                                            }
                                        }, 1.0f);
                            }
                            else imgBackground.d1(n2.i_2.enabled);
                        }

                        @Override
                        public void onClosed() {
                            try {
                                // Status returns to INTRO on close, pairing with the
                                // WATCHING_VIDEO status sent right after the video is requested.
                                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else screen.showMessageDialog(Strings.get(StringKeys.StringKey.keyNoAds));
            }
        });
    }

    private void updateTimerLabel(long time) {
        // For example, 125000 ms gives 2 minutes 5 seconds and shows "02:05". Minutes wrap at 60,
        // so 3600000 ms shows "00:00".
        int seconds = (int) ((time / 1000) % 60);
        int minutes = (int) ((time / 60000) % 60);
        timerLabel.x1((minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds));
    }

    @Override
    protected void onResume() {
        super.onResume();
        K0();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void Z(w1.a_2 batch, float parentAlpha) {
        super.Z(batch, parentAlpha);
        if (inviteActive && timerLabel != null) {
            // Refresh the countdown once per second
            tickAccumulator += n1.h_2.b.d();
            // The accumulator is reset to 0 after each refresh, so any amount over 1.0 is dropped
            // rather than carried over.
            if (tickAccumulator < 1.0f)
                return;
            long time = GameState.lastLoginTime - TimeUtils.millis();
            if (time > 0) timerPanel.e1(true);
            // The time is clamped so the label never shows a negative value. Reaching 0 ends the
            // cooldown only once, since inviteActive false stops further refreshes.
            time = Math.max(0, time);
            updateTimerLabel(time);
            if (time <= 0) {
                inviteActive = false;
                showPlayButton();
            }
            tickAccumulator = 0.0f;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void showPlayButton() {
        this.timerPanel.e1(false);
        this.playButton.e1(true);
    }

    public void resetInviteTimer() {
        // Zeroing lastLoginTime also makes the cooldown check false for dialogs built afterwards.
        // lastSyncTime and scoreB are cleared at the same time.
        GameState.lastSyncTime = 0;
        GameState.lastLoginTime = 0;
        GameState.scoreB = 0;
        inviteActive = false;
        showPlayButton();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
