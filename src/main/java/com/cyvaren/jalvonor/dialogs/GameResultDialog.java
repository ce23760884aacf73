/*
 * Builds and runs the end-of-match result panel. It shows a win, lose or draw header, both
 * players' avatars, names, score and stone counts, and an exit button and a new-game button. A
 * button choice reaches the ChoiceListener in one of two ways. In PlayerVsCpu, PlayerVsPlayer and
 * Egitim the choice is stored in pendingChoice, the dialog dismisses, and onResume forwards it. In
 * Online the listener is called at once, and exitRequested decides in onResume between a rate
 * prompt and an interstitial. Online mode also adds an xp pill with a breakdown bubble, tappable
 * avatars, and a penalty countdown read from GameState.penaltyEndTime that swaps the new-game
 * button for a reward-video button. When input is enabled with positive xp, the header's stats
 * panel is borrowed into the dialog for a token animation. It is handed back by restoreStatsPanel,
 * through afterAnimation or dismiss.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressScaleListener;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import ads.AdCallback;
import app.game.ColorTheme;
import app.game.GameState;
import app.game.GameScreen.GameMode;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.online.OnlineMainScreen;
import app.network.UserDataUpdater;
import resources.AssetPaths;
import resources.Strings;
import app.prefs.GameSettings;
import lang.StringKeys;
import game.ui.EmoteBubble;

import java.io.IOException;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Every child is positioned in panel-local coordinates, while bubbles and the borrowed stats panel
 * are added to the dialog itself. That is why their positions add panel.getX() and panel.getY().
 */
public class GameResultDialog extends Dialog {
    /**
     * Built by createButton. In Online mode its visibility is switched against timerGroup by the
     * countdown methods.
     */
    private Group newGameButton;
    private Group exitButton;
    /**
     * Decides three things: whether the rotating light beam and the win logo appear, and whether
     * onResume may offer the rate prompt.
     */
    private boolean won;
    /**
     * Filled from the tapped TextButton's name, which selectionListener passes to Choice.valueOf.
     * Any name that is not exactly NEW_GAME or EXIT makes valueOf throw IllegalArgumentException.
     */
    private String selection;
    /**
     * May stay null. Every call site checks it first, so a choice made before setActionListener is
     * called is simply not delivered.
     */
    private ChoiceListener actionListener;
    /**
     * Level panel position inside the header container, saved by moveToDialog and restored by
     * restoreStatsPanel.
     */
    protected float savedX, savedY;
    /**
     * In the two local modes it disables touch on the whole stage root before dismissing, so no
     * further tap reaches any actor. In Online only the tapped button is disabled, because the
     * dialog stays up waiting on the listener.
     */
    private ChangeListener selectionListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            if (mode == GameMode.PlayerVsCpu || mode == GameMode.PlayerVsPlayer)
                getStage().getRoot().setTouchable(Touchable.disabled);
            else if (mode == GameMode.Online)
                ((TextButton) actor).setDisabled(true);
            selection = ((TextButton) actor).getName();
            if (mode == GameMode.PlayerVsCpu || mode == GameMode.PlayerVsPlayer)
                dismiss();
            else if (mode == GameMode.Online && actionListener != null)
                actionListener.onChoice(Choice.valueOf(selection));

        }

    };
    /**
     * Created lazily by showBubble, one per anchor, and reused. dismiss only calls startExit on
     * the ones that exist.
     */
    private EmoteBubble leftBubble, rightBubble, xpBubble;
    /**
     * Set only by the local-mode button handlers. It stays null until one is pressed, and onResume
     * skips delivery while it is null.
     */
    private Choice pendingChoice;
    /**
     * Null until the xp pill is first tapped. After that the same group is only toggled visible or
     * hidden, never rebuilt.
     */
    private Group bonusGroup;
    /**
     * Handed to spawnTokens as the callback for the end of the token animation. It waits 2
     * seconds, fades the stats panel over 0.3 seconds, then calls restoreStatsPanel, which moves
     * the panel back and resets its alpha to 1. The cast is only reached through enableInput,
     * which has already checked that screen is an OnlineMainScreen.
     */
    private Runnable afterAnimation = new Runnable() {
        @Override
        public void run() {
            Action a = Actions.fadeOut(0.3f);
            RunnableAction ra = new RunnableAction();
            ra.setRunnable(new Runnable() {
                @Override
                public void run() {
                    restoreStatsPanel();
                }
            });

            ((OnlineMainScreen) screen).topBar.statsPanel.addAction(new SequenceAction(Actions.delay(2), a, ra));
        }
    };

    private Image leftAvatar;
    private boolean ended = false;
    private Label timerLabel;
    private Group timerGroup;
    /**
     * True while the penalty deadline lies in the future. The constructor, refreshCountdown, draw
     * and resetAdTimer all set it. While it holds, draw refreshes the timer label.
     */
    private boolean countingDown;
    private GameMode mode;
    /**
     * Collects frame delta times so that draw updates the countdown label about once per second
     * rather than on every frame.
     */
    private float frameTimer;
    /**
     * Narrowed from the long xp argument. enableInput starts the token animation only when it is
     * above zero.
     */
    private int xpGain = 0;
    /**
     * Set by the Online exit button and cleared by the Online new-game button. onResume reads it
     * to choose between the rate prompt and the interstitial.
     */
    private boolean exitRequested = false;
    private Image xpIcon;
    private Label xpLabel;
    private Image rightAvatar;

    /**
     * Lays out every part of the panel in a fixed order. Later steps read sizes and positions of
     * earlier ones, such as the avatars, the score label and the buttons, so reordering blocks can
     * shift the layout.
     */
    public GameResultDialog(final float width, final float height, final BaseScreen baseScreen,
                            final GameMode mode, String player1Id, String player2Id, String player1Image, String player2Image,
                            String player1Name, String player2Name, int player1score, int player2score, int player1stone,
                            int player2stone, boolean won, long xp,
                            final Player leftInfo, final Player rightInfo,
                            final int basePoints, final int levelBonus, final int excessBonus, final int multiplier) {
        super(width, height, baseScreen);

        this.won = won;
        this.mode = mode;
        xpGain = (int) xp;
        // Everything scales from the dialog height. For height 1000: panelH 600, panelW about
        // 728.5, padding about 38.3, avatarSize 200.
        float panelH = height * 0.6f;
        float panelW = panelH * 1.2142f;
        float padding = panelW * 0.05252f;
        float avatarSize = panelH / 3;
        // The dialog counts down while GameState.penaltyEndTime, read as a millisecond deadline, is
        // still in the future. refreshCountdown and draw recompute the same test.
        countingDown = GameState.penaltyEndTime - TimeUtils.millis() > 0;

        panel.setSize(panelW, panelH);

        Actor actor;
        // The beam spans the full dialog width with a fixed aspect ratio. It is centred on the
        // panel and rotates 10 degrees per second forever.
        if (won) {
            actor = new Image(ImageResources.lightBeam);
            actor.setWidth(width);
            actor.setHeight(actor.getWidth() * 0.7326733f);
            actor.setOrigin(Align.center);
            actor.setX((panel.getWidth() - actor.getWidth()) / 2);
            actor.setY(panel.getHeight() - padding * 2 - actor.getHeight() / 2);
            panel.addActor(actor);
            actor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10, 1)));
        }
        createPanelBackground();
        TextureAtlas atlas = GameSettings.assets.get(AssetPaths.atlasPath, TextureAtlas.class);


        // Draw winner or lost text
        if (won) {
            // The atlas region name is built from a localized string, so each language needs a
            // matching "win_" region in the atlas.
            actor = new Image(atlas.findRegion("win_" + Strings.get(StringKeys.StringKey.win_logo)));
            // The logo takes three fifths of the panel width. With panelW 728.5 that gives w about
            // 437.1 and h about 177.3.
            float w = panelW / 5 * 3, h = w * 0.4056f;
            actor.setWidth(w);
            actor.setHeight(h);
            actor.setPosition((panel.getWidth() - actor.getWidth()) / 2, panel.getHeight() - padding * 2);
            panel.addActor(actor);
        } else {
            // A non-winning result with equal scores reads as a draw; otherwise it reads as a
            // loss.
            String winTitle = Strings.get(player1score == player2score ? StringKeys.StringKey.keyDraw : StringKeys.StringKey.keyLost);
            Label label = new Label(winTitle, new Label.LabelStyle(Strings.largeFont, Color.ORANGE));
            label.setAlignment(Align.center);
            label.setWrap(false);
            label.setSize(panelW, panelH / 6);
            label.setPosition(0, panel.getHeight() - label.getHeight());
            panel.addActor(label);
        }

        // Draw players' avatars, names and score
        leftAvatar = new Image(ImageResources.profile);
        leftAvatar.setSize(avatarSize, avatarSize);
        leftAvatar.setPosition(padding * 2, panel.getHeight() - leftAvatar.getHeight() - padding * 3);
        baseScreen.game.loadRemoteImage(leftAvatar, player1Image);
        final Label leftPlayerName = new Label(player1Name, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        leftPlayerName.setSize(leftAvatar.getWidth(), leftAvatar.getHeight() / 2);
        // The name label is as wide as the avatar and half as tall, placed directly beneath it.
        leftPlayerName.setPosition(leftAvatar.getX(), leftAvatar.getY() - leftPlayerName.getHeight());
        leftPlayerName.setAlignment(Align.center);

        panel.addActor(leftPlayerName);
        Label scoreLabel = new Label(player1score + " : " + player2score,
                new Label.LabelStyle(Strings.largeFont, Color.WHITE));
        scoreLabel.setAlignment(Align.center);
        // Sized from the dialog's width and height, not the panel's, then centred horizontally on
        // the panel.
        scoreLabel.setSize(width / 10, height * 0.1f);
        scoreLabel.setX((panel.getWidth() - scoreLabel.getWidth()) / 2);
        // Vertically centred on the left avatar, so the score lines up with both avatars.
        scoreLabel.setY(leftAvatar.getY() + (leftAvatar.getHeight() - scoreLabel.getHeight()) / 2);
        panel.addActor(scoreLabel);
        String s;
        if (mode == GameMode.Online) {
            s = xp + " xp";
            // Used only to measure the xp text width, so the pill can be sized around it.
            final GlyphLayout layout = new GlyphLayout();
            layout.setText(Strings.mediumFont, s);

            final Group group = new Group();
            // Width is icon space plus text width plus room for the arrow. For height 1000 and
            // text width 120: 80 + 120 + 45 = 245 wide and 70 tall.
            group.setSize((0.08f * height) + layout.width + height * 0.045f, height * .07f);
            group.setPosition((panel.getWidth() - group.getWidth()) / 2, scoreLabel.getY() + scoreLabel.getHeight() + padding / 2 - height * 0.01f);
            group.setOrigin(Align.center);
            // Transform is enabled so that scaling or rotating the group is applied to its
            // children.
            group.setTransform(true);

            panel.addActor(group);
            Image imageBack = new Image(ShapeResources.ovalEnable);
            imageBack.setSize(group.getWidth(), group.getHeight());
            imageBack.setOrigin(Align.center);
            imageBack.setPosition(0, 0);

            float w = height * 0.05f;
            xpIcon = new Image(ImageResources.star);
            xpIcon.setSize(w, w);
            xpIcon.setOrigin(Align.center);
            xpIcon.setPosition(height * 0.01f, height * 0.01f);
            xpIcon.setColor(ColorTheme.boardColor);
            group.addActor(xpIcon);

            xpLabel = new Label(s, new Label.LabelStyle(Strings.mediumFont, ColorTheme.buttonPressedColor));
            xpLabel.setSize(layout.width, xpIcon.getHeight());
            xpLabel.setPosition(xpIcon.getX() + xpIcon.getWidth(), xpIcon.getY());
            final Color c = Color.YELLOW;
            xpLabel.setColor(c);
            xpLabel.setAlignment(Align.center | Align.left);
            group.addActor(xpLabel);
            // Returns the measuring layout to the GlyphLayout pool, so it must not be used again
            // here.
            Pools.free(layout);

            Image side = new Image(ImageResources.arrowInfo);
            side.setColor(c);
            side.setSize(group.getHeight() / 1.5f, group.getHeight() / 1.5f);
            side.setPosition(xpLabel.getX() + xpLabel.getWidth() + height * 0.01f, (group.getHeight() - side.getHeight()) / 2);
            group.addActor(side);

            // Toggles a bubble that breaks the earned experience points down
            group.addListener(new PressScaleListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    if (mode == GameMode.Online && bonusGroup == null) {

                        String mult = basePoints + (multiplier > 1 ? "[GOLD]×" + multiplier : ""), level = "", excess = "";
                        level = levelBonus > 0 ? "\n  " + Strings.get(StringKeys.StringKey.keyLevelBonus) + " " + levelBonus : "";
                        excess = excessBonus > 0 ? "\n  " + Strings.get(StringKeys.StringKey.keyExcessStone) + " " + excessBonus : "";
                        String points = "  " + Strings.get(StringKeys.StringKey.keyExperiencePoints) + " " + mult;
                        // The bubble width comes from the widest of the three text parts, each
                        // measured separately with the same layout object.
                        float maxWidth = 0;
                        // A layout of its own: the constructor's one went back to the pool.
                        GlyphLayout layout = new GlyphLayout();

                        layout.setText(Strings.mediumFont, points);
                        maxWidth = layout.width > maxWidth ? layout.width : maxWidth;
                        layout.setText(Strings.mediumFont, level);
                        maxWidth = layout.width > maxWidth ? layout.width : maxWidth;
                        layout.setText(Strings.mediumFont, excess);
                        maxWidth = layout.width > maxWidth ? layout.width : maxWidth;

                        bonusGroup = new Group();
                        // Width is text width plus 1.45 label heights. Height is one label height
                        // per shown line plus 0.45 of one. Both have a floor of 25. With a 50-high
                        // label and both bonuses present: 3 × 50 + 22.5 = 172.5.
                        bonusGroup.setSize(Math.max(25, maxWidth + xpLabel.getHeight() + xpLabel.getHeight() * .9f / 2),
                                Math.max(25, xpLabel.getHeight() * ((levelBonus > 0 ? 1 : 0) + 1 + (excessBonus > 0 ? 1 : 0)) + xpLabel.getHeight() * .9f / 2));
                        // Placed just right of the pill and vertically centred on it.
                        bonusGroup.setPosition(group.getX() + group.getWidth(), group.getY() - (bonusGroup.getHeight() / 2 - group.getHeight() / 2));
                        panel.addActor(bonusGroup);

                        Image infoIcon = new Image(ImageResources.info);
                        infoIcon.setSize(xpLabel.getHeight() * .9f, xpLabel.getHeight() * .9f);
                        infoIcon.setOrigin(Align.center);
                        infoIcon.setPosition(0, (bonusGroup.getHeight() - infoIcon.getHeight()) / 2);
                        // Turned half a turn around its centre, which is set just above.
                        infoIcon.setRotation(180);
                        bonusGroup.addActor(infoIcon);

                        Image back = new Image(ShapeResources.bubbleBody);
                        // The body starts at 0.65 of the icon width, so it overlaps part of the
                        // icon.
                        back.setSize(bonusGroup.getWidth() - infoIcon.getWidth() * 0.5f, bonusGroup.getHeight());
                        back.setPosition(infoIcon.getX() + infoIcon.getWidth() * 0.65f, 0);
                        bonusGroup.addActor(back);

                        // The text repeats the breakdown with colour tags. Level and excess lines
                        // appear only when those bonuses are above zero, and the multiplier part
                        // only when it exceeds 1.
                        Label label = new Label("[BLACK]" + Strings.get(StringKeys.StringKey.keyExperiencePoints) + " " + basePoints + (multiplier > 1 ? "[#ff0000] × " + multiplier : "") + "[BLACK]" + (levelBonus > 0 ? ("\n" + Strings.get(StringKeys.StringKey.keyLevelBonus) + " " + levelBonus) : "") +
                                (excessBonus > 0 ? ("\n" + Strings.get(StringKeys.StringKey.keyExcessStone) + " " + excessBonus) : ""), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
                        label.setAlignment(Align.center | Align.left);
                        label.setSize(back.getWidth() - infoIcon.getWidth(), back.getHeight() - infoIcon.getWidth());
                        label.setPosition(back.getX() + infoIcon.getWidth() / 2, back.getY() + infoIcon.getHeight() / 2);
                        bonusGroup.addActor(label);
                    } else if (mode == GameMode.Online && bonusGroup != null) {
                        if (bonusGroup.isVisible())
                            bonusGroup.setVisible(false);
                        else
                            bonusGroup.setVisible(true);
                    }
                }
            });
        }

        // PLAYER 2
        rightAvatar = new Image(ImageResources.profile);
        // Mirrors the left avatar at the right edge of the panel, at the same height.
        baseScreen.game.loadRemoteImage(rightAvatar, player2Image);
        rightAvatar.setSize(avatarSize, avatarSize);
        rightAvatar.setPosition(panel.getWidth() - padding * 2 - rightAvatar.getWidth(), panel.getHeight() - rightAvatar.getHeight() - padding * 3);
        Label rightPlayerName = new Label(player2Name, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        rightPlayerName.setSize(rightAvatar.getWidth(), rightAvatar.getHeight() / 2);
        rightPlayerName.setPosition(rightAvatar.getX(), rightAvatar.getY() - rightPlayerName.getHeight());
        rightPlayerName.setAlignment(Align.center);
        panel.addActor(rightPlayerName);

        // Highlights the player holding more stones. It is 30/21 of the avatar size and centred on
        // that avatar. For a 200 avatar it is about 285.7, reaching about 42.9 past each side.
        Actor nextArrow = new Image(ImageResources.nextArrow);
        float nextplayerSize = leftAvatar.getHeight() * 30.0f / 21.0f;
        nextArrow.setColor(ColorTheme.moveColor);
        if (player1stone > player2stone)
            nextArrow.setBounds(leftAvatar.getX() - (nextplayerSize - leftAvatar.getHeight()) / 2,
                    leftAvatar.getY() - (nextplayerSize - leftAvatar.getHeight()) / 2, nextplayerSize, nextplayerSize);
        else if (player1stone < player2stone)
            nextArrow.setBounds(rightAvatar.getX() - (nextplayerSize - rightAvatar.getHeight()) / 2,
                    rightAvatar.getY() - (nextplayerSize - rightAvatar.getHeight()) / 2, nextplayerSize, nextplayerSize);
        // Nothing is drawn for equal stone counts. The arrow is added before both avatars, so it
        // is drawn behind them.
        if (player1stone != player2stone)
            panel.addActor(nextArrow);
        panel.addActor(leftAvatar);
        panel.addActor(rightAvatar);

        // The stone row sits just under the score. Its width is split into 11 units: gap, icon of
        // 2, gap, count of 2, dash, count of 2, gap, icon of 2. Each half gap is 0.5 unit.
        Group stoneArea = new Group();
        stoneArea.setSize(panel.getWidth() / 3, height * 0.1f);
        stoneArea.setPosition((panel.getWidth() - stoneArea.getWidth()) / 2, scoreLabel.getY() - stoneArea.getHeight());
        panel.addActor(stoneArea);
        float stw = stoneArea.getWidth() / 11;

        actor = new Image(ImageResources.balls);
        actor.setSize(stw * 2, stw * 2);
        actor.setPosition(stw / 2, (stoneArea.getHeight() - actor.getHeight()) / 2);
        stoneArea.addActor(actor);

        Label label;
        label = new Label(player1stone + "", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setSize(stw * 2, stoneArea.getHeight());
        label.setAlignment(Align.center);
        label.setPosition(actor.getX() + actor.getWidth() + stw / 2, 0);
        stoneArea.addActor(label);
        label = new Label("-", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setSize(stoneArea.getHeight() / 4, stoneArea.getHeight());
        label.setAlignment(Align.center);
        // peek returns the most recently added child, so each element is placed right after the
        // previous one.
        label.setPosition(stoneArea.getChildren().peek().getX() + stoneArea.getChildren().peek().getWidth(), 0);
        stoneArea.addActor(label);
        label = new Label(player2stone + "", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setSize(stw * 2, stoneArea.getHeight());
        label.setAlignment(Align.center);
        label.setPosition(stoneArea.getChildren().peek().getX() + stoneArea.getChildren().peek().getWidth(), 0);
        stoneArea.addActor(label);

        actor = new Image(ImageResources.balls);
        actor.setSize(stw * 2, stw * 2);
        actor.setPosition(stoneArea.getChildren().peek().getX() + stoneArea.getChildren().peek().getWidth() + stw / 2, (stoneArea.getHeight() - actor.getHeight()) / 2);
        stoneArea.addActor(actor);

        // Two buttons share the panel width minus six paddings. For panelW 728.5 each is about
        // 249.5 wide and about 73.9 tall.
        float dialogButtonWidth = (panelW - padding * 6) / 2;
        float btnh = dialogButtonWidth * 0.2962f;
        exitButton = createButton(Choice.EXIT.name(), ShapeResources.btnRed, Strings.get(StringKeys.StringKey.keyExit), Choice.EXIT.name(), dialogButtonWidth, btnh);
        exitButton.setPosition(padding * 2, rightPlayerName.getY() - padding - btnh);
        exitButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Local modes, including Egitim, only record the choice and dismiss. The listener
                // receives it later in onResume.
                if (mode == GameMode.PlayerVsCpu || mode == GameMode.PlayerVsPlayer || mode == GameMode.Egitim) {
                    pendingChoice = Choice.EXIT;
                    dismiss();
                } else if (mode == GameMode.Online) {
                    exitRequested = true;
                    exitButton.setVisible(false);

                    if (actionListener != null)
                        actionListener.onChoice(Choice.EXIT);
                }
            }
        });
        panel.addActor(exitButton);

        // The label depends on the higher score: at 1 or more it reads as new game, otherwise as
        // continue. For example, 0 : 0 gives continue.
        newGameButton = createButton(Choice.NEW_GAME.name(), ShapeResources.btnGreen,
                Strings.get((player1score <= player2score ? player2score : player1score) >= 1 ? StringKeys.StringKey.keyNewGame : StringKeys.StringKey.keyContinue),
                Choice.NEW_GAME.name(), dialogButtonWidth, btnh);
        newGameButton.setPosition(panel.getWidth() - padding * 2 - newGameButton.getWidth(), exitButton.getY());
        newGameButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                if (mode == GameMode.PlayerVsCpu || mode == GameMode.PlayerVsPlayer) {
                    pendingChoice = Choice.NEW_GAME;
                    dismiss();
                } else if (mode == GameMode.Online) {
                    exitRequested = false;
                    newGameButton.setVisible(false);
                    if (actionListener != null)
                        actionListener.onChoice(Choice.NEW_GAME);
                }
            }
        });
        panel.addActor(newGameButton);

        // Egitim offers only the exit button.
        if (mode == GameMode.Egitim) {
            newGameButton.setVisible(false);
        }
        if (mode == GameMode.Online) {

            this.leftAvatar.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Opens the player card only if the finger is released inside the avatar's own
                    // bounds, so a drag that leaves the avatar does nothing.
                    if (x >= 0 && x <= leftAvatar.getWidth())
                        if (y >= 0 && y <= leftAvatar.getHeight())
                            showPlayerInfo(leftInfo);

                }
            });

            this.rightAvatar.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if (x >= 0 && x <= rightAvatar.getWidth())
                        if (y >= 0 && y <= rightAvatar.getHeight())
                            showPlayerInfo(rightInfo);

                }
            });

            // During a penalty the timer group takes the new-game button's place, and only one of
            // the two is visible at a time.
            newGameButton.setVisible(!countingDown);
            timerGroup = new Group();
            // The group is twice the button height. The countdown label fills the top half and the
            // reward-video button sits at the bottom, where the new-game button would be.
            timerGroup.setSize(rightAvatar.getWidth() * 1.5f, newGameButton.getHeight() * 2f);
            timerGroup.setPosition(newGameButton.getX(), newGameButton.getY());
            panel.addActor(timerGroup);
            timerGroup.setVisible(countingDown);


            // Shows this placeholder until draw's first update, about a second after the dialog
            // starts drawing.
            timerLabel = new Label("00:00", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            timerLabel.setSize(timerGroup.getWidth(), newGameButton.getHeight());
            timerLabel.setAlignment(Align.center);
            timerLabel.setPosition(0, timerGroup.getHeight() - timerLabel.getHeight());
            timerGroup.addActor(timerLabel);

            Group group = new Group();
            group.setSize(timerGroup.getWidth(), newGameButton.getHeight());
            timerGroup.addActor(group);

            final Image image = new Image(ShapeResources.btnOrange);
            image.setSize(group.getWidth(), group.getHeight());
            image.setOrigin(Align.center);
            group.addActor(image);

            actor = new Image(ImageResources.rewardVideo);
            actor.setSize(group.getHeight() * 0.8f, group.getHeight() * 0.8f);
            actor.setOrigin(Align.center);
            // Both offsets use the image height, so the icon is centred in a square at the
            // button's left end.
            actor.setPosition((image.getHeight() - actor.getWidth()) / 2, (image.getHeight() - actor.getHeight()) / 2);
            actor.setTouchable(Touchable.disabled);
            group.addActor(actor);

            label = new Label(Strings.get(StringKeys.StringKey.keyVideoIzleDevamEt), new Label.LabelStyle(Strings.smallFont, Color.WHITE));
            label.setSize(group.getWidth() - actor.getWidth(), group.getHeight());
            label.setAlignment(Align.center);
            label.setX(actor.getX() + actor.getWidth());
            label.setTouchable(Touchable.disabled);
            group.addActor(label);

            image.addListener(new PressShiftListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    // The button is disabled while a reward video is pending. Dismissing the video
                    // sends the INTRO status. A granted reward sends a request for one ticket and
                    // calls resetAdTimer a second later. A refused reward re-enables the button.
                    // With no video ready, a message is shown instead.
                    if (screen.game.nativeServices.isRewardReady()) {
                        image.setTouchable(Touchable.disabled);
                        screen.game.nativeServices.setRewardCallback(new AdCallback() {
                            @Override
                            public void onDismissed() {
                                try {
                                    baseScreen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRewardEarned(boolean result) {
                                if (result) {
                                    try {
                                        baseScreen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The one-second delay runs through a new libGDX Timer, not an
                                    // action on this dialog.
                                    new Timer().scheduleTask(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            resetAdTimer();
                                        }
                                    }, 1);
                                } else {
                                    image.setTouchable(Touchable.enabled);
                                }
                            }
                        });
                        try {
                            // WATCHING_VIDEO is sent after the callback has been registered, and
                            // independently of whether the video shows.
                            baseScreen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        baseScreen.showMessage(Strings.get(StringKeys.StringKey.keyNoAds));
                    }
                }
            });
        }

    }

    /**
     * Creates a group containing a background and the label specified by {@code text}. Used for new game and
     * exit button.
     *
     * @param id           Group name
     * @param background   Button background
     * @param text         Button label
     * @param name         Name of the background and the label
     * @param buttonWidth  Button width
     * @param buttonHeight Button height
     * @return Button actor
     */
    private Group createButton(String id, NinePatch background, String text, String name, float buttonWidth, float buttonHeight) {
        // The group carries the id. The background image and the label both carry name. The label
        // ignores touches, so taps land on the image inside the group.
        Group group = new Group();
        group.setName(id);
        group.setSize(buttonWidth, buttonHeight);

        Image image = new Image(background);
        image.setName(name);
        image.setHeight(buttonHeight);
        image.setWidth(buttonWidth);
        image.setOrigin(Align.center);
        group.addActor(image);

        Label label = new Label(text, new Label.LabelStyle(Strings.largeFont, Color.WHITE));
        label.setName(name);
        label.setSize(buttonWidth, buttonHeight);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);
        group.addActor(label);
        return group;
    }

    private void updateTimer(long millis) {
        // Minutes wrap at 60 and hours are dropped. For example, 125000 ms gives "02:05", and
        // 3725000 ms also gives "02:05".
        int sec = (int) (millis / 1000 % 60);
        int min = (int) (millis / (1000 * 60) % 60);
        timerLabel.setText((min <= 9 ? "0" + min : min) + ":" + (sec <= 9 ? "0" + sec : sec));
    }

    /**
     * Listens button click events
     */
    public interface ChoiceListener {
        void onChoice(Choice choice);
    }

    public enum Choice {
        NEW_GAME,
        EXIT
    }

    /**
     * Opens a full-stage FriendDialog with the player's level and game statistics turned into
     * strings, then shows it on the screen's stage.
     */
    private void showPlayerInfo(Player player) {
        FriendDialog dialog = new FriendDialog(screen.stage.getWidth(),
                screen.stage.getHeight(), screen, player.getUserId(), player.getUserImage(), player.getUserName(), "" + player.getLevel(),
                "" + player.getTotalGame(), "" + player.getWin(), "" + player.getWinRate(), false, null, 5);
        dialog.setDialogId(10);
        screen.stage.addActor(dialog);
        dialog.show();
    }

    /**
     * Only align values Align.center, Align.left and Align.right do anything. They pick the bubble
     * next to the xp pill, the left avatar and the right avatar. Each bubble is created once and
     * reused, and an active one is told to exit before the new message is shown.
     */
    public void showBubble(int align, StringKeys.StringKey msg, boolean left) {
        switch (align) {
            // Reads xpLabel, which is created only in Online mode. The bubble is anchored just
            // right of the xp text, at 45 percent of its height.
            case Align.center:
                if (xpBubble == null) {
                    xpBubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.right, 1);
                    addActor(xpBubble);
                }
                if (xpBubble.isActive())
                    xpBubble.startExit();

                xpBubble.show(null, msg, null, panel.getX() + xpLabel.getX() + xpLabel.getWidth() +
                                getWidth() * 0.01f, panel.getY() + xpLabel.getY() + xpLabel.getHeight() * 0.45f,
                        Align.right, left, false);
                break;
            // Anchored just left of the left avatar, at 45 percent of its height.
            case Align.left:
                if (leftBubble == null) {
                    leftBubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.left, 1);
                    addActor(leftBubble);
                }
                if (leftBubble.isActive())
                    leftBubble.startExit();
                leftBubble.show(null, msg, null, panel.getX() + leftAvatar.getX() - getWidth() * 0.02f, panel.getY() + leftAvatar.getY() + leftAvatar.getHeight() * 0.45f,
                        Align.left, left, false);
                break;
            // Anchored just right of the right avatar, at 45 percent of its height.
            case Align.right:
                if (rightBubble == null) {
                    rightBubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.right, 1);
                    addActor(rightBubble);
                }
                if (rightBubble.isActive())
                    rightBubble.startExit();
                rightBubble.show(null, msg, null, panel.getX() + rightAvatar.getX() + rightAvatar.getWidth() + getWidth() * 0.02f, panel.getY() + rightAvatar.getY() + rightAvatar.getHeight() * 0.45f,
                        Align.right, left, false);

                break;

        }
    }

    /**
     * Re-reads the penalty deadline and swaps the timer group and the new-game button to match. It
     * relies on timerGroup, which exists only in Online mode.
     */
    public void refreshCountdown() {
        countingDown = GameState.penaltyEndTime - TimeUtils.millis() > 0;
        timerGroup.setVisible(countingDown);
        newGameButton.setVisible(!countingDown);
    }

    /**
     * Bubbles still showing are sent off together with the dialog, and a level panel still lent
     * to it goes back to the header.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Called before the bubbles exit, so a stats panel lent for the token animation goes back
        // even if that animation has not finished.
        restoreStatsPanel();

        if (leftBubble != null)
            leftBubble.startExit();
        if (rightBubble != null)
            rightBubble.startExit();
        if (xpBubble != null)
            xpBubble.startExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local modes deliver the stored button choice here, after the dialog has gone, so the
        // listener acts only once.
        if (mode == GameMode.PlayerVsCpu || mode == GameMode.PlayerVsPlayer || mode == GameMode.Egitim) {
            if (actionListener != null && pendingChoice != null) {
                actionListener.onChoice(pendingChoice);
            }
        } else if (mode == GameMode.Online) {
            if (exitRequested) {
                // The rate prompt fires at most once, because GameState.rateStatus is set to 1 here
                // and the test requires 0. It needs a win and GameState.userLevel above 2.
                if (won && GameState.userLevel > 2 && GameState.rateStatus == 0) {
                    GameState.rateStatus = 1;
                    MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.RATE, "1", null, null);
                    screen.game.nativeServices.openRateDialog();
                } else if (GameState.interstitialInterval > 0 && GameState.onlineExitCount % (GameState.interstitialInterval) == 0) {
                    screen.game.nativeServices.showInterstitialAd();
                }
                GameState.onlineExitCount += 1;
            }
        }

    }

    @Override
    protected void enableInput() {
        super.enableInput();
        // Only an Online screen of type OnlineMainScreen has a top bar with a stats panel to
        // animate.
        if (mode == GameMode.Online) {
            if (!(screen instanceof OnlineMainScreen))
                return;
            if (xpGain > 0) {
                // The panel is moved first, because the coordinate conversion below goes through
                // the actors' positions in the stage and the move changes the panel's parent.
                moveToDialog();
                // Converts a point, given in the xp icon's local space with the circle's half
                // width and half height as offsets, into the circle's local coordinates.
                // spawnTokens receives that point, xpGain and afterAnimation.
                Vector2 v = xpIcon.localToActorCoordinates(((OnlineMainScreen) screen).topBar.statsPanel.circle,
                        new Vector2(((OnlineMainScreen) screen).topBar.statsPanel.circle.getWidth() * 0.5f, ((OnlineMainScreen) screen).topBar.statsPanel.circle.getHeight() * 0.5f));
                ((OnlineMainScreen) screen).topBar.statsPanel.spawnTokens(xpGain, v.x, v.y, afterAnimation);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (countingDown && timerLabel != null) {
            // Throttles the update: it returns until a full second of frame time has gathered,
            // then resets the counter after updating.
            frameTimer += Gdx.graphics.getDeltaTime();
            if (frameTimer < 1)
                return;
            long distance = GameState.penaltyEndTime - TimeUtils.millis();
            if (distance > 0)
                timerGroup.setVisible(true);

            // A passed deadline gives a negative distance, which is clamped to 0 so the label
            // shows "00:00" before the countdown stops.
            long timer = Math.max(0, distance);
            updateTimer(timer);
            if (timer <= 0) {
                countingDown = false;
                hideCountdown();
            }
            frameTimer = 0;
        }
    }

    public EmoteBubble getRightBubble() {
        return rightBubble;
    }

    public void hideCountdown() {
        // Relies on timerGroup, which is created only in Online mode.
        timerGroup.setVisible(false);
        newGameButton.setVisible(true);
    }

    public void resetAdTimer() {
        // Clearing all three penalty times makes every later "penaltyEndTime minus now above 0"
        // test false, so refreshCountdown will not bring the timer back.
        GameState.penaltySyncTime = 0;
        GameState.penaltyEndTime = 0;
        GameState.penaltyStartTime = 0;
        countingDown = false;
        hideCountdown();
    }

    protected void restoreStatsPanel() {
        if (!(screen instanceof OnlineMainScreen))
            return;
        // The panel only moves while it is still a child of this dialog, so repeated calls are
        // harmless. Alpha is set back to 1 on every call because the fade left it at 0, also when
        // the dialog was dismissed first and the fade ran on in the header.
        if (((OnlineMainScreen) screen).topBar.statsPanel.getParent() == this) {
            ((OnlineMainScreen) screen).topBar.statsPanel.remove();
            ((OnlineMainScreen) screen).topBar.statsPanel.setPosition(savedX, savedY);
            ((OnlineMainScreen) screen).topBar.content.addActor(((OnlineMainScreen) screen).topBar.statsPanel);
        }
        ((OnlineMainScreen) screen).topBar.statsPanel.getColor().a = 1f;
    }

    /**
     * Must be set before a choice is made, or the choice is dropped. A local-mode choice is the
     * exception: it is read in onResume, so setting the listener before then is enough.
     */
    public void setActionListener(ChoiceListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Moves the level panel from the header container into this dialog so it is drawn above it.
     * Its local position is saved for restoreStatsPanel. The new position adds the header and
     * container offsets to keep the panel where it was on screen.
     */
    protected void moveToDialog() {
        if (!(screen instanceof OnlineMainScreen))
            return;

        savedX = ((OnlineMainScreen) screen).topBar.statsPanel.getX();
        savedY = ((OnlineMainScreen) screen).topBar.statsPanel.getY();
        ((OnlineMainScreen) screen).topBar.statsPanel.remove();
        ((OnlineMainScreen) screen).topBar.statsPanel.setOrigin(Align.center);
        ((OnlineMainScreen) screen).topBar.statsPanel.setPosition(((OnlineMainScreen) screen).topBar.getX() + ((OnlineMainScreen) screen).topBar.content.getX() + savedX, ((OnlineMainScreen) screen).topBar.getY() + ((OnlineMainScreen) screen).topBar.content.getY() + savedY);
        addActor(((OnlineMainScreen) screen).topBar.statsPanel);
    }
}
