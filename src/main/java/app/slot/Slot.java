package app.slot;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

/**
 * Pairs a tile with its frames and sprites. Slots order by tile layer, then tile order, then
 * frame, backFrame, sprite and overlay ids, with a null tile or asset counting as 0.
 */
public class Slot<T extends GLTexture> implements Comparable<Slot<T>> {
    public T tile = null;
    public Texture.TextureFilter frame;
    public Texture.TextureFilter backFrame;
    public Texture.TextureWrap sprite;
    public Texture.TextureWrap overlay;

    public Slot() {
    }

    public Slot(T tile) {
        this(tile, null, null, null, null);
    }

    public Slot(T tile, Texture.TextureFilter frame, Texture.TextureFilter backFrame, Texture.TextureWrap sprite, Texture.TextureWrap overlay) {
        assign(tile, frame, backFrame, sprite, overlay);
    }

    @Override
    public int compareTo(Slot<T> other) {
        if (other == this)
            return 0;

        final int layer = tile != null ? tile.glTarget : 0;
        final int otherLayer = other.tile != null ? other.tile.glTarget : 0;
        if (layer != otherLayer)
            return layer - otherLayer;

        // Order is consulted only when the layers match, so layer always dominates.
        final int order = tile != null ? tile.getTextureObjectHandle() : 0;
        final int otherOrder = other.tile != null ? other.tile.getTextureObjectHandle() : 0;
        if (order != otherOrder)
            return order - otherOrder;

        if (frame != other.frame)
            return (frame != null ? frame.getGLEnum() : 0) - (other.frame != null ? other.frame.getGLEnum() : 0);

        if (backFrame != other.backFrame)
            return (backFrame != null ? backFrame.getGLEnum() : 0) - (other.backFrame != null ? other.backFrame.getGLEnum() : 0);

        if (sprite != other.sprite)
            return (sprite != null ? sprite.getGLEnum() : 0) - (other.sprite != null ? other.sprite.getGLEnum() : 0);

        if (overlay != other.overlay)
            return (overlay != null ? overlay.getGLEnum() : 0) - (other.overlay != null ? other.overlay.getGLEnum() : 0);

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

    public void assign(T tile, Texture.TextureFilter frame, Texture.TextureFilter backFrame, Texture.TextureWrap sprite, Texture.TextureWrap overlay) {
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
        // low halves. Example: layer 0, order 0, frame id 3, rest null gives 3*811^3 = 1600235193.
        long hc = tile != null ? tile.glTarget : 0;
        hc = hc * 811 + (tile != null ? tile.getTextureObjectHandle() : 0);
        hc = hc * 811 + (frame != null ? frame.getGLEnum() : 0);
        hc = hc * 811 + (backFrame != null ? backFrame.getGLEnum() : 0);
        hc = hc * 811 + (sprite != null ? sprite.getGLEnum() : 0);
        hc = hc * 811 + (overlay != null ? overlay.getGLEnum() : 0);
        return (int)(hc  ^ (hc >> 32));
    }
}
