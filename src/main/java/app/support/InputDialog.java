/*
 * Builds a name prompt on the Dialog panel: a framed text field sized from the dialog height, with
 * a confirm button placed to its right. The constructor gives the field keyboard focus on the
 * screen's stage and opens the on-screen keyboard at once. One listener on the button group drives
 * the pressed look and, on a release inside the button, writes enteredText. onResume and
 * onBackPressed then branch on whether that field is still null.
 */
package app.support;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.GameState;
import lang.StringKeys;
import app.prefs.PlayerPrefs;
import resources.AssetPaths;
import resources.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;



import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;



/**
 * Asks for a name, prefilled with GameState.player2Name. Releasing the button inside its bounds
 * stores the text and dismisses the dialog. onResume then saves it as the second player's name.
 */
public class InputDialog extends Dialog{

    /**
     * Null until the confirm button is released inside its bounds. onBackPressed and onResume both
     * test it, and onResume treats a blank string like no entry.
     */
    private String enteredText = null;
    /**
     * Runs after a non-blank name is saved. It may be null, and the save still happens without it.
     */
    private Runnable onConfirm;
    private TextField textField;

    public InputDialog(float w, float h, BaseScreen screen, Runnable onConfirm) {
        super(w, h, screen);
        this.onConfirm = onConfirm;

        panel.setSize(w,h);

        // All sizes derive from this: the text box is paddingTop tall and five times as wide
        // (190/38). For h = 500, paddingTop = 60, the box is 300 by 60, and pad below is about
        // 7.9.
        float paddingTop = h*0.12f;
        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        Image textbox = new Image(ImageResources.textField);
        textbox.setHeight(paddingTop);
        textbox.setWidth(textbox.getHeight()*190f/38f);
        textbox.setPosition((w-textbox.getWidth())/2, h/4*3-paddingTop);
        panel.addActor(textbox);

        // This inset is 5 of the image's 38 height units. The field is inset by pad top and bottom
        // and by 2*pad on each side horizontally.
        float pad = textbox.getHeight()*5/38f;

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = Strings.mediumFont;
        style.fontColor = Color.BROWN;
        style.cursor = new TextureRegionDrawable(BaseScreen.shadowTexture);

        textField = new TextField(GameState.player2Name, style);
        textField.setSize(textbox.getWidth()-pad*4, textbox.getHeight()-pad*2);
        textField.setPosition((w-textField.getWidth())/2, h/4*3-paddingTop+pad);
        textField.setMaxLength(20);
        // Places the cursor after the prefilled name.
        textField.setCursorPosition(textField.getText().length());
        panel.addActor(textField);

        // The button is twice paddingTop wide with a height ratio of 0.2962. For paddingTop = 60
        // it is 120 by about 35.5, placed 2*pad right of the box and centred on the box's height.
        float buttonWidth = paddingTop*2;
        float buttonHeight = (paddingTop*2)*0.2962f;
        Group confirmButton = new Group();
        confirmButton.setSize(buttonWidth, buttonHeight);
        confirmButton.setPosition(textbox.getX()+textbox.getWidth()+pad*2, textbox.getY()+(paddingTop-buttonHeight)/2);
        confirmButton.setOrigin(Align.center);
        // Transform lets setScale in the listener shrink the children, and the centred origin
        // makes the press shrink the button about its middle.
        confirmButton.setTransform(true);

        Image buttonImage = new Image(ShapeResources.btnGreen);
        buttonImage.setOrigin(Align.center);
        buttonImage.setWidth(buttonWidth);
        buttonImage.setHeight(buttonHeight);
        confirmButton.addActor(buttonImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.smallFont, Color.WHITE);
        Label buttonLabel = new Label(Strings.get(StringKeys.StringKey.keyConfirm), labelStyle);
        buttonLabel.setOrigin(Align.center);
        buttonLabel.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonLabel.setAlignment(Align.center);
        buttonLabel.setPosition(buttonImage.getX(), buttonImage.getY());
        confirmButton.addActor(buttonLabel);

        panel.addActor(confirmButton);

        confirmButton.addListener(inputListener);

        // Focus is set on screen.stage directly, so typing reaches the field without a tap on it
        // first.
        screen.stage.setKeyboardFocus(textField);
        textField.getOnscreenKeyboard().show(true);
    }

    /**
     * Attached only to confirmButton, so x and y arrive in the button group's local coordinates,
     * and the target's parent is that group when the image or label is hit.
     */
    private InputListener inputListener = new InputListener() {

        // pressed lets exit restore the look only after a press that began here.
        final boolean[] pressed = {false};
        final float[] pressPoint = {0, 0};
        final float[] releasePoint = {0, 0};

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (!pressed[0])
                return;
            pressed[0] = false;
            Actor target = event.getTarget();
            if (target == null)
                return;
            Actor buttonGroup = target.getParent();
            if (buttonGroup == null)
                return;
            // BLACK lerped fully to WHITE is plain white, which clears the grey tint applied on
            // press.
            buttonGroup.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
            buttonGroup.setScale(1.0f);
            super.exit(event, x, y, pointer, fromActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (target == null)
                return false;
            Actor buttonGroup = target.getParent();
            if (buttonGroup == null)
                return false;
            pressed[0] = true;
            pressPoint[0] = buttonGroup.getX();
            pressPoint[1] = buttonGroup.getY();
            // White lerped 20% toward black gives RGB 0.8 with alpha 1, a darker tint shown
            // together with the 0.95 scale while held.
            buttonGroup.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2f));
            buttonGroup.setScale(0.95f);
            // Returning true makes scene2d send the matching touchUp to this listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (target == null)
                return;
            Actor buttonGroup = target.getParent();
            if (buttonGroup == null)
                return;

            // Confirm only when released inside the button
            if (x >= 0 && x <= buttonGroup.getWidth() && y >= 0 && y <= buttonGroup.getHeight()) {
                // The text is stored as typed, untrimmed, and the blank check happens later in
                // onResume.
                enteredText = textField.getText();
                // Disables touch on the whole stage root so no further taps land while the dialog
                // closes.
                InputDialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                Gdx.input.setOnscreenKeyboardVisible(false);
                InputDialog.this.dismiss();
            }

            // Runs for every release, inside or outside, so the pressed look never sticks.
            buttonGroup.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
            buttonGroup.setScale(1.0f);
            pressed[0] = false;
            super.touchUp(event, x, y, pointer, button);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the dialog actor before saving, even when nothing was entered.
        remove();
        // A missing or whitespace-only entry skips both the save and onConfirm.
        if (enteredText != null && enteredText.trim().length() > 0) {
            PlayerPrefs.setPlayer2Name(enteredText);
            if (onConfirm != null)
                onConfirm.run();
        }
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public boolean onBackPressed() {
        // Before confirmation, back is answered with false and the parent's handler is not called.
        if(enteredText == null)
            return false;
        return super.onBackPressed();
    }

    @Override public void show() {
        super.show();
    }
}
