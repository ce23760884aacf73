/*
 * Shows a grid of avatar images taken from GameConfig.PlayerProfile, three per row, and lets the
 * player choose one for player one, player two or the online profile. The constructor reads the
 * current image for the given ImageTarget, builds one cell per profile named after its key, and
 * attaches a glow mark to the cell of the current image. A tap stores the cell name in
 * pendingImage and dismisses the dialog. onResume then saves the choice to PlayerPrefs or sends it
 * through MainGame.userDataUpdater, but only when it differs from the current image.
 */
package com.cyvaren.jalvonor.dialogs;

import app.game.ColorTheme;
import app.game.GameConfig;
import app.game.GameState;
import app.network.UserDataUpdater;
import app.prefs.PlayerPrefs;
import app.ui.assets.ImageResources;
import lang.StringKeys.StringKey;
import resources.AssetPaths;
import resources.Strings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;

public class ImageSelectDialog extends Dialog {

    /**
     * The image in use when the dialog opened, read per target in the constructor; it can be null.
     */
    private String selectedImage;
    /**
     * The tapped profile key, null until a tap. It is only applied in onResume.
     */
    private String pendingImage;
    private Runnable callback;
    private Image selectionMark;
    private ImageTarget target;

    public enum ImageTarget {
        PLAYER1,
        PLAYER2,
        ONLINE_PLAYER
    }

    /**
     * Attached to every cell; the touched actor is the avatar or the mark, so its parent is the
     * cell.
     */
    private InputListener inputListener = new InputListener() {
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (target == null) {
                return;
            }
            final Group cell = target.getParent();
            // x and y are local to the cell the listener sits on, so a press released outside the
            // cell's bounds selects nothing.
            if (cell != null && (x >= 0 && x <= cell.getWidth() && y >= 0 && y <= cell.getHeight())) {
                if (cell.getName() == null) {
                    return;
                }
                selectionMark.remove();
                // The mark is made fully transparent before it moves, so it fades in from nothing
                // over 0.2 seconds in its new cell.
                selectionMark.getColor().a = 0f;
                cell.addActor(selectionMark);
                selectionMark.addAction(Actions.fadeIn(0.2f));
                // keep the mark behind the avatar image
                selectionMark.setZIndex(0);
                if (cell.getName() != null) {
                    pendingImage = cell.getName();
                    getStage().getRoot().setTouchable(Touchable.disabled);
                    dismiss();
                }
            }
            super.touchUp(event, x, y, pointer, button);
        }
    };

    public ImageSelectDialog(float width, float height, BaseScreen screen, Runnable positiveAction, ImageTarget target) {
        super(width, height, screen);
        callback = positiveAction;
        this.target = target;

        switch (target) {

            case PLAYER1:
                selectedImage = GameState.player1Image;
                break;
            case PLAYER2:
                selectedImage = GameState.player2Image;
                break;
            case ONLINE_PLAYER:
                selectedImage = GameState.userImage;
                break;
        }

        panel.setSize(width * 0.6f, height * 0.6f);
        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        createPanelBackground();
        setTitle(Strings.get(StringKey.keyImageSelect));

        float maxHeight = panel.getHeight() - labelBox.getHeight();
        float maxWidth = panel.getWidth();
        // Two rows of cells should fill the height. If three columns would be too wide, cells
        // shrink to fit the width and the grid is centred vertically. Example: a 360×600 panel
        // with a 60 title gives maxHeight 540, boxSize 120, offsetY (540 − 240) / 2 = 150 and
        // maxHeight 240.
        float boxSize = maxHeight / 2.0f;
        float columns = 3.0f;
        float offsetY = 0;
        if (columns * boxSize > maxWidth) {
            boxSize = maxWidth / columns;
            offsetY = (maxHeight - 2.0f * boxSize) / 2.0f;
            maxHeight = 2.0f * boxSize;
        }
        float spacing = boxSize / 5.0f;
        float itemSize = boxSize - spacing;
        float w, h, x, y;
        // The mark is 30/23 times the avatar size, and shifted so that its centre matches the
        // avatar's. With boxSize 120: spacing 24, itemSize 96, w ≈ 125.2, x = 12 − 14.6 ≈ −2.6.
        w = h = 30f * itemSize / 23.0f;
        x = y = (spacing / 2.0f) - (w - itemSize) / 2f;
        selectionMark = new Image(ImageResources.circleGlow);
        selectionMark.setColor(ColorTheme.moveColor);
        selectionMark.setSize(w, h);
        selectionMark.setPosition(x, y);

        Table scrollList = new Table();
        scrollList.setSize(columns * boxSize, maxHeight);
        scrollList.setX((panel.getWidth() - scrollList.getWidth()) / 2f);
        scrollList.setY(offsetY);
        panel.addActor(scrollList);

        Table grid = new Table();
        grid.setPosition(spacing / 2f, spacing / 2f);
        ScrollPane scrollPane = new ScrollPane(grid);
        scrollPane.setScrollingDisabled(true, false);

        grid.defaults().center();
        grid.row();
        int i = 0;
        for (GameConfig.PlayerProfile profile : GameConfig.PlayerProfile.values()) {
            // three images per row
            if (i % 3 == 0) {
                grid.row();
            }
            i++;
            final String profileKey = profile.profileKey;
            final Group cell = new Group();
            cell.setSize(boxSize, boxSize);
            cell.setName(profileKey);
            cell.addListener(inputListener);
            // Matched ignoring case, the same way onResume compares the new pick.
            if (selectedImage != null &&
                    profileKey.equalsIgnoreCase(selectedImage)) {
                cell.addActor(selectionMark);
            }
            final Image img = new Image(atlas.findRegion(profile.profileKey));
            img.setSize(itemSize, itemSize);
            img.setPosition(spacing / 2f, spacing / 2f);
            cell.addActor(img);
            grid.add(cell);
        }
        scrollList.add(scrollPane).expand().fill();

        createCloseButton();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Takes the dialog off the stage, then applies the pick recorded in touchUp.
        remove();
        // Nothing is saved when no cell was tapped or when the tapped key equals the current
        // image, ignoring case.
        if (pendingImage != null &&
                (selectedImage == null || !selectedImage.equalsIgnoreCase(pendingImage))) {
            switch (target) {

                case PLAYER1:
                    PlayerPrefs.setPlayer1Img(pendingImage);
                    break;
                case PLAYER2:
                    PlayerPrefs.setPlayer2Img(pendingImage);
                    break;
                case ONLINE_PLAYER:
                    MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.USER_IMAGE, pendingImage, null, callback);
                    break;
            }
            // the online update runs the callback itself
            if (callback != null &&
                    target != ImageTarget.ONLINE_PLAYER) {
                callback.run();
            }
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
        // Returns false without calling the base handler while there is no current image.
        if (selectedImage == null)
            return false;
        return super.onBackPressed();
    }

}
