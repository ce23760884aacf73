package app.slot;

import app.tile.Asset;
import app.tile.Tile;

/**
 * Pairs a tile with its frames and sprites. Slots order by tile layer, then tile order, then
 * frame, backFrame, sprite and overlay ids, with a null tile or asset counting as 0.
 */
public class Slot<T extends Tile> implements Comparable<Slot<T>> {
    public T tile = null;
    public Asset.Frame frame;
    public Asset.Frame backFrame;
    public Asset.Sprite sprite;
    public Asset.Sprite overlay;

    public Slot() {
    }

    public Slot(T tile) {
        this(tile, null, null, null, null);
    }

    public Slot(T tile, Asset.Frame frame, Asset.Frame backFrame, Asset.Sprite sprite, Asset.Sprite overlay) {
        assign(tile, frame, backFrame, sprite, overlay);
    }

    @Override
    public int compareTo(Slot<T> other) {
        if (other == this)
            return 0;

        final int layer = tile != null ? tile.layer : 0;
        final int otherLayer = other.tile != null ? other.tile.layer : 0;
        if (layer != otherLayer)
            return layer - otherLayer;

        // Order is consulted only when the layers match, so layer always dominates.
        final int order = tile != null ? tile.getOrder() : 0;
        final int otherOrder = other.tile != null ? other.tile.getOrder() : 0;
        if (order != otherOrder)
            return order - otherOrder;

        if (frame != other.frame)
            return (frame != null ? frame.getId() : 0) - (other.frame != null ? other.frame.getId() : 0);

        if (backFrame != other.backFrame)
            return (backFrame != null ? backFrame.getId() : 0) - (other.backFrame != null ? other.backFrame.getId() : 0);

        if (sprite != other.sprite)
            return (sprite != null ? sprite.getId() : 0) - (other.sprite != null ? other.sprite.getId() : 0);

        if (overlay != other.overlay)
            return (overlay != null ? overlay.getId() : 0) - (other.overlay != null ? other.overlay.getId() : 0);

        return 0;
    }

    /**
     * Copies references only, so both slots share the same tile and asset objects afterwards.
     */
    public <V extends T> void copyFrom(Slot<V> other) {
        tile = other.tile;
        frame = other.frame;
        backFrame = other.backFrame;
        sprite = other.sprite;
        overlay = other.overlay;
    }

    public void assign(T tile, Asset.Frame frame, Asset.Frame backFrame, Asset.Sprite sprite, Asset.Sprite overlay) {
        this.tile = tile;
        this.frame = frame;
        this.backFrame = backFrame;
        this.sprite = sprite;
        this.overlay = overlay;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof Slot))
            return false;
        Slot other = (Slot) obj;
        // Each field is compared by identity. Equal slots therefore hold the same objects, which
        // makes hashCode below agree for them.
        return other.tile == tile && other.frame == frame && other.backFrame == backFrame && other.sprite == sprite && other.overlay == overlay;
    }

    @Override
    public int hashCode() {
        // Folds layer, order and the four asset ids base 811 into a long, then mixes its high and
        // low halves. Example: layer 0, order 0, frame id 3, rest null gives 3*811^3 = 1600286493.
        long hc = tile != null ? tile.layer : 0;
        hc = hc * 811 + (tile != null ? tile.getOrder() : 0);
        hc = hc * 811 + (frame != null ? frame.getId() : 0);
        hc = hc * 811 + (backFrame != null ? backFrame.getId() : 0);
        hc = hc * 811 + (sprite != null ? sprite.getId() : 0);
        hc = hc * 811 + (overlay != null ? overlay.getId() : 0);
        return (int)(hc  ^ (hc >> 32));
    }
}
