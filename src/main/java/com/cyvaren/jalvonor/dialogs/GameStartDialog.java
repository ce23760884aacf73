/*
 * Builds a modal panel where the player picks an online game type, classic or Turkish, from a
 * scrollable list and confirms it with a button that reports the choice through GameTypeListener.
 * Tapping a row moves one shared selection mark and updates selectedType, which the OK handler
 * maps to an OnlineGameType. While GameState.penaltyEndTime is in the future, the OK button is
 * hidden and a countdown box takes its place. draw refreshes that countdown each second and brings
 * the OK button back once time runs out. The countdown box also offers a rewarded video; finishing
 * it requests a ticket over the socket and clears the penalty times through resetTicketTimer.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog.ConfirmDialogActions;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils.OnlineGameType;
import ads.AdCallback;
import app.game.ColorTheme;
import app.game.GameState;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import resources.Strings;
import lang.StringKeys.StringKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class GameStartDialog extends Dialog {


    private Table table = new Table();
    /**
     * Key of the highlighted row. It starts as the classic entry and changes only through
     * StringKey.valueOf on a tapped row's name, so it always matches a key in the constructor's
     * typeMap.
     */
    private StringKey selectedType;
    private Label countdownLabel;
    private Group countdownBox;
    /**
     * Seconds that draw has added up since the countdown label was last refreshed; set back to 0
     * after each refresh.
     */
    private float elapsedTime;
    private float buttonHeight;
    private float buttonWidth;
    private GameTypeListener listener;
    /**
     * True while the penalty countdown runs. It decides whether the OK button or the countdown box
     * is shown, and it is cleared when the countdown reaches zero or the ticket timer is reset.
     */
    private boolean timerActive;
    /**
     * One highlight image shared by all rows. It is moved between row groups, so only one row
     * shows it at a time.
     */
    private Image selectionMark;
    private Group cancelButton;
    private Group okButton;

    /**
     * Callback that receives the confirmed game type when OK is tapped.
     */
    public interface GameTypeListener {
        void onGameTypeSelected(OnlineGameType type);
    }

    public GameStartDialog(BaseScreen screen, String title, String okString, boolean onlyOk, GameTypeListener listener) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
        selectedType = StringKey.keyClassicMancala;
        panel.setSize(screen.stage.getWidth() * .4f, screen.stage.getHeight() * .6f);
        final float itemHeight = panel.getHeight() / 6;
        final float itemPadding = itemHeight / 5;
        buttonHeight = panel.getHeight() * .15f;
        // For a 400x300 panel: itemHeight is 50, itemPadding is 10, buttonHeight is 45 and
        // buttonWidth is (400 - 40) / 2 = 180. That leaves a padding at each outer edge and 20
        // pixels between the two buttons.
        buttonWidth = (panel.getWidth() - (itemPadding * 4)) / 2;
        this.listener = listener;
        // The countdown runs only while penaltyEndTime is still ahead of the current time value.
        timerActive = GameState.penaltyEndTime - TimeUtils.millis() > 0;

        table.setWidth(panel.getWidth() - itemPadding * 2);
        // The list height is the panel height minus 8.5% of the screen height, the button row and
        // three paddings. With a 300-tall panel, 45-tall buttons and a 1000-pixel screen that is
        // 300 - 85 - 45 - 30 = 140.
        table.setHeight(panel.getHeight() - (Gdx.graphics.getHeight() * .085f) - buttonHeight - itemPadding * 3);
        selectionMark = new Image(new NinePatchDrawable(ShapeResources.grow));
        selectionMark.setColor(ColorTheme.moveColor);
        selectionMark.setSize(table.getWidth(), itemHeight);
        // The mark is as tall as a row, so the vertical offset works out to 0; the x of -1 shifts
        // it one pixel left of the row.
        selectionMark.setPosition(-1, (itemHeight - selectionMark.getHeight()) * .5f);
        int i = 0;
        // Holds the row index of the preselected type, which later sets the initial scroll.
        final int[] selected = {0};
        // Maps each list entry's string key to the game type passed to the listener. Rows are
        // added in HashMap iteration order, which is not insertion order, so the classic row is
        // not guaranteed to come first.
        final Map<StringKey, OnlineGameType> typeMap = new HashMap<StringKey, OnlineGameType>();
        typeMap.put(StringKey.keyClassicMancala, OnlineGameType.CLASSIC);
        typeMap.put(StringKey.keyTurkishMancala, OnlineGameType.TURKISH);
        for (Map.Entry<StringKey, OnlineGameType> item : typeMap.entrySet()) {
            Group group = new Group();
            // The row name is the key's enum name. The click listener turns it back into a
            // StringKey with valueOf, so the two must stay in step.
            group.setName(item.getKey().name());
            group.setSize(table.getWidth() - 2, itemHeight);
            Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
            Label label = new Label(Strings.get(item.getKey()), labelStyle);
            label.setName(item.getKey() + "_lbl");
            label.setAlignment(Align.left);
            label.setWrap(false);

            label.setSize(group.getWidth() - itemPadding * 4, itemHeight - itemPadding);
            label.setPosition(itemPadding * 2, itemPadding);
            group.addActor(label);


            Actor divider = new Image(BaseScreen.defaultTexture);
            divider.setName(item.getKey() + "_img_line");
            divider.setColor(new Color(530965247));
            divider.setBounds(0, 0, panel.getWidth(), 1);
            group.addActor(divider);
            divider.setTouchable(Touchable.disabled);

            // Only the row for the initial selectedType gets the mark, and its index i becomes the
            // scroll target.
            if (selectedType != null && item.getKey() == selectedType) {
                group.addActor(selectionMark);
                selected[0] = i;
            }

            // One listener instance serves every row; it finds the tapped row from the touch
            // target's parent.
            group.addListener(clickListener);

            table.add(group);
            table.row();
            i++;
        }

        table.setTransform(true);
        table.setOrigin(Align.center);
        createPanelBackground();
        panelBackground.setSize(panel.getWidth(), panel.getHeight());

        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(table.getWidth(), table.getHeight());
        scrollPane.setX((panel.getWidth() - table.getWidth()) * .5f);
        scrollPane.setY(buttonHeight + itemPadding * 2);
        // Layout must run first so the pane knows its scroll range. setScrollY clamps to that
        // range and would otherwise stay at 0.
        scrollPane.layout();
        // scroll so that the preselected game type is visible
        scrollPane.setScrollY(itemHeight * selected[0]);
        // Snaps the shown position to the new scroll value so the list opens already scrolled
        // instead of gliding there. For row index 1 and itemHeight 50, the list starts 50 pixels
        // down.
        scrollPane.updateVisualScroll();

        panel.addActor(scrollPane);

        setTitle(title);
        if (!onlyOk)
            createCloseButton();


        cancelButton = createButton(ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.get(StringKey.keyCancel), ConfirmDialogActions.NO.name(), false);
        cancelButton.setWidth(buttonWidth);
        cancelButton.setHeight(buttonHeight);
        cancelButton.setX(itemPadding);
        cancelButton.setY(itemPadding);
        // With onlyOk set, the cancel button is still built and given a listener but is never
        // added to the panel, and no close button is made either.
        if (!onlyOk)
            panel.addActor(cancelButton);
        cancelButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Disabling touch on the stage root blocks taps on every actor while the dialog is
                // being dismissed.
                getStage().getRoot().setTouchable(Touchable.disabled);
                dismiss();
            }
        });

        okButton = createButton(ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, okString, ConfirmDialogActions.YES.name(), false);
        okButton.setWidth(buttonWidth);
        okButton.setHeight(buttonHeight);
        okButton.setX(panel.getWidth() - buttonWidth - itemPadding);
        okButton.setY(cancelButton.getY());
        // OK stays hidden for as long as the penalty countdown runs; onTimerExpired makes it
        // visible again.
        okButton.setVisible(!timerActive);
        panel.addActor(okButton);
        okButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                screen.stage.getRoot().setTouchable(Touchable.disabled);
                // selectedType is always a key of typeMap, so the listener receives CLASSIC or
                // TURKISH.
                GameStartDialog.this.listener.onGameTypeSelected(typeMap.get(selectedType));
                dismiss();
            }
        });

        countdownBox = new Group();
        countdownBox.setSize(buttonWidth, buttonHeight * 2);
        // The countdown box sits in the OK button's slot, with the same right edge and bottom, but
        // is twice the button's height.
        countdownBox.setPosition(panel.getWidth() - countdownBox.getWidth() - itemPadding, cancelButton.getY());
        panel.addActor(countdownBox);
        countdownBox.setVisible(timerActive);

        countdownLabel = new Label("00:00", new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        // The time label takes the top 40% of the box (height / 2.5). The video button fills the
        // rest below it, less half a padding.
        countdownLabel.setSize(countdownBox.getWidth(), countdownBox.getHeight() / 2.5f);
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setPosition(0, countdownBox.getHeight() - countdownLabel.getHeight());
        countdownBox.addActor(countdownLabel);

        Group videoBox = new Group();
        videoBox.setSize(countdownBox.getWidth(), countdownBox.getHeight() - countdownLabel.getHeight() - itemPadding / 2);
        videoBox.setY(0);
        countdownBox.addActor(videoBox);

        final Image videoButton = new Image(ShapeResources.btnOrange);
        videoButton.setSize(videoBox.getWidth(), videoBox.getHeight());
        videoButton.setOrigin(Align.center);
        videoBox.addActor(videoButton);

        Actor img = new Image(ImageResources.rewardVideo);
        img.setSize(videoBox.getHeight() * 0.8f, videoBox.getHeight() * 0.8f);
        img.setOrigin(Align.center);
        // Both coordinates are computed from the button's height, so the icon is centered in a
        // square at the left end of the button. With an 80-tall button, the 64-pixel icon sits at
        // (8, 8).
        img.setPosition((videoButton.getHeight() - img.getWidth()) / 2, (videoButton.getHeight() - img.getHeight()) / 2);
        img.setTouchable(Touchable.disabled);
        videoBox.addActor(img);

        Label labelButton = new Label(Strings.get(StringKey.keyVideoIzleVeOyna), new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        labelButton.setSize(videoBox.getWidth() - img.getWidth(), videoBox.getHeight());
        labelButton.setAlignment(Align.center);
        // The caption starts at the icon's right edge and spans the remaining width.
        labelButton.setX(img.getX() + img.getWidth());
        labelButton.setTouchable(Touchable.disabled);
        videoBox.addActor(labelButton);


        videoButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // When no reward is ready, the button stays touchable and only a message is shown.
                if (screen.game.nativeServices.isRewardReady()) {
                    // The button is disabled while a video is under way so it cannot be requested
                    // twice; an incomplete reward turns it back on.
                    videoButton.setTouchable(Touchable.disabled);
                    screen.game.nativeServices.setRewardCallback(new AdCallback() {
                        @Override
                        public void onRewardEarned(boolean complete) {
                            if (complete) {
                                try {
                                    // A completed video requests one ticket. An IOException is
                                    // only printed, and the timer reset below is scheduled anyway.
                                    screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // One second later the penalty times are cleared and the OK button
                                // replaces the countdown.
                                new Timer().scheduleTask(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        resetTicketTimer();
                                    }
                                }, 1f);
                            } else
                                videoButton.setTouchable(Touchable.enabled);
                        }

                        @Override
                        public void onDismissed() {
                            try {
                                screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // WATCHING_VIDEO is sent right after the video is requested. onDismissed
                    // later sends INTRO.
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    screen.showMessage(Strings.get(StringKey.keyNoAds));
                }
            }
        });

    }

    /**
     * Builds a button as a group holding a nine-patch image and a centered caption, both sized
     * buttonWidth by buttonHeight, so those two fields must be set before this is called. The
     * caption ignores touches, so taps land on the image, which carries actionName.
     */
    private Group createButton(String id, NinePatch btn, String info, String actionName, boolean bottom) {
        Group group = new Group();
        group.setName(id);
        Actor image = new Image(btn);
        image.setName(actionName);
        image.setHeight(buttonHeight);
        image.setWidth(buttonWidth);
        image.setOrigin(Align.center);
        group.addActor(image);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        Label label = new Label(info, labelStyle);
        label.setName(actionName);
        label.setSize(buttonWidth, buttonHeight);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);
        group.addActor(label);
        return group;
    }

    private void updateCountdown(long millis) {
        // Minutes wrap at 60, so hours are dropped. For 125000 ms: seconds = 125 % 60 = 5 and
        // minutes = 2, shown as 02:05.
        int seconds = (int) (millis / 1000 % 60);
        int minutes = (int) (millis / (1000 * 60) % 60);
        // Values below 10 get a leading zero, so both fields are always two digits.
        countdownLabel.setText((minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds));
    }

    private InputListener clickListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // For a hit on a row's label or mark, the parent is the row group.
            Actor actor = event.getTarget();
            if (actor == null) {
                return;
            }
            Group group = actor.getParent();
            // x and y are relative to the row group that carries this listener. A release outside
            // its bounds, such as after dragging away, leaves the selection unchanged.
            if (group == null || x < 0 || x > group.getWidth() || y < 0 || y > group.getHeight()) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            if (group.getName() == null) {
                return;
            }
            // The mark is detached from the old row, made fully transparent and added to the
            // tapped row, then fades in over 0.2 seconds.
            selectionMark.remove();
            selectionMark.getColor().a = 0;
            group.addActor(selectionMark);
            selectionMark.addAction(Actions.fadeIn(.2f));
            if (group.getName() != null) {
                // Turns the row name back into its key. Tapping the row that is already selected
                // re-runs the fade but leaves the key unchanged.
                selectedType = StringKey.valueOf(group.getName());
            }
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
            return super.scrolled(event, x, y, amountX, amountY);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the application resumes, the dialog removes itself from the stage.
        remove();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Runs only while the countdown is active; each frame's delta time is added to
        // elapsedTime.
        if (timerActive && countdownLabel != null) {
            elapsedTime += Gdx.graphics.getDeltaTime();
            // refresh the countdown once per second
            if (elapsedTime >= 1) {
                // The remaining time is clamped at zero, so an end time already passed shows 00:00
                // and ends the countdown on this tick.
                long timeLeft = GameState.penaltyEndTime - TimeUtils.millis();
                long millis = Math.max(0, timeLeft);
                if (timeLeft > 0) {
                    countdownBox.setVisible(true);
                }
                updateCountdown(millis);
                if (millis <= 0) {
                    // Clearing the flag makes later frames skip this block, and onTimerExpired
                    // shows the OK button.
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

    /**
     * Swaps the countdown box for the OK button; called from draw when time runs out and from
     * resetTicketTimer.
     */
    public void onTimerExpired() {
        countdownBox.setVisible(false);
        okButton.setVisible(true);
    }

    /**
     * Zeroing penaltyEndTime means a dialog built later sees penaltyEndTime minus the current time
     * as not positive, so it starts without a countdown.
     */
    public void resetTicketTimer() {
        GameState.penaltySyncTime = 0;
        GameState.penaltyEndTime = 0;
        GameState.penaltyStartTime = 0;
        // Clearing the flag stops draw from ticking, and the OK button appears at once instead of
        // at the next one-second refresh.
        timerActive = false;
        onTimerExpired();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
