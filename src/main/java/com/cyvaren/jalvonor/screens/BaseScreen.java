/*
 * Base libGDX screen that builds a scene2d stage over a scaled ScreenViewport, sends input to the
 * stage first and then to a back-key listener, and each frame clears to a stored colour, draws the
 * stage and advances Tweens. setBackground loads a texture through game.assets and releases the
 * previous one. Back presses go to the top BackHandler in screenStack, while pause and hide pause
 * music and notify game.lifecycleListener. Confirm and message dialogs are created once and
 * reused, and two Runnables post work to the render thread to switch to MenuScreen or close the
 * tutorial overlay.
 */
package com.cyvaren.jalvonor.screens;

import resources.Strings;

import com.badlogic.gdx.utils.Scaling;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.Dialog;

import app.game.MenuScreen;

import app.anim.Tweens;

import game.ui.ActionBubble;
import game.ui.MessageDialog;

import tutorial.TutorialOverlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.game.GameState;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BaseScreen extends ScreenAdapter {

    /**
     * Static, so every constructor overwrites them for all screens: height × 17 / 1136, divided by
     * 24, 32 or 40; at a height of 1136 that gives about 0.708, 0.531 and 0.425.
     */
    public static float fontSmall;
    public static float fontMedium;
    public static float fontLarge;
    public static Texture defaultTexture;
    public static Texture shadowTexture;
    /**
     * Clear colour used by render; all zero, so black, until setBackground runs.
     */
    protected float red, green, blue;
    public Texture background;
    private Texture currentBackground;
    private com.badlogic.gdx.audio.Music music;
    public MessageDialog messageDialog;
    public ActionBubble confirmDialog;
    public TutorialOverlay tutorialOverlay;
    /**
     * handleBackKey only reads the top entry and leaves the stack unchanged.
     */
    public Stack<BackHandler> screenStack = new Stack<>();
    protected int animationDuration = 500;
    /**
     * Keyed by dialog id; closeDialog removes the entry and takes its dialog off the stage.
     */
    public Map<Integer, Dialog> dialogs = new HashMap<>();

    public MainGame game;
    protected OrthographicCamera camera;
    public com.badlogic.gdx.utils.viewport.ScreenViewport viewport;
    public com.badlogic.gdx.scenes.scene2d.Stage stage;
    private Image backgroundImage;

    public BaseScreen(MainGame g) {
        game = g;

        fontSmall = Gdx.graphics.getHeight() * 17.0f / 1136.0f / 24.0f;
        fontMedium = Gdx.graphics.getHeight() * 17.0f / 1136.0f / 32.0f;
        fontLarge = Gdx.graphics.getHeight() * 17.0f / 1136.0f / 40.0f;

        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        viewport = new com.badlogic.gdx.utils.viewport.ScreenViewport();
        // Each stage unit spans Units.scale pixels: with a scale of 2, units per pixel is 0.5 and
        // a 1080-pixel-wide screen is 540 units wide.
        viewport.setUnitsPerPixel(1.0f / Units.scale);
        viewport.apply();

        stage = new com.badlogic.gdx.scenes.scene2d.Stage(viewport);

        Gdx.input.setInputProcessor(stage);
        // Catching BACK stops Android from acting on the system back key, so the key reaches keyUp
        // below.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        InputAdapter keyAdapter = new InputAdapter() {

            @Override
            public boolean keyDown(int keycode) {
                return super.keyDown(keycode);
            }

            @Override
            public boolean keyUp(int keyCode) {
                // Back, Escape and Backspace all count as back; handleBackKey's result is ignored
                // and false is always returned.
                switch (keyCode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                    case Input.Keys.BACKSPACE: {
                        handleBackKey();
                    }
                }
                return false;
            }

        };

        // The stage is asked first, and if an actor handles the key release, keyAdapter never sees
        // it; this multiplexer replaces the stage-only processor set above.
        InputMultiplexer im = new InputMultiplexer(stage, keyAdapter);
        Gdx.input.setInputProcessor(im);
        // Added before any other actor, so it is drawn first, behind everything added later.
        backgroundImage = new Image();
        stage.addActor(backgroundImage);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Actors update before the clear and draw, so each frame shows their new state; Tweens
        // advance after the draw, so tween changes appear on the next frame.
        stage.act(delta);
        camera.update();
        Gdx.gl.glClearColor(red, green, blue, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();

        Tweens.update(delta);
    }

    @Override
    public void hide() {
        // Same steps as pause: pause playing music, hide the on-screen keyboard and notify the
        // lifecycle listener.
        super.hide();
        if (music != null && music.isPlaying()) {
            music.pause();
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
        game.lifecycleListener.onPause();
    }

    @Override
    public void dispose() {
        if (music != null) {
            music.stop();
        }
        super.dispose();
        if (tutorialOverlay != null) {
            tutorialOverlay.dispose();
        }
    }

    /**
     * Brings music in line with GameState.soundOff, pausing it when sound is off and starting it
     * when sound is on and it is not playing; resume calls this.
     */
    public void updateMusic() {
        if (music != null) {
            if (GameState.soundOff) {
                if (music.isPlaying()) {
                    music.pause();
                }
            } else if (!music.isPlaying()) {
                music.play();
            }
        }
    }

    public void closeDialog(int dialogId) {
        // -1 means no dialog and returns at once; unknown ids fall through the null check and are
        // ignored too.
        if (dialogId == -1) {
            return;
        }
        Dialog dialog = dialogs.get(dialogId);
        if (dialog != null) {
            // Removed from the map before remove(), so a second call with the same id does nothing.
            dialogs.remove(dialogId);
            dialog.remove();
        }
    }

    protected boolean handleBackKey() {
        // Only the top handler is consulted, and it is not popped. Every handler pushed must be an
        // Actor, or the cast throws ClassCastException.
        if (!screenStack.empty()) {
            BackHandler backHandler = screenStack.peek();
            // If the top handler has been taken off the stage, it is skipped and false is
            // returned.
            if (backHandler != null && ((com.badlogic.gdx.scenes.scene2d.Actor) backHandler).getStage() != null) {
                return backHandler.onBackPressed();

            }
        }

        return false;
    }

    public void playSound(String key) {
        if (!GameState.soundOff && key != null) {
            // The sound must already be loaded in game.assets, or get throws; it plays at half
            // volume.
            game.assets.get(key, com.badlogic.gdx.audio.Sound.class).play(0.5f);
        }
    }

    protected void setBackground(com.badlogic.gdx.graphics.Color color, String bg) {
        red = color.r;
        green = color.g;
        blue = color.b;
        if (bg != null) {
            // A reload happens only when bg differs from the current texture's toString, which for
            // a file-loaded libGDX texture is its file path.
            if (currentBackground == null || !currentBackground.toString().equals(bg)) {
                if (game.assets.isLoaded(bg)) {
                    background = game.assets.get(bg, Texture.class);
                } else {
                    game.assets.load(bg, Texture.class);
                    // finishLoading blocks until every queued asset is loaded, not only bg.
                    game.assets.finishLoading();
                    try {
                        background = game.assets.get(bg, Texture.class);
                    } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                        e.printStackTrace();
                        background = new Texture(Gdx.files.internal(bg));
                    }
                }
                background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                backgroundImage.setDrawable(new TextureRegionDrawable(background));
                // fill keeps the aspect ratio and covers the whole stage, cropping whatever
                // overflows.
                backgroundImage.setScaling(Scaling.fill);
                backgroundImage.setSize(stage.getWidth(), stage.getHeight());
                // The old texture is released only after the new one is on the image.
                if (currentBackground != null) {
                    game.assets.unload(currentBackground.toString());
                    currentBackground.dispose();
                }
                currentBackground = background;
            }
        }
    }

    /**
     * Releases what was shown while the screen was loading: the overlay in tutorialOverlay.
     */
    public void releaseLoadingAssets() {
        if (tutorialOverlay != null) {
            tutorialOverlay.remove();
            tutorialOverlay = null;
        }
    }

    public void showNotice(String message) {
        Strings.setLanguage(message);
    }

    public ActionBubble showConfirm(String text, Runnable action) {
        // A single instance is created once, then reused with clearActions() on later calls.
        if (confirmDialog == null) {
            confirmDialog = new ActionBubble(game.assets, stage.getWidth(), stage.getHeight());
            confirmDialog.setZIndex(1000);
        } else {
            confirmDialog.clearActions();
        }
        // The dialog is centred horizontally, and the 0.6 factor lifts it above centre: a stage
        // height of 1000 and a dialog height of 200 give y = 480, where showMessage's 0.5 gives
        // 400.
        confirmDialog.setX((stage.getWidth() - confirmDialog.getWidth()) * .5f);
        confirmDialog.setY((stage.getHeight() - confirmDialog.getHeight()) * .6f);
        confirmDialog.setVisible(true);
        // The dialog is passed to stage.addActor on every show, not only on creation.
        stage.addActor(confirmDialog);
        confirmDialog.show(text, action);
        return confirmDialog;
    }

    public MessageDialog showMessage(String text) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(stage.getWidth(), stage.getHeight());
            messageDialog.setZIndex(1000);
        } else {
            messageDialog.clearActions();
        }
        messageDialog.setX((stage.getWidth() - messageDialog.getWidth()) * .5f);
        messageDialog.setY((stage.getHeight() - messageDialog.getHeight()) * .5f);
        messageDialog.setVisible(true);
        // Adding it again on each show moves it to the end of the stage's children, so it draws on
        // top of actors added earlier.
        stage.addActor(messageDialog);
        messageDialog.show(text);
        return messageDialog;
    }

    @Override
    public void pause() {
        super.pause();
        if (music != null && music.isPlaying()) {
            music.pause();
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
        game.lifecycleListener.onPause();

    }

    @Override
    public void resume() {
        super.resume();
        updateMusic();
    }

    protected Runnable goToMenuAction = new Runnable() {

        @Override
        public void run() {
            // Posting defers the screen switch to the render thread's next frame, so the current
            // screen is not replaced while it is still acting or drawing.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    game.setScreen(new MenuScreen(game));
                }
            });
        }
    };

    /**
     * The null check runs inside the posted Runnable, and the field is cleared after remove(), so
     * repeated runs close the dialog once.
     */
    public Runnable closeTutorialAction = new Runnable() {

        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (tutorialOverlay != null) {
                        tutorialOverlay.remove();
                        tutorialOverlay = null;
                    }
                }
            });
        }
    };
}
