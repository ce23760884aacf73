/*
 * Builds a modal feedback form with a category drop-down, a multi-line message box, cancel and
 * send buttons, and, when the player has stored messages, an inbox icon with an unread-count
 * badge. Pressing send checks the input and passes the category index and text to
 * MainGame.feedbackSender, together with three callbacks. It then locks the send button and shows
 * a shared wait dialog. The success callback closes both dialogs, while the failure and
 * too-many-requests callbacks only dismiss the wait dialog and unlock send. All three move their
 * actor changes to the render thread through Gdx.app.postRunnable.
 */
package com.cyvaren.jalvonor.dialogs;

import app.game.GameState;
import app.online.OnlineMainScreen;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import lang.StringKeys.StringKey;
import resources.Strings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import model.Message;
import game.ui.CountBadge;

import java.util.List;

public class FeedbackDialog extends Dialog {
    /**
     * Only label is read in this file. The items are added to the SelectBox in declaration order,
     * so the position the send handler forwards matches each constant's index, and position 0
     * (SECIMYAP) is rejected.
     */
    private enum FeedbackType {
        /**
         * Labels are resolved once, when the enum class is initialized, so later changes inside
         * Strings do not reach them.
         */
        SECIMYAP(Strings.get(StringKey.keySecimYap), 0),
        ISTEKVEONERI(Strings.get(StringKey.keyIstekOneri), 1),
        OYUNSORUNU(Strings.get(StringKey.keyOyunSorunu), 2),
        SIKAYET(Strings.get(StringKey.keySikayet), 3),
        DIGER(Strings.get(StringKey.keyDiger), 4);

        String label;
        int index;

        private FeedbackType(String label, int index) {
            this.label = label;
            this.index = index;
        }

    }

    /**
     * Package-visible because TooManyRequestsCallback re-enables it after a rate-limit reply. The
     * send handler disables it while a request is in flight.
     */
    Group sendButton;
    private Group cancelButton;
    /**
     * Filled from the widgets on each send press, and only forwarded when validation passes.
     */
    private int selectedType = 0;
    private String message = null;
    private float buttonHeight;
    private float buttonWidth;
    private InputListener inputListener = new InputListener() {
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float deltaX, float deltaY) {
            return super.scrolled(event, x, y, deltaX, deltaY);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            Actor target = event.getTarget();
            if (target == null) {
                return;
            }
            final Actor group = target.getParent();
            if (group != null && (x >= 0 && x <= group.getWidth() && y >= 0 && y <= group.getHeight())) {
                if (group.getName() == null) {
                    return;
                }
            }

            super.touchUp(event, x, y, pointer, button);
        }
    };
    /**
     * Built once in the constructor and handed to every send call. Each one defers its UI work to
     * the render thread.
     */
    private Runnable onSuccess;
    private Runnable onFailure;
    private Runnable onTooManyRequests;
    private CountBadge badge;

    public FeedbackDialog(BaseScreen screen) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
        panel.setSize(screen.stage.getWidth() * 0.4f, screen.stage.getHeight() * 0.6f);

        // Example: a 1000×600 stage gives a 400×360 panel, itemSize 45, margin 9, buttonHeight 54
        // and buttonWidth (400 − 36) / 2 = 182.
        float itemSize = panel.getHeight() / 8f;
        float margin = itemSize / 5f;
        buttonHeight = panel.getHeight() * 0.15f;

        // Four margins: one at each outer edge and two as the gap between cancel and send (400 − 9
        // − 182 − 182 − 9 = 18).
        buttonWidth = (panel.getWidth() - 4 * margin) / 2f;
        onSuccess = new SubmitTask(this, screen);
        // On failure the typed text stays in place; only the wait dialog goes away and send
        // becomes tappable again, so the same message can be resent.
        onFailure = new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        waitDialog.dismiss();
                        sendButton.setTouchable(Touchable.enabled);
                    }
                });
            }
        };
        onTooManyRequests = new TooManyRequestsTask(this, screen);
        createPanelBackground();
        inputEnabled = true;
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        setTitle(Strings.get(StringKey.keyIstekOneriTitle));

        createCloseButton();

        NinePatchDrawable disableDrawable = new NinePatchDrawable(ShapeResources.ovalDisable);
        NinePatchDrawable upDrawable = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable listOver = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable listScroll = new NinePatchDrawable(ShapeResources.defaultRoundLarge);

        BaseDrawable selectUp = new NinePatchDrawable(ShapeResources.ovalEnable);
        selectUp.setTopHeight(itemSize);
        NinePatchDrawable iconUp = new NinePatchDrawable(ShapeResources.rect);
        SelectBox.SelectBoxStyle selectStyles = new SelectBox.SelectBoxStyle(Strings.mediumFont, Color.BLACK, selectUp, new ScrollPane.ScrollPaneStyle(disableDrawable, upDrawable, upDrawable, listOver, listScroll), new ListStyle(Strings.mediumFont, Color.GRAY, Color.BLACK, iconUp));

        String secimYap = FeedbackType.SECIMYAP.label;
        String istekOneri = FeedbackType.ISTEKVEONERI.label;
        String oyunSorunu = FeedbackType.OYUNSORUNU.label;
        String sikayet = FeedbackType.SIKAYET.label;
        String diger = FeedbackType.DIGER.label;
        final SelectBox<String> typeBox = new SelectBox<>(selectStyles);
        typeBox.setItems(secimYap, istekOneri, oyunSorunu, sikayet, diger);
        typeBox.setSize(panel.getWidth() - 2 * margin, itemSize);
        // Placed one margin below the title box, so setTitle must have created labelBox before
        // this line.
        typeBox.setPosition(margin, labelBox.getY() - margin - typeBox.getHeight());
        panel.addActor(typeBox);

        Image dropImage = new Image(ImageResources.arrow);
        dropImage.setSize(itemSize, itemSize);
        dropImage.setOrigin(Align.center);
        dropImage.setColor(Color.BLACK);
        // Drawn over the right end of the select box; with touch disabled, taps on the arrow fall
        // through and open the drop-down.
        dropImage.setTouchable(Touchable.disabled);
        dropImage.setPosition(typeBox.getX() + typeBox.getWidth() - itemSize, typeBox.getY());
        panel.addActor(dropImage);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = Strings.mediumFont;
        style.fontColor = Color.BLACK;
        style.cursor = new TextureRegionDrawable(BaseScreen.shadowTexture).tint(Color.WHITE);
        style.background = new NinePatchDrawable(ShapeResources.ovalEnable);
        style.background.setLeftWidth(margin);
        style.background.setRightWidth(margin);
        style.background.setTopHeight(margin);
        style.background.setBottomHeight(margin);
        final TextArea messageField = new TextArea("", style);
        // Takes whatever height is left: the panel height minus four margins, the button row, the
        // select box and the title box. With the example numbers that is 360 − 36 − 54 − 45 − the
        // title height.
        messageField.setSize(panel.getWidth() - 2f * margin, panel.getHeight() - 4 * margin - buttonHeight - itemSize - labelBox.getHeight());
        // Sits one margin above the button row: y = 2 × 9 + 54 = 72 in the example.
        messageField.setPosition(margin, 2f * margin + buttonHeight);
        messageField.setMessageText(Strings.get(StringKey.keyMesaj));
        panel.addActor(messageField);
        //   Add cancel button
        cancelButton = createButton(ConfirmDialog.ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.get(StringKey.keyCancel), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
        cancelButton.setWidth(buttonWidth);
        cancelButton.setHeight(buttonHeight);
        cancelButton.setX(margin);
        cancelButton.setY(margin);
        panel.addActor(cancelButton);
        cancelButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Touch on the whole stage root is switched off before dismissing, so no further
                // taps reach any actor from this point.
                getStage().getRoot().setTouchable(Touchable.disabled);
                dismiss();
            }
        });
        //   Add send button
        sendButton = createButton(ConfirmDialog.ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, Strings.get(StringKey.keyGonder), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
        sendButton.setWidth(buttonWidth);
        sendButton.setHeight(buttonHeight);
        sendButton.setX(panel.getWidth() - buttonWidth - margin);
        sendButton.setY(cancelButton.getY());
        panel.addActor(sendButton);
        sendButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                selectedType = typeBox.getSelectedIndex();
                message = messageField.getText();
                // Validation order: a category must be picked first, then the trimmed text needs
                // at least 10 characters. For example, " hi there " trims to 8 characters and is
                // rejected with a message, without sending.
                if (selectedType == 0) {
                    screen.showMessage(Strings.get(StringKey.keyKategoriSeciniz));
                    return;
                } else if (message != null && message.trim().length() < 10) {
                    screen.showMessage(Strings.get(StringKey.keyDahaIyiAciklayin));
                    return;
                }
                // The callbacks only post work to the render thread, which runs after this handler
                // returns. So waitDialog is assigned and shown below before any callback can
                // dismiss it, even if the sender reports back at once.
                MainGame.feedbackSender.sendFeedback(selectedType, message,
                        onSuccess, onFailure,
                        onTooManyRequests);
                // Stays disabled until onFailure or TooManyRequestsCallback re-enables it; on
                // success the whole dialog is dismissed instead.
                sendButton.setTouchable(Touchable.disabled);
                // Created lazily on the first send and reused afterwards; it is added to the stage
                // again on every send.
                if (waitDialog == null) {
                    waitDialog = new TimedDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, Strings.get(StringKey.keyGonderiliyor),
                            3000L);
                }
                screen.stage.addActor(waitDialog);
                waitDialog.show();

            }
        });
        Image messageImg = new Image(ImageResources.inviteResponse);
        // Places the icon one close-button width to the left of the close button, with the same
        // gap the close button keeps from the panel's right edge. Example: panel width 400, close
        // x 350, width 40 gives a gap of 10 and x = 350 − 40 − 10 = 300.
        messageImg.setBounds(closeButton.getX() - closeButton.getWidth() - (panel.getWidth() - closeButton.getX() - closeButton.getWidth()), closeButton.getY(), closeButton.getWidth(), closeButton.getHeight());

        List<Message> messages = GameState.messageList;
        // The icon and badge exist only when there are messages. Otherwise badge stays null, and
        // updateBadge must not be called.
        if (messages != null && messages.size() > 0) {
            panel.addActor(messageImg);
            messageImg.addListener(new PressShiftListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    // Only an OnlineMainScreen reacts to the tap; on any other screen it does
                    // nothing beyond the base click handling.
                    if (screen instanceof OnlineMainScreen) {
                        ((OnlineMainScreen) screen).showPlayerInfo(-1);
                    }
                }

            });
            badge = new CountBadge(messageImg.getHeight() / 3f, 0, BaseScreen.fontLarge, true);
            // Anchors the badge at the icon's upper-right corner, with a third of its width and
            // height sticking out past the edge (x = imgX + imgH − badgeW / 1.5).
            badge.setPosition(messageImg.getX() + messageImg.getHeight() - badge.getWidth() / 1.5f, messageImg.getY() + messageImg.getHeight() - badge.getHeight() / 1.5f);
            panel.addActor(badge);
            updateBadge();
        }
    }

    /**
     * The group name carries the action name, while the icon and label carry touchName. The label
     * ignores touch, so taps land on the icon. The click handling itself comes from the
     * PressShiftListener added by the caller.
     */
    private Group createButton(String name, NinePatch patch, String text, String touchName, boolean colorChange) {
        Group group = new Group();
        group.setName(name);
        Image icon = new Image(patch);
        icon.setName(touchName);
        icon.setHeight(buttonHeight);
        icon.setWidth(buttonWidth);
        icon.setOrigin(Align.center);
        group.addActor(icon);
        Label label = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setName(touchName);
        label.setSize(buttonWidth, buttonHeight);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);
        group.addActor(label);
        return group;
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
    public void show() {
        super.show();
    }

    TimedDialog waitDialog;

    /**
     * Counts messages whose isRead() is false and shows that number; for example, five messages
     * with two unread show 2. Requires a non-null GameState.messageList and a badge created in the
     * constructor.
     */
    public void updateBadge() {
        int count = 0;
        for (Message m : GameState.messageList) {
            if (!m.isRead()) {
                count++;
            }
        }
        badge.setCount(count);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

}
