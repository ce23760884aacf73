/*
 * Shows an incoming game invite with a reject button and an accept button. The accept button is
 * hidden while the cooldown stored in GameState is still running, and a timer panel takes its
 * place. The draw method refreshes that panel's label about once per second. Watching a rewarded
 * video from the panel can also end the cooldown early. Reject sends a rejection socket message
 * and dismisses the dialog. Accept opens a PlayerSearchDialog, sends the invite message and
 * dismisses. The countdownActive flag is set in the constructor and cleared by either draw or
 * resetInviteTimer, and both of those paths end in showPlayButton.
 */
package com.cyvaren.jalvonor.dialogs;

import ads.AdCallback;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys;
import resources.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import java.io.IOException;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class InviteDialog extends Dialog {
    private Label timerLabel;
    private float buttonHeight, buttonWidth;
    private Group rejectButton, playButton, timerPanel;
    /**
     * Sums frame deltas in draw until at least one second has built up. It is set back to 0 after
     * each refresh.
     */
    private float tickAccumulator;
    /**
     * Nothing in this class sets this back to true once it has been cleared, so the countdown runs
     * at most once per dialog.
     */
    private boolean countdownActive;

    /**
     * Builds a group named after title that holds an image and a label, both named after action.
     * The group's own size is left unset, so callers must set its width and height.
     */
    private Group createOptionButton(String title, NinePatch icon, String text, String action, boolean selected) {
        Group grp = new Group();
        grp.setName(title);
        Actor imgIcon = new Image(icon);
        imgIcon.setName(action);
        imgIcon.setHeight(buttonHeight);
        imgIcon.setWidth(buttonWidth);
        imgIcon.setOrigin(Align.center);
        grp.addActor(imgIcon);

        Label lblText = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        lblText.setName(action);
        lblText.setSize(buttonWidth, buttonHeight);
        lblText.setAlignment(Align.center);
        // With the label untouchable, a touch on the text lands on the image, which carries the
        // same action name.
        lblText.setTouchable(Touchable.disabled);
        grp.addActor(lblText);
        return grp;
    }

    public InviteDialog(BaseScreen screen, String title, String message, final String gameId, final Utils.OnlineGameType type, final String inviterId) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
        // Every size computed below is derived from the panel, so it must be set first: 40% of the
        // stage width and 60% of the stage height.
        panel.setSize(screen.stage.getWidth() * 0.4f, screen.stage.getHeight() * 0.6f);
        // imageMargin is panel.getHeight() / 30. With getHeight() = 600 and getWidth() = 400 this
        // gives imageMargin 20, buttonHeight 90 and buttonWidth (400 - 80) / 2 = 160, so
        // 2 * buttonWidth + 4 * imageMargin equals getWidth().
        float imageMargin = panel.getHeight() / 6f / 5f;
        buttonHeight = panel.getHeight() * 0.15f;
        buttonWidth = (panel.getWidth() - 4f * imageMargin) / 2f;
        // The cooldown is running while GameState.penaltyEndTime lies in the future. A value of 0
        // or any past time makes accept available at once.
        countdownActive = GameState.penaltyEndTime - TimeUtils.millis() > 0;

        createPanelBackground();
        // The background is sized only after the panel size is known.
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        setTitle(title);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, ColorTheme.onlineColor);
        Label lblMessage = new Label(message, labelStyle);
        lblMessage.setWrap(true);
        // Height is the panel height minus a title band of 8.5% of the screen height (from
        // Gdx.graphics, not the stage), minus the button row and three margins.
        lblMessage.setSize(panel.getWidth() - imageMargin * 2f, panel.getHeight() - Gdx.graphics.getHeight() * 0.085f - buttonHeight - imageMargin * 3f);
        lblMessage.setX((panel.getWidth() - lblMessage.getWidth()) * 0.5f);
        // This sits one margin above the top of the button row, which starts at imageMargin and is
        // buttonHeight tall.
        lblMessage.setY(buttonHeight + imageMargin * 2f);
        lblMessage.setAlignment(Align.center);
        panel.addActor(lblMessage);

        rejectButton = createOptionButton(Strings.get(StringKeys.StringKey.keyReddet), ShapeResources.btnRed, Strings.get(StringKeys.StringKey.keyReddet), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
        rejectButton.setWidth(buttonWidth);
        rejectButton.setHeight(buttonHeight);
        rejectButton.setX(imageMargin);
        rejectButton.setY(imageMargin);
        panel.addActor(rejectButton);
        rejectButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Turns off touch for the whole stage before dismissing, so another tap cannot
                // reach either button while the dialog closes.
                InviteDialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                try {
                    // A failed send is only printed, and the dialog is still dismissed.
                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInviteRejected(gameId, inviterId), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InviteDialog.this.dismiss();
            }
        });

        playButton = createOptionButton(Strings.get(StringKeys.StringKey.keyKabulEt), ShapeResources.btnGreen, Strings.get(StringKeys.StringKey.keyKabulEt), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
        playButton.setWidth(buttonWidth);
        playButton.setHeight(buttonHeight);
        // Mirrors rejectButton against the right edge, using the same margin.
        playButton.setX(panel.getWidth() - buttonWidth - imageMargin);
        playButton.setY(rejectButton.getY());
        // playButton and timerPanel get opposite flags from countdownActive, and showPlayButton
        // later flips both of them together.
        playButton.setVisible(!countdownActive);
        panel.addActor(playButton);
        playButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                screen.stage.getRoot().setTouchable(Touchable.disabled);
                // The search dialog is given PLAY_INVITE and INVITE_GAME_REJECTED and the id 11.
                // It is added and shown before the invite message is sent and before this dialog
                // is dismissed.
                Dialog dlgPlayer = new PlayerSearchDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, type, Utils.GameActions.PLAY_INVITE, Utils.GameActions.INVITE_GAME_REJECTED);
                dlgPlayer.setDialogId(11);
                screen.stage.addActor(dlgPlayer);
                dlgPlayer.show();
                try {
                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInvite(type, gameId, inviterId), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InviteDialog.this.dismiss();
            }
        });

        // Shown instead of the accept button while the invite cooldown is running
        timerPanel = new Group();
        // The panel is twice as tall as a button and shares rejectButton's bottom edge, so it
        // rises above the button row.
        timerPanel.setSize(buttonWidth, buttonHeight * 2f);
        timerPanel.setPosition(panel.getWidth() - timerPanel.getWidth() - imageMargin, rejectButton.getY());
        panel.addActor(timerPanel);
        timerPanel.setVisible(countdownActive);

        Label.LabelStyle lblTimerStyle = new Label.LabelStyle(Strings.smallFont, Color.WHITE);
        timerLabel = new Label("00:00", lblTimerStyle);
        // The label takes the top 40% of the panel (height / 2.5). A panel 180 tall gives a label
        // 72 tall at y 108.
        timerLabel.setSize(timerPanel.getWidth(), timerPanel.getHeight() / 2.5f);
        timerLabel.setAlignment(Align.center);
        timerLabel.setPosition(0f, timerPanel.getHeight() - timerLabel.getHeight());
        timerPanel.addActor(timerLabel);

        Group videoPanel = new Group();
        // Fills the space left under the label, less half a margin. With height 180, label 72 and
        // imageMargin 20, this is 180 - 72 - 10 = 98.
        videoPanel.setSize(timerPanel.getWidth(), timerPanel.getHeight() - timerLabel.getHeight() - imageMargin / 2f);
        videoPanel.setY(0f);
        timerPanel.addActor(videoPanel);

        Image imgBackground = new Image(ShapeResources.btnOrange);
        imgBackground.setSize(videoPanel.getWidth(), videoPanel.getHeight());
        imgBackground.setOrigin(Align.center);
        videoPanel.addActor(imgBackground);

        Actor imgIcon = new Image(ImageResources.rewardVideo);
        imgIcon.setSize(videoPanel.getHeight() * 0.8f, videoPanel.getHeight() * 0.8f);
        imgIcon.setOrigin(Align.center);
        // Both offsets use the background height. Because the icon is 0.8 of that height, it sits
        // 0.1 of the height in from the left and from the bottom: 9.8 when the height is 98.
        imgIcon.setPosition((imgBackground.getHeight() - imgIcon.getWidth()) / 2f, (imgBackground.getHeight() - imgIcon.getHeight()) / 2f);
        imgIcon.setTouchable(Touchable.disabled);
        videoPanel.addActor(imgIcon);

        Label lblText = new Label(Strings.get(StringKeys.StringKey.keyVideoIzleVeOyna), new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        lblText.setSize(videoPanel.getWidth() - imgIcon.getWidth(), videoPanel.getHeight());
        lblText.setAlignment(Align.center);
        // The text fills the width to the right of the icon.
        lblText.setX(imgIcon.getX() + imgIcon.getWidth());
        lblText.setTouchable(Touchable.disabled);
        videoPanel.addActor(lblText);

        // Watching a rewarded video grants a ticket and skips the cooldown
        imgBackground.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // If no reward ad is ready, only the keyNoAds message is shown.
                if (screen.game.nativeServices.isRewardReady()) {
                    // Blocks further taps so a second callback cannot be registered. Touch is
                    // turned back on only when the reward is not earned.
                    imgBackground.setTouchable(Touchable.disabled);
                    // The callback is registered before the WATCHING_VIDEO status is sent.
                    screen.game.nativeServices.setRewardCallback(new AdCallback() {
                        @Override
                        public void onRewardEarned(boolean isRewarded) {
                            if (isRewarded) {
                                try {
                                    // Adds one ticket over the socket. resetInviteTimer then runs
                                    // one second later on a new Timer.
                                    screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                new Timer()
                                        .scheduleTask(new Timer.Task() {
                                            @Override
                                            public void run() {
                                                resetInviteTimer();
                                            }
                                        }, 1.0f);
                            }
                            else imgBackground.setTouchable(Touchable.enabled);
                        }

                        @Override
                        public void onDismissed() {
                            try {
                                // INTRO is sent on every dismissal, whether or not the reward was
                                // earned.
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
                } else screen.showMessage(Strings.get(StringKeys.StringKey.keyNoAds));
            }
        });
    }

    /**
     * Turns milliseconds into mm:ss. The minutes are taken modulo 60, so hours are dropped:
     * 3725000 ms gives seconds 3725 % 60 = 5 and minutes 62 % 60 = 2, shown as "02:05".
     */
    private void updateTimerLabel(long time) {
        int seconds = (int) ((time / 1000) % 60);
        int minutes = (int) ((time / 60000) % 60);
        timerLabel.setText((minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the dialog off the stage once the base resume handling has finished.
        remove();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (countdownActive && timerLabel != null) {
            // Refresh the countdown once per second
            tickAccumulator += Gdx.graphics.getDeltaTime();
            if (tickAccumulator < 1.0f)
                return;
            long time = GameState.penaltyEndTime - TimeUtils.millis();
            // The panel is made visible only while time remains.
            if (time > 0) timerPanel.setVisible(true);
            // The time is clamped so the label never shows a negative value. Reaching 0 ends the
            // cooldown only once, since countdownActive false stops further refreshes.
            time = Math.max(0, time);
            updateTimerLabel(time);
            if (time <= 0) {
                countdownActive = false;
                showPlayButton();
            }
            // Resetting to 0 rather than subtracting one second drops the leftover fraction, so
            // each refresh comes slightly more than a second after the last.
            tickAccumulator = 0.0f;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void showPlayButton() {
        // Swaps the two actors so that only the accept button shows.
        this.timerPanel.setVisible(false);
        this.playButton.setVisible(true);
    }

    /**
     * Run from the reward callback through a one-second Timer task. It ends the countdown and
     * shows the accept button.
     */
    public void resetInviteTimer() {
        // Zeroing penaltyEndTime also makes the cooldown check false for dialogs built afterwards.
        // penaltySyncTime and penaltyStartTime are cleared at the same time.
        GameState.penaltySyncTime = 0;
        GameState.penaltyEndTime = 0;
        GameState.penaltyStartTime = 0;
        countdownActive = false;
        showPlayButton();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
