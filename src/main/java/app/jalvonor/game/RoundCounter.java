package app.jalvonor.game;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.ColorTheme;

import i2.o_2;

import java.util.Random;

import o2.l_2;
import o2.m_2;
import o2.n_2;

import p2.h_2;

import pools.GamePools;

import resources.Strings;

import shapes.RoundedShapeRenderer;

import textures.Textures;

/**
 * Round number beside a circle, plus a progress bar drawn in Z from startTime over the span
 * roundStart..endTime.
 */
public class RoundCounter extends n2.e_2 {

    int round;
    long startTime, endTime, roundStart;
    public p2.e_2 circle;
    public h_2 roundLabel;
    public BaseScreen screen;
    private w1.d_2 layout;
    private RoundedShapeRenderer progressShape;
    private float barX, barY, barWidth, barHeight;
    private float padding;
    private m_2 scaleIn, scaleOut;
    private n_2 actionGroup;
    private l_2 callbackAction;
    private Runnable onComplete;
    private com.badlogic.gdx.utils.a_2<MoveAnimator> flyingTokens;
    private Random random;

    public RoundCounter(BaseScreen screen, float width, float height, int round, long roundStart, long endTime, long startTime){

        this.screen = screen;
        this.random = new Random();
        b1(width, height);

        this.round = round;
        this.roundStart = roundStart;
        this.endTime = endTime;
        this.startTime = startTime;

        padding = f0()/10f;

        circle = new p2.e_2(Textures.roundCircle);
        circle.b1(f0(), f0());
        circle.U0(1);
        circle.W0((f0()-circle.p0())/2f, (f0()-circle.p0())/2f);
        circle.J(ColorTheme.token);

        m1(circle);

        roundLabel = new h_2(String.valueOf(this.round), new h_2.a_2(Strings.normalFont, ColorTheme.roundText));
        layout  = new w1.d_2();
        // The label is sized for "999" so it keeps the same size until the round reaches four
        // digits.
        layout.g(roundLabel.p1().a, "999");

        roundLabel.b1(layout.h * BaseScreen.scale, layout.i * BaseScreen.scale);
        roundLabel.W0(circle.q0() + circle.p0() + padding, (f0()-roundLabel.f0())/2f);
        roundLabel.J(v1.b_2.x);
        roundLabel.s1(1);

        m1(roundLabel);

        progressShape = new RoundedShapeRenderer();
        progressShape.M(true);

        // The bar fills the space right of the label, with padding on each side.
        barWidth = p0() - roundLabel.q0() - roundLabel.p0() - padding * 2f;
        barHeight = f0()/3f;
    }


    /**
     * The action objects are reused between calls. The sequence is scale to 1.1, then to 0.72,
     * each over 0.05, then the callback if one is given.
     */
    public void animateIn(Runnable callback){

        if(scaleIn == null){
            scaleIn = new m_2();
        }else{
            scaleIn.reset();
        }
        scaleIn.m(1.1f);
        scaleIn.j(0.05f);
        if(scaleOut == null){
            scaleOut = new m_2();
        }
        scaleOut.reset();
        scaleOut.m(0.72f);
        scaleOut.j(0.05f);

        if(actionGroup == null){
            actionGroup = new n_2();
        }else{
            actionGroup.reset();
        }


        actionGroup.h(scaleIn);
        actionGroup.h(scaleOut);


        if(callback != null){

            if(callbackAction == null){
                callbackAction = new l_2();
            }else{
                callbackAction.reset();
            }
            callbackAction.i(callback);
            actionGroup.h(callbackAction);
        }

        circle.Q(actionGroup);
    }


    public void spawnTokens(int count, float fromX, float fromY, Runnable onComplete){
        this.onComplete = onComplete;

        if(flyingTokens == null){
            flyingTokens = new com.badlogic.gdx.utils.a_2<>();
        }else{
            flyingTokens.clear();
        }


        H().d = 1;

        // Tokens start 0.1 apart, and only the last one is flagged. A count of 0 adds nothing and
        // launches nothing.
        for (int i = 0; i < count; i++) {
            MoveAnimator entry = GamePools.tokens.e();
            entry.b1(circle.p0(), circle.f0());
            entry.U0(1);
            entry.J(ColorTheme.token);

            flyingTokens.a(entry);
            entry.W0(fromX - entry.p0() * entry.l0() * 0.5f, fromY - entry.f0() * entry.m0() * 0.5f);
            m1(entry);

            entry.launch(this, i * 0.1f, i == count - 1, count);
        }
    }

    public Runnable makeCallback(final int i){
        return new Runnable() {
            @Override
            public void run() {

                n1.h_2.a.D(new Runnable() {
                    @Override
                    public void run() {
                        // onComplete is read when this runs, so a later spawnTokens replaces it
                        // for callbacks still pending.
                        onComplete.run();
                    }
                });

            }
        };
    }

    public void setBarPosition(float x, float y){
        this.barX = x + q0() + roundLabel.q0() + roundLabel.p0() + padding;
        this.barY = y +   s0() + (f0() - barHeight)/2f;
    }

    public void addElapsed(long passed){
        // Only startTime moves, so the bar advances only through these calls.
        this.startTime += passed;
    }

    @Override
    public void Z(w1.a_2 batch, float parentAlpha) {
        super.Z(batch, parentAlpha);

        batch.end();

        float leftPadding = (barHeight * 0.5f)/2f;

        progressShape.e(o_2.a_2.Filled);
        progressShape.J(v1.b_2.h);
        progressShape.roundedRect(barX, barY, barWidth, barHeight, barHeight/2f);

        // With roundStart 0, endTime 20 and startTime 5, progress is 0.25. If endTime equals
        // roundStart, the float division gives infinity or NaN.
        final float progress = new Float((startTime - roundStart) * 1f / (endTime - roundStart));

        if(progress >= 1){

            // The next round starts at the old end. Round 2 lasts 20, round 3 lasts 27 and round 4
            // lasts 64.
            roundStart = endTime;
            round += 1;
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

            roundLabel.x1(String.valueOf(round));
        }
        // The fill is inset by a quarter of barHeight. A barHeight of 12 gives an inset of 3, an
        // inner height of 6 and a corner radius of 3.
        if(progress > 0 && progress <= 1){
            progressShape.J(v1.b_2.s);
            progressShape.roundedRect(barX + leftPadding, barY + leftPadding, (barWidth - leftPadding*2) * progress, barHeight-leftPadding*2, (barHeight-leftPadding*2)/2f);
        }

        progressShape.end();

        batch.E();
    }
}
