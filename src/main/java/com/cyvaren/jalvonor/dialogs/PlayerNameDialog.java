/*
 * Lets the user edit player 1's name and avatar. The screen has a text field filled with
 * GameState.player1Name, an avatar that opens ImageSelectDialog, and a confirm button. One shared
 * InputListener on the avatar and the confirm group picks its action from the touched actor's
 * name. Confirm stores the field text in selectedName and dismisses the dialog. onResume then
 * removes the dialog and, if that name is not blank, saves it through PlayerPrefs and runs the
 * onConfirm callback. The back button is refused until a name has been confirmed.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.ColorTheme;
import app.game.GameState;
import services.TextInputListener;
import lang.StringKeys;
import app.prefs.GameSettings;
import app.prefs.PlayerPrefs;
import resources.AssetPaths;
import resources.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class PlayerNameDialog extends Dialog {
    /**
     * These constant names are also the actor names that the shared listener switches on.
     */
    private enum PlayerDialogAction {
        IMAGE_CHANGE, CONFIRM
    }

    private Runnable onConfirm;
    private TextField nameField;
    /**
     * Stays null until confirm is pressed. Both onResume and onBackPressed test it.
     */
    private String selectedName = null;
    private Image avatarImage;
    /**
     * One instance serves both the avatar and the confirm group. The flag in pressed is set only
     * by a press on confirm, and it decides whether exit undoes the press styling.
     */
    private InputListener clickListener = new InputListener() {
        final boolean[] pressed = {false};
        final float[] origin = {0f, 0f};
        final float[] savedPosition = {0f, 0f};

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            return super.keyTyped(event, character);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            if (!pressed[0]) return;
            pressed[0] = false;
            Actor target = event.getTarget();
            if (target == null) return;
            Actor parent = target.getParent();
            if (parent == null) return;

            // Lerping all the way to WHITE yields plain white, which undoes the gray tint added on
            // press.
            parent.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
            parent.setScale(1f);
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (target == null) return false;

            // Press feedback for the confirm button
            if (target.getName() != null && target.getName().equalsIgnoreCase(PlayerDialogAction.CONFIRM.name())) {
                Actor parent = target.getParent();
                if (parent == null) return false;
                pressed[0] = true;
                origin[0] = parent.getX();
                origin[1] = parent.getY();
                // Moves 20% toward black, which gives a gray of 0.8 while alpha stays 1.
                parent.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2f));
                parent.setScale(0.95f);
            }
            // Returns true for any target, so touchUp also reaches the avatar and not only
            // confirm.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (target == null) return;

            // The on-screen keyboard is hidden on every release, whichever actor was hit.
            Gdx.input.setOnscreenKeyboardVisible(false);
            // valueOf throws if getName() is null or not a PlayerDialogAction name, so every actor this
            // listener can see as a target must carry one of those names.
            switch (PlayerDialogAction.valueOf(target.getName())) {
                case IMAGE_CHANGE:
                    // Passes refreshAvatar so the selection dialog can redraw this avatar once a
                    // new image is chosen.
                    ImageSelectDialog dlgImageSelect = new ImageSelectDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, refreshAvatar, ImageSelectDialog.ImageTarget.PLAYER1);
                    screen.stage.addActor(dlgImageSelect);
                    dlgImageSelect.show();
                    break;
                case CONFIRM:
                    Actor parent = target.getParent();
                    if (parent == null) return;
                    // Confirm fires only when the release point lies within 0..getWidth() and 0..getHeight() of
                    // the parent. Otherwise the press styling is just undone.
                    if (x >= 0.0f && x <= parent.getWidth() && y >= 0.0f && y <= parent.getHeight()) {
                        if (parent.getName() == null) return;
                        if (parent.getName() != null) {
                            // The text is stored exactly as typed. onResume skips blank names.
                            selectedName = nameField.getText();
                            PlayerNameDialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                            PlayerNameDialog.this.dismiss();
                        }
                    }
                    // This is the same restore as in exit, and pressed is cleared so exit does not
                    // repeat it.
                    parent.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0f));
                    parent.setScale(1f);
                    pressed[0] = false;
                    break;
                default:
                    break;
            }
            super.touchUp(event, x, y, pointer, button);
        }
    };

    /**
     * Reads the atlas through GameSettings.assets, while the constructor reads it through
     * owner.game.assets.
     */
    public Runnable refreshAvatar = new Runnable() {
        @Override
        public void run() {
            // The atlas is read through GameSettings.assets. GameState.player1Image must already name
            // a region in it when ImageSelectDialog runs this.
            TextureAtlas atlasAvatar = GameSettings.assets.get(AssetPaths.atlasPath, TextureAtlas.class);
            avatarImage.setDrawable(new TextureRegionDrawable(atlasAvatar.findRegion(GameState.player1Image)));
        }
    };

    public PlayerNameDialog(float width, float height, BaseScreen owner, Runnable confirm) {
        super(width, height, owner);
        this.onConfirm = confirm;
        panel.setSize(width, height);
        float imageHeight = height * 0.12f;
        // Places the field so that its top edge sits at three quarters of the height. A height of
        // 1000 gives imageHeight 120 and imageY 630.
        float imageY = (height / 4) * 3 - imageHeight;

        TextureAtlas atlasAvatar = owner.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);
        Actor imageField = new Image(ImageResources.textField);
        imageField.setHeight(imageHeight);
        // 190 / 38 is exactly 5, so setWidth receives five times getHeight(). margin below is getHeight() * 5 / 38,
        // about 15.8 when getHeight() is 120.
        imageField.setWidth(imageField.getHeight() * 190f / 38f);
        imageField.setPosition((width - imageField.getWidth()) / 2f, imageY);
        panel.addActor(imageField);

        float margin = imageField.getHeight() * 5f / 38f;
        Label lblDescription = new Label(Strings.get(StringKeys.StringKey.keyPlayer1Aciklama), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        lblDescription.setSize(width, imageHeight);
        // The description sits one margin above the top of the field.
        lblDescription.setPosition(0, imageField.getHeight() + imageY + margin);
        lblDescription.setAlignment(Align.center);
        panel.addActor(lblDescription);

        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.font = Strings.mediumFont;
        fieldStyle.fontColor = Color.BROWN;
        fieldStyle.cursor = new TextureRegionDrawable(BaseScreen.shadowTexture).tint(Color.DARK_GRAY);

        nameField = new TextField(GameState.player1Name, fieldStyle);
        // The text is inset inside the field image by two margins on each side and one margin top
        // and bottom. With a field 600 x 120 and a margin of about 15.8, the text area is about
        // 536.8 x 88.4.
        nameField.setSize(imageField.getWidth() - margin * 4f, imageField.getHeight() - margin * 2f);
        nameField.setPosition((width - nameField.getWidth()) / 2f, imageY + margin);
        // The native input below is given the same limit of 20.
        nameField.setMaxLength(20);
        // Puts the cursor after the existing name so that typing appends to it.
        nameField.setCursorPosition(nameField.getText().length());

        panel.addActor(nameField);
        if (MainGame.smallScreen) {
            // Text is entered through the platform's native input dialog
            nameField.setDisabled(true);
            nameField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The arguments are the title keyConfirm, the field's message text, the
                    // current text, the listener and a limit of 20.
                    owner.game.nativeServices.showMessageInput(Strings.get(StringKeys.StringKey.keyConfirm), nameField.getMessageText(), nameField.getText(), new TextInputListener() {
                        @Override
                        public void onSend() {

                        }

                        @Override
                        public void onTextChanged(String text) {
                            nameField.setText(text);
                        }
                    }, 20);
                }
            });
        }
        nameField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {

            }
        });

        avatarImage = new Image(atlasAvatar.findRegion(GameState.player1Image));
        // This name routes a release on the avatar to the IMAGE_CHANGE case in touchUp.
        avatarImage.setName(PlayerDialogAction.IMAGE_CHANGE.name());
        avatarImage.setSize(imageHeight, imageHeight);
        // Sits to the left of the field with a gap of two margins, sharing the field's bottom
        // edge.
        avatarImage.setPosition(imageField.getX() - margin * 2f - avatarImage.getWidth(), imageField.getY());
        avatarImage.addListener(clickListener);

        // The glow is 30/21 the size of the avatar and is shifted back by half the difference on
        // both axes. An getHeight() of 42 gives size 60 and offset 9.
        float size = avatarImage.getHeight() * 30f / 21f;
        float x = avatarImage.getX() - (size - avatarImage.getHeight()) / 2f;
        float y = avatarImage.getY() - (size - avatarImage.getHeight()) / 2f;
        Actor imgGlow = new Image(ImageResources.circleGlow);
        imgGlow.setColor(ColorTheme.moveColor);
        imgGlow.setSize(size, size);
        imgGlow.setPosition(x, y);
        // The glow is added before the avatar, so it is drawn underneath it.
        panel.addActor(imgGlow);
        panel.addActor(avatarImage);

        float confirmW = imageHeight * 2f;
        // The height is 0.2962 of the width, so imageHeight 120 gives 240 x about 71.1. The next
        // position centers the button vertically on the field row.
        float confirmH = 0.2962f * confirmW;
        Group grpNameConfirm = new Group();
        grpNameConfirm.setName(PlayerDialogAction.CONFIRM.name());
        grpNameConfirm.setSize(confirmW, confirmH);
        grpNameConfirm.setPosition(imageField.getX() + imageField.getWidth() + margin * 2f, imageField.getY() + (imageHeight - confirmH) / 2f);
        grpNameConfirm.setOrigin(Align.center);
        // In libGDX a Group applies scale to its children only when transform is on, so this line
        // lets the press scale of 0.95 show.
        grpNameConfirm.setTransform(true);

        Actor imgBtnConfirm = new Image(ShapeResources.btnGreen);
        // The image and the label both carry CONFIRM, so the switch handles whichever one is hit.
        // In both cases the parent is this group.
        imgBtnConfirm.setName(PlayerDialogAction.CONFIRM.name());
        imgBtnConfirm.setOrigin(Align.center);
        imgBtnConfirm.setWidth(confirmW);
        imgBtnConfirm.setHeight(confirmH);
        grpNameConfirm.addActor(imgBtnConfirm);

        Label lblConfirm = new Label(Strings.get(StringKeys.StringKey.keyConfirm), new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        lblConfirm.setName(PlayerDialogAction.CONFIRM.name());
        lblConfirm.setOrigin(Align.center);
        lblConfirm.setSize(imgBtnConfirm.getWidth(), imgBtnConfirm.getHeight());
        lblConfirm.setAlignment(Align.center);
        lblConfirm.setPosition(imgBtnConfirm.getX(), imgBtnConfirm.getY());
        grpNameConfirm.addActor(lblConfirm);
        panel.addActor(grpNameConfirm);
        // The listener sits on the group, but touch events name the child that was hit as their
        // target.
        grpNameConfirm.addListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        remove();
        // A null or whitespace-only name is neither saved nor followed by onConfirm.
        if (selectedName != null && selectedName.trim().length() > 0) {
            PlayerPrefs.setPlayer1Name(selectedName);
            if (onConfirm != null)
                onConfirm.run();
        }
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onBackPressed() {
        // Refuses back without calling super until confirm has stored a name.
        if (selectedName == null)
            return false;
        return super.onBackPressed();
    }
}
