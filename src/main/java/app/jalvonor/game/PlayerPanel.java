/*
 * Top bar for the player2 profile: a tinted background, a centred title logo, the player's avatar
 * inside a glow frame, and their name. Tapping the avatar or the name disables input on the stage
 * root and opens an image-select or text-input dialog. Those dialogs are handed loadAvatar or
 * refreshName, which post updates that read GameState.player2Image and GameState.player2Name. When
 * GameState.firstOpen is set, loadAvatar goes on to open the name dialog. The constructor derives
 * the height from the width and builds every actor at once.
 */
package app.jalvonor.game;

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
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.ColorTheme;
import app.game.GameState;
import app.prefs.GameSettings;
import app.support.InputDialog;
import app.ui.assets.ImageResources;

import lang.StringKeys;
import resources.AssetPaths;
import resources.Strings;





public class PlayerPanel extends Group {

    /**
     * Upper 94/129 of the panel; margin is a tenth of its height.
     */
    private Group contentGroup;
    private Image avatarImage, avatarFrame, titleImage;
    public BaseScreen screen;
    private Label nameLabel;
    private float margin;
    protected Image background;

    private Runnable noopAction = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Names given to the avatar and the name label; clickHandler maps a tapped actor's name back
     * through valueOf.
     */
    private enum PanelPart {
        PLAYER_IMAGE, PLAYER_NAME
    }

    public PlayerPanel(BaseScreen screen, float width) {
        this.screen = screen;

        setWidth(width);
        float height = width * 129f / 1334f;
        setHeight(height);
        buildLayout();
    }

    /**
     * Every actor given this handler is tagged with a PanelPart name. Any other string from getName
     * makes valueOf throw IllegalArgumentException, and null throws NullPointerException.
     */
    private InputListener clickHandler = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true makes this listener receive the matching touchUp, where the tap is
            // handled.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            if (actor == null) {
                return;
            }

            PanelPart panelPart = PanelPart.valueOf(actor.getName());

            switch (panelPart) {
                case PLAYER_IMAGE:
                    // Both branches pass Touchable.disabled through screen.stage.getRoot() before adding
                    // their dialog.
                    screen.stage.getRoot().setTouchable(Touchable.disabled);
                    // loadAvatar is passed so the chosen image can be applied to this panel's
                    // avatar and, on first open, lead into the name dialog.
                    ImageSelectDialog dialog = new ImageSelectDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, loadAvatar, ImageSelectDialog.ImageTarget.PLAYER2);
                    screen.stage.addActor(dialog);
                    dialog.show();
                    break;
                case PLAYER_NAME:
                    screen.stage.getRoot().setTouchable(Touchable.disabled);
                    // refreshName is passed so the dialog can refresh the label from
                    // GameState.player2Name.
                    InputDialog nameDialog = new InputDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, refreshName);
                    screen.stage.addActor(nameDialog);
                    nameDialog.show();
                    break;
            }

            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }
    };

    protected void buildLayout() {
        background = new Image(ImageResources.topBarBackground);
        background.setSize(getWidth(),getHeight());
        setBackground(ColorTheme.blockColor);
        addActor(background);
        contentGroup = new Group();
        contentGroup.setSize(getWidth(), getHeight() * 94f / 129f);
        // For a height of 129 the content group is 94 tall at y 35, which makes margin 9.4.
        contentGroup.setY(getHeight() - contentGroup.getHeight());
        addActor(contentGroup);
        margin = contentGroup.getHeight() * 0.1f;

        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);
        // The title region is looked up once and kept in the static field, which MainMenuPanel
        // shares. Later calls skip the lookup while it holds the current language's title.
        if (ImageResources.titleLogo == null || !ImageResources.titleLogo.name.endsWith("_" + Strings.get(StringKeys.StringKey.logo))) {
            ImageResources.titleLogo = atlas.findRegion("jalvonor_text_" + Strings.get(StringKeys.StringKey.logo));
        }
        titleImage = new Image(ImageResources.titleLogo);
        titleImage.setOrigin(Align.center);
        titleImage.setHeight(getHeight());
        titleImage.setWidth(getHeight() * 438f / 129f);
        titleImage.setX((getWidth() - titleImage.getWidth()) * 0.5f);
        addActor(titleImage);

        // The avatar is the atlas region named by GameState.player2Image; with content 94 it is
        // 65.8 square at (14.1, 14.1).
        avatarImage = new Image(atlas.findRegion(GameState.player2Image));
        avatarImage.setName(PanelPart.PLAYER_IMAGE.name());
        avatarImage.setOrigin(Align.center);
        avatarImage.setSize(contentGroup.getHeight() - margin * 3f, contentGroup.getHeight() - margin * 3f);
        avatarImage.setPosition(margin * 1.5f, margin * 1.5f);
        avatarImage.addListener(clickHandler);

        // The frame is 30/19 of the avatar and shifted back by half the difference on both axes,
        // centring it on the avatar: 65.8 gives about 103.9 at about (-4.95, -4.95).
        float frameSize = avatarImage.getHeight() * 30f / 19f;
        float frameX = avatarImage.getX() - (frameSize - avatarImage.getHeight()) / 2;
        avatarFrame = new Image(ImageResources.circleGlow);
        avatarFrame.setOrigin(Align.center);
        avatarFrame.setSize(frameSize, frameSize);
        avatarFrame.setPosition(frameX, frameX);
        avatarFrame.setColor(ColorTheme.buttonPressedColor);
        // Added before the avatar so the avatar draws above the glow; the frame has no listener,
        // so taps on it open nothing.
        contentGroup.addActor(avatarFrame);
        contentGroup.addActor(avatarImage);
        nameLabel = new Label(GameState.player2Name, new Label.LabelStyle(Strings.mediumFont, ColorTheme.buttonPressedColor));
        nameLabel.setName(PanelPart.PLAYER_NAME.name());
        // The label is as tall as the frame and starts one margin to its right, so with left
        // alignment the name sits vertically centred beside the framed avatar.
        nameLabel.setSize(avatarFrame.getWidth() * 3, avatarFrame.getHeight());
        nameLabel.setPosition(avatarFrame.getX() + avatarFrame.getWidth() + margin, avatarFrame.getY());
        nameLabel.setAlignment(Align.left);
        contentGroup.addActor(nameLabel);
        nameLabel.addListener(clickHandler);
    }

    public void setBackground(Color color) {
        background.setColor(color);
    }

    public Runnable loadAvatar = new Runnable() {
        @Override
        public void run() {
            // Posted so the drawable swap and any new dialog happen on the render thread in a
            // later frame, whichever thread runs loadAvatar.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The atlas is fetched here through GameSettings.assets, and in buildLayout
                    // through screen.game.assets. Both use AssetPaths.atlasPath.
                    TextureAtlas atlas = GameSettings.assets.get(AssetPaths.atlasPath, TextureAtlas.class);
                    // GameState.player2Image is read when the posted task runs, not when
                    // loadAvatar is called.
                    avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(GameState.player2Image)));
                    if (GameState.firstOpen) {
                        // The flag is stored as false through GameSettings before the name dialog
                        // opens; the check above reads GameState.firstOpen.
                        GameSettings.setFirstOpen(false);
                        InputDialog nameDialog = new InputDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, refreshName);
                        screen.stage.addActor(nameDialog);
                        nameDialog.show();
                    }
                }
            });
        }
    };

    public Runnable refreshName = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // GameState.player2Name is read when the posted task runs, not when
                    // refreshName is called.
                    nameLabel.setText(GameState.player2Name);
                }
            });
        }
    };

}
