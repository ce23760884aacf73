/*
 * Shows a framed progress bar while the shared asset manager loads the texture atlas, sounds and
 * overlay shader, then moves on to the next screen. show() builds the bar from two nine-patch
 * textures, creates the white default texture (and the shadow texture if it is still null), then
 * queues the assets. After that, render() calls updateLoading every frame until the manager
 * reports full progress. At that point the image and shape resources are read from the manager,
 * the saved settings are copied into GameState, and proceedAfterLoad either applies a
 * device-chosen language and its defaults or shrinks the bar away before opening the online splash
 * or the menu.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.online.OnlineSplashScreen;
import app.prefs.GameSettings;
import app.prefs.PlayerPrefs;
import app.prefs.SessionPrefs;
import resources.Strings;
import resources.AssetPaths;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.util.UiUtils;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.Locale;

import com.badlogic.gdx.Gdx;


import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LoadingScreen extends BaseScreen {

    /**
     * Holds both bars so they move and scale as one; show() sets its origin to the centre, so the
     * exit scale in proceedAfterLoad shrinks the bar toward its middle.
     */
    private Group loadingGroup;
    /**
     * Gates updateLoading in render(). It is set at the end of queueAssets and cleared once
     * progress reaches 1, so the completion steps run a single time.
     */
    private boolean assetsQueued;
    private Image progressImage;
    /**
     * The inner bar's width at full progress; updateLoading multiplies it by the 0..1 progress, so
     * a progress of 0.5 draws half of it.
     */
    private float progressWidth;
    private Image loadingBar;
    private Texture loadingBgTexture;
    private Texture loadingFgTexture;

    public LoadingScreen(final MainGame game) {
        super(game);
        loadingGroup = new Group();
        // Turned off before any shader loads, so setting a uniform the shader does not declare
        // does not throw.
        ShaderProgram.pedantic = false;
    }

    private void proceedAfterLoad() {
        // İçerik yoksa menüye
        if (Strings.getStrings() == null) {
            // This branch releases the bar at once, without the shrink animation the other branch
            // plays.
            releaseLoadingAssets();
            Strings.applyLanguage(this);
            // getDeviceLanguage assigns Strings.locale the device default, and showNotice then
            // makes it the supported language returned ("en" for an unsupported one). The switch
            // below reads it, so this must run first.
            showNotice(getDeviceLanguage());

            // These writes come after updateLoading copied the same settings into GameState; the
            // setters write GameState too, so the defaults hold for this run as well.
            switch (Strings.locale.getLanguage()) {
                // Turkish gets game type 1, even capture 1 and starting move 0; every other
                // language gets 0, 0 and 1.
                case "tr":
                    GameSettings.setGameType(1);
                    GameSettings.setEvenCapture(1);
                    GameSettings.setStartingMove(0);
                    break;
                default:
                    GameSettings.setGameType(0);
                    GameSettings.setEvenCapture(0);
                    GameSettings.setStartingMove(1);
                    break;
            }
            onLoadComplete.run();
        } else {
            // Waits 0.1 s, scales the group to zero over 0.3 s with sineIn, and only then releases
            // the bar textures, so they stay alive while still drawn.
            loadingGroup.addAction(Actions.sequence(
                    Actions.delay(0.1f),
                    Actions.scaleTo(0, 0, 0.3f, Interpolation.sineIn),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            releaseLoadingAssets();
                            // The online splash opens only when the game has a pending message
                            // type and the userCheck copied in updateLoading is true; the language
                            // is applied before that screen is built.
                            if (game.pendingMessageType != null && GameState.userCheck) {
                                Strings.applyLanguage(LoadingScreen.this);
                                game.setScreen(new OnlineSplashScreen(game));
                            } else {
                                onLoadComplete.run();
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Posting defers setScreen to the next pass of the application loop rather than running it
     * inside the action or call that triggered it.
     */
    protected Runnable onLoadComplete = new Runnable() {
        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.log("LANGUAGE", "languageSelectionComplete");
                    game.setScreen(new MenuScreen(game));
                }
            });
        }
    };

    /**
     * Sets Strings.locale to the device locale as a side effect, whether or not it is supported.
     * For example, a device language "fr" is returned only when GameConfig.locales has a "fr" key;
     * otherwise the result is "en".
     */
    private String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        Strings.locale = locale;
        if (locale != null && GameConfig.locales.get(locale.getLanguage()) != null) {
            return locale.getLanguage();
        }
        return new Locale("en").getLanguage();
    }

    /**
     * One FreeType generator, kept on MainGame, produces four fonts from the same 72 px
     * parameters. They differ only in scale, and tinyFont keeps scale 1. Incremental mode creates
     * glyphs as they are first drawn.
     */
    private void queueAssets() {
        MainGame.checkNetwork();
        GameSettings.assets = game.assets;

        // Makes I18NBundle fill {0}-style arguments by plain substitution instead of
        // java.text.MessageFormat.
        com.badlogic.gdx.utils.I18NBundle.setSimpleFormatter(true);
        MainGame.fontGenerator = new FreeTypeFontGenerator(
                Gdx.files.internal("fonts/bebas.ttf")
        );

        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.incremental = true;
        fontParameter.size = 72;
        fontParameter.hinting = FreeTypeFontGenerator.Hinting.None;
        fontParameter.minFilter = fontParameter.magFilter = Texture.TextureFilter.Linear;

        Strings.largeFont = MainGame.fontGenerator.generateFont(fontParameter);
        Strings.largeFont.getData().setScale(fontLarge);
        Strings.largeFont.getData().markupEnabled = true;

        Strings.mediumFont = MainGame.fontGenerator.generateFont(fontParameter);
        Strings.mediumFont.getData().setScale(BaseScreen.fontMedium);
        Strings.mediumFont.getData().markupEnabled = true;

        Strings.smallFont = MainGame.fontGenerator.generateFont(fontParameter);
        Strings.smallFont.getData().setScale(BaseScreen.fontSmall);
        Strings.smallFont.getData().markupEnabled = true;

        Strings.tinyFont = MainGame.fontGenerator.generateFont(fontParameter);
        Strings.tinyFont.getData().markupEnabled = true;

        // These calls only queue the files. The loading itself happens across frames through the
        // update() calls in updateLoading.
        game.assets.load(AssetPaths.atlasPath, TextureAtlas.class);
        game.assets.load("sound/berabere.mp3", Sound.class);
        game.assets.load("sound/kaybetti.mp3", Sound.class);
        game.assets.load("sound/kazandi.mp3", Sound.class);

        game.assets.load("sound/son_tas_bos_hucreye.wav", Sound.class);
        game.assets.load("sound/son_tas_hazineye.mp3", Sound.class);
        game.assets.load("sound/tas_hareket.wav", Sound.class);

        game.assets.load("sound/uyari.wav", Sound.class);
        game.assets.load("sound/xp.mp3", Sound.class);
        game.assets.load("sound/found.mp3", Sound.class);
        game.assets.load("sound/bubble_pop.wav", Sound.class);

        // The loaded path is the fragment source; the instance initializer points the loader at a
        // separately named vertex file.
        game.assets.load("shader/overlay.fsh", ShaderProgram.class, new ShaderProgramLoader.ShaderProgramParameter() {
            {
                vertexFile = "shader/vertex.vsh";
            }
        });

        assetsQueued = true;
    }

    /**
     * Each update() call advances the queue by one step. The bar width follows getProgress(),
     * which runs from 0 to 1.
     */
    private void updateLoading() {
        game.assets.update();
        float progress = game.assets.getProgress();
        progressImage.setWidth(progressWidth * progress);

        // The manager reports exactly 1 only when the queue is empty, so this branch runs once
        // everything is loaded.
        if (progress == 1.0f) {
            // Cleared first so that render() stops calling this method after the completion steps
            // below.
            assetsQueued = false;
            // These read from the finished manager, so they must come after progress reaches 1.
            ImageResources.loadImageResources(game.assets);
            ShapeResources.loadShapeResources(game.assets);

            // Each GameState field takes the setting on its right. firstOpen is the flag MenuScreen
            // checks, and userCheck the flag used to choose online screens.
            GameState.soundOff = GameSettings.isSoundOff();
            GameState.gameSpeed = GameSettings.getGameSpeed();
            GameState.stoneMovement = GameSettings.getStoneMovement();
            GameState.gameType = GameSettings.getGameType();
            GameState.evenCapture = GameSettings.getEvenCapture();
            GameState.startOffset = GameSettings.getStartingMove();
            GameState.firstOpen = GameSettings.isFirstOpen();
            GameState.isReady = GameSettings.isRateStatus();
            GameState.rateCounter = GameSettings.getRateCounter();
            GameState.bonusDialog = GameSettings.isBonusDialog();
            GameState.lastShowedAds = GameSettings.getLastShowedAds();
            GameState.player1Image = PlayerPrefs.getPlayer1Img();
            GameState.player1Name = PlayerPrefs.getPlayer1Name();
            GameState.player2Image = PlayerPrefs.getPlayer2Img();
            GameState.player2Name = PlayerPrefs.getPlayer2Name();
            GameState.userCheck = SessionPrefs.isUserCheck();
            GameState.localUserId = SessionPrefs.getUserId();
            GameState.authProvider = SessionPrefs.getAuthType();
            GameState.topicLocale = SessionPrefs.getTopicLocale();
            proceedAfterLoad();
        }
    }

    @Override
    public void render(final float delta) {
        // The base render draws the stage first; loading then advances by one step per frame.
        super.render(delta);

        if (assetsQueued) {
            updateLoading();
        }
    }

    @Override
    public void releaseLoadingAssets() {
        super.releaseLoadingAssets();
        progressImage.remove();
        loadingBar.remove();
        loadingBgTexture.dispose();
        loadingFgTexture.dispose();
    }

    @Override
    public void show() {
        super.show();
        // The background loads synchronously with finishLoading, so setBackground can use it
        // before the queued loading starts.
        AssetPaths.backgroundPath = ColorTheme.backgroundImage(game);
        if (AssetPaths.backgroundPath != null) {
            game.assets.load(AssetPaths.backgroundPath, Texture.class);
            game.assets.finishLoading();
            setBackground(ColorTheme.secondaryColor, AssetPaths.backgroundPath);
        }

        loadingBgTexture = new Texture(Gdx.files.internal("bg/loading_bg.png"));
        // Edges are a third of the texture width on every side; a 30 px wide texture gets 10 px
        // corners and a 10 px stretchable middle.
        int edgeSizeBg = loadingBgTexture.getWidth() / 3;
        NinePatch nineBg = new NinePatch(loadingBgTexture, edgeSizeBg, edgeSizeBg, edgeSizeBg, edgeSizeBg);
        loadingBar = new Image(nineBg);
        // Tablets get a bar 30% of the stage width, other devices 50%; its height is 2.5% of the
        // stage height.
        if (UiUtils.isTablet())
            loadingBar.setWidth(stage.getWidth() * .3f);
        else
            loadingBar.setWidth(stage.getWidth() * .5f);

        loadingBar.setHeight(stage.getHeight() * .025f);
        loadingGroup.addActor(loadingBar);
        loadingGroup.setSize(loadingBar.getWidth(), loadingBar.getHeight());
        loadingGroup.setOrigin(Align.center);
        // Centred horizontally, with its bottom 20% of the stage height above the bottom.
        loadingGroup.setX((stage.getWidth() - loadingGroup.getWidth()) * .5f);
        loadingGroup.setY(stage.getHeight() * .2f);
        stage.addActor(loadingGroup);

        loadingFgTexture = new Texture(Gdx.files.internal("bg/loading.png"));
        int edgeSizeFg = loadingFgTexture.getWidth() / 3;
        NinePatch nineFg = new NinePatch(loadingFgTexture, edgeSizeFg, edgeSizeFg, edgeSizeFg, edgeSizeFg);
        progressImage = new Image(nineFg);
        progressImage.setColor(ColorTheme.primaryColor);
        // Starts empty; updateLoading widens it as loading progresses.
        progressImage.setWidth(0.0f);

        progressImage.setHeight(loadingBar.getHeight() * .8f);
        loadingGroup.addActor(progressImage);

        // With 0.52 the inner bar sits just past centre in the frame. If the bar's getHeight() is 20 and
        // the inner one is 16, barpad is 2.08 and progressWidth is the group's getWidth() minus 4.16.
        float barpad = (loadingBar.getHeight() - progressImage.getHeight()) * .52f;
        progressImage.setPosition(barpad, barpad);

        progressWidth = loadingGroup.getWidth() - barpad * 2;
        game.boardTexture = new Texture("bg/jalvonor.png");

        Pixmap.Format pixmapFormat = Pixmap.Format.RGBA8888;
        // This pixmap is never used, and is disposed at once
        new Pixmap(1, 1, pixmapFormat).dispose();
        // A 1×1 white pixmap becomes defaultTexture. The finally block frees the pixmap even if
        // texture creation throws.
        Pixmap pixmap = new Pixmap(1, 1, pixmapFormat);
        pixmap.setColor(Color.WHITE);
        pixmap.fillRectangle(0, 0, 1, 1);
        try {
            defaultTexture = new Texture(pixmap);
        } finally {
            pixmap.dispose();
        }

        float desiredHeight = stage.getHeight() * .13f;

        // Only built while shadowTexture is null, so later show() calls keep the existing texture.
        if (shadowTexture == null) {
            pixmap = new Pixmap(1, 1, pixmapFormat);
            pixmap.setColor(Color.WHITE);
            pixmap.fillRectangle(0, 0, 1, (int) desiredHeight);
            try {
                shadowTexture = new Texture(pixmap);
            } finally {
                pixmap.dispose();
            }
        }

        // Only on iOS, and only when the notification setting is already on, does the game ask for
        // notification permission.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            if (GameSettings.isNotificationStatus()) {
                GameSettings.setNotificationStatus(true);
                game.authManager.askNotificationPermission();
            }
        }

        // Runs last, so progressImage and progressWidth exist before render() starts calling
        // updateLoading.
        queueAssets();
    }
}
