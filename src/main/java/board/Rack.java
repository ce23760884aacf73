/*
 * Pairs a stone's board image with its atlas region index and a mutable list position; the image
 * and region never change after construction.
 */
package board;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One stone: its image on the board, the index of its atlas region, and its position 0 to 47 in
 * GameScreen's stone list, which saved and online layouts refer to. The actor is null for the
 * data-only copies that are written with Json.
 */
public class Rack {

    private final Image actor;
    private final int regionIndex;
    /**
     * index stays 0 until setIndex assigns it, so a stone that was never placed reads as position
     * 0.
     */
    private int index;

    public Rack(Image actor, int regionIndex) {
        this.actor = actor;
        this.regionIndex = regionIndex;
    }

    public Rack(int regionIndex) {
        this(null, regionIndex);
    }

    public Image actor() {
        return actor;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only the position can change, so moving a stone in the list must be followed by setIndex to
     * keep saved layouts right.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
