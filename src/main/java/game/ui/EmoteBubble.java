/*
 * Shows a speech bubble with a tail beside an anchor point, holding either wrapped text or one
 * emoji image, then fades it in, plays a pop sound and, if asked, removes it after a delay. show()
 * sizes the body from its content, sizes and rotates the tail by style and side, places the group
 * left or right of the anchor and starts a 0.3 s fade-in. With canExit, show() calls startExit(),
 * which queues a delay, a shrink to zero scale and a move, and then takes the group off its
 * parent. maxWidth carries over between calls: show() may lower it and resetMaxWidth() raises it.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import app.game.ColorTheme;

import lang.StringKeys;

import resources.Strings;



public class EmoteBubble extends Group {
    private Label label;
    private Image tail;
    private Image body;
    private float maxWidth;
    private float stageWidth;
    private float stageHeight;
    private BaseScreen screen;
    private AlphaAction fadeAction;
    private DelayAction delayAction;
    private ScaleToAction scaleAction;
    private MoveToAction moveAction;
    private RunnableAction finishAction;
    private SequenceAction sequence;
    /**
     * Only picks the tail image in the constructor; show() takes its own style parameter for
     * layout.
     */
    private int style;
    private boolean showing;
    private Image icon;
    private float tailRotation = 0;
    /**
     * A value of 2 moves the tail up beside the body; any other value keeps it under the body.
     */
    private int side;
    private float exitDelay = 0;

    public EmoteBubble(BaseScreen screen, float displayWidth, float displayHeight, int style, int side) {
        this.screen = screen;
        this.style = style;
        stageWidth = displayWidth;
        stageHeight = displayHeight;
        this.side = side;
        // Starts at 30% of stageWidth. show() can only narrow it, and the narrowed value carries
        // over to later calls until resetMaxWidth().
        maxWidth = stageWidth * 0.3f;
        body = new Image(ShapeResources.bubbleBody);
        Color col = ColorTheme.thumbTextColor;
        body.setColor(col);
        // Any style other than Align.left gets the right-hand arrow.
        tail = new Image(style == Align.left ? ImageResources.bubbleArrow : ImageResources.bubbleArrowRight);
        tail.setColor(col);
        // The tail is added before the body, so the body draws over the part where they overlap.
        addActor(tail);
        addActor(body);
        // With touch disabled, the bubble never takes input, and touches reach the actors beneath
        // it.
        setTouchable(Touchable.disabled);
    }

    public void startExit() {
        showing = false;
        if (delayAction == null) delayAction = new DelayAction();
        else delayAction.reset();
        // exitDelay is 4 when show() was called with canExit and 0 otherwise.
        delayAction.setDuration(exitDelay);
        if (scaleAction == null) scaleAction = new ScaleToAction();
        else scaleAction.reset();
        // The scale and the move are steps of one sequence, so the bubble first shrinks for 0.1 s
        // and then moves for 0.1 s.
        scaleAction.setScale(0f, 0f);
        scaleAction.setDuration(0.1f);
        scaleAction.setInterpolation(Interpolation.smooth);
        if (moveAction == null) moveAction = new MoveToAction();
        else moveAction.reset();
        // The target is computed from the position at the time of this call: right by the width,
        // and down by the height plus the tail height. show() sets the position before it calls
        // startExit().
        moveAction.setPosition(getX()+getWidth(), getY()-getHeight()-tail.getHeight());
        moveAction.setStartPosition(getX(), getY());
        moveAction.setDuration(0.1f);
        moveAction.setInterpolation(Interpolation.smooth);
        if (finishAction == null) finishAction = new RunnableAction();
        else finishAction.reset();
        finishAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                remove();
                setVisible(false);
            }
        });
        if (sequence == null) sequence = new SequenceAction();
        else {
            // A sequence still queued from an earlier exit is taken off before it is added again.
            removeAction(sequence);
            sequence.reset();
        }
        // Queued as delay, scale, move, then the runnable that calls remove() and setVisible(false).
        sequence.addAction(delayAction);
        sequence.addAction(scaleAction);
        sequence.addAction(moveAction);
        sequence.addAction(finishAction);
        addAction(sequence);
    }

    public boolean isActive() {
        return showing;
    }

    public void show(String internalText, StringKeys.StringKey textKey, String unicode, float anchorX, float anchorY, int style, boolean canExit, boolean above) {
        showing = true;
        // Alpha starts at 0 so fadeAction can raise it to 1, and setScale(1f) undoes the zero
        // scale from an earlier exit.
        getColor().a = 0.0f;
        setScale(1f);
        exitDelay = canExit ? 4f : 0f;
        // Align.left places the bubble left of the anchor, Align.right right of it
        switch (style) {
            case Align.left:
                // With stageWidth 1000, maxWidth starts at 300. An Align.left bubble at anchorX
                // 200 narrows it to 200, and later calls keep 200 even for other anchors.
                if (anchorX - maxWidth < 0f) maxWidth = anchorX;
                break;
            case Align.right:
                // With stageWidth 1000 and anchorX 900, maxWidth drops to 100.
                if (anchorX + maxWidth > stageWidth) maxWidth = stageWidth - anchorX;
                break;
        }
        // A bubble shown again drops its earlier text or emoji.
        if (label != null) label.remove();
        if (icon != null) icon.remove();
        // internalText comes before textKey, and text comes before unicode. When all three are
        // null, only the tail is laid out again and the body keeps its last size.
        if (internalText != null || textKey != null) {
            Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, ColorTheme.thumbShadowColor);
            label = new Label(internalText != null ? internalText : Strings.get(textKey), labelStyle);
            label.setWrap(true);
            addActor(label);
            GlyphLayout layout = Pools.obtain(GlyphLayout.class);
            // Two spaces on each side widen the measured text, so a single-row label is wider than
            // the text itself. No minimum width is applied.
            layout.setText(label.getStyle().font, "  " + label.getText() + "  ");
            float w = maxWidth * 0.9f;
            // With maxWidth 300, w is 270: padded text 400 wide gives 2 rows, a 270-wide label and
            // a 300-wide body.
            int rows = (int) Math.ceil(layout.width / w);
            label.setWidth(rows == 1 ? layout.width : w);
            // A single row gets twice the label's preferred height, so short text still gets a
            // taller body.
            body.setHeight(label.getPrefHeight() * (rows == 1 ? 2 : 1) * 1.1f);
            body.setWidth(rows == 1 ? label.getWidth() * 1.1f : maxWidth);
            setSize(body.getWidth(), body.getHeight());
            label.setAlignment(Align.center);
            label.setX((getWidth() - label.getWidth()) * 0.5f);
            label.setY((getHeight() - label.getHeight()) * 0.5f);
            Pools.free(layout);
        }
        else if (unicode != null) {
            TextureAtlas.AtlasRegion emoji;
            switch (unicode) {
                case "U+1F600":
                    emoji = ImageResources.emojiGulen;
                    break;
                case "U+1F602":
                    emoji = ImageResources.emojiLaughCry;
                    break;
                case "U+1F609":
                    emoji = ImageResources.emojiWink;
                    break;
                case "U+1F60D":
                    emoji = ImageResources.emojiHeartEyes;
                    break;
                case "U+1F621":
                    emoji = ImageResources.emojiAngry;
                    break;
                case "U+1F624":
                    emoji = ImageResources.emojiFurious;
                    break;
                case "U+1F62D":
                    emoji = ImageResources.emojiAglayan;
                    break;
                case "U+1F631":
                    emoji = ImageResources.emojiShocked;
                    break;
                case "U+1F634":
                    emoji = ImageResources.emojiSleeping;
                    break;
                case "U+1F44F":
                    emoji = ImageResources.emojiClap;
                    break;
                // An unrecognised code returns here. The old content is already removed and
                // showing is true, but no tail layout, fade, sound or exit follows.
                default:
                    return;
            }
            // The emoji is 10% of stageHeight. For stageHeight 1000 that is 100, and body gets 125
            // and 150.
            float size = stageHeight * 0.1f;
            icon = new Image(emoji);
            icon.setSize(size, size);
            icon.setOrigin(Align.center);
            // The offsets centre the icon in the body: (1.5 - 1) / 2 = 0.25 of size across and
            // (1.25 - 1) / 2 = 0.125 of size up.
            icon.setPosition(size/4f, size/8f);
            addActor(icon);
            body.setHeight(size * 1.25f);
            body.setWidth(size * 1.5f);
            setSize(body.getWidth(), body.getHeight());
        }
        // Tail is sized from body with ratios 16/60 and 124/160. A body.getHeight() of 60 gives 16.
        tail.setHeight(body.getHeight() * 16f / 60f);
        tail.setWidth(tail.getHeight() * 124f / 160f);
        // A negative y hangs the tail below the body's bottom edge.
        tail.setY(-tail.getHeight());
        // Style Align.right anchors at anchorX, and Align.left ends at it. Side 2 shifts tailRotation
        // 75 further, to a total of ±100, and raises the tail near the body's top. Other styles
        // skip this switch and reuse the last tailRotation.
        switch (style) {
            case Align.right:
                tailRotation = -25f;
                // This works out to half the tail's width from the body's left edge.
                tail.setX(tail.getWidth()-tail.getWidth()*0.5f);
                tail.setOrigin(Align.topRight);
                setOrigin(Align.bottomLeft);
                // When above is true, the group's top sits at anchorY; otherwise its bottom does.
                setPosition(anchorX, above ? anchorY - getHeight() : anchorY);
                if (side == 2) {
                    tailRotation += -75f;
                    tail.setX(-tail.getWidth()*0.7f);
                    tail.setY(tail.getY()+body.getHeight()-tail.getHeight()*1.1f);
                }
                break;
            case Align.left:
                tailRotation = 25f;
                tail.setX(body.getWidth()-tail.getWidth()*1.5f);
                tail.setOrigin(Align.topLeft);
                // The group's origin is at the bottom corner on the anchor's side, so the
                // scale-down in startExit shrinks toward the anchor's x.
                setOrigin(Align.bottomRight);
                setPosition(anchorX-getWidth(), above ? anchorY - getHeight() : anchorY);
                if (side == 2) {
                    tailRotation += 75f;
                    tail.setX(body.getWidth()-tail.getWidth()*0.3f);
                    tail.setY(tail.getY()+body.getHeight()-tail.getHeight()*1.1f);
                }
        }
        tail.setRotation(tailRotation);
        if (fadeAction == null) fadeAction = new AlphaAction();
        else {
            // The running fade is taken off before reset, so showing the bubble again does not add
            // it twice.
            removeAction(fadeAction);
            fadeAction.reset();
        }
        fadeAction.setAlpha(1.0f);
        fadeAction.setDuration(0.3f);
        addAction(fadeAction);
        screen.playSound("sound/bubble_pop.wav");
        if (canExit) startExit();
    }

    public void resetMaxWidth() {
        // Resets to 70% of stageWidth, not to the constructor's 30%.
        maxWidth = stageWidth * 0.7f;
    }
}
