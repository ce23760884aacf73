package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.ColorTheme;
import app.game2.GameConfig;
import app.game2.GameState;
import app.online.OnlineSplashScreen;
import app.prefs.GameSettings;
import app.prefs.PlayerPrefs;
import app.prefs.SessionPrefs;
import app.text.Strings;
import app.text.ThemeAssets;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.util.UiUtils;

import i2.ShaderProgram;

import java.util.Locale;

import n1.Gdx;

import n2.Group;

import o2.Actions;

import k2.Interpolation;

import p1.ShaderProgramLoader;

import p2.Image;

import v1.Color;
import v1.Pixmap;
import v1.Texture;

import w1.NinePatch;
import w1.TextureAtlas;

/**
 * Startup screen. It queues fonts, atlas, sounds and a shader, draws a progress bar while they
 * load, copies saved settings into GameState, then moves to the menu or the online splash.
 */
public class LoadingScreen extends BaseScreen {

    private Group loadingGroup;
    private boolean assetsQueued;
    private Image progressImage;
    private float progressWidth;
    private Image loadingBar;
    private Texture loadingBgTexture;
    private Texture loadingFgTexture;

    public LoadingScreen(final MainGame game) {
        super(game);
        loadingGroup = new Group();
        ShaderProgram.y = false;
    }

    /**
     * With no strings loaded, assets are released at once and the rule defaults are set from the
     * locale. Otherwise the bar group animates out first.
     */
    private void proceedAfterLoad() {
        // İçerik yoksa menüye
        if (Strings.getStrings() == null) {
            releaseLoadingAssets();
            Strings.bindScreen(this);
            GameConfig.locales.size();
            // getDeviceLanguage also assigns Strings.locale, which the switch below reads, so it
            // must run first. Strings.locale is set to the device default even when unsupported;
            // the "en" fallback only changes the logged value.
            logMessage(getDeviceLanguage());

            // These writes come after updateLoading copied the same settings into GameState, so
            // GameState keeps the earlier values for this run.
            switch (Strings.locale.getLanguage()) {
                case "tr":
                    GameSettings.setGameType(1);
                    GameSettings.setOpponentStoneDouble(1);
                    GameSettings.setStartingMove(0);
                    break;
                default:
                    GameSettings.setGameType(0);
                    GameSettings.setOpponentStoneDouble(0);
                    GameSettings.setStartingMove(1);
                    break;
            }
            onLoadComplete.run();
        } else {
            loadingGroup.Q(Actions.y(
                    Actions.e(0.1f),
                    Actions.v(0, 0, 0.3f, Interpolation.y),
                    Actions.s(new Runnable() {
                        @Override
                        public void run() {
                            releaseLoadingAssets();
                            // The online splash opens only when a message is pending and the
                            // session flag is set; otherwise the menu opens.
                            if (game.pendingMessageType != null && GameState.isOnline) {
                                Strings.bindScreen(LoadingScreen.this);
                                OnlineSplashScreen scr = new OnlineSplashScreen(game);
                                game.setScreen(scr);
                            } else {
                                onLoadComplete.run();
                            }
                        }
                    })
            ));
        }
    }

    protected Runnable onLoadComplete = new Runnable() {
        @Override
        public void run() {
            Gdx.a.D(new Runnable() {
                @Override
                public void run() {
                    Gdx.a.a("LANGUAGE", "languageSelectionComplete");
                    game.setScreen(new MenuScreen(game));
                }
            });
        }
    };

    private String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        Strings.locale = locale;
        if (locale != null && GameConfig.locales.get(locale.getLanguage()) != null) {
            return locale.getLanguage();
        }
        return new Locale("en").getLanguage();
    }

    /**
     * Fonts are generated right away from one 72-point parameter set. Atlas, sounds and shader are
     * only queued. assetsQueued is set last, so render polls only once everything is queued.
     */
    private void queueAssets() {
        MainGame.initSettings();
        GameSettings.store = game.fontCache;

        com.badlogic.gdx.utils.m_2.l(true);
        MainGame.fontGenerator = new FreeTypeFontGenerator(
                Gdx.e.a("fonts/bebas.ttf")
        );

        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.A = true;
        fontParameter.a = 72;
        fontParameter.c = FreeTypeFontGenerator.Hinting.None;
        fontParameter.y = fontParameter.z = Texture.TextureFilter.Linear;

        Strings.largeFont = MainGame.fontGenerator.k(fontParameter);
        Strings.largeFont.l().P(fontLarge);
        Strings.largeFont.l().u = true;

        Strings.mediumFont = MainGame.fontGenerator.k(fontParameter);
        Strings.mediumFont.l().P(BaseScreen.fontMedium);
        Strings.mediumFont.l().u = true;

        Strings.smallFont = MainGame.fontGenerator.k(fontParameter);
        Strings.smallFont.l().P(BaseScreen.fontSmall);
        Strings.smallFont.l().u = true;

        Strings.tinyFont = MainGame.fontGenerator.k(fontParameter);
        Strings.tinyFont.l().u = true;

        game.fontCache.m(ThemeAssets.atlasPath, TextureAtlas.class);
        game.fontCache.m("sound/berabere.mp3", r1.b_2.class);
        game.fontCache.m("sound/kaybetti.mp3", r1.b_2.class);
        game.fontCache.m("sound/kazandi.mp3", r1.b_2.class);

        game.fontCache.m("sound/son_tas_bos_hucreye.wav", r1.b_2.class);
        game.fontCache.m("sound/son_tas_hazineye.mp3", r1.b_2.class);
        game.fontCache.m("sound/tas_hareket.wav", r1.b_2.class);

        game.fontCache.m("sound/uyari.wav", r1.b_2.class);
        game.fontCache.m("sound/xp.mp3", r1.b_2.class);
        game.fontCache.m("sound/found.mp3", r1.b_2.class);
        game.fontCache.m("sound/bubble_pop.wav", r1.b_2.class);

        // The overlay fragment shader is paired with the vertex shader path set in the parameter.
        game.fontCache.r("shader/overlay.fsh", ShaderProgram.class, new ShaderProgramLoader.ShaderProgramParameter() {
            {
                b = "shader/vertex.vsh";
            }
        });

        assetsQueued = true;
    }

    /**
     * The bar width is progressWidth scaled by the value read back. At 0.5 with progressWidth 600
     * it is 300 wide.
     */
    private void updateLoading() {
        game.fontCache.y();
        float progress = game.fontCache.l();
        progressImage.f1(progressWidth * progress);

        // Completion needs exactly 1.0f. assetsQueued is cleared first so this block runs only
        // once.
        if (progress == 1.0f) {
            assetsQueued = false;
            ImageResources.loadImageResources(game.fontCache);
            ShapeResources.loadShapeResources(game.fontCache);

            // Each GameState field takes the setting on its right, whatever its name. isConnected
            // carries the first-open flag MenuScreen checks, and isOnline the user-check flag used
            // to choose online screens.
            GameState.isLoggedIn = GameSettings.isSound();
            GameState.winsA = GameSettings.getGameSpeed();
            GameState.winsB = GameSettings.getStoneMovement();
            GameState.drawCount = GameSettings.getGameType();
            GameState.lossesA = GameSettings.getOpponentStoneDouble();
            GameState.lossesB = GameSettings.getStartingMove();
            GameState.isConnected = GameSettings.isFirstOpen();
            GameState.isReady = GameSettings.isRateStatus();
            GameState.stoneCount = GameSettings.getRateCounter();
            GameState.isVibrating = GameSettings.isBonusDialog();
            GameState.elapsedTime = GameSettings.getLastShowedAds();
            GameState.avatarUrl = PlayerPrefs.getPlayer1Img();
            GameState.emailAddress = PlayerPrefs.getPlayer1Name();
            GameState.countryCode = PlayerPrefs.getPlayer2Img();
            GameState.deviceId = PlayerPrefs.getPlayer2Name();
            GameState.isOnline = SessionPrefs.isUserCheck();
            GameState.lastMessage = SessionPrefs.getUserId();
            GameState.authProvider = SessionPrefs.getAuthType();
            GameState.roomId = SessionPrefs.getTopicLocale();
            proceedAfterLoad();
        }
    }

    @Override
    public void render(final float delta) {
        super.render(delta);

        if (assetsQueued) {
            updateLoading();
        }
    }

    @Override
    public void releaseLoadingAssets() {
        super.releaseLoadingAssets();
        progressImage.K0();
        loadingBar.K0();
        loadingBgTexture.dispose();
        loadingFgTexture.dispose();
    }

    @Override
    public void show() {
        super.show();
        ThemeAssets.backgroundPath = ColorTheme.backgroundImage(game);
        if (ThemeAssets.backgroundPath != null) {
            game.fontCache.m(ThemeAssets.backgroundPath, Texture.class);
            game.fontCache.e();
            setBackground(ColorTheme.secondaryColor, ThemeAssets.backgroundPath);
        }

        loadingBgTexture = new Texture(Gdx.e.a("bg/loading_bg.png"));
        // Each nine-patch edge is a third of the texture width; a 90-pixel texture gives 30 on
        // every side.
        int edgeSizeBg = loadingBgTexture.W() / 3;
        NinePatch nineBg = new NinePatch(loadingBgTexture, edgeSizeBg, edgeSizeBg, edgeSizeBg, edgeSizeBg);
        loadingBar = new Image(nineBg);
        // The bar takes 30% of the stage width on tablets and 50% elsewhere.
        if (UiUtils.isTablet())
            loadingBar.f1(stage.l0() * .3f);
        else
            loadingBar.f1(stage.l0() * .5f);

        loadingBar.S0(stage.h0() * .025f);
        loadingGroup.m1(loadingBar);
        loadingGroup.b1(loadingBar.p0(), loadingBar.f0());
        loadingGroup.U0(1);
        loadingGroup.g1((stage.l0() - loadingGroup.p0()) * .5f);
        loadingGroup.h1(stage.h0() * .2f);
        stage.M(loadingGroup);

        loadingFgTexture = new Texture(Gdx.e.a("bg/loading.png"));
        int edgeSizeFg = loadingFgTexture.W() / 3;
        NinePatch nineFg = new NinePatch(loadingFgTexture, edgeSizeFg, edgeSizeFg, edgeSizeFg, edgeSizeFg);
        progressImage = new Image(nineFg);
        progressImage.J(ColorTheme.primaryColor);
        progressImage.f1(0.0f);

        progressImage.S0(loadingBar.f0() * .8f);
        loadingGroup.m1(progressImage);

        // With 0.52 the inner bar sits just past centre in the frame. If the bar's f0() is 20 and
        // the inner one is 16, barpad is 2.08 and progressWidth is the group's p0() minus 4.16.
        float barpad = (loadingBar.f0() - progressImage.f0()) * .52f;
        progressImage.W0(barpad, barpad);

        progressWidth = loadingGroup.p0() - barpad * 2;
        game.circleTexture = new Texture("bg/jalvonor.png");

        Pixmap.Format pixmapFormat = Pixmap.Format.RGBA8888;
        // This pixmap is never used or disposed
        new Pixmap(1, 1, pixmapFormat);
        Pixmap pixmap = new Pixmap(1, 1, pixmapFormat);
        pixmap.J(new Color(-1));
        pixmap.m(0, 0, 1, 1);
        try {
            // The pixmap is disposed in finally even if creating the texture throws.
            defaultTexture = new Texture(pixmap);
        } finally {
            pixmap.dispose();
        }

        float desiredHeight = stage.h0() * .13f;

        // The shadow texture is kept across shows and only built the first time.
        if (shadowTexture == null) {
            pixmap = new Pixmap(1, 1, pixmapFormat);
            pixmap.J(Color.e);
            pixmap.m(0, 0, 1, (int) desiredHeight);
            try {
                shadowTexture = new Texture(pixmap);
            } finally {
                pixmap.dispose();
            }
        }

        // On iOS, when notifications are already on, they are enabled again on every show.
        if (Gdx.a.getType() == Application.ApplicationType.iOS) {
            if (GameSettings.isNotificationStatus()) {
                GameSettings.setNotificationStatus(true);
                game.settingsLoader.enableNotifications();
            }
        }

        // Queued last so the progress bar exists before render starts updating it.
        queueAssets();
    }
}
