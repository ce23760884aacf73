package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog.ConfirmDialogActions;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils.OnlineGameType;
import ads.RewardedVideoListener;
import app.game2.ColorTheme;
import app.game2.GameState;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import localization.Strings;
import texts.StringKeys.StringKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the player pick the Classic or Turkish game type. OK stays hidden while a ticket countdown
 * runs. A completed rewarded video clears the countdown early.
 */
public class GameStartDialog extends BaseDialog {


    private p2.p_2 table = new p2.p_2();
    private StringKey selectedType;
    private p2.h_2 countdownLabel;
    private n2.e_2 countdownBox;
    private float elapsedTime;
    private float topOffset;
    private float sideOffset;
    private GameTypeListener listener;
    private boolean timerActive;
    private p2.e_2 selectionMark;
    private n2.e_2 cancelButton;
    private n2.e_2 okButton;

    public interface GameTypeListener {
        void onGameTypeSelected(OnlineGameType type);
    }

    public GameStartDialog(BaseScreen screen, String title, String okString, boolean onlyOk, GameTypeListener listener) {
        super(screen.stage.l0(), screen.stage.h0(), screen);
        selectedType = StringKey.keyClassicMancala;
        panel.b1(screen.stage.l0() * .4f, screen.stage.h0() * .6f);
        final float itemHeight = panel.f0() / 6;
        final float itemPadding = itemHeight / 5;
        topOffset = panel.f0() * .15f;
        sideOffset = (panel.p0() - (itemPadding * 4)) / 2;
        this.listener = listener;
        // The countdown runs only while lastLoginTime is still ahead of the current time value.
        timerActive = GameState.lastLoginTime - TimeUtils.a() > 0;

        table.f1(panel.p0() - itemPadding * 2);
        table.S0(panel.f0() - (n1.h_2.b.getHeight() * .085f) - topOffset - itemPadding * 3);
        selectionMark = new p2.e_2(new q2.j_2(ShapeResources.grow));
        selectionMark.J(ColorTheme.moveColor);
        selectionMark.b1(table.p0(), itemHeight);
        // A single selection mark is shared by all rows and moved to whichever row was tapped.
        selectionMark.W0(-1, (itemHeight - selectionMark.f0()) * .5f);
        int i = 0;
        final int[] selected = {0};
        // HashMap iteration order does not follow put order, so the rows can appear in either
        // order. The counter i follows the real iteration, so selected[0] matches the row actually
        // built.
        final Map<StringKey, OnlineGameType> typeMap = new HashMap<StringKey, OnlineGameType>();
        typeMap.put(StringKey.keyClassicMancala, OnlineGameType.CLASSIC);
        typeMap.put(StringKey.keyTurkishMancala, OnlineGameType.TURKISH);
        for (Map.Entry<StringKey, OnlineGameType> item : typeMap.entrySet()) {
            n2.e_2 group = new n2.e_2();
            group.T0(item.getKey().name());
            group.b1(table.p0() - 2, itemHeight);
            p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.fontDefault, v1.b_2.e);
            p2.h_2 label = new p2.h_2(Strings.get(item.getKey()), labelStyle);
            label.T0(item.getKey() + "_lbl");
            label.s1(8);
            label.y1(false);

            label.b1(group.p0() - itemPadding * 4, itemHeight - itemPadding);
            label.W0(itemPadding * 2, itemPadding);
            group.m1(label);


            n2.b_2 divider = new p2.e_2(BaseScreen.defaultTexture);
            divider.T0(item.getKey() + "_img_line");
            divider.J(new v1.b_2(530965247));
            divider.Q0(0, 0, panel.p0(), 1);
            group.m1(divider);
            divider.d1(n2.i_2.disabled);

            // selectedType starts as Classic, so the Classic row gets the mark and its index is
            // recorded.
            if (selectedType != null && item.getKey() == selectedType) {
                group.m1(selectionMark);
                selected[0] = i;
            }

            group.S(clickListener);

            table.J1(group);
            table.e2();
            i++;
        }

        table.F1(true);
        table.U0(1);
        createDefaultIcon();
        icon.b1(panel.p0(), panel.f0());

        p2.k_2 scrollPane = new p2.k_2(table);
        scrollPane.j2(true, false);
        scrollPane.b1(table.p0(), table.f0());
        scrollPane.g1((panel.p0() - table.p0()) * .5f);
        scrollPane.h1(topOffset + itemPadding * 2);
        scrollPane.H1();
        // scroll so that the preselected game type is visible
        scrollPane.h2(itemHeight * selected[0]);
        scrollPane.m2();

        panel.m1(scrollPane);

        setTitle(title);
        if (!onlyOk)
            createCloseButton();


        cancelButton = createButton(ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.get(StringKey.keyCancel), ConfirmDialogActions.NO.name(), false);
        cancelButton.f1(sideOffset);
        cancelButton.S0(topOffset);
        cancelButton.g1(itemPadding);
        cancelButton.h1(itemPadding);
        if (!onlyOk)
            panel.m1(cancelButton);
        cancelButton.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                n0().j0().d1(n2.i_2.disabled);
                dismiss();
            }
        });

        okButton = createButton(ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, okString, ConfirmDialogActions.YES.name(), false);
        okButton.f1(sideOffset);
        okButton.S0(topOffset);
        okButton.g1(panel.p0() - sideOffset - itemPadding);
        okButton.h1(cancelButton.s0());
        // OK starts out opposite to the countdown box. onTimerExpired later flips both.
        okButton.e1(!timerActive);
        panel.m1(okButton);
        okButton.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                screen.stage.j0().d1(n2.i_2.disabled);
                // selectedType is only ever set from row names built from typeMap keys, so this
                // lookup finds a type.
                GameStartDialog.this.listener.onGameTypeSelected(typeMap.get(selectedType));
                dismiss();
            }
        });

        countdownBox = new n2.e_2();
        countdownBox.b1(sideOffset, topOffset * 2);
        countdownBox.W0(panel.p0() - countdownBox.p0() - itemPadding, cancelButton.s0());
        panel.m1(countdownBox);
        countdownBox.e1(timerActive);

        p2.h_2 label = new p2.h_2("00:00", new p2.h_2.a_2(Strings.fontBold, v1.b_2.e));
        label.b1(countdownBox.p0(), countdownBox.f0() / 2.5f);
        label.s1(1);
        label.W0(0, countdownBox.f0() - label.f0());
        countdownBox.m1(label);
        countdownLabel = label;

        n2.e_2 videoBox = new n2.e_2();
        videoBox.b1(countdownBox.p0(), countdownBox.f0() - countdownLabel.f0() - itemPadding / 2);
        videoBox.h1(0);
        countdownBox.m1(videoBox);

        final p2.e_2 videoButton = new p2.e_2(ShapeResources.btnOrange);
        videoButton.b1(videoBox.p0(), videoBox.f0());
        videoButton.U0(1);
        videoBox.m1(videoButton);

        n2.b_2 img = new p2.e_2(ImageResources.rewardVideo);
        img.b1(videoBox.f0() * 0.8f, videoBox.f0() * 0.8f);
        img.U0(1);
        img.W0((videoButton.f0() - img.p0()) / 2, (videoButton.f0() - img.f0()) / 2);
        img.d1(n2.i_2.disabled);
        videoBox.m1(img);

        p2.h_2 labelButton = new p2.h_2(Strings.get(StringKey.keyVideoIzleVeOyna), new p2.h_2.a_2(Strings.fontTitle, v1.b_2.e));
        labelButton.b1(videoBox.p0() - img.p0(), videoBox.f0());
        labelButton.s1(1);
        labelButton.g1(img.q0() + img.p0());
        labelButton.d1(n2.i_2.disabled);
        videoBox.m1(labelButton);


        videoButton.S(new PressShiftListener() {
            @Override
            protected void onClick(n2.f_2 event) {
                super.onClick(event);
                // If no video is loaded, only a message is shown. The button stays usable so the
                // player can try again.
                if (screen.game.assetLoader.isRewardedVideoLoaded()) {
                    videoButton.d1(n2.i_2.disabled);
                    screen.game.assetLoader.showRewardedVideo(new RewardedVideoListener() {
                        @Override
                        public void onVideoFinished(boolean complete) {
                            if (complete) {
                                try {
                                    screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The ticket timer is cleared one second after the add-ticket
                                // message, not immediately.
                                new Timer().scheduleTask(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        resetTicketTimer();
                                    }
                                }, 1f);
                            } else
                                videoButton.d1(n2.i_2.enabled);
                        }

                        @Override
                        public void onVideoClosed() {
                            try {
                                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // WATCHING_VIDEO is sent right after the video is requested. onVideoClosed
                    // later sends INTRO.
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    screen.showMessageDialog(Strings.get(StringKey.keyNoAds));
                }
            }
        });

    }

    private n2.e_2 createButton(String id, w1.e_2 btn, String info, String actionName, boolean bottom) {
        n2.e_2 group = new n2.e_2();
        group.T0(id);
        n2.b_2 image = new p2.e_2(btn);
        image.T0(actionName);
        image.S0(topOffset);
        image.f1(sideOffset);
        image.U0(1);
        group.m1(image);

        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.fontDefault, v1.b_2.e);
        p2.h_2 label = new p2.h_2(info, labelStyle);
        label.T0(actionName);
        label.b1(sideOffset, topOffset);
        label.s1(1);
        label.d1(n2.i_2.disabled);
        group.m1(label);
        return group;
    }

    /**
     * Formats mm:ss from milliseconds. Hours are dropped by the modulo 60. For example, 125000 ms
     * shows 02:05, and so does 3725000 ms.
     */
    private void updateCountdown(long millis) {
        int seconds = (int) (millis / 1000 % 60);
        int minutes = (int) (millis / (1000 * 60) % 60);
        // Values below 10 get a leading zero, so the text is always two digits, a colon and two
        // digits.
        countdownLabel.x1((minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds));
    }

    private n2.g_2 clickListener = new n2.g_2() {
        @Override
        public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void k(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 actor = event.d();
            if (actor == null) {
                return;
            }
            n2.e_2 group = actor.j0();
            if (group == null || x < 0 || x > group.p0() || y < 0 || y > group.f0()) {
                super.k(event, x, y, pointer, button);
                return;
            }
            if (group.g0() == null) {
                return;
            }
            // The mark is detached from its previous row, reset, re-added to the tapped row and
            // animated over 0.2 s.
            selectionMark.K0();
            selectionMark.H().d = 0;
            group.m1(selectionMark);
            selectionMark.Q(o2.a_2.f(.2f));
            if (group.g0() != null) {
                // The row name is a StringKey constant name. valueOf throws for any other string.
                selectedType = StringKey.valueOf(group.g0());
            }
            super.k(event, x, y, pointer, button);
        }

        @Override
        public boolean h(n2.f_2 event, float x, float y, float amountX, float amountY) {
            return super.h(event, x, y, amountX, amountY);
        }

        @Override
        public void j(n2.f_2 event, float x, float y, int pointer) {
            super.j(event, x, y, pointer);
        }

        @Override
        public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            super.c(event, x, y, pointer, toActor);
        }
    };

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
        if (timerActive && countdownLabel != null) {
            // Frame times are accumulated until one second has passed. The label shows "00:00"
            // until the first refresh.
            elapsedTime += n1.h_2.b.d();
            // refresh the countdown once per second
            if (elapsedTime >= 1) {
                long now = GameState.lastLoginTime - TimeUtils.a();
                // The remaining time is clamped so the label never shows a negative value.
                // onTimerExpired runs only once, because timerActive is cleared first.
                long millis = Math.max(0, now);
                if (now > 0) {
                    countdownBox.e1(true);
                }
                updateCountdown(millis);
                if (millis <= 0) {
                    timerActive = false;
                    onTimerExpired();
                }
                elapsedTime = 0;
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void onTimerExpired() {
        countdownBox.e1(false);
        okButton.e1(true);
    }

    /**
     * Zeroing lastLoginTime means a dialog built later sees lastLoginTime minus the current time
     * as not positive, so it starts without a countdown.
     */
    public void resetTicketTimer() {
        GameState.lastSyncTime = 0;
        GameState.lastLoginTime = 0;
        GameState.scoreB = 0;
        timerActive = false;
        onTimerExpired();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
