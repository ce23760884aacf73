/*
 * Builds a dimmed tutorial layer with a hole in it. highlight lays four translucent shades around
 * the target's rectangle and fades in. setPointerRotation, showButton and showMessage then add
 * children that all measure against that same hole and the overlay's size, so highlight must run
 * first, and showMessage uses the speech region from the latest showButton. setButtonAction ends
 * interaction and can fade out before the caller's action; dispose detaches the overlay and
 * empties it.
 */
package tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.GameScreen;
import app.ui.assets.ImageResources;
import resources.Strings;

/**
 * The tutorial overlay that GameScreen keeps in BaseScreen.tutorialOverlay. It covers the screen,
 * dims everything except a hole around one highlighted actor and swallows the touches outside
 * that hole. It can point at the hole, show a button and a message box. Callers set its alpha to
 * 0; highlight fades it in and then runs the highlight action.
 */
public class TutorialOverlay extends Group {

    public enum HighlightShape {
        RECT
    }

    /**
     * Factors by which the hole grows around the target's centre; 1.2 on a 100-wide target gives a
     * 120-wide hole.
     */
    public float highlightScaleX = 1.0F;
    public float highlightScaleY = 1.0F;
    private final GameScreen screen;
    private final Rectangle hole = new Rectangle();
    // Below, above, left of and right of the hole.
    private final Image[] shades = new Image[4];
    private Image pointer;
    private TextureRegion speech;
    private Runnable highlightAction;

    public TutorialOverlay(GameScreen screen) {
        this.screen = screen;
        // childrenOnly means the group itself is never hit, but its shade Images are. Touches on
        // the dim area therefore stop there, while touches inside the hole, where no child lies,
        // fall through to the actors beneath.
        setTouchable(Touchable.childrenOnly);
        for (int i = 0; i < shades.length; i++) {
            shades[i] = new Image(BaseScreen.defaultTexture);
            shades[i].setColor(0.0F, 0.0F, 0.0F, 0.6F);
            addActor(shades[i]);
        }
    }

    /**
     * Opens the hole over target, grown by highlightScaleX/Y around its centre. A null target
     * leaves no hole, so the whole screen is dimmed.
     */
    public void highlight(Actor target, HighlightShape shape) {
        setBounds(0.0F, 0.0F, screen.stage.getWidth(), screen.stage.getHeight());
        if (target != null) {
            Vector2 corner = target.localToActorCoordinates(this, new Vector2());
            float width = target.getWidth() * highlightScaleX;
            float height = target.getHeight() * highlightScaleY;
            // Shifts the corner back by half the growth so the hole stays centred: a 100x50 target
            // at (300,200) with scale 1.2 gives a 120x60 hole at (290,195).
            hole.set(corner.x - (width - target.getWidth()) / 2.0F, corner.y - (height - target.getHeight()) / 2.0F,
                    width, height);
        }
        // The shades tile everything outside the hole: full-width strips below and above, then
        // left and right pieces only as tall as the hole. For an 800x480 overlay and hole
        // (290,195,120,60) they are (0,0,800,195), (0,255,800,225), (0,195,290,60) and
        // (410,195,390,60).
        shades[0].setBounds(0.0F, 0.0F, getWidth(), hole.y);
        shades[1].setBounds(0.0F, hole.y + hole.height, getWidth(), getHeight() - hole.y - hole.height);
        shades[2].setBounds(0.0F, hole.y, hole.x, hole.height);
        shades[3].setBounds(hole.x + hole.width, hole.y, getWidth() - hole.x - hole.width, hole.height);
        // highlightAction is read only when the fade ends, so an action set within 0.3 seconds of
        // this call still runs.
        addAction(Actions.sequence(Actions.fadeIn(0.3F), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (highlightAction != null) {
                    highlightAction.run();
                }
            }
        })));
    }

    public void setHighlightAction(Runnable action) {
        highlightAction = action;
    }

    /**
     * Shows an arrow that points at the hole from outside it; 0 degrees points right, 90 up. It
     * moves towards the hole and back.
     */
    public void setPointerRotation(float degrees) {
        if (pointer == null) {
            pointer = new Image(ImageResources.dragArrow);
            pointer.setTouchable(Touchable.disabled);
            addActor(pointer);
        }
        // The arrow is half as long as the hole is wide, and its height keeps the texture's aspect
        // ratio.
        float width = hole.width / 2.0F;
        float height = width * ImageResources.dragArrow.getRegionHeight() / ImageResources.dragArrow.getRegionWidth();
        float dx = MathUtils.cosDeg(degrees);
        float dy = MathUtils.sinDeg(degrees);
        pointer.setSize(width, height);
        pointer.setOrigin(Align.center);
        pointer.setRotation(degrees);
        // Puts the arrow's centre on the hole's centre, then backs it off along the direction by
        // half of hole plus arrow length. At 0 degrees with hole (290,195,120,60) the arrow is 60
        // long and x = 350 - 90 - 30 = 230, so it ends at the hole's left edge.
        pointer.setPosition(hole.x + hole.width / 2.0F - dx * (hole.width + width) / 2.0F - width / 2.0F,
                hole.y + hole.height / 2.0F - dy * (hole.height + width) / 2.0F - height / 2.0F);
        pointer.clearActions();
        // Clearing the old actions first keeps repeated calls from stacking bounces; each bounce
        // moves a quarter of the arrow's length toward the hole and back, 0.4 seconds each way.
        pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx * width / 4.0F, dy * width / 4.0F, 0.4F),
                Actions.moveBy(-dx * width / 4.0F, -dy * width / 4.0F, 0.4F))));
    }

    /**
     * Adds a button at the overlay edge given by align and edge (Align values). The speech region
     * becomes the background of later message boxes, and a non-empty message is shown above the
     * button. When modal, the hole takes no touches either, so only the button responds.
     */
    public void showButton(String name, Drawable background, TextureRegion speech, String text, String message,
            boolean modal, int align, int edge, Runnable onClick) {
        this.speech = speech;
        // Images take touches, so a clear one laid over the hole swallows the taps that would
        // otherwise reach the highlighted actor.
        if (modal) {
            Image blocker = new Image(BaseScreen.defaultTexture);
            blocker.setColor(Color.CLEAR);
            blocker.setBounds(hole.x, hole.y, hole.width, hole.height);
            addActor(blocker);
        }
        Label label = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setAlignment(Align.center);
        // The button's height is 8% of the overlay and the margin a quarter of that, so 38.4 and
        // 9.6 on a 480-high overlay. The width adds one height of padding to the label's preferred
        // width.
        float height = getHeight() * 0.08F;
        float margin = height / 4.0F;
        Group button = new Group();
        button.setName(name);
        button.setSize(label.getPrefWidth() + height, height);
        Image image = new Image(background);
        image.setSize(button.getWidth(), button.getHeight());
        label.setBounds(0.0F, 0.0F, button.getWidth(), button.getHeight());
        button.addActor(image);
        button.addActor(label);
        // The two Align values are merged. Right beats left and bottom beats top when both bits
        // are set, and an axis with neither bit is centred, so right|bottom on 800x480 puts the
        // button at (800 - width - 9.6, 9.6).
        int at = align | edge;
        button.setPosition(Align.isRight(at) ? getWidth() - button.getWidth() - margin
                        : Align.isLeft(at) ? margin : (getWidth() - button.getWidth()) / 2.0F,
                Align.isBottom(at) ? margin : Align.isTop(at) ? getHeight() - height - margin : (getHeight() - height) / 2.0F);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
        addActor(button);
        if (message.length() != 0) {
            showMessage(message, button.getX(), button.getTop() + margin, button.getWidth(), height);
        }
    }

    /**
     * A message box at the given overlay rectangle, on the speech region given to showButton.
     */
    public void showMessage(String text, float x, float y, float width, float height) {
        Group box = new Group();
        box.setBounds(x, y, width, height);
        box.setTouchable(Touchable.disabled);
        Image background = new Image(speech);
        background.setSize(width, height);
        Label label = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setBounds(0.0F, 0.0F, width, height);
        box.addActor(background);
        box.addActor(label);
        addActor(box);
    }

    /**
     * Ends the overlay: it takes no more touches, fades out when animate is set, and then runs
     * action.
     */
    public void setButtonAction(Runnable action, boolean animate) {
        // Touch goes off first, so taps during the fade-out can't reach the overlay's button
        // again.
        setTouchable(Touchable.disabled);
        if (!animate) {
            action.run();
            return;
        }
        addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.run(action)));
    }

    public void hide() {
        remove();
    }

    public void dispose() {
        hide();
        // clear also drops the shades and the overlay's own actions and listeners, not only the
        // added buttons.
        clear();
    }
}
