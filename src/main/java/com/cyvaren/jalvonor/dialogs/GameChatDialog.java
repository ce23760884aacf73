/*
 * Builds a chat bar from a field image, a text field inset inside it and a send button, all sized
 * from the stage height. It then gives the field keyboard focus and shows the on-screen keyboard.
 * One listener on the button group tints and shrinks the button on press and restores it on exit
 * or release. A release inside the button clears the field, hands any non-blank text to the
 * callback, turns off touch on the stage root and dismisses. onResume instead copies the current
 * text back to the game screen's chatMessage before removing the dialog.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import callbacks.MessageCallback;
import app.game.GameScreen;
import lang.StringKeys;
import resources.Strings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * One-line chat input with a send button. Typed text goes out through MessageCallback, and an
 * unsent draft is kept on GameScreen when the dialog resumes.
 */
public class GameChatDialog extends Dialog {

    /**
     * Called at most once per send, and only when the hosting screen is a GameScreen.
     */
    private MessageCallback callback;
    /**
     * Shared by the send listener, which reads and clears it, and by onResume, which saves it as a
     * draft.
     */
    private TextField messageField;

    /**
     * message seeds the field, so a saved draft comes back with the cursor placed after it.
     */
    public GameChatDialog(BaseScreen screen, MessageCallback callback, String message) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);

        this.callback = callback;

        dismissable = true;

        // All sizes derive from frameW. If frameW is 100, spaceBetween is 5 * 100 / 38 ≈ 13.2.
        float frameW=getHeight() * 0.12f;
        float spaceBetween=5*frameW/38f;
        float mid=1/4f;
        // Three quarters of the height, minus one frame height.
        float positionY=((getHeight() * (3*mid)) - frameW);

        // Width is the field (190/38 = 5 frame heights), plus the button (2 frame heights), plus
        // two gaps. For frameW 100: 26.3 + 500 + 200 ≈ 726.
        panel.setSize((spaceBetween*2)+190*frameW/38f + (frameW*2), frameW);
        panel.setY(positionY);

        // The field is exactly one frame high, so it fills the panel's height.
        float fieldHeight=frameW;
        // The button is about 0.296 as high as it is wide. A width of 200 gives a height of about
        // 59.
        float buttonWidth=2*fieldHeight, buttonHeight=0.2962f*buttonWidth;

        // A background picture only. The editable TextField is laid over it further down.
        Image textField = new Image(ImageResources.textField);
        textField.setHeight(fieldHeight);
        // Keeps the field image at a 190:38 ratio, so it is five times as wide as it is high.
        textField.setWidth(textField.getHeight()*190f / 38f);
        textField.setOrigin(Align.center);
        textField.setPosition(0, 0);
        panel.addActor(textField);


        TextField.TextFieldStyle textFieldStyle=new TextField.TextFieldStyle();
        textFieldStyle.font=Strings.mediumFont;
        textFieldStyle.fontColor=Color.BROWN;
        textFieldStyle.cursor=new TextureRegionDrawable(BaseScreen.shadowTexture).tint(Color.DARK_GRAY);
        textFieldStyle.messageFont=Strings.mediumFont;
        // messageFont and its green color apply to the hint text shown while the field is empty.
        textFieldStyle.messageFontColor=Color.GREEN;

        messageField = new TextField(message, textFieldStyle);
        // Inset by two gaps on each side horizontally and one gap vertically.
        messageField.setSize(textField.getWidth()-(4*spaceBetween), textField.getHeight()-(2*spaceBetween));
        messageField.setPosition(spaceBetween*2,spaceBetween);
        messageField.setMaxLength(255);
        // Characters the font has no glyph for are dropped from the text instead of being drawn as
        // blanks.
        messageField.setOnlyFontChars(true);
        // Puts the cursor after any seeded draft, so typing continues it.
        messageField.setCursorPosition(messageField.getText().length());
        messageField.setMessageText(Strings.get(StringKeys.StringKey.keyMesaj));
        panel.addActor(messageField);


        //send button
        Group sendBtn=new Group();
        // The group, the image and the label all carry the SEND name. Whichever child is the touch
        // target therefore passes the name check, and its parent is this group.
        sendBtn.setName(ChatAction.SEND.name());
        sendBtn.setSize(buttonWidth,buttonHeight);
        // Centers the button vertically: (100 - 59.24) / 2 ≈ 20.4.
        sendBtn.setPosition(textField.getX()+textField.getWidth()+2*spaceBetween,(fieldHeight-buttonHeight)/2);
        sendBtn.setOrigin(Align.center);
        // Transform must be on for the group's scale to apply to its children when a press shrinks
        // it.
        sendBtn.setTransform(true);

        Image sendBtnView = new Image(ShapeResources.btnGreen);
        sendBtnView.setName(ChatAction.SEND.name());
        sendBtnView.setOrigin(Align.center);
        sendBtnView.setWidth(buttonWidth);
        sendBtnView.setHeight(buttonHeight);
        sendBtn.addActor(sendBtnView);

        // The label covers the image exactly, so the text sits centered on the green button.
        Label sendBtnLabel = new Label(Strings.get(StringKeys.StringKey.keyGonder), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        sendBtnLabel.setName(ChatAction.SEND.name());
        sendBtnLabel.setOrigin(Align.center);
        sendBtnLabel.setSize(sendBtnView.getWidth(), sendBtnView.getHeight());
        sendBtnLabel.setAlignment(Align.center);
        sendBtnLabel.setPosition(sendBtnView.getX(), sendBtnView.getY());
        sendBtn.addActor(sendBtnLabel);

        panel.addActor(sendBtn);
        // Attached to the group, so touches on either child reach it, with x and y given in the
        // group's own coordinates.
        sendBtn.addListener(sendListener);


        // Focus sends key events to the field without the player tapping it first.
        screen.stage.setKeyboardFocus(messageField);


        messageField.getOnscreenKeyboard().show(true);
    }

    /**
     * Press state lives in fields of this single listener, so only one press at a time is tracked.
     */
    private InputListener sendListener = new InputListener() {

        // pressed is set only when a press starts on the SEND button. The first handler skips its
        // restore when pressed is not set.
        final boolean[] pressed = new boolean[]{false};
        final float[] origin = new float[]{0, 0};
        final float[] startPosition = new float[]{0, 0};

        // Runs when the pointer leaves. Undoing the press look here means dragging off the button
        // cancels the visual press.
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {

            if (!pressed[0]) return;
            pressed[0] = false;

            // The target is the child that was hit, and its parent is the button group that was
            // tinted.
            Actor btn = event.getTarget();
            if (btn == null) return;
            Actor sendButton = btn.getParent();
            if (sendButton == null) return;

            // A lerp all the way to white returns the tint to plain white, which is the untinted
            // look.
            sendButton.setColor(
                    Color.BLACK.cpy().lerp(Color.WHITE, 1f)
            );
            sendButton.setScale(1f);

            super.exit(event, x, y, pointer, toActor);
        }

        // Returns true for every target, so this listener also receives the matching touchUp for
        // touches that are not on SEND.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor btn = event.getTarget();
            if (btn == null) return false;

            // This name match ignores case, unlike the valueOf in touchUp.
            if (btn.getName() != null && btn.getName().equalsIgnoreCase(ChatAction.SEND.name())) {

                Actor sendButton = btn.getParent();
                if (sendButton == null) return false;

                pressed[0] = true;
                origin[0] = sendButton.getX();
                origin[1] = sendButton.getY();

                // Moving 20% from white toward black gives a gray tint of 0.8 on each color
                // channel, with alpha staying 1.
                sendButton.setColor(
                        Color.WHITE.cpy().lerp(Color.BLACK, 0.2f)
                );
                sendButton.setScale(0.95f);

            }

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor btn = event.getTarget();
            if (btn == null) return;

            // The keyboard is hidden on every release, before the target's name is checked.
            Gdx.input.setOnscreenKeyboardVisible(false);

            // valueOf throws if the actor's id is null or not exactly "SEND".
            switch (ChatAction.valueOf(btn.getName())) {

                case SEND:

                    Actor sendButton = btn.getParent();
                    if (sendButton == null) return;


                    // Text is sent only if the release lands inside the button's bounds. A release
                    // outside just restores the button's look.
                    if (x >= 0 && x <= sendButton.getWidth() && y >= 0 && y <= sendButton.getHeight()) {
                        if (sendButton.getName() == null) return;

                        String message = messageField.getText();
                        // The field is cleared before the callback, so the text is lost even when
                        // it is not sent.
                        GameChatDialog.this.messageField.setText("");
                        // The text goes in the third argument with the other two null, and only
                        // when the host is a GameScreen and the text is not blank.
                        if(screen instanceof GameScreen)
                            if(message!=null && message.trim().length()>0) GameChatDialog.this.callback.onMessage(null, null, message);
                        // Turns off touch for the whole stage root before dismissing.
                        getStage().getRoot().setTouchable(Touchable.disabled);
                        GameChatDialog.this.dismiss();

                    }

                    // The look is restored whether or not the release was inside the button.
                    sendButton.setColor(
                            Color.BLACK.cpy().lerp(Color.WHITE, 1f)
                    );
                    sendButton.setScale(1f);

                    // Clearing pressed stops a later exit from restoring the look a second time.
                    pressed[0] = false;

                    break;
            }


            super.touchUp(event, x, y, pointer, button);
        }
    };

    /**
     * Saves a draft. Null or blank text is stored as an empty string, and anything else is stored
     * as typed, spaces included.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(screen instanceof GameScreen) {
            ((GameScreen) screen).chatMessage = messageField.getText() == null || messageField.getText().trim().length()==0? "" : messageField.getText();
        }

        // Takes the dialog off the stage directly and hides the keyboard.
        remove();
        Gdx.input.setOnscreenKeyboardVisible(false);
    }


    @Override
    protected void enableInput() {
        super.enableInput();

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Its name doubles as the actor name string that touchUp maps back with valueOf.
     */
    private enum ChatAction {
        SEND
    }

}
