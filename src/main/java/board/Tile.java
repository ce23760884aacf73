/*
 * Stores one cell's side, index and stone list, and in its full form builds the actors that show
 * it. The short constructor leaves every actor field null and the size zero, so only the side,
 * index and stone accessors mean anything then. The long one places the pit group first, then
 * derives the label and the arrow from the same position, width and height. Neither the label nor
 * the arrow is added to any group here.
 */
package board;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import app.game.GameScreen;

/**
 * One pit or treasure. cellIndex 0 is a treasure; 1 to 6 is the distance to the owner's treasure.
 * The pit group takes the touches, the count label sits in the strip between the pit and the
 * board edge (below for PLAYER2, above for PLAYER1), and the arrow image lights the pit in the
 * sowing preview. All positions are in board coordinates; center() is the pit's lower-left corner
 * and bounds() is in the pit group's own coordinates.
 */
public class Tile {

    private final GameScreen.PlayerSide owner;
    private final int cellIndex;
    /**
     * Final and handed out as is by stones(), so callers change the cell's contents by editing
     * this list in place.
     */
    private final List<Rack> stones = new ArrayList<>();
    private Group pitGroup;
    private Label countLabel;
    private Image pitImage;
    /**
     * Zero for a data-only tile. The full constructor replaces it with the caller's own vector,
     * not a copy, so center() returns that same object.
     */
    private Vector2 position = new Vector2();
    private float width;
    private float height;

    /**
     * Data only, for saving: creates no actors.
     */
    public Tile(GameScreen.PlayerSide owner, int cellIndex) {
        this.owner = owner;
        this.cellIndex = cellIndex;
    }

    public Tile(GameScreen.PlayerSide owner, Group pitGroup, int cellIndex, Vector2 position, float width,
            float height, TextureAtlas.AtlasRegion arrowRegion, float cellFontSize, float storeFontSize, int rotation,
            Label.LabelStyle labelStyle) {
        this(owner, cellIndex);
        this.pitGroup = pitGroup;
        this.position = position;
        this.width = width;
        this.height = height;
        pitGroup.setBounds(position.x, position.y, width, height);
        pitGroup.setTouchable(Touchable.enabled);

        // Treasures use the smaller size. Rotation 0 is the lower row, so its label goes below.
        float fontSize = cellIndex == 0 ? storeFontSize : cellFontSize;
        countLabel = new Label("", labelStyle);
        // Scales the font so one line is fontSize high. A line height of 40 and a fontSize of 20
        // give a scale of 0.5.
        countLabel.setFontScale(fontSize / labelStyle.font.getLineHeight());
        countLabel.setAlignment(Align.center);
        // The label is one fontSize high and as wide as the pit. Any rotation other than 0 puts it
        // directly on top of the pit.
        countLabel.setBounds(position.x, rotation == 0 ? position.y - fontSize : position.y + height, width, fontSize);
        countLabel.setTouchable(Touchable.disabled);

        pitImage = new Image(arrowRegion);
        // The arrow is half the pit wide, and its height keeps the region's ratio. A 100-wide pit
        // and a 64x32 region give a 50x25 arrow.
        pitImage.setSize(width / 2.0F, width / 2.0F * arrowRegion.getRegionHeight() / arrowRegion.getRegionWidth());
        // A centered origin makes the rotation turn the arrow in place, not about its corner.
        pitImage.setOrigin(Align.center);
        pitImage.setRotation(rotation);
        // Offsets by half the leftover space on each axis, which centers the arrow inside the pit.
        pitImage.setPosition(position.x + (width - pitImage.getWidth()) / 2.0F,
                position.y + (height - pitImage.getHeight()) / 2.0F);
        pitImage.setTouchable(Touchable.disabled);
        // Starts hidden. Nothing in this class shows it.
        pitImage.setVisible(false);
    }

    public GameScreen.PlayerSide owner() {
        return owner;
    }

    public List<Rack> stones() {
        return stones;
    }

    public int cellIndex() {
        return cellIndex;
    }

    public Group pitGroup() {
        return pitGroup;
    }

    public Label countLabel() {
        return countLabel;
    }

    public Image pitImage() {
        return pitImage;
    }

    public float pitWidth() {
        return width;
    }

    public float pitHeight() {
        return height;
    }

    public Vector2 center() {
        return position;
    }

    /**
     * A new rectangle on each call, so callers may change it without affecting the tile.
     */
    public Rectangle bounds() {
        return new Rectangle(0.0F, 0.0F, width, height);
    }
}
