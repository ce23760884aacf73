package app.jalvonor.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;

import app.game.ColorTheme;
import app.game.GameState;

import app.game.GameScreen;


import java.util.Iterator;

import lang.StringKeys;




import resources.AssetPaths;
import resources.Strings;

import app.ui.assets.ImageResources;


import game.ui.EmoteBubble;

/**
 * Board bar with a player panel on each side and a centred status label showing the score and game
 * type. In Online mode, draw also draws a countdown over the avatar of the side whose turn it is.
 */
public class MancalaBoard extends Group {

    protected Image              background;
    private   Group              content, leftPanel, rightPanel;
    private   Image              leftAvatar, rightAvatar;
    private   Image              leftTurnHighlight, rightTurnHighlight;
    private   Image              leftRing, rightRing;
    private   Label           leftNameLabel, rightNameLabel;
    private   Label           statusLabel;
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

    private ShapeRenderer    shapeRenderer;
    private BitmapFont timerFont;
    private GlyphLayout timerLayout;

    final SequenceAction repeatSequence;



    public MancalaBoard(BaseScreen screen, GameScreen.GameMode gameMode, String player1Name, String player2Name, String player1Title, String player2Title, int leftScore, int rightScore, Utils.OnlineGameType onlineType) {
        super();

        this.screen  = screen;
        this.repeatSequence = new SequenceAction();
        this.gameMode = gameMode;
        this.player1Name = player1Name;
        this.player2Name = player2Name;
        this.player2Title = player2Title;
        this.player1Title = player1Title;
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.onlineType = onlineType;
        // These run before buildLayout, which computes every position from this actor's getWidth() and
        // getHeight().
        setWidth(screen.stage.getWidth());
        setHeight(screen.stage.getHeight() * 0.12f);

        buildLayout();

        // shapeRenderer, timerFont and timerLayout exist only in Online mode. draw uses them whenever
        // timerRunning is true, so call startTimer and resetTimers(true) only in Online mode.
        if(gameMode == GameScreen.GameMode.Online){
            shapeRenderer = new ShapeRenderer();
            shapeRenderer.setAutoShapeType(true);


            timerFont = new BitmapFont();

            timerFont.setColor(ColorTheme.whiteColor);

            timerLayout = Pools.obtain(GlyphLayout.class);
            timerLayout.setText(timerFont, "0");

            // If the measured "0" is narrower than a third of the avatar, the font is scaled up to
            // reach that third. For example, leftAvatar.getHeight() 90 and timerLayout.height 15 give a target
            // of 30 and a scale of 2.
            if(timerLayout.height < leftAvatar.getHeight()/3f){
                timerFont.getData().setScale(leftAvatar.getHeight()/3f/timerLayout.height);
            }


        }
    }

    // goes from green to red as the turn time runs out
    private Color angleColor(float angle){
        // The angle becomes a whole percentage. At 90 degrees, val is 25, giving (0.5, 1, 0). At
        // 270 degrees, val is 75, giving (1, 0.5, 0). Alpha is always 0.3.
        float val = (int)(angle * 100/360);

        if(val < 50){
            return new Color(val * 1f / 50f, 1f, 0f, .3f);
        }else{
            return new Color(1f, 1f - (val - 50f) * 1f / 50f, 0f, .3f);
        }
    }



    private long timerStart, timerEnd;
    float timerLeftX, timerLeftY, timerRightX, timerRightY;

    /**
     * Hides every showing child tagged "egitim", which only showTopMessage sets. The bubbles stay
     * attached to this actor. The cast assumes every tagged child is a EmoteBubble.
     */
    public void refreshTraining(){

        Iterator<Actor> iterator = this.getChildren().iterator();
        while (iterator.hasNext()) {

            Actor child = iterator.next();

            if(child != null && child.getName() != null && child.getName().equals("egitim")){
                EmoteBubble item = (EmoteBubble) child;
                if(item.isActive()){
                    item.startExit();
                }
            }

        }

    }

    protected void buildLayout() {
        background = new Image(ImageResources.topBarBackground);
        background.setFillParent(true);
        background.setSize(getWidth(), getHeight());

        setBoardColor(ColorTheme.blockColor);

        addActor(background);

        content = new Group();
        content.setSize(getWidth(), getHeight());
        content.setY(getHeight() - content.getHeight());
        addActor(content);

        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        final float avatarWidth  = getHeight() * 0.8f;
        final float margin       = (getHeight() - avatarWidth) / 2.0f;

        leftPanel = new Group();
        leftPanel.setBounds(0, 0, getWidth()/7f, getHeight());
        content.addActor(leftPanel);

        // The ring is 30/19 the size of the avatar and centred on it. With getHeight() 95, avatarWidth is
        // 76, margin is 9.5, ringSize is 120, ringOffset is 22 and ringX is -12.5.
        final float ringSize = avatarWidth * 30f / 19f;
        final float ringOffset = (ringSize-avatarWidth)/2f;
        final float ringX = margin - ringOffset;
        leftRing = new Image(ImageResources.circleGlow);
        leftRing.setOrigin(Align.center);
        leftRing.setSize(ringSize, ringSize);
        // Both coordinates use ringX because the square avatar sits at (margin, margin).
        leftRing.setPosition(ringX, ringX);
        leftRing.setColor(ColorTheme.buttonPressedColor);
        leftRing.setVisible(false);
        leftPanel.addActor(leftRing);

        leftAvatar = new Image(ImageResources.profile);
        leftAvatar.setBounds(margin, margin, avatarWidth, avatarWidth);
        screen.game.loadRemoteImage(leftAvatar, player1Name);

        leftPanel.addActor(leftAvatar);

        leftNameLabel = new Label(player1Title, new Label.LabelStyle(Strings.mediumFont, ColorTheme.whiteColor));
        leftNameLabel.setSize(leftPanel.getWidth() - margin * 3 - leftAvatar.getWidth(), leftPanel.getHeight() * .30f);
        leftNameLabel.setPosition(leftAvatar.getX() + leftAvatar.getWidth() + margin, (leftPanel.getHeight() - leftNameLabel.getHeight()) / 2);
        leftPanel.addActor(leftNameLabel);

        //sol ok
        leftTurnHighlight = new Image(ImageResources.arrowCurrentPlayer);
        leftTurnHighlight.setHeight(getHeight() - margin * 2);
        leftTurnHighlight.setWidth(leftTurnHighlight.getHeight() * 89f / 120f);
        leftTurnHighlight.setPosition(leftPanel.getX() + leftPanel.getWidth() + margin, margin);
        leftTurnHighlight.setVisible(false);
        leftPanel.addActor(leftTurnHighlight);

        // This is the rest position that highlightTurn animates back to, so it must be read after
        // setPosition and before any animation moves the highlight.
        leftTurnX = leftTurnHighlight.getX();

        rightPanel = new Group();
        rightPanel.setBounds(getWidth() - leftPanel.getWidth(), 0, getWidth()/7f, getHeight());
        addActor(rightPanel);

        rightAvatar = new Image(ImageResources.profile);
        // Mirrors the left side: the avatar sits one margin in from rightPanel's far edge.
        rightAvatar.setBounds(rightPanel.getWidth() - avatarWidth - margin, margin, avatarWidth, avatarWidth);
        screen.game.loadRemoteImage(rightAvatar, player2Name);

        final float rightRingX = rightAvatar.getX() - ringOffset;
        rightRing = new Image(ImageResources.circleGlow);
        rightRing.setOrigin(Align.center);
        rightRing.setSize(ringSize, ringSize);
        // Reuses ringX for the second coordinate because both avatars share the same margin
        // offset.
        rightRing.setPosition(rightRingX, ringX);
        rightRing.setColor(ColorTheme.buttonPressedColor);
        rightRing.setVisible(false);
        rightPanel.addActor(rightRing);


        rightPanel.addActor(rightAvatar);

        rightNameLabel = new Label(player2Title, new Label.LabelStyle(Strings.mediumFont, ColorTheme.whiteColor));
        rightNameLabel.setAlignment(Align.right);
        rightNameLabel.setSize(rightPanel.getWidth() - margin * 3 - rightAvatar.getWidth(), rightPanel.getHeight() * .30f);
        rightNameLabel.setPosition(margin, (rightPanel.getHeight() - rightNameLabel.getHeight()) / 2);
        rightPanel.addActor(rightNameLabel);


        //sağ ok
        rightTurnHighlight = new Image(ImageResources.arrowCurrentPlayer);
        rightTurnHighlight.setHeight(getHeight() - margin * 2);
        rightTurnHighlight.setWidth(rightTurnHighlight.getHeight() * 89f / 120f);
        rightTurnHighlight.setPosition(rightPanel.getX() - rightTurnHighlight.getWidth() - margin, margin);
        rightTurnHighlight.setOrigin(Align.center);
        rightTurnHighlight.setRotation(180f);
        rightTurnHighlight.setVisible(false);
        // Added to this actor rather than to rightPanel, so its coordinates built from
        // rightPanel.getX() are in this actor's space.
        addActor(rightTurnHighlight);

        rightTurnX = rightTurnHighlight.getX();

        statusLabel = new Label("", new Label.LabelStyle(Strings.largeFont, ColorTheme.whiteColor));
        statusLabel.setAlignment(Align.center);

        statusLabel.setSize(getWidth()/3f, getHeight());
        statusLabel.setX((getWidth() - statusLabel.getWidth())/2f);
        statusLabel.setWrap(true);

        addActor(statusLabel);


        // Must come after both turn highlights exist, because setScore calls highlightTurn(0).
        setScore(leftScore, rightScore);


        // Timer centres are the avatar centres, summed through the panel offsets. The Y values
        // include this actor's getY(), and offsetTimers adds getY() again.
        timerLeftX = leftPanel.getX() + leftAvatar.getX() + leftAvatar.getWidth()/2f;
        timerLeftY = getY() + leftPanel.getY() + leftAvatar.getY() + leftAvatar.getHeight()/2f;

        timerRightX = rightPanel.getX() + rightAvatar.getX() + rightAvatar.getWidth()/2f;
        timerRightY = getY() + rightPanel.getY() + rightAvatar.getY() + rightAvatar.getHeight()/2f;

        if (gameMode == GameScreen.GameMode.Online){
            // touchListener maps the touched actor's getName() through PlayerInfoButton.valueOf, so
            // these tags must match the enum constant names exactly.
            leftPanel.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            leftRing.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());

            leftAvatar.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            leftNameLabel.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO1.name());
            leftPanel.addListener(touchListener);

            rightPanel.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightRing.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());

            rightAvatar.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightNameLabel.setName(MancalaBoard.PlayerInfoButton.PLAYER_INFO2.name());
            rightPanel.addListener(touchListener);
        }

    }

    public void setBoardColor(Color color){
        background.setColor(color);
    }

    /**
     * Clears the turn rings and sets turnSide to 0. The running flag sets timerRunning directly. draw
     * treats turnSide 0 like side 2 when choosing the x position.
     */
    public void resetTimers(boolean running){
        timerRunning = running;
        turnSide = 0;
        leftRing.setVisible(false);
        rightRing.setVisible(false);

        MainGame.resetAll(leftRing.getActions());
        MainGame.resetAll(rightRing.getActions());
        leftRing.clearActions();
        rightRing.clearActions();
    }

    public void startTimer(int turnSide, long startTime, long endTime, long serverTime){
        // Moves the server times onto the local clock that draw reads. With serverTime 1000 and local
        // time 1250, diff is 250, so a start of 1000 and an end of 31000 become 1250 and 31250.
        long diff = System.currentTimeMillis() - serverTime;
        timerStart = startTime + diff;
        timerEnd = endTime + diff;
        timerRunning = true;
        this.turnSide = turnSide;

        // Only 1 and 2 show a ring. Any other value only records the times and the side.
        if(turnSide == 1){

            leftRing.setVisible(true);
            leftRing.addAction(Actions.repeat(RepeatAction.FOREVER, repeatSequence));

        }else if(turnSide == 2){

            rightRing.setVisible(true);
            rightRing.addAction(Actions.repeat(RepeatAction.FOREVER, repeatSequence));

        }
    }

    public void showTopMessage(String text){

        EmoteBubble e = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.right, 2);
        // The tag lets refreshTraining find and hide this bubble. Each call adds a new bubble.
        e.setName("egitim");
        e.resetMaxWidth();

        addActor(e);

        e.show(text, null, null, leftPanel.getX() + leftAvatar.getX() + leftAvatar.getWidth() + getWidth() * 0.02f, leftPanel.getY() - leftAvatar.getY(), Align.right, false, true);
    }

    public void showLeftMessage(String text, StringKeys.StringKey key, String args){

        EmoteBubble bubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.right, 2);
        addActor(bubble);

        bubble.show(text, key, args, leftPanel.getX() + leftAvatar.getX() + leftAvatar.getWidth() + getWidth() * 0.02f, leftPanel.getY() - leftAvatar.getY(), Align.right, true, true);
    }


    public void showRightMessage(String text, StringKeys.StringKey key, String arg){

        EmoteBubble bubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), Align.left, 2);
        addActor(bubble);

        // Subtracts bubble.getWidth() so the bubble ends just before the right avatar, mirroring the
        // left-side offset.
        bubble.show(text, key, arg, rightPanel.getX() + rightAvatar.getX() - bubble.getWidth() - getWidth() * 0.02f, rightPanel.getY() - rightAvatar.getY(), Align.left, true, true);
    }


    /**
     * Turn 1 or 2 shows that side's highlight and loops a step of 10% of its getWidth() away and back
     * over 0.7 s each, ending at the stored rest X. Any other value stops the timer, sets turnSide
     * to 0 and hides both highlights. This method never sets turnSide for 1 or 2; only startTimer
     * does.
     */
    public void highlightTurn(final int turn) {

        Actor actor = null;
        SequenceAction seq = new SequenceAction();
        if (turn == 1) {
            if (gameMode == GameScreen.GameMode.Online){
                timerRunning = true;
            }
            rightTurnHighlight.setVisible(false);
            leftTurnHighlight.setVisible(true);
            leftNameLabel.setColor(ColorTheme.friendColor);
            rightNameLabel.setColor(Color.WHITE);
            leftTurnHighlight.clearActions();

            seq.addAction(Actions.moveTo(leftTurnX + leftTurnHighlight.getWidth() * 0.1f, leftTurnHighlight.getY(), 0.7f));
            seq.addAction(Actions.moveTo(leftTurnX, leftTurnHighlight.getY(), 0.7f));

            actor = leftTurnHighlight;
        } else if (turn == 2) {
            if (gameMode == GameScreen.GameMode.Online){
                timerRunning = true;
            }
            leftTurnHighlight.setVisible(false);
            rightTurnHighlight.setVisible(true);
            rightTurnHighlight.clearActions();
            rightNameLabel.setColor(ColorTheme.friendColor);
            leftNameLabel.setColor(Color.WHITE);

            seq.addAction(Actions.moveTo(rightTurnX + rightTurnHighlight.getWidth() * 0.1f, rightTurnHighlight.getY(), 0.7f));
            seq.addAction(Actions.moveTo(rightTurnX, rightTurnHighlight.getY(), 0.7f));

            actor = rightTurnHighlight;
        } else {
            timerRunning = false;
            turnSide = 0;
            leftTurnHighlight.setVisible(false);
            leftTurnHighlight.clearActions();
            rightTurnHighlight.setVisible(false);
            rightTurnHighlight.clearActions();
            return;
        }

        actor.addAction(Actions.repeat(RepeatAction.FOREVER, seq));
    }

    /**
     * Each call shifts the timers by getY() again, so repeated calls keep moving them.
     */
    public void offsetTimers(){
        timerLeftY += getY();
        timerRightY += getY();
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
            // GameState.gameType 0 means classic; any other value shows the Turkish variant.
            type += Strings.get(GameState.gameType == 0 ? StringKeys.StringKey.keyClassicMancala : StringKeys.StringKey.keyTurkishMancala);
        }

        statusLabel.setText(left + " : " + right + type );
    }

    private enum PlayerInfoButton{
        PLAYER_INFO1, PLAYER_INFO2
    }


    private InputListener touchListener = new InputListener() {
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            super.exit(event, x, y, pointer, fromActor);
        }

        @Override
        public boolean touchDown(InputEvent touchEvent, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent touchEvent, float x, float y, int pointer, int button) {
            Actor actor =  touchEvent.getTarget();
            if(actor == null || actor.getName() == null) return;

            Player player;
            Dialog dialog;
            switch (PlayerInfoButton.valueOf(actor.getName())){
                case PLAYER_INFO1:
                    // The left panel shows hostPlayer and the right panel shows selfPlayer. The
                    // cast requires screen to be a GameScreen. A null player shows nothing.
                    player = ((GameScreen) screen).hostPlayer;
                    if(player != null){
                        dialog = new FriendDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, player.getUserId(), player.getUserImage(), player.getUserName(), String.valueOf(player.getLevel()), String.valueOf(player.getTotalGame()), String.valueOf(player.getWin()), String.valueOf(player.getWinRate()), false, null, 4);
                        dialog.setDialogId(10);
                        screen.stage.addActor(dialog);
                        dialog.show();
                    }
                    break;
                case PLAYER_INFO2:
                    player = ((GameScreen) screen).selfPlayer;
                    if(player != null){
                        dialog = new FriendDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, player.getUserId(), player.getUserImage(), player.getUserName(), String.valueOf(player.getLevel()), String.valueOf(player.getTotalGame()), String.valueOf(player.getWin()), String.valueOf(player.getWinRate()), false, null, 4);
                        dialog.setDialogId(10);
                        screen.stage.addActor(dialog);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
            super.touchUp(touchEvent, x, y, pointer, button);
        }
    };

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);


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
            timerY = turnSide == 1 ? timerLeftY : timerRightY;
            // Turns on standard alpha blending so the 0.3 alpha from angleColor shows through.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            shapeRenderer.begin();
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);

            shapeRenderer.setColor(ColorTheme.overlayColor);
            // Both sides use leftAvatar's size for the radius.
            shapeRenderer.circle(timerX, timerY, leftAvatar.getHeight()/2f);

            shapeRenderer.setColor(angleColor(angle));

            shapeRenderer.arc(timerX, timerY, -leftAvatar.getHeight()/2f, 0, -angle);

            if(turnSide == 2){
                shapeRenderer.getColor().a = 1;
                // Only for side 2, a strip 5% of getHeight() tall along the top edge shrinks as time
                // passes. With getWidth() 600, total 30000 and spent 15000, 300 remains.
                shapeRenderer.rect(0, getY() + getHeight()  - getHeight() * 0.05f, getWidth() - Math.min(getWidth(), Math.max(1, (timerSpent * getWidth())/timerTotal)), getHeight() * 0.05f);
            }
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            // Whole seconds left, never below 0. A total of 30000 with 7500 spent shows 22.
            String timer =  Math.max(0, (int) Math.floor((timerTotal - timerSpent)/1000)) + "";
            timerLayout.setText(timerFont, timer);
            screen.stage.getBatch().begin();
            timerFont.draw(screen.stage.getBatch(), timer, timerX - timerLayout.width/2f, timerY + timerLayout.height / 2f);
            screen.stage.getBatch().end();

        }
        batch.begin();
    }
}
