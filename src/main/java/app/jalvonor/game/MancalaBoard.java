package app.jalvonor.game;

import com.badlogic.gdx.utils.d0_2;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;

import app.game2.ColorTheme;
import config.Settings;

import app.game.GameScreen;

import i2.o_2;

import java.util.Iterator;

import lang.StringKeys;

import n2.f_2;
import n2.g_2;

import o2.n_2;

import p2.h_2;

import resources.AssetPaths;
import resources.Strings;

import textures.Textures;

import w1.m_2;

import widgets.SpeechBubble;

/**
 * Board bar with a player panel on each side and a centred status label showing the score and game
 * type. In Online mode, Z also draws a countdown over the avatar of the side whose turn it is.
 */
public class MancalaBoard extends n2.e_2 {

    protected p2.e_2              background;
    private   n2.e_2              leftPanel, boardPanel, rightPanel;
    private   p2.e_2              leftAvatar, rightAvatar;
    private   p2.e_2              leftTurnHighlight, rightTurnHighlight;
    private   p2.e_2              leftArrow, rightArrow;
    private   h_2           leftNameLabel, rightNameLabel;
    private   h_2           statusLabel;
    private   float               leftTurnX, rightTurnX;
    private int turnSide = 0;
    private boolean timerRunning = false;


    public BaseScreen screen;
    protected GameScreen.GameMode gameMode;
    private   String              player1Name, player2Name;
    private   String              player1Title, player2Title;
    private   int                 leftScore;
    private   int                 rightScore;
    private   Utils.OnlineGameType onlineType;

    private o_2    shapeRenderer;
    private w1.b_2 timerText;
    private w1.d_2 timerLayout;

    final n_2 repeatSequence;



    public MancalaBoard(BaseScreen screen, GameScreen.GameMode gameMode, String player1Name, String player2Name, String player1Title, String player2Title, int leftScore, int rightScore, Utils.OnlineGameType onlineType) {
        super();

        this.screen  = screen;
        this.repeatSequence = new n_2();
        this.gameMode = gameMode;
        this.player1Name = player1Name;
        this.player2Name = player2Name;
        this.player2Title = player2Title;
        this.player1Title = player1Title;
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.onlineType = onlineType;
        // These run before buildLayout, which computes every position from this actor's p0() and
        // f0().
        f1(screen.stage.l0());
        S0(screen.stage.h0() * 0.12f);

        buildLayout();

        // shapeRenderer, timerText and timerLayout exist only in Online mode. Z uses them whenever
        // timerRunning is true, so call startTimer and resetTimers(true) only in Online mode.
        if(gameMode == GameScreen.GameMode.Online){
            shapeRenderer = new o_2();
            shapeRenderer.M(true);


            timerText = new w1.b_2();

            timerText.J(ColorTheme.timerText);

            timerLayout = d0_2.e(w1.d_2.class);
            timerLayout.g(timerText, "0");

            // If the measured "0" is narrower than a third of the avatar, the font is scaled up to
            // reach that third. For example, leftAvatar.f0() 90 and timerLayout.i 15 give a target
            // of 30 and a scale of 2.
            if(timerLayout.i < leftAvatar.f0()/3f){
                timerText.l().P(leftAvatar.f0()/3f/timerLayout.i);
            }


        }
    }

    // goes from green to red as the turn time runs out
    private v1.b_2 angleColor(float angle){
        // The angle becomes a whole percentage. At 90 degrees, val is 25, giving (0.5, 1, 0). At
        // 270 degrees, val is 75, giving (1, 0.5, 0). Alpha is always 0.3.
        float val = (int)(angle * 100/360);

        if(val < 50){
            return new v1.b_2(val * 1f / 50f, 1f, 0f, .3f);
        }else{
            return new v1.b_2(1f, 1f - (val - 50f) * 1f / 50f, 0f, .3f);
        }
    }



    private long timerStart, timerEnd;
    float timerLeftX, timerLeftY, timerRightX, timerRightY;

    /**
     * Hides every showing child tagged "egitim", which only showTopMessage sets. The bubbles stay
     * attached to this actor. The cast assumes every tagged child is a SpeechBubble.
     */
    public void refreshTraining(){

        Iterator iterator = this.x1().iterator();
        while (iterator.hasNext()) {

            n2.b_2 child = (n2.b_2) iterator.next();

            if(child != null && child.g0() != null && child.g0().equals("egitim")){
                SpeechBubble item = (SpeechBubble) child;
                if(item.isShowing()){
                    item.hide();
                }
            }

        }

    }

    protected void buildLayout() {
        background = new p2.e_2(Textures.barBackground);
        background.n1(true);
        background.b1(p0(), f0());

        setBoardColor(ColorTheme.barBackground);

        m1(background);

        leftPanel = new n2.e_2();
        leftPanel.b1(p0(), f0());
        leftPanel.h1(f0() - leftPanel.f0());
        m1(leftPanel);

        m_2 atlas = screen.game.assetManager.k(AssetPaths.UI_ATLAS, m_2.class);

        final float avatarWidth  = f0() * 0.8f;
        final float margin       = (f0() - avatarWidth) / 2.0f;

        boardPanel = new n2.e_2();
        boardPanel.Q0(0, 0, p0()/7f, f0());
        leftPanel.m1(boardPanel);

        // The ring is 30/19 the size of the avatar and centred on it. With f0() 95, avatarWidth is
        // 76, margin is 9.5, arrowWidth is 120, arrowOffset is 22 and arrowX is -12.5.
        final float arrowWidth = avatarWidth * 30f / 19f;
        final float arrowOffset = (arrowWidth-avatarWidth)/2f;
        final float arrowX = margin - arrowOffset;
        leftArrow = new p2.e_2(Textures.turnRing);
        leftArrow.U0(1);
        leftArrow.b1(arrowWidth, arrowWidth);
        // Both coordinates use arrowX because the square avatar sits at (margin, margin).
        leftArrow.W0(arrowX, arrowX);
        leftArrow.J(ColorTheme.turnRing);
        leftArrow.e1(false);
        boardPanel.m1(leftArrow);

        leftAvatar = new p2.e_2(Textures.avatar);
        leftAvatar.Q0(margin, margin, avatarWidth, avatarWidth);
        screen.game.loadImage(leftAvatar, player1Name);

        boardPanel.m1(leftAvatar);

        leftNameLabel = new h_2(player1Title, new h_2.a_2(Strings.normalFont, ColorTheme.text));
        leftNameLabel.b1(boardPanel.p0() - margin * 3 - leftAvatar.p0(), boardPanel.f0() * .30f);
        leftNameLabel.W0(leftAvatar.q0() + leftAvatar.p0() + margin, (boardPanel.f0() - leftNameLabel.f0()) / 2);
        boardPanel.m1(leftNameLabel);

        //sol ok
        leftTurnHighlight = new p2.e_2(Textures.turnArrow);
        leftTurnHighlight.S0(f0() - margin * 2);
        leftTurnHighlight.f1(leftTurnHighlight.f0() * 89f / 120f);
        leftTurnHighlight.W0(boardPanel.q0() + boardPanel.p0() + margin, margin);
        leftTurnHighlight.e1(false);
        boardPanel.m1(leftTurnHighlight);

        // This is the rest position that highlightTurn animates back to, so it must be read after
        // W0 and before any animation moves the highlight.
        leftTurnX = leftTurnHighlight.q0();

        rightPanel = new n2.e_2();
        rightPanel.Q0(p0() - boardPanel.p0(), 0, p0()/7f, f0());
        m1(rightPanel);

        rightAvatar = new p2.e_2(Textures.avatar);
        // Mirrors the left side: the avatar sits one margin in from rightPanel's far edge.
        rightAvatar.Q0(rightPanel.p0() - avatarWidth - margin, margin, avatarWidth, avatarWidth);
        screen.game.loadImage(rightAvatar, player2Name);

        final float rightArrowX = rightAvatar.q0() - arrowOffset;
        rightArrow = new p2.e_2(Textures.turnRing);
        rightArrow.U0(1);
        rightArrow.b1(arrowWidth, arrowWidth);
        // Reuses arrowX for the second coordinate because both avatars share the same margin
        // offset.
        rightArrow.W0(rightArrowX, arrowX);
        rightArrow.J(ColorTheme.turnRing);
        rightArrow.e1(false);
        rightPanel.m1(rightArrow);


        rightPanel.m1(rightAvatar);

        rightNameLabel = new h_2(player2Title, new h_2.a_2(Strings.normalFont, ColorTheme.text));
        rightNameLabel.s1(16);
        rightNameLabel.b1(rightPanel.p0() - margin * 3 - rightAvatar.p0(), rightPanel.f0() * .30f);
        rightNameLabel.W0(margin, (rightPanel.f0() - rightNameLabel.f0()) / 2);
        rightPanel.m1(rightNameLabel);


        //sağ ok
        rightTurnHighlight = new p2.e_2(Textures.turnArrow);
        rightTurnHighlight.S0(f0() - margin * 2);
        rightTurnHighlight.f1(rightTurnHighlight.f0() * 89f / 120f);
        rightTurnHighlight.W0(rightPanel.q0() - rightTurnHighlight.p0() - margin, margin);
        rightTurnHighlight.U0(1);
        rightTurnHighlight.Y0(180f);
        rightTurnHighlight.e1(false);
        // Added to this actor rather than to rightPanel, so its coordinates built from
        // rightPanel.q0() are in this actor's space.
        m1(rightTurnHighlight);

        rightTurnX = rightTurnHighlight.q0();

        statusLabel = new h_2("", new h_2.a_2(Strings.largeFont, ColorTheme.text));
        statusLabel.s1(1);

        statusLabel.b1(p0()/3f, f0());
        statusLabel.g1((p0() - statusLabel.p0())/2f);
        statusLabel.y1(true);

        m1(statusLabel);


        // Must come after both turn highlights exist, because setScore calls highlightTurn(0).
        setScore(leftScore, rightScore);


        // Timer centres are the avatar centres, summed through the panel offsets. The Y values
        // include this actor's s0(), and offsetTimers adds s0() again.
        timerLeftX = boardPanel.q0() + leftAvatar.q0() + leftAvatar.p0()/2f;
        timerLeftY = s0() + boardPanel.s0() + leftAvatar.s0() + leftAvatar.f0()/2f;

        timerRightX = rightPanel.q0() + rightAvatar.q0() + rightAvatar.p0()/2f;
        timerRightY = s0() + rightPanel.s0() + rightAvatar.s0() + rightAvatar.f0()/2f;

        if (gameMode == GameScreen.GameMode.Online){
            // touchListener maps the touched actor's g0() through PlayerInfoButton.valueOf, so
            // these tags must match the enum constant names exactly.
            boardPanel.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            leftArrow.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());

            leftAvatar.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            leftNameLabel.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            boardPanel.S(touchListener);

            rightPanel.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightArrow.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());

            rightAvatar.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightNameLabel.T0(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightPanel.S(touchListener);
        }

    }

    public void setBoardColor(v1.b_2 color){
        background.J(color);
    }

    /**
     * Clears the turn rings and sets turnSide to 0. The reset flag sets timerRunning directly. Z
     * treats turnSide 0 like side 2 when choosing the x position.
     */
    public void resetTimers(boolean reset){
        timerRunning = reset;
        turnSide = 0;
        leftArrow.e1(false);
        rightArrow.e1(false);

        MainGame.resetAll(leftArrow.d0());
        MainGame.resetAll(rightArrow.d0());
        leftArrow.V();
        rightArrow.V();
    }

    public void startTimer(int turnSide, long startTime, long endTime, long serverTime){
        // Moves the server times onto the local clock that Z reads. With serverTime 1000 and local
        // time 1250, diff is 250, so a start of 1000 and an end of 31000 become 1250 and 31250.
        long diff = System.currentTimeMillis() - serverTime;
        timerStart = startTime + diff;
        timerEnd = endTime + diff;
        timerRunning = true;
        this.turnSide = turnSide;

        // Only 1 and 2 show a ring. Any other value only records the times and the side.
        if(turnSide == 1){

            leftArrow.e1(true);
            leftArrow.Q(o2.a_2.p(-1, repeatSequence));

        }else if(turnSide == 2){

            rightArrow.e1(true);
            rightArrow.Q(o2.a_2.p(-1, repeatSequence));

        }
    }

    public void showTopMessage(String text){

        SpeechBubble e = new SpeechBubble(screen, p0(), screen.stage.h0(), 16, 2);
        // The tag lets refreshTraining find and hide this bubble. Each call adds a new bubble.
        e.T0("egitim");
        e.markTutorial();

        m1(e);

        e.show(text, null, null, boardPanel.q0() + leftAvatar.q0() + leftAvatar.p0() + p0() * 0.02f, boardPanel.s0() - leftAvatar.s0(), 16, false, true);
    }

    public void showLeftMessage(String text, StringKeys.StringKey key, String args){

        SpeechBubble bubble = new SpeechBubble(screen, p0(), screen.stage.h0(), 16, 2);
        m1(bubble);

        bubble.show(text, key, args, boardPanel.q0() + leftAvatar.q0() + leftAvatar.p0() + p0() * 0.02f, boardPanel.s0() - leftAvatar.s0(), 16, true, true);
    }


    public void showRightMessage(String text, StringKeys.StringKey key, String arg){

        SpeechBubble bubble = new SpeechBubble(screen, p0(), screen.stage.h0(), 8, 2);
        m1(bubble);

        // Subtracts bubble.p0() so the bubble ends just before the right avatar, mirroring the
        // left-side offset.
        bubble.show(text, key, arg, rightPanel.q0() + rightAvatar.q0() - bubble.p0() - p0() * 0.02f, rightPanel.s0() - rightAvatar.s0(), 8, true, true);
    }


    /**
     * Turn 1 or 2 shows that side's highlight and loops a step of 10% of its p0() away and back
     * over 0.7 s each, ending at the stored rest X. Any other value stops the timer, sets turnSide
     * to 0 and hides both highlights. This method never sets turnSide for 1 or 2; only startTimer
     * does.
     */
    public void highlightTurn(final int turn) {

        n2.b_2 actor = null;
        o2.g_2 seq = new n_2();
        if (turn == 1) {
            if (gameMode == GameScreen.GameMode.Online){
                timerRunning = true;
            }
            rightTurnHighlight.e1(false);
            leftTurnHighlight.e1(true);
            leftNameLabel.J(ColorTheme.activeText);
            rightNameLabel.J(v1.b_2.e);
            leftTurnHighlight.V();

            seq.h(o2.a_2.l(leftTurnX + leftTurnHighlight.p0() * 0.1f, leftTurnHighlight.s0(), 0.7f));
            seq.h(o2.a_2.l(leftTurnX, leftTurnHighlight.s0(), 0.7f));

            actor = leftTurnHighlight;
        } else if (turn == 2) {
            if (gameMode == GameScreen.GameMode.Online){
                timerRunning = true;
            }
            leftTurnHighlight.e1(false);
            rightTurnHighlight.e1(true);
            rightTurnHighlight.V();
            rightNameLabel.J(ColorTheme.activeText);
            leftNameLabel.J(v1.b_2.e);

            seq.h(o2.a_2.l(rightTurnX + rightTurnHighlight.p0() * 0.1f, rightTurnHighlight.s0(), 0.7f));
            seq.h(o2.a_2.l(rightTurnX, rightTurnHighlight.s0(), 0.7f));

            actor = rightTurnHighlight;
        } else {
            timerRunning = false;
            turnSide = 0;
            leftTurnHighlight.e1(false);
            leftTurnHighlight.V();
            rightTurnHighlight.e1(false);
            rightTurnHighlight.V();
            return;
        }

        actor.Q(o2.a_2.p(-1, seq));
    }

    /**
     * Each call shifts the timers by s0() again, so repeated calls keep moving them.
     */
    public void offsetTimers(){
        timerLeftY += s0();
        timerRightY += s0();
    }

    public void setScore(int left, int right) {

        // This also stops the online timer and sets turnSide to 0.
        highlightTurn(0);

        leftScore = left;
        rightScore = right;

        String type = "\n";

        // Produces "left : right\n" followed by the game type. An Online game whose onlineType is
        // neither CLASSIC nor TURKISH shows only the score.
        if (gameMode == GameScreen.GameMode.Online) {
            if (onlineType == Utils.OnlineGameType.CLASSIC) {
                type += Strings.get(StringKeys.StringKey.keyClassicMancala);
            } else if (onlineType == Utils.OnlineGameType.TURKISH) {
                type += Strings.get(StringKeys.StringKey.keyTurkishMancala);
            }
        }else if (gameMode == GameScreen.GameMode.Egitim) {

            // In Egitim mode, any onlineType other than CLASSIC is shown as the Turkish variant.
            type = "\n[GREEN]" + Strings.get(StringKeys.StringKey.keyEgitimTuru) + ": [WHITE]";
            type += Strings.get(onlineType == Utils.OnlineGameType.CLASSIC ? StringKeys.StringKey.keyClassicMancala : StringKeys.StringKey.keyTurkishMancala);
        }
        else{
            // Settings.gameType 0 means classic; any other value shows the Turkish variant.
            type += Strings.get(Settings.gameType == 0 ? StringKeys.StringKey.keyClassicMancala : StringKeys.StringKey.keyTurkishMancala);
        }

        statusLabel.x1(left + " : " + right + type );
    }

    private enum PlayerInfoButton{
        PLAYER_INFO1, PLAYER_INFO2
    }


    private g_2 touchListener = new g_2() {
        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 fromActor) {
            super.c(event, x, y, pointer, fromActor);
        }

        @Override
        public boolean i(f_2 touchEvent, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void k(f_2 touchEvent, float x, float y, int pointer, int button) {
            n2.b_2 actor =  touchEvent.d();
            if(actor == null) return;

            Player player;
            Dialog dialog;
            switch (PlayerInfoButton.valueOf(actor.g0())){
                case PLAYER_INFO1:
                    // The left panel shows hostPlayer and the right panel shows selfPlayer. The
                    // cast requires screen to be a GameScreen. A null player shows nothing.
                    player = ((GameScreen) screen).hostPlayer;
                    if(player != null){
                        dialog = new FriendDialog(screen.stage.l0(), screen.stage.h0(), screen, player.getUserId(), player.getUserImage(), player.getUserName(), String.valueOf(player.getLevel()), String.valueOf(player.getTotalGame()), String.valueOf(player.getWin()), String.valueOf(player.getWinRate()), false, null, 4);
                        dialog.setScreenId(10);
                        screen.stage.M(dialog);
                        dialog.show();
                    }
                    break;
                case PLAYER_INFO2:
                    player = ((GameScreen) screen).selfPlayer;
                    if(player != null){
                        dialog = new FriendDialog(screen.stage.l0(), screen.stage.h0(), screen, player.getUserId(), player.getUserImage(), player.getUserName(), String.valueOf(player.getLevel()), String.valueOf(player.getTotalGame()), String.valueOf(player.getWin()), String.valueOf(player.getWinRate()), false, null, 4);
                        dialog.setScreenId(10);
                        screen.stage.M(dialog);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
            super.k(touchEvent, x, y, pointer, button);
        }
    };

    @Override
    public void Z(w1.a_2 batch, float parentAlpha) {
        super.Z(batch, parentAlpha);


        // The batch is ended around the shape and text drawing and restarted before returning, so
        // drawing after this call still finds it active.
        batch.end();


        if(timerRunning){
            long timerTotal =  timerEnd - timerStart;
            long timerSpent = Math.max(1, System.currentTimeMillis() - timerStart);

            // A zero-length turn would divide by zero below.
            if(timerTotal == 0) timerTotal = 1;

            // elapsed part of the turn as an angle
            int angle = (int) Math.min(359, Math.max(1, (360 * timerSpent)/timerTotal));

            float timerX, timerY;
            if(turnSide == 1){
                timerX = timerLeftX;
            }
            else{
                timerX = timerRightX;
            }
            timerY = s0() + turnSide == 1.0f ? timerLeftY : timerRightY;
            // Turns on standard alpha blending so the 0.3 alpha from angleColor shows through.
            n1.h_2.g.glEnable(3042);
            n1.h_2.g.glBlendFunc(770, 771);

            shapeRenderer.E();
            shapeRenderer.L(o_2.a_2.Filled);

            shapeRenderer.J(ColorTheme.timerBackground);
            // Both sides use leftAvatar's size for the radius.
            shapeRenderer.l(timerX, timerY, leftAvatar.f0()/2f);

            shapeRenderer.J(angleColor(angle));

            shapeRenderer.a(timerX, timerY, -leftAvatar.f0()/2f, 0, -angle);

            if(turnSide == 2){
                shapeRenderer.H().d = 1;
                // Only for side 2, a strip 5% of f0() tall along the top edge shrinks as time
                // passes. With p0() 600, total 30000 and spent 15000, 300 remains.
                shapeRenderer.s(0, s0() + f0()  - f0() * 0.05f, p0() - Math.min(p0(), Math.max(1, (timerSpent * p0())/timerTotal)), f0() * 0.05f);
            }
            shapeRenderer.end();
            n1.h_2.g.glDisable(3042);

            // Whole seconds left, never below 0. A total of 30000 with 7500 spent shows 22.
            String timer =  Math.max(0, (int) Math.floor((timerTotal - timerSpent)/1000)) + "";
            timerLayout.g(timerText, timer);
            screen.stage.e0().E();
            timerText.a(screen.stage.e0(), timer, timerX - timerLayout.h/2f, timerY + timerLayout.i / 2f);
            screen.stage.e0().end();

        }
        batch.E();
    }
}
