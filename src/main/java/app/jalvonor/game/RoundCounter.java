/*
 * Shows a round number next to a tinted star image and draws a rounded progress bar filled by
 * (startTime - roundStart) over (endTime - roundStart). startTime serves as the current clock:
 * addElapsed advances it, and draw moves on to the next round once the fill reaches 1. The bar is
 * drawn by its own shape renderer outside the batch, so setBarPosition must be called after this
 * group is placed. spawnTokens stores the completion runnable that the runnable from makeCallback
 * later posts to the render thread.
 */
package app.jalvonor.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.screens.Units;

import app.game.ColorTheme;


import java.util.Random;



import pools.GamePools;

import resources.Strings;

import shapes.RoundedShapeRenderer;

import app.ui.assets.ImageResources;

/**
 * Round number beside a circle, plus a progress bar drawn in draw from startTime over the span
 * roundStart..endTime.
 */
public class RoundCounter extends Group {

    int round;
    /**
     * startTime is the point the bar measures; roundStart to endTime is the span of the current
     * round.
     */
    long startTime, endTime, roundStart;
    public Image circle;
    public Label roundLabel;
    public BaseScreen screen;
    private GlyphLayout layout;
    private RoundedShapeRenderer progressShape;
    private float barX, barY, barWidth, barHeight;
    private float padding;
    private ScaleToAction scaleIn, scaleOut;
    private SequenceAction actionGroup;
    private RunnableAction callbackAction;
    private Runnable onComplete;
    private com.badlogic.gdx.utils.Array<MoveAnimator> flyingTokens;
    private Random random;

    public RoundCounter(BaseScreen screen, float width, float height, int round, long roundStart, long endTime, long startTime){

        this.screen = screen;
        this.random = new Random();
        setSize(width, height);

        this.round = round;
        this.roundStart = roundStart;
        this.endTime = endTime;
        this.startTime = startTime;

        padding = getHeight()/10f;

        circle = new Image(ImageResources.star);
        circle.setSize(getHeight(), getHeight());
        circle.setOrigin(Align.center);
        // The circle is exactly getHeight() square, so both offsets work out to zero and it sits
        // at this group's origin.
        circle.setPosition((getHeight()-circle.getWidth())/2f, (getHeight()-circle.getWidth())/2f);
        circle.setColor(ColorTheme.friendColor);

        addActor(circle);

        roundLabel = new Label(String.valueOf(this.round), new Label.LabelStyle(Strings.mediumFont, ColorTheme.whiteColor));
        layout  = new GlyphLayout();
        // Sizing the label for "999" keeps its width, and so the bar's start, fixed while the
        // round number grows to three digits.
        layout.setText(roundLabel.getStyle().font, "999");

        roundLabel.setSize(layout.width * Units.scale, layout.height * Units.scale);
        roundLabel.setPosition(circle.getX() + circle.getWidth() + padding, (getHeight()-roundLabel.getHeight())/2f);
        roundLabel.setColor(Color.YELLOW);
        roundLabel.setAlignment(Align.center);

        addActor(roundLabel);

        progressShape = new RoundedShapeRenderer();
        progressShape.setAutoShapeType(true);

        // The bar takes the width left of the label's right edge, minus padding on both sides.
        barWidth = getWidth() - roundLabel.getX() - roundLabel.getWidth() - padding * 2f;
        barHeight = getHeight()/3f;
    }


    public void animateIn(Runnable callback){

        if(scaleIn == null){
            scaleIn = new ScaleToAction();
        }else{
            // The actions are reset and reused, so a later call starts them fresh instead of
            // building new ones.
            scaleIn.reset();
        }
        scaleIn.setScale(1.1f);
        scaleIn.setDuration(0.05f);
        if(scaleOut == null){
            scaleOut = new ScaleToAction();
        }
        // scaleOut is reset even when just created, so both paths go through the same setup.
        scaleOut.reset();
        scaleOut.setScale(0.72f);
        scaleOut.setDuration(0.05f);

        if(actionGroup == null){
            actionGroup = new SequenceAction();
        }else{
            actionGroup.reset();
        }


        actionGroup.addAction(scaleIn);
        actionGroup.addAction(scaleOut);


        // With a null callback the sequence holds only the two scale steps.
        if(callback != null){

            if(callbackAction == null){
                callbackAction = new RunnableAction();
            }else{
                callbackAction.reset();
            }
            callbackAction.setRunnable(callback);
            actionGroup.addAction(callbackAction);
        }

        circle.addAction(actionGroup);
    }


    public void spawnTokens(int count, float fromX, float fromY, Runnable onComplete){
        this.onComplete = onComplete;

        if(flyingTokens == null){
            flyingTokens = new com.badlogic.gdx.utils.Array<>();
        }else{
            flyingTokens.clear();
        }


        // Restores full opacity in case an earlier animation faded this group.
        getColor().a = 1;

        for (int i = 0; i < count; i++) {
            MoveAnimator token = GamePools.tokens.obtain();
            token.setSize(circle.getWidth(), circle.getHeight());
            token.setOrigin(Align.center);
            token.setColor(ColorTheme.friendColor);

            flyingTokens.add(token);
            // Subtracting half the scaled size centres each token on fromX, fromY.
            token.setPosition(fromX - token.getWidth() * token.getScaleX() * 0.5f, fromY - token.getHeight() * token.getScaleY() * 0.5f);
            addActor(token);

            // Tokens start 0.1 s apart, so a count of 3 gives delays 0, 0.1 and 0.2, and only the
            // last is flagged.
            token.animateMove(this, i * 0.1f, i == count - 1, count);
        }
    }

    public Runnable makeCallback(final int tokenCount){
        return new Runnable() {
            @Override
            public void run() {

                // onComplete is read from the field when the posted runnable runs, so it is the
                // one stored by the latest spawnTokens call.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onComplete.run();
                    }
                });

            }
        };
    }

    public void setBarPosition(float x, float y){
        // progressShape ignores this group's transform, so the bar's coordinates add this group's
        // position and the label's right edge plus padding.
        this.barX = x + getX() + roundLabel.getX() + roundLabel.getWidth() + padding;
        this.barY = y +   getY() + (getHeight() - barHeight)/2f;
    }

    /**
     * A larger startTime raises the fill that draw shows next.
     */
    public void addElapsed(long passed){
        this.startTime += passed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.end();

        // inset is a quarter of barHeight; a barHeight of 20 gives an inset of 5 and an inner bar
        // 10 tall.
        float inset = (barHeight * 0.5f)/2f;

        progressShape.begin(ShapeRenderer.ShapeType.Filled);
        progressShape.setColor(Color.DARK_GRAY);
        progressShape.roundedRect(barX, barY, barWidth, barHeight, barHeight/2f);

        // With roundStart 0, endTime 20 and startTime 5, progress is 0.25.
        final float progress = (startTime - roundStart) * 1f / (endTime - roundStart);

        // Only one round is advanced per frame, so a large jump in startTime takes several frames
        // to catch up.
        if(progress >= 1){

            roundStart = endTime;
            round += 1;
            // Round 1 lasts 10 and round 2 lasts 20; round 4 would last 64.
            if(round == 1){
                endTime = roundStart + 10;
            }
            else if (round == 2){
                endTime = roundStart + 20;
            }
            else{
                // from the third round on a round lasts round^3
                endTime = (long)(roundStart + Math.pow(round, 3));
            }

            roundLabel.setText(String.valueOf(round));
        }
        // progress was computed before the rollover, so at exactly 1 the full bar still shows this
        // frame, and above 1 no fill is drawn.
        if(progress > 0 && progress <= 1){
            progressShape.setColor(Color.GREEN);
            progressShape.roundedRect(barX + inset, barY + inset, (barWidth - inset*2) * progress, barHeight-inset*2, (barHeight-inset*2)/2f);
        }

        progressShape.end();

        batch.begin();
    }
}
