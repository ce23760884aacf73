/*
 * Runs one mancala match screen for a game against the computer, a game between two local players,
 * an online match driven by socket messages, or a scripted tutorial. show() builds the board, 14
 * pits and 48 stones, then reverses the pit list so pits 0 to 5 belong to PLAYER1 with its
 * treasure at 6, and pits 7 to 12 belong to PLAYER2 with its treasure at 13; sowing moves up the
 * index modulo 14. A move starts from a touch, from playCpuMove or from a server PLAY_CELL
 * message, passes through playSowingAction into sowStones, and offline ends in captures, an extra
 * turn, showTurnMessage or endRound. Online, applyRemoteMove and applyRemoteGameState map server
 * board arrays onto the pits, rotated by sideIndex, before the turn is granted. These steps share
 * currentTurn, the two can-move flags, evenCapture and startOffset, and the tutorial moves forward
 * through numbered tutorialPhase values.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.EmojiDialog;
import com.cyvaren.jalvonor.dialogs.FriendsDialog;
import com.cyvaren.jalvonor.dialogs.GameChatDialog;
import com.cyvaren.jalvonor.dialogs.GameOverDialog;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.dialogs.TimedDialog;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.audio.Sound;
import board.Rack;
import board.Tile;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import app.online.OnlineMainScreen;
import app.jalvonor.game.MancalaBoard;
import app.ui.assets.ImageResources;
import images.Skins;
import lang.StringKeys;
import callbacks.MessageCallback;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import resources.AssetPaths;
import resources.Strings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.prefs.GameSettings;
import tutorial.TutorialOverlay;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GameScreen extends BaseScreen {

    /**
     * Every sound field is created in show() and released in dispose(). playSoundEvent picks one
     * of them for each BoardEvent.
     */
    private Sound winSound;
    private Sound drawSound;
    private float unitScaleLarge;
    private Sound loseSound;
    private float unitScaleMedium;
    /**
     * show() sets this to opaque amber (1, 0.8, 0). Its hex form, ffcc00ff, goes into the turn
     * messages as a [#…] color tag, so the name of the side to move is drawn in that color.
     */
    Color highlightColor;
    private float unitScaleSmall;
    /**
     * Pit size in screen pixels. show() scales it from the board art, where a pit is 104 by 178
     * units of a 1174 by 511 image.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Treasure height: 333 art units, scaled by the same factor as cellWidth.
     */
    private float storeHeight;
    public MancalaBoard hud;
    /**
     * Step between neighbouring pits, 36 art units. It also serves as the margin when the turn
     * arrow is placed beside a pit.
     */
    private float cellSpacing;
    /**
     * Screen y of both treasures. It centers them vertically on the board image.
     */
    private float storeY;
    private float cellGap;
    /**
     * Stone side length: 40 art units of a pit width. stoneOffset is sqrt(3)/2 of it, the row
     * spacing of stones packed in a triangle, and computeStonePosition uses it to space its slots.
     */
    private float stoneWidth;
    private float stoneHeight;
    private float stoneOffset;
    /**
     * Holds the board image, the pit groups, the stones and the highlights. Tutorial overlays that
     * cover the whole board go into tutorialGroup, which contains boardGroup; overlays that point
     * at one pit are added to boardGroup itself.
     */
    private Group boardGroup;
    private Group tutorialGroup;
    private Image boardImage;
    private Image exitButton;
    private Image soundButton;
    private Image friendsButton;
    private Image emojiButton;
    private Image chatButton;
    private Image chatToggleIcon;
    /**
     * Animated arrow shown beside a held pit, pointing in its sowing direction. It turns green
     * once a drag has gone far enough to count as a move.
     */
    private Image turnIndicator;
    private Label chatLabel;
    /**
     * All 48 stones in creation order. Saved layouts and server arrays refer to a stone by its
     * position in this list.
     */
    private List<Rack> stones;
    /**
     * After show() reverses the list, index 0 is PLAYER1's pit at the top right, index 6 is
     * PLAYER1's treasure, 7 to 12 are PLAYER2's pits from bottom left to right, and 13 is
     * PLAYER2's treasure.
     */
    List<Tile> pits;
    private TextureAtlas boardAssets;
    /**
     * initBoard flips this at the start of each offline round and showTurnMessage flips
     * currentTurn once more. So the side that actually moves first is the value this field held
     * before the flip, and the starter alternates from round to round.
     */
    private PlayerSide firstTurn;
    private Sound moveSound;
    private Sound treasureSound;
    private Sound emptyCellSound;
    private Sound warningSound;
    private final String screenName = "GameScreen";
    private float screenWidth = 0.0F;
    private float screenHeight = 0.0F;
    private float boardInnerWidth = 0.0F;
    private float boardInnerHeight = 0.0F;
    private float boardInnerX = 0.0F;
    private float boardInnerY = 0.0F;
    /**
     * The fixed opening pattern in playCpuMove runs only at level 1.
     */
    private int aiLevel = 1;
    private String language = "en";
    /**
     * Side allowed to move. Offline, showTurnMessage hands it to the other side after each move.
     * Online, applyRemoteGameState sets it from the server's player id.
     */
    PlayerSide currentTurn = PlayerSide.PLAYER2;
    /**
     * When the higher win count reaches this, NEW_GAME resets both counters. At 1 that happens
     * after every decided round.
     */
    private int roundsToWin = 1;
    /**
     * Touch gates. player1CanMove is used only in PlayerVsPlayer; player2CanMove covers the local
     * user in every mode. Each is set when its side receives the turn and cleared once a move
     * starts.
     */
    private boolean player1CanMove = false;
    boolean player2CanMove = false;
    /**
     * Seconds a board message stays visible. showTurnMessage waits a third of it before changing
     * the turn.
     */
    float turnDelay = 0.7F;
    /**
     * cellDelay is the time to gather a lifted pile at its pit's center. moveDuration is the time
     * for one pit-to-pit hop in sowStones.
     */
    private float cellDelay = 0.1F;
    private float moveDuration = 0.45F;
    /**
     * Volume passed to every Sound.play call.
     */
    private float soundVolume = 0.5F;
    String player1Name = null;
    private String player1Image = null;
    String player2Name = null;
    private String player2Image = null;
    /**
     * Online, hostPlayer is the opponent shown as PLAYER1 and selfPlayer is the local user shown
     * as PLAYER2. applyRemoteMove checks each incoming move's player id against them.
     */
    public Player hostPlayer = null;
    public Player selfPlayer = null;
    /**
     * Online id of the user who moves first. show() compares it with hostPlayer to set firstTurn,
     * and onGameStart passes it to applyRemoteGameState.
     */
    private String startingUserId = null;
    /**
     * 1 enables capturing an opponent pit that the last stone makes even; 0 disables it.
     */
    int evenCapture = 0;
    /**
     * 1 starts every move in the pit after the origin. 0 puts the first stone back into the
     * origin, unless the pile is a single stone (see playSowingAction).
     */
    private int startOffset = 0;
    private int player1Level = 0;
    private int player2Level = 0;
    /**
     * Tutorial lesson: 0 uses the classic rules (startOffset 1, no even capture) and 1 uses the
     * other variant. It also picks which pits some tutorial steps highlight.
     */
    private int tutorialLesson = 0;
    /**
     * Current tutorial step. showTurnMessage and afterAnimation choose the next step from it, and
     * sowStones stops at 6 and 8 to explain a capture. The values 2, 31, 51, 61, 81 and 101 mark
     * steps that the overlay's button closes.
     */
    private int tutorialPhase = 0;
    /**
     * Text handed to GameChatDialog when the in-game chat opens.
     */
    public String chatMessage = "";
    /**
     * Controls how server arrays map onto local pits. 1 means entry i goes to pit i; any other
     * value rotates the array by 7.
     */
    private int sideIndex = 0;
    /**
     * When set, initBoard rebuilds the match from the saved layout and turn times instead of
     * waiting for the server to start it.
     */
    private boolean isRestoredGame = false;
    /**
     * Set by the online constructor. applyRemoteGameState then opens a GameOverDialog once and
     * clears the flag.
     */
    private boolean pendingResultDialog = false;
    /**
     * One list of stone indices per pit. When it is null, initBoard gives each pit four stones.
     */
    private List<List<Integer>> savedBoardLayout = null;
    public boolean awaitingInput = false;
    /**
     * Online only. pause() clears it and resume() sets it again.
     */
    public boolean isActive = true;
    /**
     * resume() checks this during online play. If it is set, the player is sent back to the online
     * main screen once.
     */
    public boolean resumePending = false;

    // Closes the tutorial overlay and continues with the step that follows the current phase
    public Runnable afterAnimation = new Runnable() {
        @Override
        public void run() {
            TutorialOverlay overlay = tutorialOverlay;
            if (overlay != null) {
                overlay.hide();
                // Cleared before the next step runs, so that step can store its own overlay in
                // tutorialOverlay.
                tutorialOverlay = null;
                // Only the button-driven steps with phases 2, 31, 51 and 101 lead on from here.
                // For any other phase the overlay is just closed.
                if (tutorialPhase == 2) {
                    showTutorialSecondStore();
                }
                if (tutorialPhase == 31) {
                    showTutorialChainHint();
                }
                if (tutorialPhase == 51) {
                    setupTutorialSowBoard();
                }
                if (tutorialPhase == 101) {
                    setupTutorialFinalBoard();
                }
            }
        }
    };
    private MainGame game;
    GameMode gameMode;
    public String matchId;
    /**
     * Round wins shown in the hud. endRound raises them, and its NEW_GAME choice may reset them.
     */
    private int player1Wins;
    private int player2Wins;
    /**
     * Server action counter of the last applied state. applyRemoteGameState compares the next
     * counter with it, and sendActionEnd reports it.
     */
    public int actionIndex;
    /**
     * Turn times from the server. The constructor's values start a restored match in initBoard,
     * and applyRemoteGameState stores each new set.
     */
    private long turnStartTime;
    private long turnEndTime;
    private long serverTime;
    private long gameStartTime;
    /**
     * Online rule set. The constructor turns it into evenCapture and startOffset, and show()
     * passes it to the hud.
     */
    private Utils.OnlineGameType onlineGameType;
    private Random rand;

    // ================= CONSTRUCTOR =================
    public GameScreen(MainGame game, Player player, String startingUserId, Utils.OnlineGameType onlineGameType,
            String matchId, boolean isRestored, int sideIndex, List<List<Integer>> savedBoardLayout, int player1Wins,
            int player2Wins, int actionIndex, long turnStartTime, long turnEndTime, long serverTime,
            long gameStartTime, boolean pendingResultDialog, int player1Level, int player2Level) {
        // This constructor is used only for online matches, so the switch below always takes the
        // Online branch. initBoard and applyRemoteGameState use the saved values to rebuild a
        // match in progress when isRestored is set.
        super(game);
        this.game = game;
        this.gameMode = GameMode.Online;
        this.hostPlayer = player;
        this.startingUserId = startingUserId;
        this.matchId = matchId;
        this.isRestoredGame = isRestored;
        this.sideIndex = sideIndex;
        this.savedBoardLayout = savedBoardLayout;
        this.player1Wins = player1Wins;
        this.player2Wins = player2Wins;
        this.actionIndex = actionIndex;
        this.turnStartTime = turnStartTime;
        this.turnEndTime = turnEndTime;
        this.serverTime = serverTime;
        this.gameStartTime = gameStartTime;
        // toChineseNumber compares this with "zh" to choose numerals for the count labels.
        language = Strings.locale.getLanguage();
        this.onlineGameType = onlineGameType;
        this.pendingResultDialog = pendingResultDialog;
        this.player1Level = player1Level;
        this.player2Level = player2Level;
        // Assign the local player
        this.selfPlayer = new Player();
        // selfPlayer is built from the cached GameState profile. Its user id is the one
        // applyRemoteMove compares with played_id when PLAYER2 is to move.
        this.selfPlayer.setUserId(GameState.localUserId);
        this.selfPlayer.setUserName(GameState.userName);
        this.selfPlayer.setUserImage(GameState.userImage);
        this.selfPlayer.setLevel(GameState.userLevel);
        this.selfPlayer.setWin(GameState.wins);
        this.selfPlayer.setTotalGame(GameState.totalGames);
        this.selfPlayer.setWinRate(GameState.winRate);
        // One random source per screen. It chooses the computer or tutor avatar here and the
        // offline firstTurn in show().
        rand = new Random();
        switch (gameMode) {
            case Online:
                // Online timing is fixed here, so the local speed setting does not apply.
                turnDelay = 0.80f;
                cellDelay = 0.1f;
                moveDuration = 0.45f;
                // The opponent becomes PLAYER1 on the top row, and the local user becomes PLAYER2
                // on the bottom row.
                player1Name = player.getUserName();
                player1Image = player.getUserImage();
                player2Name = GameState.userName;
                player2Image = GameState.userImage;
                // CLASSIC has no even captures and starts sowing at the next pit. TURKISH enables
                // even captures and puts the first stone back into the origin. Any other type
                // leaves both at 0.
                if (onlineGameType == Utils.OnlineGameType.CLASSIC) {
                    evenCapture = 0;
                    startOffset = 1;
                } else if (onlineGameType == Utils.OnlineGameType.TURKISH) {
                    evenCapture = 1;
                    startOffset = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offline and tutorial games. For the tutorial, lesson (0 or 1) picks the rule variant below and
     * which pits are highlighted.
     */
    public GameScreen(MainGame game, GameMode gameTypeToBeLoaded, int lesson) {
        super(game);
        this.game = game;
        this.gameMode = gameTypeToBeLoaded;
        language = Strings.locale.getLanguage();
        this.tutorialLesson = lesson;
        rand = new Random();
        // GameState.gameSpeed 0 is the slowest setting (1 s turn delay, 0.55 s per hop) and 2 the
        // fastest (0.4 s per hop). Any other value falls back to 0.7 s and 0.45 s.
        switch (GameState.gameSpeed) {
            case 0:
                turnDelay = 1;
                cellDelay = 0.1f;
                moveDuration = 0.55f;
                break;
            case 1:
                turnDelay = 0.80f;
                cellDelay = 0.1f;
                moveDuration = 0.5f;
                break;
            case 2:
                turnDelay = 0.8f;
                cellDelay = 0.1f;
                moveDuration = 0.4f;
                break;
            default:
                turnDelay = 0.7f;
                cellDelay = 0.1f;
                moveDuration = 0.45f;
        }

        switch (gameTypeToBeLoaded) {
            case PlayerVsCpu: {
                // The computer's name and avatar come from a random PlayerProfile.
                GameConfig.PlayerProfile[] pp = GameConfig.PlayerProfile.values();
                GameConfig.PlayerProfile pRandom = pp[rand.nextInt(pp.length)];
                // Draws again until the profile key differs, ignoring case, from the local
                // player's image, so the two avatars are never the same.
                while (pRandom.profileKey.equalsIgnoreCase(GameState.player2Image)) {
                    pRandom = pp[rand.nextInt(pp.length)];
                }
                player1Name = pRandom.displayName;
                player1Image = pRandom.profileKey;
                break;
            }
            case PlayerVsPlayer:
                // Both local players take their profiles from GameState. Player 2's profile is set
                // after the switch.
                player1Name = GameState.player1Name;
                player1Image = GameState.player1Image;
                break;
            case Egitim: {
                GameConfig.PlayerProfile[] pps = GameConfig.PlayerProfile.values();
                GameConfig.PlayerProfile pRandom = pps[rand.nextInt(pps.length)];
                while (pRandom.profileKey.equalsIgnoreCase(GameState.player2Image)) {
                    pRandom = pps[rand.nextInt(pps.length)];
                }
                // The tutor's name is fixed; only its avatar is random, picked the same way as the
                // computer's.
                player1Name = Strings.get(StringKeys.StringKey.keyEgitmen);
                player1Image = pRandom.profileKey;
                player2Name = GameState.player2Name;
                player2Image = GameState.player2Image;

                // Lesson 0 starts at the next pit without even captures; lesson 1 drops the first
                // stone back and has even captures. Both return, so the tutorial never reads
                // GameState.evenCapture or GameState.startOffset.
                if (lesson == 0) {
                    evenCapture = 0;
                    startOffset = 1;
                    return;
                }
                if (lesson == 1) {
                    evenCapture = 1;
                    startOffset = 0;
                }
                return;
            }
            // Any other mode returns here. Player 2's fields stay null, and evenCapture and
            // startOffset keep their defaults of 0.
            default:
                return;
        }
        // Only PlayerVsCpu and PlayerVsPlayer reach this point. They take the local player's
        // profile and the rule settings from GameState.
        player2Name = GameState.player2Name;
        player2Image = GameState.player2Image;
        evenCapture = GameState.evenCapture;
        startOffset = GameState.startOffset;
    }

    // Carries the hand of stones cell by cell; the first stone of the hand stays in each cell it reaches
    final void sowStones(int[] position, int[] total, List<Rack> hand, Tile origin) {
        // position is a one-element array, so the recursive calls and the animation callbacks all
        // advance the same cursor. The % 14 wraps it from pit 13 back to pit 0.
        Tile target = pits.get(position[0] % 14);
        // Only this first stone of the hand is dropped into target; the rest of the hand travels
        // on to later pits.
        Rack first = hand.get(0);
        // Each side's sowing skips the opponent's treasure: PLAYER2 skips pit 6 and PLAYER1 skips
        // pit 13. A skipped pit falls through to the cursor advance at the end of the method.
        if (origin.owner() != PlayerSide.PLAYER2 || position[0] % 14 != 6) {
            if (origin.owner() != PlayerSide.PLAYER1 || position[0] % 14 != 13) {
                // Slot for the new stone. The index is the current pile size, and while the pile
                // is small the count is one more, so the 1 to 4 stone patterns match the pile
                // after the drop. Example: a pit with 2 stones gives index 2 and count 3, the
                // upper point of the three-stone triangle.
                Vector2 offset = computeStonePosition(target, target.stones().size(),
                        target.stones().size() + (target.stones().size() > 3 ? 0 : 1));
                // Counts the hand's stones still in flight. Only the last arrival goes on, so the
                // drop and the recursion happen once per pit.
                int[] remaining = {hand.size()};
                for (int i = 0; i < hand.size(); i++) {
                    Rack stone = hand.get(i);
                    // Every stone of the hand moves to the same slot, so the hand travels as one
                    // pile.
                    Vector2 destination = new Vector2(target.pitGroup().getX() + offset.x,
                            target.pitGroup().getY() + offset.y);
                    stone.actor().addAction(Actions.sequence(Actions.moveTo(destination.x, destination.y, moveDuration),
                            Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (--remaining[0] != 0) {
                                return;
                            }
                            // first is the stone that was at index 0 when this pit was reached. It
                            // is removed by identity and added to the pit.
                            hand.remove(first);
                            target.stones().add(first);
                            target.countLabel().setText(toChineseNumber(target.stones().size()));
                            playSoundEvent(BoardEvent.TasHareket);
                            if (!hand.isEmpty()) {
                                position[0]++;
                                sowStones(position, total, hand, origin);
                                return;
                            }
                            // Online games resolve nothing locally. sendActionEnd reports the
                            // finished action, and applyRemoteGameState later sets the board and
                            // the turn from the server's ACTION_END data.
                            if (gameMode == GameMode.Online) {
                                sendActionEnd();
                                return;
                            }
                            PlayerSide mover = origin.owner();
                            // Pit i faces pit 12 - i, so pit 5 faces pit 7 and pit 12 faces pit 0.
                            // Treasures have cellIndex 0 and get no opposite.
                            Tile opposite = target.cellIndex() != 0 ? pits.get(12 - pits.indexOf(target)) : null;
                            // Tutorial phases 6 and 8 skip the normal rules and explain the
                            // capture in an overlay instead. The overlay's button then moves the
                            // stones.
                            if (gameMode == GameMode.Egitim && tutorialPhase == 6) {
                                showTutorialEvenCapture(target, target);
                                return;
                            }
                            if (gameMode == GameMode.Egitim && tutorialPhase == 8 && opposite != null) {
                                showTutorialEmptyCapture(target, opposite);
                                return;
                            }
                            boolean extraTurn = false;
                            List<Rack> captured = new ArrayList<>();
                            // A last stone in the mover's own treasure earns another move and
                            // captures nothing.
                            if (target.cellIndex() == 0 && target.owner() == mover) {
                                playSoundEvent(BoardEvent.SonTasHazineye);
                                extraTurn = true;
                            } else if (evenCapture == 1 && target.owner() != mover
                                    && target.stones().size() % 2 == 0) {
                                // Rule variant with evenCapture 1: a last stone that makes an
                                // opponent pit even captures that whole pit. For example, 3 stones
                                // plus the dropped one gives 4 captured.
                                playSoundEvent(BoardEvent.RakibinTasiniCiftYapma);
                                captured.addAll(target.stones());
                                target.stones().clear();
                                distributeStones(target, null, true);
                            } else if (target.owner() == mover && opposite != null && target.stones().size() == 1
                                    && opposite.stones().size() > 0) {
                                // A last stone in an own pit that was empty (it now holds 1)
                                // captures that stone and the opposite pile, provided the opposite
                                // pit is not empty. Example: with 5 stones opposite, 6 stones go
                                // to the treasure.
                                playSoundEvent(BoardEvent.SonTasBosHucreye);
                                captured.addAll(target.stones());
                                captured.addAll(opposite.stones());
                                target.stones().clear();
                                opposite.stones().clear();
                                distributeStones(target, null, true);
                                distributeStones(opposite, null, true);
                            }
                            // Copied to a final local so the nextTurn runnable below can read it.
                            final boolean keepTurn = extraTurn;
                            Runnable nextTurn = new Runnable() {
                                @Override
                                public void run() {
                                    if (!collectStonesIfOneSideEmpty()) {
                                        endRound();
                                        return;
                                    }
                                    // showTurnMessage always hands the turn to the other side.
                                    // Flipping it here first leaves the same player to move for
                                    // the extra turn.
                                    if (keepTurn) {
                                        currentTurn = currentTurn == PlayerSide.PLAYER1 ? PlayerSide.PLAYER2
                                                : PlayerSide.PLAYER1;
                                    }
                                    showTurnMessage(MessageType.HamleSirasi);
                                }
                            };
                            // With nothing captured the turn passes at once. Otherwise the
                            // captured stones go to the mover's treasure (pit 6 for PLAYER1, 13
                            // for PLAYER2), and the turn passes only after they have all landed.
                            if (captured.isEmpty()) {
                                nextTurn.run();
                            } else {
                                Tile treasure = pits.get(mover == PlayerSide.PLAYER1 ? 6 : 13);
                                treasure.stones().addAll(captured);
                                distributeStones(treasure, nextTurn, true);
                            }
                        }
                    })));
                }
                return;
            }
        }
        // Skipped treasure: advance the cursor without dropping a stone and try the next pit.
        position[0]++;
        sowStones(position, total, hand, origin);
    }

    // ================= AI =================
    private void playCpuMove() {
        // In PlayerVsCpu the computer plays PLAYER1. In the tutorial, showTurnMessage never
        // reaches the branch that calls this method.
        if (gameMode != GameMode.PlayerVsPlayer && gameMode != GameMode.Online) {
            // Waits 0.9 s, then posts the decision through Gdx.app.postRunnable so it runs on the
            // render thread with the pits and actions.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Pit 5 is PLAYER1's pit next to its treasure. One stone there, or two
                            // when startOffset is 0 (the first stone goes back into the pit), ends
                            // in the treasure, so the else path at the bottom plays it at once.
                            if (pits.get(5).stones().size() != 1
                                    && (startOffset != 0 || pits.get(5).stones().size() != 2)) {
                                // A move whose last stone reaches the own treasure
                                for (int i = 0; i < pits.size(); i++) {
                                    Tile c = pits.get(i);
                                    if (c.owner() == PlayerSide.PLAYER1 && c.cellIndex() != 0) {
                                        // A PLAYER1 pit with cellIndex c is c steps from treasure
                                        // pit 6. With startOffset 0 the origin keeps the first
                                        // stone, so c + 1 stones end in the treasure, and so does
                                        // a single stone in cellIndex 1; with startOffset 1
                                        // exactly c stones do. Example: cellIndex 4 (pit 2) with 5
                                        // stones drops in pits 2 to 6. The scan starts at pit 0,
                                        // so the matching pit farthest from the treasure wins.
                                        if (startOffset == 0 && (c.stones().size() - c.cellIndex() == 1
                                                || c.cellIndex() == 1 && c.stones().size() == 1)) {
                                            playSowingAction(c, 2);
                                            return;
                                        }
                                        if (startOffset == 1 && c.stones().size() - c.cellIndex() == 0) {
                                            playSowingAction(c, 2);
                                            return;
                                        }
                                    }
                                }

                                // Each scan below gives a score and a pit. A later scan replaces
                                // the current pick only with a strictly higher score, and max 0
                                // means nothing has been picked.
                                int max;
                                Tile selected;
                                // Making an opponent cell even
                                if (evenCapture == 1) {
                                    max = 0;
                                    selected = null;
                                    for (int i = 0; i < pits.size(); i++) {
                                        Tile c = pits.get(i);
                                        if (c.owner() == PlayerSide.PLAYER1 && c.cellIndex() != 0
                                                && c.stones().size() > 0) {
                                            // Walks the sowing by index. sum is one past the last
                                            // landing spot and grows by one each time the walk
                                            // passes PLAYER2's treasure, which receives no stone.
                                            // When ++k reaches sum, index is the last pit.
                                            // Example: pit 4 with 5 stones and startOffset 0 walks
                                            // 4, 5, 6, 7, 8 and ends in pit 8.
                                            int sum = c.stones().size() + i + startOffset;
                                            int k = startOffset + i;
                                            while (k < sum) {
                                                int index = k % 14;
                                                if (pits.get(index).owner() == PlayerSide.PLAYER2
                                                        && pits.get(index).cellIndex() == 0) {
                                                    sum++;
                                                }
                                                // Target: an opponent pit with an odd count, which
                                                // the last stone would make even. The largest such
                                                // pile wins.
                                                if (++k == sum && pits.get(index).owner() == PlayerSide.PLAYER2
                                                        && pits.get(index).cellIndex() != 0
                                                        && pits.get(index).stones().size() % 2 == 1
                                                        && max < pits.get(index).stones().size()) {
                                                    max = pits.get(index).stones().size();
                                                    selected = c;
                                                }
                                            }
                                        }
                                    }
                                    // A found even capture scores its pile plus 2; for example, 3
                                    // stones become a score of 5. For equal piles this bonus beats
                                    // the +1 that the empty-pit capture gets below.
                                    if (max > 0) {
                                        max += 2;
                                    }
                                    if (max <= 0) {
                                        max = 0;
                                        selected = null;
                                    }
                                } else {
                                    max = 0;
                                    selected = null;
                                }

                                // Ending in an own empty cell
                                int captureScore = 0;
                                Tile capturePit = null;
                                // Empty-pit capture scan for PLAYER1. It uses the same walk and
                                // scores the opponent pile taken when the last stone lands in an
                                // own empty pit.
                                for (int i = 0; i < pits.size(); i++) {
                                    Tile c = pits.get(i);
                                    if (c.owner() == PlayerSide.PLAYER1 && c.cellIndex() != 0 && c.stones().size() > 0) {
                                        int sum = c.stones().size() + i + startOffset;
                                        int total = c.stones().size();
                                        int k = startOffset + i;
                                        while (k < sum) {
                                            int index = k % 14;
                                            if (pits.get(index).owner() == PlayerSide.PLAYER2
                                                    && pits.get(index).cellIndex() == 0) {
                                                sum++;
                                            }
                                            // An own pit at index has cellIndex 6 - index and
                                            // faces pit 12 - index, which equals cellIndex + 6.
                                            // Example: pit 3 (cellIndex 3) faces pit 9.
                                            if (++k == sum && pits.get(index).owner() == PlayerSide.PLAYER1
                                                    && pits.get(index).cellIndex() != 0
                                                    && pits.get(index).stones().size() == 0
                                                    && pits.get(pits.get(index).cellIndex() + 6).stones().size() > 0
                                                    && captureScore < pits.get(pits.get(index).cellIndex() + 6).stones().size()) {
                                                captureScore = pits.get(pits.get(index).cellIndex() + 6).stones().size();
                                                capturePit = c;
                                            }
                                            // A single stone with startOffset 0 is really sown
                                            // from the next pit (see playSowingAction). So this
                                            // also checks pit k % 14, one past the walk, whose
                                            // opposite is cellIndex + 5 of index.
                                            if (startOffset == 0 && total == 1) {
                                                int next = k % 14;
                                                if (pits.get(next).owner() == PlayerSide.PLAYER1
                                                        && pits.get(next).cellIndex() != 0
                                                        && pits.get(next).stones().size() == 0
                                                        && pits.get(pits.get(index).cellIndex() + 5).stones().size() > 0
                                                        && captureScore < pits.get(pits.get(index).cellIndex() + 5).stones()
                                                        .size()) {
                                                    captureScore = pits.get(pits.get(index).cellIndex() + 5).stones().size();
                                                    capturePit = c;
                                                }
                                            }
                                        }
                                    }
                                }
                                // +1 bonus, so a capture of 4 scores 5.
                                if (captureScore > 0) {
                                    captureScore++;
                                }
                                if (max < captureScore) {
                                    max = captureScore;
                                    selected = capturePit;
                                }

                                // Protecting cells the player could capture through an empty cell
                                int threatScore = 0;
                                Tile threatenedPit = null;
                                // Threat scan: the same walk for each PLAYER2 pit, skipping
                                // PLAYER1's treasure, looking for a move that ends in an empty
                                // PLAYER2 pit facing a PLAYER1 pile. The pick is that endangered
                                // PLAYER1 pit, so the computer sows it away.
                                for (int i = 0; i < pits.size(); i++) {
                                    Tile c = pits.get(i);
                                    if (c.owner() == PlayerSide.PLAYER2 && c.cellIndex() != 0 && c.stones().size() > 0) {
                                        int sum = c.stones().size() + i + startOffset;
                                        int total = c.stones().size();
                                        int k = startOffset + i;
                                        while (k < sum) {
                                            int index = k % 14;
                                            if (pits.get(index).owner() == PlayerSide.PLAYER1
                                                    && pits.get(index).cellIndex() == 0) {
                                                sum++;
                                            }
                                            // A PLAYER2 pit at index has cellIndex 13 - index and
                                            // faces pit 12 - index, which is cellIndex - 1.
                                            // Example: pit 10 (cellIndex 3) faces pit 2.
                                            if (++k == sum && pits.get(index).owner() == PlayerSide.PLAYER2
                                                    && pits.get(index).cellIndex() != 0
                                                    && pits.get(index).stones().size() == 0
                                                    && pits.get(pits.get(index).cellIndex() - 1).stones().size() > 0
                                                    && threatScore < pits.get(pits.get(index).cellIndex() - 1).stones().size()) {
                                                threatScore = pits.get(pits.get(index).cellIndex() - 1).stones().size();
                                                threatenedPit = pits.get(pits.get(index).cellIndex() - 1);
                                            }
                                            // As above, a single stone with startOffset 0 lands
                                            // one pit further on, and that pit faces cellIndex -
                                            // 2. The cellIndex > 1 test keeps that index at 0 or
                                            // above.
                                            if (startOffset == 0 && total == 1) {
                                                int next = k % 14;
                                                if (pits.get(next).owner() == PlayerSide.PLAYER2
                                                        && pits.get(next).cellIndex() != 0
                                                        && pits.get(next).stones().size() == 0
                                                        && pits.get(index).cellIndex() > 1
                                                        && pits.get(pits.get(index).cellIndex() - 2).stones().size() > 0
                                                        && threatScore < pits.get(pits.get(index).cellIndex() - 2).stones()
                                                        .size()) {
                                                    threatScore = pits.get(pits.get(index).cellIndex() - 2).stones().size();
                                                    threatenedPit = pits.get(pits.get(index).cellIndex() - 2);
                                                }
                                            }
                                        }
                                    }
                                }
                                // No bonus here, so on a tie the earlier pick stays.
                                if (max < threatScore) {
                                    max = threatScore;
                                    selected = threatenedPit;
                                }

                                // Protecting own cells the player could make even
                                if (evenCapture == 1) {
                                    // Even-capture threat: a PLAYER2 move whose last stone would
                                    // make a PLAYER1 pit even. The pick is that PLAYER1 pit,
                                    // scored by its size.
                                    int evenThreatScore = 0;
                                    Tile evenThreatenedPit = null;
                                    for (int i = 0; i < pits.size(); i++) {
                                        Tile c = pits.get(i);
                                        if (c.owner() == PlayerSide.PLAYER2 && c.cellIndex() != 0
                                                && c.stones().size() > 0) {
                                            int sum = c.stones().size() + i + startOffset;
                                            int k = startOffset + i;
                                            while (k < sum) {
                                                int index = k % 14;
                                                if (pits.get(index).owner() == PlayerSide.PLAYER1
                                                        && pits.get(index).cellIndex() == 0) {
                                                    sum++;
                                                }
                                                if (++k == sum && pits.get(index).owner() == PlayerSide.PLAYER1
                                                        && pits.get(index).cellIndex() != 0
                                                        && pits.get(index).stones().size() % 2 == 1
                                                        && evenThreatScore < pits.get(index).stones().size()) {
                                                    evenThreatScore = pits.get(index).stones().size();
                                                    evenThreatenedPit = pits.get(index);
                                                }
                                            }
                                        }
                                    }
                                    if (max < evenThreatScore) {
                                        max = evenThreatScore;
                                        selected = evenThreatenedPit;
                                    }
                                }

                                // Fixed pattern at level 1 with startOffset 0. It plays pit 0,
                                // PLAYER1's pit farthest from its treasure, with a score of its
                                // pile plus 2. This needs pit 12 to hold at most 2 stones and
                                // either pit 11 to hold at most 3, or pits 10, 9, 8 or 7 to hold
                                // exactly 3, 4, 5 or 6.
                                if (aiLevel == 1 && startOffset == 0) {
                                    int patternScore;
                                    Tile patternPit;
                                    if (max < pits.get(0).stones().size() && pits.get(0).stones().size() >= 1
                                            && (pits.get(12).stones().size() == 1 || pits.get(12).stones().size() == 2
                                            || pits.get(12).stones().size() == 0)
                                            && (pits.get(11).stones().size() <= 3 || pits.get(10).stones().size() == 3
                                            || pits.get(9).stones().size() == 4 || pits.get(8).stones().size() == 5
                                            || pits.get(7).stones().size() == 6)) {
                                        patternPit = pits.get(0);
                                        patternScore = pits.get(0).stones().size() + 2;
                                    } else {
                                        patternScore = 0;
                                        patternPit = null;
                                    }
                                    if (max < patternScore) {
                                        max = patternScore;
                                        selected = patternPit;
                                    }
                                }

                                // Fallbacks in order: the best scored pick; else pit 0 if it has
                                // stones; else the non-empty PLAYER1 pit with the highest index,
                                // which is the one nearest the treasure. The second argument of
                                // playSowingAction only goes into its log line.
                                if (max != 0 && selected != null) {
                                    playSowingAction(selected, 3);
                                    return;
                                }
                                if (pits.get(0).stones().size() >= 1) {
                                    playSowingAction(pits.get(0), 4);
                                    return;
                                }
                                for (int i = pits.size() - 1; i >= 0; i--) {
                                    Tile c = pits.get(i);
                                    if (c != null && c.cellIndex() != 0) {
                                        if ((c.owner() == PlayerSide.PLAYER1 || c.owner() == PlayerSide.PLAYER1)
                                                && c.stones().size() > 0) {
                                            playSowingAction(c, 5);
                                            return;
                                        }
                                    }
                                }
                                return;
                            }
                            // The treasure move found by the first check.
                            playSowingAction(pits.get(5), 1);
                        }
                    });
                }
            }, 0.9F);
        }
    }

    /**
     * Formats a count for the pit labels. Digits stay as they are unless the locale language is
     * zh, in which case each digit becomes its Chinese numeral followed by its place unit, up to
     * ten thousands. So 14 becomes 一十四, 10 becomes 一十零, and 0 alone becomes 零.
     */
    private String toChineseNumber(int number) {
        boolean chinese = language.equalsIgnoreCase("zh");
        String digits = String.valueOf(number);
        if (chinese) {
            char[] nums = digits.toCharArray();
            String newNum = "";
            for (int f = 0; f < nums.length; f++) {
                switch (String.valueOf(nums[f])) {
                    case "0":
                        newNum += "零";
                        break;
                    case "1":
                        newNum += "一";
                        break;
                    case "2":
                        newNum += "二";
                        break;
                    case "3":
                        newNum += "三";
                        break;
                    case "4":
                        newNum += "四";
                        break;
                    case "5":
                        newNum += "五";
                        break;
                    case "6":
                        newNum += "六";
                        break;
                    case "7":
                        newNum += "七";
                        break;
                    case "8":
                        newNum += "八";
                        break;
                    case "9":
                        newNum += "九";
                        break;
                    default:
                        break;
                }
                // nums.length - f is the place of digit f counted from the right: 2 is tens, 3
                // hundreds, 4 thousands and 5 ten-thousands. The last digit gets no unit.
                if ((nums.length - f) == 5)
                    newNum += "万";
                else if ((nums.length - f) == 4)
                    newNum += "千";
                else if ((nums.length - f) == 3)
                    newNum += "百";
                else if ((nums.length - f) == 2)
                    newNum += "十";
            }
            return newNum;
        }
        return digits;
    }

    /**
     * Fills the pits for a round, with four stones each or from savedBoardLayout, then starts
     * play. Offline it calls showTurnMessage. Online it shows the starting dialog and sends
     * READY_PLAYER, or for a restored match it applies the saved server state. show() must have
     * built pits and stones first. Every count label is refreshed as soon as the stones are
     * assigned, before their animations finish.
     */
    private void initBoard() {
        int l = 0;
        if (this.savedBoardLayout == null) {
            // No saved state: each pit gets four stones
            int nextStone = 0;
            for (int i = 0; i < pits.size(); i++) {
                Tile c = pits.get(i);
                c.stones().clear();
                if (c.cellIndex() != 0) {
                    // Takes the next four stones in list order: the break after j%4 == 3 leaves
                    // nextStone at the first unused stone. The 12 pits use all 48, and since stones
                    // come in runs of four per image, each pit starts with one image.
                    int j = nextStone;
                    while (j < stones.size()) {
                        c.stones().add(stones.get(j));
                        int mod = j % 4;
                        j++;
                        if (mod == 3) {
                            nextStone = j;
                            break;
                        }
                    }
                    // pits.size() - 2 is pit 12, PLAYER2's pit with cellIndex 1. In the tutorial,
                    // its landing callback opens the first explanation step.
                    distributeStones(c, gameMode == GameMode.Egitim && i == pits.size() - 2 ? new Runnable() {
                        @Override
                        public void run() {
                            showTutorialFirstStore();
                        }
                    } : null, true);
                }
            }
            for (; l < pits.size(); l++) {
                Tile cl = pits.get(l);
                cl.countLabel().setText(toChineseNumber(cl.stones().size()));
            }
            // Pushes the current round wins to the hud, including counters that NEW_GAME has just
            // reset.
            hud.setScore(player1Wins, player2Wins);
            // Toggles the starter. showTurnMessage flips currentTurn again, so the side stored in
            // firstTurn before this line moves first, and consecutive rounds alternate.
            PlayerSide side = firstTurn == PlayerSide.PLAYER1 ? PlayerSide.PLAYER2 : PlayerSide.PLAYER1;
            firstTurn = side;
            currentTurn = side;
            // The tutorial sets PLAYER1 here so that showTurnMessage hands the turn to the learner
            // as PLAYER2.
            if (gameMode == GameMode.Egitim) {
                currentTurn = PlayerSide.PLAYER1;
            }
            // Online rounds do not start a local turn message; they wait for the server.
            if (gameMode != GameMode.Online) {
                showTurnMessage(MessageType.OyunBasliyor);
            }
            if (gameMode != GameMode.Online) {
                return;
            }
            // Dialog id 6 is the one onGameStart looks up and dismisses. gameStartTime is passed
            // on to the timed dialog.
            Dialog dialog = new TimedDialog(stage.getWidth(), stage.getHeight(), this,
                    Strings.get(StringKeys.StringKey.keyOyunBaslatiliyor), gameStartTime);
            dialog.setDialogId(6);
            stage.addActor(dialog);
            dialog.show();
            try {
                // Sends READY_PLAYER over the socket. An IOException is only printed.
                game.sendSocketMessage(MainGame.socketUtils.getFlag(Utils.GameActions.READY_PLAYER), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Saved state: the runnable of the last non-empty pit fires the game start
            int offset = sideIndex == 1 ? 0 : 7;
            int lastFilled = 0;
            for (int i = 0; i < savedBoardLayout.size(); i++) {
                if (pits.get(i).stones().size() > 0) {
                    lastFilled = i;
                }
            }
            for (int i = 0; i < savedBoardLayout.size(); i++) {
                Tile c = pits.get(i);
                c.stones().clear();
                int j = 0;
                // Entries are indices into stones, so each listed stone actor is moved into this
                // pit's list.
                while (true) {
                    int source = (i + offset) % 14;
                    if (j >= savedBoardLayout.get(source).size()) {
                        break;
                    }
                    if (savedBoardLayout.get(source).size() != 0) {
                        c.stones().add(stones.get(savedBoardLayout.get(source).get(j)));
                    }
                    j++;
                }
                // Adding a group that is already a child moves it to the end of boardGroup. That
                // keeps the pit above the stones so it still receives touches.
                boardGroup.addActor(pits.get(i).pitGroup());
                // The tutorial places stones without animation, and only the pit found at
                // lastFilled gets the start callback.
                if (gameMode == GameMode.Egitim) {
                    distributeStones(c, lastFilled == i ? new Runnable() {
                        @Override
                        public void run() {
                            showTurnMessage(MessageType.OyunBasliyor);
                        }
                    } : null, false);
                } else {
                    distributeStones(c, null, true);
                }
            }
            for (; l < pits.size(); l++) {
                Tile cl = pits.get(l);
                cl.countLabel().setText(toChineseNumber(cl.stones().size()));
            }
            // Offline games loaded from a layout (the tutorial) always record PLAYER1, so PLAYER2
            // moves first after the flip in the showTurnMessage started by the lastFilled pit
            // above.
            if (gameMode != GameMode.Online) {
                hud.setScore(player1Wins, player2Wins);
                currentTurn = firstTurn = PlayerSide.PLAYER1;
                return;
            }
            // A restored match skips the starting dialog and takes the turn from the saved turn
            // times and layout.
            if (isRestoredGame) {
                applyRemoteGameState(MessageType.HamleSirasi, startingUserId, actionIndex, turnStartTime, turnEndTime,
                        serverTime, savedBoardLayout);
                return;
            }
            // A new online match with a preset layout waits for the server in the same way as a
            // four-stone start.
            Dialog dialog = new TimedDialog(stage.getWidth(), stage.getHeight(), this,
                    Strings.get(StringKeys.StringKey.keyOyunBaslatiliyor), gameStartTime);
            dialog.setDialogId(6);
            stage.addActor(dialog);
            dialog.show();
            try {
                game.sendSocketMessage(MainGame.socketUtils.getFlag(Utils.GameActions.READY_PLAYER), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Offset of a stone inside its cell, depending on its index and the number of stones in the cell
    private Vector2 computeStonePosition(Tile cell, int stoneIndex, int stoneCount) {
        float x;
        float y;
        float width = cell.pitWidth();
        float height = cell.pitHeight();
        // Slots 0 to 3 depend on the pile size: one stone is centered, two sit side by side, three
        // form a triangle and four a square. Slots 4 to 12 sit at fixed places around that square,
        // spaced by stoneOffset. The index is taken % 13, so stone 13 reuses slot 0 and larger
        // piles stack on earlier slots.
        switch (stoneIndex % 13) {
            case 0:
                if (stoneCount == 1) {
                    x = (width - stoneWidth) / 2.0F;
                    y = (height - stoneHeight) / 2.0F;
                } else if (stoneCount == 2) {
                    x = width / 2.0F - stoneWidth;
                    y = (height - stoneHeight) / 2.0F;
                } else if (stoneCount == 3) {
                    x = width / 2.0F - stoneWidth;
                    y = (height - stoneHeight) / 2.0F - stoneOffset / 2.0F;
                } else {
                    x = width / 2.0F - stoneWidth;
                    y = height / 2.0F - stoneHeight;
                }
                break;
            case 1:
                x = width / 2.0F;
                if (stoneCount == 2) {
                    y = (height - stoneHeight) / 2.0F;
                } else if (stoneCount == 3) {
                    y = (height - stoneHeight) / 2.0F - stoneOffset / 2.0F;
                } else {
                    y = height / 2.0F - stoneHeight;
                }
                break;
            case 2:
                if (stoneCount == 3) {
                    x = (width - stoneWidth) / 2.0F;
                    y = (height - stoneHeight) / 2.0F + stoneOffset / 2.0F;
                } else {
                    x = width / 2.0F - stoneWidth;
                    y = height / 2.0F;
                }
                break;
            case 3:
                x = width / 2.0F;
                y = height / 2.0F;
                break;
            case 4:
                x = width / 2.0F - stoneWidth / 2.0F;
                y = height / 2.0F - stoneHeight - stoneOffset;
                break;
            case 5:
                x = width / 2.0F - stoneWidth / 2.0F;
                y = height / 2.0F + stoneOffset;
                break;
            case 6:
                x = (width - stoneWidth) / 2.0F;
                y = (height - stoneHeight) / 2.0F;
                break;
            case 7:
                x = width / 2.0F - stoneWidth;
                y = (height - stoneHeight) / 2.0F - stoneOffset;
                break;
            case 8:
                x = width / 2.0F;
                y = (height - stoneHeight) / 2.0F - stoneOffset;
                break;
            case 9:
                x = width / 2.0F - stoneWidth;
                y = height - ((height - stoneHeight) / 2.0F - stoneOffset) - stoneHeight;
                break;
            case 10:
                x = width / 2.0F;
                y = height - ((height - stoneHeight) / 2.0F - stoneOffset) - stoneHeight;
                break;
            case 11:
                x = (width - stoneWidth) / 2.0F;
                y = (height - stoneHeight) / 2.0F + stoneOffset * 2.0F;
                break;
            case 12:
                x = (width - stoneWidth) / 2.0F;
                y = (height - stoneHeight) / 2.0F - stoneOffset * 2.0F;
                break;
            case 13:
                x = (width - stoneWidth) / 2.0F;
                y = height + stoneHeight;
                break;
            default:
                x = 0.0F;
                y = 0.0F;
                break;
        }
        return new Vector2(x, y);
    }

    /**
     * A runnable that runs then on its count-th run, and never before.
     */
    private static Runnable afterRuns(int count, Runnable then) {
        // The counter lives in an array so the anonymous runnable can change it. With a count of 0
        // or less it never reaches zero, so then never runs.
        int[] left = {count};
        return new Runnable() {
            @Override
            public void run() {
                if (--left[0] == 0) {
                    then.run();
                }
            }
        };
    }

    /**
     * Places every stone of cell at its slot, either animated over 0.5 s each or at once, and runs
     * onAllLanded once after the last stone is in place. An empty cell runs it at once. Callers
     * use this both after changing a pit's list and to redraw a pit they have just emptied.
     */
    final void distributeStones(Tile cell, Runnable onAllLanded, boolean animate) {
        Runnable updateLabel = new Runnable() {
            @Override
            public void run() {
                cell.countLabel().setText(toChineseNumber(cell.stones().size()));
            }
        };
        // Starts at the pile size; each landed stone counts it down, and the callback runs when it
        // reaches zero.
        int[] landedCount = new int[1];
        int i = 0;
        landedCount[0] = cell.stones().size();
        // An empty pile has no stone actions to end, so the label and the callback run here. The
        // loop below then does nothing.
        if (cell.stones().size() == 0) {
            updateLabel.run();
            if (onAllLanded != null) {
                onAllLanded.run();
            }
        }
        for (; i < cell.stones().size(); i++) {
            Vector2 offset = computeStonePosition(cell, i, cell.stones().size());
            // Stones start hidden in show(), so their first placement also makes them visible.
            cell.stones().get(i).actor().setVisible(true);
            if (animate) {
                // SequenceAction extends ParallelAction, so the steps still run one after another:
                // the label update (last stone only), the move, then the landing count.
                ParallelAction action = new SequenceAction();
                if (i == cell.stones().size() - 1) {
                    action.addAction(Actions.run(updateLabel));
                }
                action.addAction(Actions.moveTo(cell.center().x + offset.x, cell.center().y + offset.y, 0.5F, Interpolation.smoother));
                action.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (--landedCount[0] == 0 && onAllLanded != null) {
                            onAllLanded.run();
                        }
                    }
                }));
                cell.stones().get(i).actor().addAction(action);
            } else {
                cell.stones().get(i).actor().setPosition(cell.center().x + offset.x, cell.center().y + offset.y);
                // Without animation, the callback runs right after the last stone is positioned.
                if (onAllLanded != null && i == cell.stones().size() - 1) {
                    onAllLanded.run();
                }
            }
        }
    }

    /**
     * Returns the line shown above "turn to". HamleSirasi and any unlisted type give an empty
     * prefix.
     */
    private String getTurnMessage(MessageType type) {
        StringKeys.StringKey key;
        switch (type) {
            case OyunBasliyor:
                key = StringKeys.StringKey.keyGameBegins;
                break;
            case HamleSirasi:
                return "";
            case SonTasHazineye:
                key = StringKeys.StringKey.keyLastStampTreasure;
                break;
            case GelsinTaslar:
                key = StringKeys.StringKey.keyComeStamps;
                break;
            case OyunBitti:
                key = StringKeys.StringKey.keyGameOver;
                break;
            default:
                return "";
        }
        return Strings.get(key);
    }

    /**
     * Hides every pit's pitImage and removes it from boardGroup, undoing showSowPreview. i % 14 is
     * simply i for the 14 pits.
     */
    private void hideSowPreview() {
        for (int i = 0; i < pits.size(); i++) {
            int index = i % 14;
            pits.get(index).pitImage().setVisible(false);
            boardGroup.removeActor(pits.get(index).pitImage());
        }
    }

    // ================= TUTORIAL =================
    private void showTutorialIntro() {
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama1));
        // Phase 1 covers the whole board with an overlay that starts at alpha 0. Its button sets
        // afterAnimation as the next button action, refreshes the hud and only then fills the
        // board through initBoard.
        tutorialPhase = 1;
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.05F;
        overlay.highlightScaleY = 1.05F;
        tutorialGroup.addActor(overlay);
        tutorialOverlay.getColor().a = 0.0F;
        tutorialOverlay.highlight(boardImage, TutorialOverlay.HighlightShape.RECT);
        // Steps in which the learner moves set player2CanMove in this action. Button steps such as
        // this one pass an empty action.
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                TutorialOverlay current = tutorialOverlay;
                // The null check skips the step when the overlay has already been cleared.
                if (current != null) {
                    current.setButtonAction(afterAnimation, true);
                    hud.refreshTraining();
                    initBoard();
                }
            }
        });
    }

    private void showTutorialEndHint() {
        // Phase 10 points at pit 12 for another move. After that move, showTurnMessage opens
        // showTutorialClosing.
        tutorialPhase = 10;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama10));
        Group highlighted = pits.get(12).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                // Only from this point can the learner touch a pit.
                player2CanMove = true;
            }
        });
    }

    private void showTutorialClosing() {
        // Phase 101 is a button step. Its button leads through afterAnimation to
        // setupTutorialFinalBoard.
        tutorialPhase = 101;
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.05F;
        overlay.highlightScaleY = 1.05F;
        overlay.getColor().a = 0.0F;
        tutorialGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(boardImage, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
            }
        });
        tutorialOverlay.showMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama101), boardInnerX, boardInnerY,
                boardInnerWidth, boardInnerHeight);
    }

    private void setupTutorialFinalBoard() {
        // Phase 11 loads a scripted late-game position. Row i lists the stone indices for pit i,
        // with 6 and 13 as the treasures, and all 48 indices appear once. initBoard lays it out
        // from savedBoardLayout.
        tutorialPhase = 11;
        int[][] layout = {new int[0], new int[0], {32}, {36, 27, 24, 14}, {26}, {25},
                {15, 5, 28, 2, 9, 41, 21, 46, 10, 20, 30, 38, 3, 43, 23, 6}, new int[0], new int[0], new int[0],
                new int[0], new int[0], {8},
                {39, 42, 45, 16, 17, 18, 19, 13, 12, 7, 40, 44, 4, 47, 1, 31, 29, 35, 0, 34, 11, 37, 22, 33}};
        // The existing list is reused and refilled, because initBoard reads savedBoardLayout.
        if (savedBoardLayout == null) {
            savedBoardLayout = new ArrayList<>();
        } else {
            savedBoardLayout.clear();
        }
        for (int i = 0; i < 14; i++) {
            int[] cell = layout[i];
            List<Integer> stoneIndexes = new ArrayList<>();
            for (int index : cell) {
                stoneIndexes.add(index);
            }
            savedBoardLayout.add(stoneIndexes);
        }
        initBoard();
    }

    private void showTutorialFinalMove() {
        // Phase 12 lets the learner make the last move from pit 12.
        tutorialPhase = 12;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama12));
        Group highlighted = pits.get(12).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                player2CanMove = true;
            }
        });
    }

    private void showTutorialFirstStore() {
        // Reached when pit 12's stones land in initBoard. The button leads through afterAnimation
        // to showTutorialSecondStore.
        tutorialPhase = 2;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama2));
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.05F;
        overlay.highlightScaleY = 1.05F;
        tutorialGroup.addActor(overlay);
        tutorialOverlay.getColor().a = 0.0F;
        tutorialOverlay.highlight(boardImage, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
            }
        });
    }

    private void showTutorialSecondStore() {
        tutorialPhase = 3;
        hud.showTopMessage(Strings.get(tutorialLesson == 0 ? StringKeys.StringKey.keyEgitimAciklama300
                : StringKeys.StringKey.keyEgitimAciklama301));
        // Lesson 0 asks for pit 9 and lesson 1 for pit 10. With four stones each, both moves end
        // in PLAYER2's treasure under their own rules: pit 9 (cellIndex 4) with startOffset 1
        // drops in 10 to 13, and pit 10 (cellIndex 3) with startOffset 0 drops in 10 to 13. The
        // extra turn then leads to showTutorialFullPit.
        Group highlighted = pits.get(tutorialLesson == 0 ? 9 : 10).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                player2CanMove = true;
            }
        });
    }

    private void showTutorialFullPit() {
        // Phase 31 points at PLAYER2's treasure. Its button leads through afterAnimation to
        // showTutorialChainHint.
        tutorialPhase = 31;
        Group highlighted = pits.get(13).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
            }
        });
        tutorialOverlay.showMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama31), boardInnerX, boardInnerY,
                boardInnerWidth, boardInnerHeight);
    }

    private void showTutorialChainHint() {
        // Lesson 0 skips phase 4 and goes to the capture step. Lesson 1 first asks for another
        // move from pit 10, which then holds the single stone its earlier move left behind.
        if (tutorialLesson == 0) {
            showTutorialCaptureStone();
        } else if (tutorialLesson == 1) {
            tutorialPhase = 4;
            hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama4));
            Group highlighted = pits.get(tutorialLesson == 0 ? 9 : 10).pitGroup();
            TutorialOverlay overlay = new TutorialOverlay(this);
            tutorialOverlay = overlay;
            overlay.highlightScaleX = 1.6F;
            overlay.highlightScaleY = 1.3F;
            overlay.getColor().a = 0.0F;
            boardGroup.addActor(tutorialOverlay);
            tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
            tutorialOverlay.setPointerRotation(90.0F);
            tutorialOverlay.setHighlightAction(new Runnable() {
                @Override
                public void run() {
                    player2CanMove = true;
                }
            });
        }
    }

    private void showTutorialCaptureStone() {
        // sideIndex 1 makes initBoard read the scripted layouts of later steps without rotation,
        // entry i into pit i.
        sideIndex = 1;
        tutorialPhase = 5;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama5));
        // Highlights the last own cell whose stones reach the treasure
        int i = pits.size() - 2;
        Group highlighted;
        while (true) {
            if (i <= 6) {
                highlighted = null;
                break;
            }
            // Pit i is 13-i steps from the treasure, and 7-i%7 is one more than that (pit 12 gives
            // 2). A pit qualifies when its stones exceed that value minus the lesson's start offset.
            if (pits.get(i).stones().size() > 7 - i % 7 - startOffset) {
                highlighted = pits.get(i).pitGroup();
                break;
            }
            i--;
        }
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                player2CanMove = true;
            }
        });
    }

    private void showTutorialCaptureInfo() {
        // Lesson 0 only. The button leads through afterAnimation to setupTutorialSowBoard.
        tutorialPhase = 51;
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.05F;
        overlay.highlightScaleY = 1.05F;
        overlay.getColor().a = 0.0F;
        tutorialGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(boardImage, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
            }
        });
        tutorialOverlay.showMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama51), boardInnerX, boardInnerY,
                boardInnerWidth, boardInnerHeight);
    }

    private void showTutorialRightStore() {
        // Lesson 1 only. The move from pit 11 is caught in sowStones at phase 6, which calls
        // showTutorialEvenCapture.
        tutorialPhase = 6;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama6));
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(pits.get(11).pitGroup(), TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                player2CanMove = true;
            }
        });
    }

    final void showTutorialEvenCapture(Tile first, Tile second) {
        // first is the opponent pit hit by the last stone. A PLAYER1 pile therefore goes to pit
        // 13, and once it lands showTurnMessage reaches phase 61 and loads setupTutorialSowBoard.
        tutorialPhase = 61;
        Group highlighted = pits.get(2).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
                // The button moves the stones only when pressed, so the board stays unchanged
                // while the message is read.
                PlayerSide owner = first.owner();
                List<Rack> moved = new ArrayList<>(second.stones());
                second.stones().clear();
                distributeStones(second, null, true);
                pits.get(owner == PlayerSide.PLAYER2 ? 6 : 13).stones().addAll(moved);
                distributeStones(pits.get(owner != PlayerSide.PLAYER2 ? 13 : 6), new Runnable() {
                    @Override
                    public void run() {
                        showTurnMessage(MessageType.HamleSirasi);
                    }
                }, true);
            }
        });
        tutorialOverlay.showMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama61), boardInnerX, boardInnerY,
                boardInnerWidth, boardInnerHeight);
    }

    private void setupTutorialSowBoard() {
        tutorialPhase = 7;
        // Phase 7 board: pits 0 to 2 hold five stones, the other pits four, pit 12 is empty and
        // PLAYER2's treasure holds one, 48 in total. initBoard's start callback then leads to
        // showTutorialSelectPit.
        int[][] layout = {{0, 1, 2, 3, 45}, {4, 5, 6, 7, 46}, {8, 9, 10, 11, 47}, {12, 13, 14, 15}, {16, 17, 18, 19},
                {20, 21, 22, 23}, new int[0], {24, 25, 26, 27}, {28, 29, 30, 31}, {32, 33, 34, 35}, {36, 37, 38, 39},
                {40, 41, 42, 43}, new int[0], {44}};
        if (savedBoardLayout == null) {
            savedBoardLayout = new ArrayList<>();
        } else {
            savedBoardLayout.clear();
        }
        for (int i = 0; i < 14; i++) {
            int[] cell = layout[i];
            List<Integer> stoneIndexes = new ArrayList<>();
            for (int index : cell) {
                stoneIndexes.add(index);
            }
            savedBoardLayout.add(stoneIndexes);
        }
        initBoard();
    }

    private void showTutorialSelectPit() {
        tutorialPhase = 8;
        hud.showTopMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama8));
        // Lesson 0 (startOffset 1) sows pit 8 into 9 to 12, and lesson 1 (startOffset 0) sows pit
        // 9 into 9 to 12. Both end in empty pit 12, facing pit 0 with five stones, so sowStones
        // stops at phase 8 with a capture.
        Group highlighted = (tutorialLesson == 0 ? pits.get(8) : pits.get(9)).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setPointerRotation(90.0F);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
                player2CanMove = true;
            }
        });
    }

    final void showTutorialEmptyCapture(Tile first, Tile second) {
        // Phase 81: first is pit 12 and second is pit 0. The button sends both piles to PLAYER2's
        // treasure and, once they land, loads setupTutorialBonusBoard.
        tutorialPhase = 81;
        Group highlighted = pits.get(12).pitGroup();
        TutorialOverlay overlay = new TutorialOverlay(this);
        tutorialOverlay = overlay;
        overlay.highlightScaleX = 1.6F;
        overlay.highlightScaleY = 1.3F;
        overlay.getColor().a = 0.0F;
        boardGroup.addActor(tutorialOverlay);
        tutorialOverlay.highlight(highlighted, TutorialOverlay.HighlightShape.RECT);
        tutorialOverlay.setHighlightAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        tutorialOverlay.showButton("", Skins.tutorialButton, ImageResources.gameChatBubble,
                Strings.get(StringKeys.StringKey.keySonraki), "", true, 16, 4, new Runnable() {
            @Override
            public void run() {
                tutorialOverlay.setButtonAction(afterAnimation, true);
                hud.refreshTraining();
                PlayerSide owner = first.owner();
                List<Rack> moved = new ArrayList<>(second.stones());
                moved.addAll(first.stones());
                second.stones().clear();
                first.stones().clear();
                distributeStones(first, null, true);
                distributeStones(second, null, true);
                pits.get(owner == PlayerSide.PLAYER2 ? 13 : 6).stones().addAll(moved);
                distributeStones(pits.get(owner != PlayerSide.PLAYER2 ? 6 : 13), new Runnable() {
                    @Override
                    public void run() {
                        setupTutorialBonusBoard();
                    }
                }, true);
            }
        });
        tutorialOverlay.showMessage(Strings.get(StringKeys.StringKey.keyEgitimAciklama81), boardInnerX, boardInnerY,
                boardInnerWidth, boardInnerHeight);
    }

    private void setupTutorialBonusBoard() {
        tutorialPhase = 9;
        // Phase 9 board: PLAYER2's pits 10 to 12 hold 2, 0 and 10 stones, both treasures are empty
        // and the other pits hold four, 48 in total.
        int[][] layout = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}, {16, 17, 18, 19},
                {20, 21, 22, 23}, new int[0], {24, 25, 26, 27}, {28, 29, 30, 31}, {32, 33, 34, 35}, {36, 37},
                new int[0], {38, 39, 40, 41, 42, 43, 44, 45, 46, 47}, new int[0]};
        if (savedBoardLayout == null) {
            savedBoardLayout = new ArrayList<>();
        } else {
            savedBoardLayout.clear();
        }
        for (int i = 0; i < 14; i++) {
            int[] cell = layout[i];
            List<Integer> stoneIndexes = new ArrayList<>();
            for (int index : cell) {
                stoneIndexes.add(index);
            }
            savedBoardLayout.add(stoneIndexes);
        }
        // initBoard runs 1 s after this call, through a separate Timer instance.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                initBoard();
            }
        }, 1.0F);
    }

    private void returnToMenu() {
        game.setScreen(new MenuScreen(game));
    }

    /**
     * Turns game_array, an array of arrays of stone indices, into lists in the same order.
     * Rotation by sideIndex happens where the lists are applied.
     */
    private List<List<Integer>> parseBoard(JsonValue value) {
        List<List<Integer>> board = new ArrayList<>();
        for (JsonValue row : value) {
            List<Integer> cells = new ArrayList<>();
            for (JsonValue item : row) {
                cells.add(item.asInt());
            }
            board.add(cells);
        }
        return board;
    }

    /**
     * Starts a move from cell only when it belongs to the side to move and is not empty. The pile
     * is lifted into a hand list, gathered at the pit's center over cellDelay, and passed to
     * sowStones once every stone has arrived. reason only appears in the log: -1 for touches and
     * server moves, 1 to 5 for the computer's choices.
     */
    private void playSowingAction(Tile cell, int reason) {
        Gdx.app.log("GameScreen playAction: ", "cell 1: " + (cell != null) + ", posss: " + reason + ", siraKimde: "
                + currentTurn + ", cellPart: " + cell.owner());
        if (currentTurn == cell.owner() && cell.stones().size() != 0) {
            Gdx.app.log("GameScreen playAction: ", "cell 21: ");
            int count = cell.stones().size();
            // With startOffset 0 and more than one stone, the first stone goes back into the
            // emptied pit, so sowing starts at the pit itself. A single stone, or startOffset 1,
            // starts at the next pit. Example: 4 stones from pit 9 with startOffset 0 drop in 9,
            // 10, 11, 12.
            int start = count != 1 && startOffset != 1 ? pits.indexOf(cell) : pits.indexOf(cell) + 1;
            List<Rack> hand = new ArrayList<>(cell.stones());
            cell.stones().clear();
            // When no stone returns to the origin, its label shows 0 at once. Otherwise sowStones
            // updates it on the first drop.
            if (count == 1) {
                cell.countLabel().setText(toChineseNumber(cell.stones().size()));
            }
            if (startOffset == 1) {
                cell.countLabel().setText(toChineseNumber(cell.stones().size()));
            }
            // Lifted stones are drawn above all others
            int topZIndex = 0;
            // Finds the highest z-index among the stones left in the pits.
            for (int i = 0; i < pits.size(); i++) {
                Tile other = pits.get(i);
                for (int k = 0; k < other.stones().size(); k++) {
                    if (topZIndex < other.stones().get(k).actor().getZIndex()) {
                        topZIndex = other.stones().get(k).actor().getZIndex();
                    }
                }
            }
            for (int i = 0; i < hand.size(); i++) {
                hand.get(i).actor().setZIndex(topZIndex);
                topZIndex--;
            }
            Gdx.app.log("GameScreen playAction: ", "cell 3: ");
            int[] remaining = {hand.size()};
            // The counter makes sure only the last stone to reach the center starts sowStones.
            for (int i = 0; i < hand.size(); i++) {
                hand.get(i).actor().addAction(Actions.sequence(
                        Actions.moveTo(cell.pitGroup().getX() + cellWidth / 2.0F - stoneWidth / 2.0F,
                                cell.pitGroup().getY() + cellHeight / 2.0F - stoneHeight / 2.0F, cellDelay),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (--remaining[0] == 0) {
                            sowStones(new int[]{start}, new int[]{count}, hand, cell);
                        }
                    }
                })));
            }
            Gdx.app.log("GameScreen playAction: ", "cell 4: ");
        }
    }

    /**
     * Plays the sound for event at soundVolume unless sound is switched off. Both capture events
     * share emptyCellSound.
     */
    final void playSoundEvent(BoardEvent event) {
        if (GameState.soundOff) {
            return;
        }
        Sound sound;
        switch (event) {
            case TasHareket:
                sound = moveSound;
                break;
            case SonTasHazineye:
                sound = treasureSound;
                break;
            case SonTasBosHucreye:
            case RakibinTasiniCiftYapma:
                sound = emptyCellSound;
                break;
            case Uyari:
                sound = warningSound;
                break;
            case Kazandi:
                sound = winSound;
                break;
            case Berabere:
                sound = drawSound;
                break;
            case Kaybetti:
                sound = loseSound;
                break;
            default:
                return;
        }
        sound.play(soundVolume);
    }

    private void saveGameState() {
        Json json = new Json();
        JsonReader reader = new JsonReader();
        JsonValue board = reader.parse(json.toJson(new ArrayList<>()));
        for (Tile cell : pits) {
            JsonValue balls = reader.parse(json.toJson(new ArrayList<>()));
            for (int i = 0; i < cell.stones().size(); i++) {
                balls.addChild(reader.parse(json.toJson(new Rack(cell.stones().get(i).getRegionIndex()))));
            }
            JsonValue cellValue = reader.parse(json.toJson(new Tile(cell.owner(), cell.cellIndex())));
            cellValue.addChild("balls", balls);
            board.addChild(cellValue);
        }
        String layout = "{";
        for (int i = 0; i < pits.size(); i++) {
            for (int k = 0; k < pits.get(i).stones().size(); k++) {
                if (k == 0) {
                    layout = layout + "{";
                }
                if (k > 0) {
                    layout = layout + ", ";
                }
                layout = layout + pits.get(i).stones().get(k).getIndex();
            }
            layout = layout + "}, ";
        }
    }

    // Highlights the cells that the stones of the given cell will pass
    private void showSowPreview(Tile cell) {
        int startIndex = pits.indexOf(cell);
        // The walk starts one pit after the origin and stops before size + startIndex +
        // startOffset. Passing the opponent's treasure raises startIndex, which also pushes the
        // loop bound one pit further. Example: PLAYER2's pit 12 with 3 stones and startOffset 1
        // lights pits 13, 0 and 1.
        for (int k = startIndex + 1; k < cell.stones().size() + startIndex + startOffset; k++) {
            if (cell.owner() == PlayerSide.PLAYER2 && k % 14 == 6 || cell.owner() == PlayerSide.PLAYER1 && k % 14 == 13) {
                startIndex++;
            } else {
                int index = k % 14;
                pits.get(index).pitImage().setVisible(true);
                boardGroup.addActor(pits.get(index).pitImage());
            }
        }
    }

    /**
     * After turnDelay / 3 seconds, hands the turn to the other side, shows whose turn it is and
     * unlocks the next mover: player1CanMove in PlayerVsPlayer, the computer through playCpuMove,
     * or player2CanMove. In the tutorial it runs the step chosen by tutorialPhase instead of
     * unlocking.
     */
    final void showTurnMessage(MessageType type) {
        final String message = getTurnMessage(type);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Forcing PLAYER1 first makes the tutorial always hand the turn to the learner.
                if (gameMode == GameMode.Egitim) {
                    currentTurn = PlayerSide.PLAYER1;
                }
                // The side named in the message is the one that now holds the turn. playCpuMove
                // returns at once in PlayerVsPlayer and Online.
                if (currentTurn == PlayerSide.PLAYER2) {
                    currentTurn = PlayerSide.PLAYER1;
                    if (gameMode == GameMode.PlayerVsPlayer) {
                        player1CanMove = true;
                    }
                    showBoardMessage(message + (message.length() != 0 ? "\n" : "")
                            + Strings.get(StringKeys.StringKey.keyTurnTo) + ": [#" + highlightColor + "]"
                            + (currentTurn == PlayerSide.PLAYER1 ? player1Name : player2Name));
                    hud.highlightTurn(1);
                    if (currentTurn == PlayerSide.PLAYER1) {
                        playCpuMove();
                    }
                } else if (currentTurn == PlayerSide.PLAYER1) {
                    currentTurn = PlayerSide.PLAYER2;
                    showBoardMessage(message + (message.length() != 0 ? "\n" : "")
                            + Strings.get(StringKeys.StringKey.keyTurnTo) + ": [#" + highlightColor + "]"
                            + (currentTurn == PlayerSide.PLAYER1 ? player1Name : player2Name));
                    hud.highlightTurn(2);
                    // Tutorial chain: 3 to the full-pit note, 4 to the capture step, 5 to the
                    // capture info or right-store step, 6 (lesson 0) or 61 to the sowing board, 7
                    // to pit selection, 81 to the bonus board, 9 to the end hint, 10 to the
                    // closing and 11 to the final move.
                    if (gameMode != GameMode.Egitim) {
                        player2CanMove = true;
                    } else if (tutorialPhase == 3) {
                        showTutorialFullPit();
                    } else if (tutorialPhase == 4) {
                        showTutorialCaptureStone();
                    } else if (tutorialPhase == 5) {
                        if (tutorialLesson == 0) {
                            showTutorialCaptureInfo();
                        } else {
                            showTutorialRightStore();
                        }
                    } else if (tutorialPhase == 6 && tutorialLesson == 0 || tutorialPhase == 61) {
                        setupTutorialSowBoard();
                    } else if (tutorialPhase == 7) {
                        showTutorialSelectPit();
                    } else if (tutorialPhase == 81) {
                        setupTutorialBonusBoard();
                    } else if (tutorialPhase == 9) {
                        showTutorialEndHint();
                    } else if (tutorialPhase == 10) {
                        showTutorialClosing();
                    } else if (tutorialPhase == 11) {
                        showTutorialFinalMove();
                    }
                }
            }
        }, turnDelay / 3.0F);
        saveGameState();
    }

    /**
     * The server ended the match: the local player can no longer move.
     */
    public void stopGame() {
        player2CanMove = false;
    }

    /**
     * Reports the end of the action identified by matchId and actionIndex. An IOException is only
     * printed.
     */
    public void sendActionEnd() {
        try {
            game.sendSocketMessage(MainGame.socketUtils.getActionEnd(matchId, actionIndex), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // When one side has no stones left, the remaining stones go to a treasure
    public boolean collectStonesIfOneSideEmpty() {
        // player1HasStones and player2HasStones mark whether PLAYER1 and PLAYER2 still have stones
        // outside their treasures.
        // cellIndex()%7 != 0 excludes the treasures.
        boolean player1HasStones = false, player2HasStones = false;
        // Returns true as soon as both sides are seen with stones outside their treasures, and
        // leaves the board untouched.
        for (int i = 0; i < pits.size(); i++) {
            Tile cell = pits.get(i);
            if (!player1HasStones && cell.cellIndex() % 7 != 0 && cell.stones().size() > 0
                    && (cell.owner() == PlayerSide.PLAYER1 || cell.owner() == PlayerSide.PLAYER1)) {
                player1HasStones = true;
            }
            if (cell.cellIndex() % 7 != 0 && cell.stones().size() > 0
                    && (cell.owner() == PlayerSide.PLAYER2)) {
                player2HasStones = true;
            }

            if (player2HasStones && player1HasStones) {
                return true;
            }
        }
        // Otherwise every stone outside the treasures goes to one treasure, so the side that ran
        // out collects the rest. Example: PLAYER1 empty while PLAYER2 holds 7 gives pit 6 seven
        // more. If neither side has stones, nothing moves.
        if (!player1HasStones || !player2HasStones) {
            for (int i = 0; i < pits.size(); i++) {
                Tile cell = pits.get(i);
                if (cell.cellIndex() % 7 != 0 && cell.stones().size() > 0) {
                    List<Rack> moved = new ArrayList<>(cell.stones());
                    cell.stones().clear();
                    distributeStones(cell, null, true);
                    int treasureIndex = 6;
                    pits.get(player2HasStones ? 6 : 13).stones().addAll(moved);
                    if (!player2HasStones) {
                        treasureIndex = 13;
                    }
                    distributeStones(pits.get(treasureIndex), null, true);
                }
            }
        }
        // false tells sowStones that the round is over, and it then calls endRound.
        return player1HasStones && player2HasStones;
    }

    /**
     * Makes area act as a button for target. Pressing darkens target by 20% and shrinks it to 97%
     * around its center, and releasing restores it. A release inside area runs action. The
     * original bounds are read once here, so target must already be placed and sized.
     */
    public void bindButtonListener(Actor target, Actor area, Label label, ButtonAction action) {
        boolean[] pressed = {false};
        Vector2 position = target == null ? new Vector2() : new Vector2(target.getX(), target.getY());
        float width = target == null ? 0.0F : target.getWidth();
        float height = target == null ? 0.0F : target.getHeight();
        area.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // BACK and ESCAPE both open the exit dialog.
                if (keycode != Input.Keys.ESCAPE && keycode != Input.Keys.BACK) {
                    return false;
                }
                showExitDialog();
                return true;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (target != null) {
                    pressed[0] = true;
                    // For a 70 px button the press moves it by 1.05 px on each side and makes it
                    // 67.9 px.
                    target.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2F));
                    target.setBounds(position.x + width * 0.015F, position.y + 0.015F * height, width * 0.97F,
                            height * 0.97F);
                }
                return true;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (!pressed[0]) {
                    return;
                }
                if (target != null) {
                    target.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0F));
                    target.setBounds(position.x, position.y, width, height);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are local to area, so only a release over the button counts. Both action
                // and target must be set.
                if (action != null && target != null && x >= 0.0F && x <= area.getWidth() && y >= 0.0F
                        && y <= area.getHeight()) {
                    switch (action) {
                        case EXIT:
                            showExitDialog();
                            break;
                        case SES:
                            // Flips the stored sound setting and swaps the icon to match.
                            GameSettings.setSoundOff(!GameState.soundOff, GameScreen.this);
                            soundButton.setDrawable(new TextureRegionDrawable(
                                    GameState.soundOff ? ImageResources.soundOff : ImageResources.soundOn));
                            break;
                        case FRIENDS: {
                            Dialog dialog = new FriendsDialog(GameScreen.this, GameState.friendRequests,
                                    GameState.friends);
                            // The friends dialog uses id 8 and opens at the stage origin.
                            dialog.setDialogId(8);
                            stage.addActor(dialog);
                            dialog.showAt(0.0F, 0.0F);
                            break;
                        }
                        case EMOJIES: {
                            // Emoji choices are sent as game messages for this match. The panel
                            // slides out from the emoji button's center to its left, at 15% of the
                            // screen height.
                            Dialog dialog = new EmojiDialog(GameScreen.this, new MessageCallback() {
                                @Override
                                public void onMessage(String message, String key, String emoji) {
                                    try {
                                        game.sendSocketMessage(
                                                MainGame.socketUtils.getGameMessageEmoji(matchId, message, key, emoji),
                                                true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, emojiButton.getX() + emojiButton.getWidth() / 2.0F,
                                    emojiButton.getY() + emojiButton.getHeight() / 2.0F);
                            stage.addActor(dialog);
                            dialog.showFrom(emojiButton.getX() + emojiButton.getWidth() / 2.0F,
                                    emojiButton.getY() + emojiButton.getHeight() / 2.0F,
                                    emojiButton.getX() - emojiButton.getWidth() / 2.0F - dialog.getPanelWidth(),
                                    Gdx.graphics.getHeight() * 0.15F);
                            break;
                        }
                        case GAME_CHAT: {
                            // With chat switched off, the chat button does nothing.
                            if (GameState.gameChatStatus == 0) {
                                return;
                            }
                            Dialog dialog = new GameChatDialog(GameScreen.this, new MessageCallback() {
                                @Override
                                public void onMessage(String message, String key, String emoji) {
                                    try {
                                        game.sendSocketMessage(
                                                MainGame.socketUtils.getGameMessageEmoji(matchId, message, key, emoji),
                                                true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, chatMessage);
                            stage.addActor(dialog);
                            dialog.showFrom(stage.getWidth() / 2.0F, stage.getHeight() + dialog.getPanelHeight(),
                                    (stage.getWidth() - dialog.getPanelWidth()) / 2.0F,
                                    stage.getHeight() / 4.0F * 3.0F - dialog.getPanelHeight() / 2.0F);
                            break;
                        }
                        case CHAT_OPEN_CLOSE:
                            // Flips the chat status between 0 and 1, updates the checkbox and
                            // label, and sends the new value to the server as the gameChat
                            // notification.
                            GameState.gameChatStatus = GameState.gameChatStatus == 0 ? 1 : 0;
                            chatToggleIcon.setDrawable(new TextureRegionDrawable(GameState.gameChatStatus == 0
                                    ? ImageResources.checkBoxUnchecked : ImageResources.checkBoxChecked));
                            chatLabel.setText(Strings.get(GameState.gameChatStatus == 1
                                    ? StringKeys.StringKey.keySohbetAcik : StringKeys.StringKey.keySohbetKapali));
                            try {
                                game.sendSocketMessage(
                                        MainGame.socketUtils.getNotification("gameChat", GameState.gameChatStatus),
                                        true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (target != null) {
                    // Lerping black to white by 1 gives plain white, so the press tint is removed
                    // along with the shrink.
                    target.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1.0F));
                    target.setBounds(position.x, position.y, width, height);
                }
            }
        });
    }

    /**
     * Asks for confirmation before leaving. The online text uses its own message key.
     */
    public void showExitDialog() {
        StringKeys.StringKey keyExit = StringKeys.StringKey.keyExit;
        ConfirmDialog confirmDialog = new ConfirmDialog(screenWidth, screenHeight, this, Strings.get(keyExit),
                Strings.get(GameMode.Online == gameMode ? StringKeys.StringKey.keyOyunBitmedenCikisCezaAciklama
                        : StringKeys.StringKey.keyGameExit),
                Strings.get(keyExit), Strings.get(StringKeys.StringKey.keyCancel));
        stage.addActor(confirmDialog);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirmClicked(ConfirmDialog.ConfirmDialogActions action) {
                switch (action) {
                    case YES:
                        // Online, confirming only sends GAME_EXIT for matchId and stays on this
                        // screen. Offline, it returns to the menu.
                        if (gameMode == GameMode.Online) {
                            try {
                                game.sendSocketMessage(MainGame.socketUtils.getGameOverExitPlayer(
                                        Utils.GameActions.GAME_EXIT, matchId), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        returnToMenu();
                        break;
                    default:
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Scores a finished round from the two treasures. It updates the win counters, score bar and
     * count labels, plays the result sound and opens the result dialog, whose NEW_GAME choice
     * starts the next round through initBoard.
     */
    public void endRound() {
        int player1Count = 0;
        int player2Count = 0;
        for (int i = 0; i < pits.size(); i++) {
            Tile c = pits.get(i);
            if (c.cellIndex() == 0) {
                if (c.owner() == PlayerSide.PLAYER1)
                    player1Count = c.stones().size();
                else if (c.owner() == PlayerSide.PLAYER2)
                    player2Count = c.stones().size();
            }
        }

        // Outside PlayerVsPlayer, PLAYER1 is the computer, so its win plays the Kaybetti sound
        // (loseSound).
        if (player1Count > player2Count) {
            playSoundEvent(gameMode == GameMode.PlayerVsPlayer ? BoardEvent.Kazandi : BoardEvent.Kaybetti);
            player1Wins++;
        } else if (player1Count < player2Count) {
            playSoundEvent(BoardEvent.Kazandi);
            player2Wins++;
            // Each round won by PLAYER2 raises the stored rate counter.
            GameSettings.setRateCounter(++GameState.rateCounter);
        } else {
            playSoundEvent(BoardEvent.Berabere);
        }

        hud.setScore(player1Wins, player2Wins);

        for (int i = 0; i < pits.size(); i++) {
            Tile cell = pits.get(i);
            cell.countLabel().setText(toChineseNumber(cell.stones().size()));
        }

        // The local PLAYER2 wins with the larger treasure, and in PlayerVsPlayer either winner
        // counts. Example: 20 against 28 gives true; a 24 to 24 draw gives false.
        boolean isWon = player1Count < player2Count || gameMode == GameMode.PlayerVsPlayer && player1Count > player2Count;
        GameResultDialog dialog = new GameResultDialog(stage.getWidth(), stage.getHeight(), this, gameMode, null, null,
                player1Image, player2Image, player1Name, player2Name, player1Wins, player2Wins, player1Count,
                player2Count, isWon, 0L, null, null, 0, 0, 0, 0);
        stage.addActor(dialog);
        dialog.setActionListener(new GameResultDialog.ChoiceListener() {
            @Override
            public void onChoice(GameResultDialog.Choice choice) {
                switch (choice) {
                    case EXIT:
                        returnToMenu();
                        break;
                    case NEW_GAME:
                        // Once the higher win count reaches roundsToWin, both counters restart at
                        // zero before the next round.
                        if (roundsToWin <= (player1Wins > player2Wins ? player1Wins : player2Wins)) {
                            player1Wins = 0;
                            player2Wins = 0;
                        }
                        initBoard();
                        break;
                    default:
                        break;
                }
                // gamesPlayed was already raised when the dialog opened, so the check sees the new
                // value. An interstitial follows on every third value.
                if (game.gamesPlayed % 3 == 1 && gameMode != GameMode.Egitim) {
                    game.nativeServices.showInterstitialAd();
                }
            }
        });
        dialog.show();
        game.gamesPlayed++;
    }

    public void onGameAction(Utils.GameActions action, JsonValue data) {
        // Handling is posted to the render thread, where the pits and actors are changed.
        // PLAY_CELL replays a move, and ACTION_END applies the board and the turn after an action.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (action == Utils.GameActions.PLAY_CELL) {
                    hud.resetTimers(false);
                    hud.resetTimers(false);
                    applyRemoteMove(data.getString("played_id"), data.getInt("cell"),
                            parseBoard(data.get("game_array")), data.getInt("hamle"));
                } else if (action == Utils.GameActions.ACTION_END) {
                    // start_time is passed both as the turn start and as the server time.
                    applyRemoteGameState(MessageType.HamleSirasi, data.getString("played_id"), data.getInt("hamle"),
                            data.getLong("start_time"), data.getLong("end_time"), data.getLong("start_time"),
                            parseBoard(data.get("game_array")));
                }
            }
        });
    }

    @Override
    public void hide() {
    }

    public void onGameStart(long turnStart, long turnEnd, long turnSync) {
        // Closes the starting dialog that initBoard registered as id 6 and disables touch on the
        // stage root. It then grants the first turn from startingUserId and the saved layout.
        if (dialogs.get(6) != null) {
            stage.getRoot().setTouchable(Touchable.disabled);
            dialogs.get(6).dismiss();
        }
        applyRemoteGameState(MessageType.HamleSirasi, startingUserId, actionIndex, turnStart, turnEnd, turnSync,
                savedBoardLayout);
    }

    @Override
    public void dispose() {
        // Hides the banner and releases the seven sounds loaded in show(). The null checks cover a
        // screen disposed before show() ran.
        game.nativeServices.setBannerVisible(false);
        if (moveSound != null) {
            moveSound.dispose();
        }
        if (treasureSound != null) {
            treasureSound.dispose();
        }
        if (emptyCellSound != null) {
            emptyCellSound.dispose();
        }
        if (warningSound != null) {
            warningSound.dispose();
        }
        if (winSound != null) {
            winSound.dispose();
        }
        if (drawSound != null) {
            drawSound.dispose();
        }
        if (loseSound != null) {
            loseSound.dispose();
        }
        super.dispose();
    }

    /**
     * Replays a move reported by the server. It checks that playerId belongs to the side to move,
     * rebuilds the pits from layout if any pile size differs, and then sows the pit with the given
     * cellIndex on the mover's side.
     */
    public void applyRemoteMove(String playerId, int cellIndex, List<List<Integer>> layout, int moveNumber) {
        // A move from a player whose turn it is not leads back to the home screen
        if (currentTurn == PlayerSide.PLAYER1 && !hostPlayer.getUserId().equals(playerId)
                || currentTurn == PlayerSide.PLAYER2 && !selfPlayer.getUserId().equals(playerId)) {
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new OnlineMainScreen(game));
                        }
                    });
                }
            }, 1.0F);
            return;
        }
        // Same rotation as initBoard: local pit i compares with entry (i + offset) % 14.
        int offset = sideIndex == 1 ? 0 : 7;
        // Only pile sizes are compared, not which stones are where, so a board with matching
        // counts keeps its current actors.
        boolean sameBoard = true;
        for (int i = 0; i < pits.size(); i++) {
            if (pits.get(i).stones().size() != layout.get((i + offset) % 14).size()) {
                sameBoard = false;
                break;
            }
        }
        Runnable playMove = new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Tile selected = null;
                        for (Tile cell : pits) {
                            // The local user's moves select a PLAYER2 pit and the opponent's moves
                            // a PLAYER1 pit. cellIndex is the same 1 to 6 value the touch handler
                            // sends with PLAY_CELL.
                            if (playerId.equalsIgnoreCase(GameState.localUserId) && cell.owner() == PlayerSide.PLAYER2
                                    && cell.cellIndex() == cellIndex
                                    || !playerId.equalsIgnoreCase(GameState.localUserId) && cell.owner() == PlayerSide.PLAYER1
                                    && cell.cellIndex() == cellIndex) {
                                selected = cell;
                                break;
                            }
                        }
                        if (selected != null) {
                            playSowingAction(selected, -1);
                            // A move has started, so the local user cannot start another.
                            if (player2CanMove) {
                                player2CanMove = false;
                            }
                        }
                    }
                });
            }
        };
        if (!sameBoard) {
            // The move starts once, after the stones of every pit have landed.
            Runnable landed = afterRuns(layout.size(), playMove);
            for (int i = 0; i < layout.size(); i++) {
                Tile cell = pits.get(i);
                cell.stones().clear();
                int j = 0;
                while (true) {
                    int source = (i + offset) % 14;
                    if (j >= layout.get(source).size()) {
                        break;
                    }
                    if (layout.get(source).size() != 0) {
                        cell.stones().add(stones.get(layout.get(source).get(j)));
                    }
                    j++;
                }
                // Re-adding each pit group keeps it above the stones, as in initBoard.
                boardGroup.addActor(pits.get(i).pitGroup());
                distributeStones(cell, landed, true);
            }
        } else {
            playMove.run();
        }
    }

    public void onCallback() {
    }

    /**
     * Shows a chat message only when it belongs to this match: the local user's on the right and
     * the opponent's on the left. Other senders and rooms are ignored.
     */
    public void showChatMessage(String roomId, String userId, String text, StringKeys.StringKey key, String extra) {
        if (gameMode == GameMode.Online) {
            if (matchId != null && matchId.equalsIgnoreCase(roomId)) {
                if (GameState.localUserId.equalsIgnoreCase(userId)) {
                    hud.showRightMessage(text, key, extra);
                } else if (hostPlayer.getUserId().equalsIgnoreCase(userId)) {
                    hud.showLeftMessage(text, key, extra);
                }
            }
        }
    }

    /**
     * Draws text over the inner board area for turnDelay seconds, then removes it. The tutorial
     * returns without drawing anything.
     */
    public void showBoardMessage(String text) {
        if (gameMode == GameMode.Egitim) {
            return;
        }
        Group messageGroup = new Group();
        messageGroup.setSize(boardInnerWidth, boardInnerHeight);
        messageGroup.setPosition(boardInnerX, boardInnerY);
        Image background = new Image(ImageResources.transparent);
        background.setBounds(0.0F, 0.0F, messageGroup.getWidth(), messageGroup.getHeight());
        messageGroup.addActor(background);
        Label messageLabel = new Label("", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        messageLabel.setAlignment(Align.center);
        messageLabel.setBounds(0.0F, 0.0F, messageGroup.getWidth(), messageGroup.getHeight());
        messageGroup.addActor(messageLabel);
        messageLabel.setText(text);
        ParallelAction action = new SequenceAction();
        action.addAction(Actions.delay(turnDelay));
        action.addAction(Actions.removeActor());
        messageGroup.addAction(action);
        stage.addActor(messageGroup);
    }

    @Override
    public void pause() {
        // Online only: isActive marks whether the app is in the foreground.
        if (gameMode == GameMode.Online) {
            isActive = false;
        }
    }

    /**
     * Online only: status 1 shows the chat button and any other value hides it.
     */
    public void setChatButtonVisible(int status) {
        if (gameMode == GameMode.Online) {
            if (chatButton != null) {
                chatButton.setVisible(status == 1);
            }
        }
    }

    @Override
    public void resume() {
        // A resumePending raised while in the background leads, once, back to the online main
        // screen, posted to the render thread.
        if (gameMode == GameMode.Online) {
            isActive = true;
            if (resumePending) {
                resumePending = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        game.setScreen(new OnlineMainScreen(game));
                    }
                });
            }
        }
    }

    /**
     * Sets the turn from server data. playerId is the user to move, newActionIndex the server's
     * action counter, and the times drive the hud's turn clock. If the counter is exactly one
     * ahead and every pile size matches, the turn is given at once. Otherwise the pits are rebuilt
     * from layout and the turn is given after all of them land.
     */
    public void applyRemoteGameState(MessageType type, String playerId, int newActionIndex, long turnStart,
            long turnEnd, long turnSync, List<List<Integer>> layout) {
        if (playerId == null) {
            return;
        }
        int offset = sideIndex == 1 ? 0 : 7;
        boolean sameBoard = true;
        for (int i = 0; i < pits.size(); i++) {
            if (pits.get(i).stones().size() != layout.get((i + offset) % 14).size()) {
                sameBoard = false;
                break;
            }
        }
        String message = getTurnMessage(type);
        Runnable giveTurn = new Runnable() {
            @Override
            public void run() {
                turnStartTime = turnStart;
                turnEndTime = turnEnd;
                serverTime = turnSync;
                // The local user always plays PLAYER2, so any other id gives the turn to PLAYER1.
                currentTurn = playerId.equalsIgnoreCase(GameState.localUserId) ? PlayerSide.PLAYER2 : PlayerSide.PLAYER1;
                showBoardMessage(message + (message.length() != 0 ? "\n" : "")
                        + Strings.get(StringKeys.StringKey.keyTurnTo) + ": [#" + highlightColor + "]"
                        + (currentTurn == PlayerSide.PLAYER1 ? player1Name : player2Name));
                hud.highlightTurn(currentTurn == PlayerSide.PLAYER1 ? 1 : 2);
                // Touch is unlocked only when the local user is to move.
                player2CanMove = currentTurn == PlayerSide.PLAYER2;
            }
        };
        // The turn clock runs from the server's times, on the side of the player to move.
        hud.startTimer(playerId.equalsIgnoreCase(GameState.localUserId) ? 2 : 1, turnStart, turnEnd, turnSync);
        // Example: actionIndex 4 and newActionIndex 5 with equal counts gives the turn at once. A
        // jump of more than one, or any count difference, forces a rebuild.
        if (actionIndex == newActionIndex - 1 && sameBoard) {
            giveTurn.run();
        } else {
            // The turn is given once, after the stones of every pit have landed.
            Runnable landed = afterRuns(layout.size(), giveTurn);
            for (int i = 0; i < layout.size(); i++) {
                Tile cell = pits.get(i);
                cell.stones().clear();
                int j = 0;
                while (true) {
                    int source = (i + offset) % 14;
                    if (j >= layout.get(source).size()) {
                        break;
                    }
                    if (layout.get(source).size() != 0) {
                        cell.stones().add(stones.get(layout.get(source).get(j)));
                    }
                    j++;
                }
                boardGroup.addActor(pits.get(i).pitGroup());
                distributeStones(cell, landed, true);
            }
        }
        // Stored before the landing callbacks run, so the next ACTION_END is compared with this
        // one.
        actionIndex = newActionIndex;
        // Shown once. The treasure counts come from savedBoardLayout, rotated like the pits: entry
        // (side + 6) % 14 for PLAYER1's treasure and (side + 13) % 14 for PLAYER2's. With side 7
        // these are entries 13 and 6.
        if (pendingResultDialog) {
            pendingResultDialog = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    int side = sideIndex == 1 ? 0 : 7;
                    int player1Stones = savedBoardLayout.get((side + 6) % 14).size();
                    int player2Stones = savedBoardLayout.get((side + 13) % 14).size();
                    Dialog dialog = new GameOverDialog(GameScreen.this, hostPlayer, matchId, player1Stones,
                            player2Stones, player1Level, player2Level, turnSync, turnStart, turnEnd);
                    stage.addActor(dialog);
                    dialog.show();
                }
            });
        }
        if (gameMode != GameMode.Online) {
            saveGameState();
        }
    }

    @Override
    public void show() {
        // Builds the whole screen: sounds, hud, buttons, board image, pits with their touch
        // listeners, and stones, then starts the round or the tutorial intro. Pits are created
        // before their listeners, the list is reversed before any index-based logic runs, and
        // stoneWidth is set before any stone is placed.
        super.show();
        setBackground(ColorTheme.secondaryColor, ColorTheme.backgroundImage(game));
        // Used as a color tag in turn messages (see the field).
        highlightColor = new Color(1.0F, 0.8F, 0.0F, 1.0F);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        boardAssets = game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        // Loaded here and disposed in dispose.
        moveSound = Gdx.audio.newSound(Gdx.files.internal("sound/tas_hareket.wav"));
        treasureSound = Gdx.audio.newSound(Gdx.files.internal("sound/son_tas_hazineye.mp3"));
        emptyCellSound = Gdx.audio.newSound(Gdx.files.internal("sound/son_tas_bos_hucreye.wav"));
        warningSound = Gdx.audio.newSound(Gdx.files.internal("sound/uyari.wav"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sound/kazandi.mp3"));
        drawSound = Gdx.audio.newSound(Gdx.files.internal("sound/berabere.mp3"));
        loseSound = Gdx.audio.newSound(Gdx.files.internal("sound/kaybetti.mp3"));

        unitScaleLarge = screenHeight * 17.0F / 1136.0F / 24.0F;
        unitScaleMedium = screenHeight * 17.0F / 1136.0F / 32.0F;
        unitScaleSmall = screenHeight * 17.0F / 1136.0F / 48.0F;

        boardGroup = new Group();
        boardGroup.setBounds(0.0F, 0.0F, screenWidth, screenHeight);

        // Online uses the match's rule type. The tutorial uses CLASSIC for lesson 0 and TURKISH
        // otherwise, and other modes map GameState.gameType 0 to CLASSIC.
        hud = new MancalaBoard(this, gameMode, player1Image, player2Image, player1Name, player2Name, player1Wins,
                player2Wins, gameMode == GameMode.Online ? onlineGameType
                : (gameMode == GameMode.Egitim ? tutorialLesson == 0 : GameState.gameType == 0)
                ? Utils.OnlineGameType.CLASSIC : Utils.OnlineGameType.TURKISH);
        // Pins the hud to the top of the stage. The buttons below are placed relative to its y.
        hud.setY(this.stage.getHeight() - hud.getHeight());
        hud.offsetTimers();

        final Label.LabelStyle defaultStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        // The label is sized for the "chat on" text whatever state is shown, measured with a
        // pooled GlyphLayout that is freed after the group is built.
        GlyphLayout layout = Pools.obtain(GlyphLayout.class);
        BitmapFont font = defaultStyle.font;
        layout.setText(font, "  " + Strings.get(StringKeys.StringKey.keySohbetAcik) + " ");
        chatLabel = new Label(Strings.get(GameState.gameChatStatus != 1 ? StringKeys.StringKey.keySohbetKapali
                : StringKeys.StringKey.keySohbetAcik), defaultStyle);
        chatLabel.setName(ButtonAction.CHAT_OPEN_CLOSE.name());
        chatLabel.setAlignment(Align.center);
        chatLabel.setWrap(false);
        chatLabel.setSize(layout.width, screenHeight * 0.05f);
        // x is 1.5 label heights, leaving room for the square checkbox, which is one group height
        // wide.
        chatLabel.setPosition(chatLabel.getHeight() + chatLabel.getHeight() / 2f, 0);

        Group chatGroup = new Group();
        chatGroup.setName(ButtonAction.CHAT_OPEN_CLOSE.name());
        chatGroup.setSize(chatLabel.getWidth() + chatLabel.getHeight() + chatLabel.getHeight() / 2f,
                screenHeight * 0.05f);
        // Right-aligned just below the hud.
        chatGroup.setPosition(stage.getWidth() - chatGroup.getWidth(), hud.getY() - chatGroup.getHeight());

        chatToggleIcon = new Image(GameState.gameChatStatus == 0 ? ImageResources.checkBoxUnchecked
                : ImageResources.checkBoxChecked);
        chatToggleIcon.setName(ButtonAction.CHAT_OPEN_CLOSE.name());
        chatToggleIcon.setSize(chatGroup.getHeight(), chatGroup.getHeight());
        chatToggleIcon.setOrigin(Align.center);
        chatToggleIcon.setTouchable(Touchable.disabled);

        chatGroup.addActor(chatToggleIcon);
        chatGroup.addActor(chatLabel);
        bindButtonListener(chatGroup, chatGroup, null, ButtonAction.CHAT_OPEN_CLOSE);
        Pools.free(layout);

        exitButton = new Image(ImageResources.close);
        exitButton.setSize(screenHeight * 0.07f, screenHeight * 0.07f);
        // Exit sits at the left, 1.5 button heights below the hud.
        exitButton.setPosition(screenHeight * 0.01f, hud.getY() - exitButton.getHeight() - exitButton.getHeight() / 2f);
        bindButtonListener(exitButton, exitButton, null, ButtonAction.EXIT);

        soundButton = new Image(GameState.soundOff ? ImageResources.soundOff : ImageResources.soundOn);
        soundButton.setSize(screenHeight * 0.07f, screenHeight * 0.07f);
        soundButton.setOrigin(Align.center);
        // Sound sits at the right, two button heights below the hud. Friends, emoji and chat stack
        // under it with gaps of 10% of a button.
        soundButton.setPosition(screenWidth - exitButton.getWidth() - screenHeight * 0.01f,
                hud.getY() - exitButton.getHeight() - exitButton.getHeight());
        bindButtonListener(soundButton, soundButton, null, ButtonAction.SES);

        friendsButton = new Image(ImageResources.friends);
        friendsButton.setSize(screenHeight * 0.07f, screenHeight * 0.07f);
        friendsButton.setOrigin(Align.center);
        friendsButton.setPosition(soundButton.getX(),
                soundButton.getY() - friendsButton.getHeight() - friendsButton.getHeight() * 0.1f);
        bindButtonListener(friendsButton, friendsButton, null, ButtonAction.FRIENDS);

        emojiButton = new Image(ImageResources.menuMessage);
        emojiButton.setSize(screenHeight * 0.07f, screenHeight * 0.07f);
        emojiButton.setOrigin(Align.center);
        emojiButton.setPosition(friendsButton.getX(),
                friendsButton.getY() - emojiButton.getHeight() - emojiButton.getHeight() * 0.1f);
        bindButtonListener(emojiButton, emojiButton, null, ButtonAction.EMOJIES);

        chatButton = new Image(ImageResources.gameChatButton);
        chatButton.setSize(screenHeight * 0.07f, screenHeight * 0.07f);
        chatButton.setOrigin(Align.center);
        chatButton.setPosition(emojiButton.getX(),
                emojiButton.getY() - chatButton.getHeight() - chatButton.getHeight() * 0.1f);
        bindButtonListener(chatButton, chatButton, null, ButtonAction.GAME_CHAT);

        // ========== Board ==========
        boardImage = new Image(game.boardTexture);

        // Fits the board art (1174 by 511) into the full width and the height left between 80% of
        // the screen and the hud.
        float desiredWidth = screenWidth;
        float desiredHeight = screenHeight * 0.8f - hud.getHeight();
        float heightForWidth = 511 * desiredWidth / 1174;
        // 2.297456 is 1174 / 511. A wider area keeps the height and narrows the width. Example:
        // 1920 by 1080 with a 200 px hud gives 664 px of height, and the width becomes about 1525
        // px.
        if (2.297456F < desiredWidth / desiredHeight)
            desiredWidth = desiredHeight * 2.297456F;
        else
            desiredHeight = heightForWidth;

        float bx = (screenWidth - desiredWidth) / 2f;
        // The board's bottom edge sits at 15% of the screen height, and bx centers it
        // horizontally.
        float by = screenHeight * 0.15f;
        boardImage.setBounds(bx, by, desiredWidth, desiredHeight);
        boardGroup.addActor(boardImage);

        // Inner area used for board messages and tutorial text: 57.6% of the board's width and
        // 12.69% of its height, centered on it.
        boardInnerWidth = boardImage.getWidth() * 0.576f;
        boardInnerHeight = boardImage.getHeight() * 0.1269f;
        boardInnerX = (screenWidth - boardInnerWidth) / 2f;
        boardInnerY = boardImage.getY() + boardImage.getHeight() / 2f - boardInnerHeight / 2f;

        // Pit sizes are taken from art units: a 104 by 178 pit, a 333-unit-high treasure and a
        // 36-unit step.
        cellWidth = desiredWidth * 104 / 1174;
        cellHeight = desiredHeight * 178 / 511;
        storeHeight = 333 * cellWidth / 104;
        cellSpacing = cellWidth * 36 / 104;
        // Centers the treasures vertically on the board.
        storeY = (desiredHeight - storeHeight) / 2f + by;

        cellGap = cellWidth * 54 / 104;

        // Label font sizes: 36 art units for pits, and 22/36 of that for treasures.
        float fontCellScale = cellWidth * 36 / 104;
        float fontStoreScale = fontCellScale * 22 / 36;
        float endInsetX = cellWidth * 49 / 104, cornerInsetX = cellWidth * 19 / 104,
                sideInsetX = cellWidth * 2 / 104;
        float cornerInsetY = cellHeight * 13 / 178, sideInsetY = cellHeight * 42 / 178;

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);

        // ========== Pits ==========
        pits = new ArrayList<>();
        // Before the reverse below, i 0 to 6 are PLAYER2's cells and 7 to 13 PLAYER1's, with local
        // 0 as the treasure.
        for (int i = 0; i < 14; i++) {
            int local = i % 7;
            // colourIdx counts steps from a row's end toward the middle: local 0 to 6 give 1, 2,
            // 3, 4, 4, 3, 2.
            int colourIdx = local < 4 ? local + 1 : 8 - local;
            int index = i % 14;

            Tile cell;
            if (index < 7) {
                // PLAYER2's bottom row has its treasure at the right end, and its pits run
                // leftward from local 1 beside it. In art units from bx: treasure 1034, local 1 at
                // 894, local 3 at 614, local 4 at 456, local 6 at 176. The step is 140 within each
                // half and 158 across the middle.
                cell = new Tile(PlayerSide.PLAYER2, new Group(), local, new Vector2((local < 4 ? desiredWidth : 0) + bx
                        - cellWidth * ((colourIdx + (local > 3 ? -1 : 0)) * (local > 3 ? -1 : 1))
                        - colourIdx * cellSpacing * (local > 3 ? -1 : 1),
                        local == 0 ? storeY : (cellSpacing + by)),
                        cellWidth, local == 0 ? storeHeight : cellHeight, ImageResources.nextArrow,
                        fontCellScale, fontStoreScale, 0, labelStyle);
            } else if (index < 14) {
                // PLAYER1's top row mirrors the bottom row: treasure at the left end (36), local 1
                // at 176, through local 6 at 894.
                cell = new Tile(PlayerSide.PLAYER1, new Group(), local, new Vector2((local > 3 ? desiredWidth : 0) + bx
                        + cellWidth * ((colourIdx + (local > 3 ? 0 : -1)) * (local > 3 ? -1 : 1))
                        + colourIdx * cellSpacing * (local > 3 ? -1 : 1),
                        local == 0 ? storeY : (by + desiredHeight - cellSpacing - cellHeight)),
                        cellWidth, local == 0 ? storeHeight : cellHeight, ImageResources.nextArrow,
                        fontCellScale, fontStoreScale, 180, labelStyle);
            } else {
                cell = null;
            }

            if (cell != null) {
                pits.add(cell);
                boardGroup.addActor(cell.countLabel());
            }
        }

        // Highlight frame shown around a held pit, slightly larger than the pit.
        final Image activeCell = new Image(ImageResources.etkinHucre);
        activeCell.setSize(cellWidth * 1.2884f, cellHeight * 1.1685f);
        activeCell.setVisible(false);

        turnIndicator = new Image(ImageResources.arrowCurrentPlayer);
        turnIndicator.setWidth(fontCellScale * 0.7f);
        turnIndicator.setHeight(turnIndicator.getWidth() * 0.8571f);
        turnIndicator.setOrigin(Align.center);
        turnIndicator.setVisible(false);
        boardGroup.addActor(turnIndicator);
        hideSowPreview();

        // Pulses alpha to 1 and down to 0.35 over 0.7 s each, repeated while a pit is held. Every
        // pit listener shares this one action.
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.alpha(1f, 0.7f));
        sequenceAction.addAction(Actions.alpha(0.35f, 0.7f));

        // Stone positions of the touched cell, shared by all cell listeners
        List<Vector2> pitPositions = new ArrayList<>();
        // pitPositions also works as a lock: touchDown starts a move only while it is empty, and
        // touchUp clears it.
        for (int i = 0; i < pits.size(); i++) {
            Tile cell = pits.get(i);
            if (cell.cellIndex() != 0) {
                // Per-pit state: whether this touch may become a move, and where it started.
                boolean[] moving = {false};
                float[] startX = new float[1];

                cell.pitGroup().addListener(new InputListener() {
                    @Override
                    public boolean handle(Event event) {
                        return super.handle(event);
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        super.exit(event, x, y, pointer, toActor);
                    }

                    @Override
                    public boolean keyDown(InputEvent event, int keycode) {
                        return super.keyDown(event, keycode);
                    }

                    @Override
                    public boolean keyTyped(InputEvent event, char character) {
                        return super.keyTyped(event, character);
                    }

                    @Override
                    public boolean keyUp(InputEvent event, int keycode) {
                        return super.keyUp(event, keycode);
                    }

                    @Override
                    public boolean mouseMoved(InputEvent event, float x, float y) {
                        return super.mouseMoved(event, x, y);
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer > 0)
                            return false; // Multi-touch prevention

                        // Only in PlayerVsPlayer can a touch start a PLAYER1 move.
                        if (gameMode == GameMode.PlayerVsPlayer) {
                            if (currentTurn == PlayerSide.PLAYER1 && currentTurn == cell.owner()
                                    && pitPositions.size() == 0 && cell.stones().size() > 0 && player1CanMove) {
                                moving[0] = true;
                                startX[0] = x;

                                activeCell.setVisible(true);
                                activeCell.setPosition(cell.center().x - (activeCell.getWidth() - cellWidth) / 2f,
                                        cell.center().y - (activeCell.getWidth() - cellWidth) / 2f);
                                activeCell.addAction(Actions.repeat(RepeatAction.FOREVER, sequenceAction));

                                if (currentTurn == PlayerSide.PLAYER2)
                                    turnIndicator.setPosition(cell.center().x + cell.pitWidth()
                                            + (cellSpacing - turnIndicator.getWidth()) / 2f,
                                            cell.center().y + (cell.pitHeight() - turnIndicator.getHeight()) / 2f);
                                // PLAYER1 sows leftward along the top row, so the arrow sits left
                                // of the pit, rotated 180 degrees.
                                if (currentTurn == PlayerSide.PLAYER1)
                                    turnIndicator.setPosition(cell.center().x - turnIndicator.getWidth()
                                            - (cellSpacing - turnIndicator.getWidth()) / 2f,
                                            cell.center().y + (cell.pitHeight() - turnIndicator.getHeight()) / 2f);
                                turnIndicator.setVisible(true);
                                ParallelAction arrowAction = new SequenceAction();
                                float atX = turnIndicator.getX();
                                arrowAction.addAction(Actions.moveTo(turnIndicator.getWidth() * 0.1f + atX,
                                        turnIndicator.getY(), 0.7f));
                                arrowAction.addAction(Actions.moveTo(atX, turnIndicator.getY(), 0.7f));

                                if (currentTurn == PlayerSide.PLAYER1) {
                                    turnIndicator.setRotation(180);
                                }
                                turnIndicator.addAction(Actions.repeat(RepeatAction.FOREVER, arrowAction));

                                // Records where each stone stands so a drag can shift them and
                                // touchUp can put them back.
                                showSowPreview(cell);
                                for (int k = 0; k < cell.stones().size(); k++) {
                                    pitPositions.add(new Vector2(cell.stones().get(k).actor().getX(),
                                            cell.stones().get(k).actor().getY()));
                                }
                                return true;
                            }
                        }

                        // The local user's move as PLAYER2, in every mode.
                        if (currentTurn == PlayerSide.PLAYER2 && currentTurn == cell.owner() && pitPositions.size() == 0
                                && cell.stones().size() > 0 && player2CanMove) {
                            moving[0] = true;
                            startX[0] = x;

                            activeCell.setVisible(true);
                            activeCell.setPosition(cell.center().x - (activeCell.getWidth() - cellWidth) / 2f,
                                    cell.center().y - (activeCell.getWidth() - cellWidth) / 2f);
                            activeCell.addAction(Actions.repeat(RepeatAction.FOREVER, sequenceAction));

                            // PLAYER2 sows rightward along the bottom row, so the arrow sits right
                            // of the pit at rotation 0.
                            if (currentTurn == PlayerSide.PLAYER2)
                                turnIndicator.setPosition(cell.center().x + cell.pitWidth()
                                        + (cellSpacing - turnIndicator.getWidth()) / 2f,
                                        cell.center().y + (cell.pitHeight() - turnIndicator.getHeight()) / 2f);
                            if (currentTurn == PlayerSide.PLAYER1)
                                turnIndicator.setPosition(cell.center().x - turnIndicator.getWidth()
                                        - (cellSpacing - turnIndicator.getWidth()) / 2f,
                                        cell.center().y + (cell.pitHeight() - turnIndicator.getHeight()) / 2f);
                            turnIndicator.setVisible(true);
                            ParallelAction arrowAction = new SequenceAction();
                            float atX = turnIndicator.getX();
                            arrowAction.addAction(Actions.moveTo(turnIndicator.getWidth() * 0.1f + atX,
                                    turnIndicator.getY(), 0.7f));
                            arrowAction.addAction(Actions.moveTo(atX, turnIndicator.getY(), 0.7f));

                            if (currentTurn == PlayerSide.PLAYER2) {
                                turnIndicator.setRotation(0);
                            }
                            turnIndicator.addAction(Actions.repeat(RepeatAction.FOREVER, arrowAction));
                            showSowPreview(cell);

                            for (int k = 0; k < cell.stones().size(); k++) {
                                pitPositions.add(new Vector2(cell.stones().get(k).actor().getX(),
                                        cell.stones().get(k).actor().getY()));
                            }
                        } else {
                            // Touching an own pit while PLAYER2 is to move but no move can start
                            // plays the warning sound.
                            if (currentTurn == PlayerSide.PLAYER2 && currentTurn == cell.owner()
                                    && cell.cellIndex() != 0)
                                playSoundEvent(BoardEvent.Uyari);

                            moving[0] = false;
                        }
                        // Always returning true keeps this listener receiving touchDragged and
                        // touchUp.
                        return true;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        super.touchDragged(event, x, y, pointer);
                        if (pointer > 0)
                            return;
                        // In drag mode, held stones follow the finger toward the sowing side by at
                        // most cellWidth / 8, and the arrow turns green past cellWidth / 16.
                        // Example: with an 80 px pit they follow up to 10 px and turn green after
                        // 5 px.
                        if (player1CanMove && GameState.stoneMovement == 1) {
                            for (int k = 0; k < pitPositions.size(); k++) {
                                if (x - startX[0] < 0 && Math.abs(x - startX[0]) < cellWidth / 8f
                                        && k < cell.stones().size()) {
                                    cell.stones().get(k).actor().setX(pitPositions.get(k).x + x - startX[0]);
                                }
                            }
                            if (x - startX[0] < 0 && x - startX[0] < -cellWidth / 16f) {
                                turnIndicator.setColor(Color.GREEN);
                            } else {
                                turnIndicator.setColor(Color.WHITE);
                            }
                        }

                        if (player2CanMove && GameState.stoneMovement == 1) {
                            for (int k = 0; k < pitPositions.size(); k++) {
                                if (x - startX[0] > 0 && (x - startX[0]) < cellWidth / 8f
                                        && k < cell.stones().size()) {
                                    cell.stones().get(k).actor().setX(pitPositions.get(k).x + x - startX[0]);
                                }
                            }
                            if (x - startX[0] > 0 && (x - startX[0]) > cellWidth / 16f) {
                                turnIndicator.setColor(Color.GREEN);
                            } else {
                                turnIndicator.setColor(Color.WHITE);
                            }
                        }
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        if (pointer > 0)
                            return;

                        // Any release ends the highlight and the preview, moves or not.
                        activeCell.setVisible(false);
                        activeCell.clearActions();
                        turnIndicator.setVisible(false);
                        turnIndicator.clearActions();
                        hideSowPreview();

                        // Puts back the stones the drag shifted, before any sowing starts.
                        for (int k = 0; k < pitPositions.size(); k++) {
                            if (k < cell.stones().size()) {
                                cell.stones().get(k).actor().setPosition(pitPositions.get(k).x,
                                        pitPositions.get(k).y);
                            }
                        }

                        pitPositions.clear();
                        turnIndicator.setColor(Color.WHITE);
                        // Drag mode needs a release more than cellWidth / 16 to the left. Tap mode
                        // needs the release inside the pit's bounds.
                        if (currentTurn == PlayerSide.PLAYER1 && moving[0]) {
                            if ((GameState.stoneMovement == 1 && x - startX[0] < 0 && x - startX[0] < -cellWidth / 16f)
                                    || (GameState.stoneMovement == 0 && cell.bounds().contains(x, y))) {
                                playSowingAction(cell, -1);

                                if (player1CanMove)
                                    player1CanMove = false;
                            }
                        }

                        // Same test to the right for PLAYER2. A release that fails it cancels the
                        // move.
                        if (currentTurn == PlayerSide.PLAYER2 && moving[0]) {
                            if ((GameState.stoneMovement == 1 && x - startX[0] > 0 && x - startX[0] > cellWidth / 16f)
                                    || (GameState.stoneMovement == 0 && cell.bounds().contains(x, y))) {

                                if (gameMode == GameMode.Online) {
                                    if (currentTurn != cell.owner()) return;
                                    if (cell.stones().size() == 0) return;

                                    // Online moves are sent to the server, which answers with the played cell
                                    try {
                                        player2CanMove = false;
                                        game.sendSocketMessage(MainGame.socketUtils.getPlayCell(matchId,
                                                cell.cellIndex()), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // In the tutorial the learner's move also sets afterAnimation
                                    // as the overlay's button action and refreshes the hud.
                                    if (gameMode == GameMode.Egitim && tutorialOverlay != null) {
                                        tutorialOverlay.setButtonAction(afterAnimation, true);
                                    }
                                    if (gameMode == GameMode.Egitim)
                                        hud.refreshTraining();
                                    playSowingAction(cell, -1);
                                    if (player2CanMove)
                                        player2CanMove = false;
                                }
                            } else {
                                moving[0] = false;
                                return;
                            }
                        }
                        moving[0] = false;
                    }
                });
            }
        }

        // The tutorial wraps the board in tutorialGroup so full-board overlays can be added above
        // it.
        if (gameMode == GameMode.Egitim) {
            tutorialGroup = new Group();
            tutorialGroup.setBounds(0, 0, stage.getWidth(), stage.getHeight());
            tutorialGroup.addActor(boardGroup);
            stage.addActor(tutorialGroup);
        } else {
            stage.addActor(boardGroup);
        }

        stage.addActor(exitButton);
        stage.addActor(soundButton);
        // Social buttons exist online and on desktop. The chat button starts hidden and is shown
        // only when the host appears in the friend requests with status 1.
        if (gameMode == GameMode.Online || Gdx.app.getType() == Application.ApplicationType.Desktop) {
            stage.addActor(friendsButton);
            stage.addActor(emojiButton);
            stage.addActor(chatButton);
            stage.addActor(chatGroup);
            chatButton.setVisible(false);
            if (hostPlayer != null)
                for (Friendship f : GameState.friends) {
                    if (f.getUserId().equals(hostPlayer.getUserId())) {
                        chatButton.setVisible(f.getFriendStatus() == 1);
                        break;
                    }
                }
        }
        stage.addActor(hud);

        boardGroup.addActor(activeCell);
        // Reverses the list so index 0 is PLAYER1's top-right pit and sowing by increasing index
        // runs counterclockwise: pits 0 to 5 go left into treasure 6, and pits 7 to 12 go right
        // into treasure 13. sowStones, playCpuMove, the tutorial and the server mapping all use
        // this order.
        Collections.reverse(pits);

        // ========== Stones ==========
        float rackSize = cellWidth * 40 / 104;
        stoneWidth = rackSize;
        stoneHeight = rackSize;
        stoneOffset = (float) Math.sqrt((rackSize * rackSize) - (rackSize / 2f * (rackSize / 2f)));

        float[] scatterPoints = {endInsetX, 0.0F, cornerInsetX, cornerInsetY, sideInsetX, sideInsetY, sideInsetX,
                cellHeight - sideInsetY, cornerInsetX, cellHeight - cornerInsetY, endInsetX, cellHeight - 0.0F,
                cellWidth - endInsetX, cellHeight - 0.0F, cellWidth - cornerInsetX, cellHeight - cornerInsetY,
                cellWidth - sideInsetX, cellHeight - sideInsetY, cellWidth - sideInsetX, sideInsetY,
                cellWidth - cornerInsetX, cornerInsetY, cellWidth - endInsetX, 0.0F};
        for (int i = 0; i < 24; i++) {
            int iMod = i % 2;
            if (iMod == 0)
                scatterPoints[i] += pits.get(8).pitGroup().getX();
            if (iMod == 1)
                scatterPoints[i] += pits.get(8).pitGroup().getY();
        }

        // Twelve atlas regions, each used for a run of four consecutive stones.
        TextureAtlas.AtlasRegion[] regs = {ImageResources.sariTas, ImageResources.pembeTasAcik, ImageResources.maviTas,
                ImageResources.yesilTasAcik, ImageResources.morTas, ImageResources.kirmiziTasAcik,
                ImageResources.kirmiziTas, ImageResources.purpleGemLight, ImageResources.greenGem,
                ImageResources.blueGemLight, ImageResources.pinkGem, ImageResources.yellowGemLight};

        stones = new ArrayList<>();
        int r = -1;
        for (int i = 0; i < 48; i++) {
            if (i % 4 == 0)
                r++;
            Rack rack = new Rack(new Image(regs[r]), regs[r].index);

            rack.actor().setSize(stoneWidth, stoneHeight);
            // The index ties the stone to its place in stones, which saved layouts and server
            // arrays refer to.
            rack.setIndex(i);
            stones.add(rack);
            rack.actor().setVisible(false);
            boardGroup.addActor(rack.actor());
        }

        // Pit groups are added after the stones so they receive the touches
        for (int i = 0; i < pits.size(); i++) {
            boardGroup.addActor(pits.get(i).pitGroup());
        }

        // Online, PLAYER1 starts when the host is the starting user; offline the starter is
        // random. initBoard then flips this value before the first round.
        firstTurn = (gameMode == GameMode.Online ? hostPlayer.getUserId().equalsIgnoreCase(startingUserId)
                : rand.nextBoolean()) ? PlayerSide.PLAYER1 : PlayerSide.PLAYER2;

        // The tutorial starts with its intro, which fills the board itself. The other modes fill
        // the board at once.
        if (gameMode != GameMode.PlayerVsCpu && gameMode != GameMode.PlayerVsPlayer && gameMode != GameMode.Online) {
            if (gameMode == GameMode.Egitim) {
                showTutorialIntro();
            }
        } else {
            initBoard();
        }

        // The banner stays hidden in the tutorial; dispose hides it again.
        if (gameMode != GameMode.Egitim) game.nativeServices.setBannerVisible(true);
    }

    public void refreshGame() {
    }

    public enum MessageType {
        OyunBasliyor, HamleSirasi, SonTasHazineye, GelsinTaslar, OyunBitti
    }

    enum BoardEvent {
        TasHareket, SonTasHazineye, SonTasBosHucreye, RakibinTasiniCiftYapma, Uyari, Kazandi, Berabere, Kaybetti
    }

    /**
     * PLAYER1 is the top row (computer, second local player or online opponent), and PLAYER2 is
     * the bottom row played by the local user.
     */
    public enum PlayerSide {
        PLAYER1, PLAYER2
    }

    public enum GameMode {
        PlayerVsCpu, PlayerVsPlayer, Online, Egitim
    }

    /**
     * Each value picks a branch in bindButtonListener's touchUp. CHAT_OPEN_CLOSE also names the
     * chat toggle's actors.
     */
    public enum ButtonAction {
        EXIT, SES, FRIENDS, EMOJIES, GAME_CHAT, CHAT_OPEN_CLOSE
    }
}
