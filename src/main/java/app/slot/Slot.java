package app.slot;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

/**
 * Pairs a texture with its filters and wraps. Slots order by texture target, then texture handle,
 * then minFilter, magFilter, uWrap and vWrap GL enums, with a null texture or value counting as 0.
 */
public class Slot<T extends GLTexture> implements Comparable<Slot<T>> {
    public T texture = null;
    public Texture.TextureFilter minFilter;
    public Texture.TextureFilter magFilter;
    public Texture.TextureWrap uWrap;
    public Texture.TextureWrap vWrap;

    public Slot() {
    }

    public Slot(T texture) {
        this(texture, null, null, null, null);
    }

    public Slot(T texture, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
        assign(texture, minFilter, magFilter, uWrap, vWrap);
    }

    @Override
    public int compareTo(Slot<T> other) {
        if (other == this)
            return 0;

        final int target = texture != null ? texture.glTarget : 0;
        final int otherTarget = other.texture != null ? other.texture.glTarget : 0;
        if (target != otherTarget)
            return target - otherTarget;

        // The handle is consulted only when the targets match, so target always dominates.
        final int handle = texture != null ? texture.getTextureObjectHandle() : 0;
        final int otherHandle = other.texture != null ? other.texture.getTextureObjectHandle() : 0;
        if (handle != otherHandle)
            return handle - otherHandle;

        if (minFilter != other.minFilter)
            return (minFilter != null ? minFilter.getGLEnum() : 0) - (other.minFilter != null ? other.minFilter.getGLEnum() : 0);

        if (magFilter != other.magFilter)
            return (magFilter != null ? magFilter.getGLEnum() : 0) - (other.magFilter != null ? other.magFilter.getGLEnum() : 0);

        if (uWrap != other.uWrap)
            return (uWrap != null ? uWrap.getGLEnum() : 0) - (other.uWrap != null ? other.uWrap.getGLEnum() : 0);

        if (vWrap != other.vWrap)
            return (vWrap != null ? vWrap.getGLEnum() : 0) - (other.vWrap != null ? other.vWrap.getGLEnum() : 0);

        return 0;
    }

    /**
     * Copies references only, so both slots share the same texture and filter and wrap objects afterwards.
     */
    public <V extends T> void copyFrom(Slot<V> other) {
        texture = other.texture;
        minFilter = other.minFilter;
        magFilter = other.magFilter;
        uWrap = other.uWrap;
        vWrap = other.vWrap;
    }

    public void assign(T texture, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
        this.texture = texture;
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.uWrap = uWrap;
        this.vWrap = vWrap;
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
        return other.texture == texture && other.minFilter == minFilter && other.magFilter == magFilter && other.uWrap == uWrap && other.vWrap == vWrap;
    }

    @Override
    public int hashCode() {
        // Folds target, handle and the four GL enums base 811 into a long, then mixes its high and
        // low halves. Example: target 0, handle 0, minFilter enum 3, rest null gives 3*811^3 =
        // 1600235193.
        long hc = texture != null ? texture.glTarget : 0;
        hc = hc * 811 + (texture != null ? texture.getTextureObjectHandle() : 0);
        hc = hc * 811 + (minFilter != null ? minFilter.getGLEnum() : 0);
        hc = hc * 811 + (magFilter != null ? magFilter.getGLEnum() : 0);
        hc = hc * 811 + (uWrap != null ? uWrap.getGLEnum() : 0);
        hc = hc * 811 + (vWrap != null ? vWrap.getGLEnum() : 0);
        return (int)(hc  ^ (hc >> 32));
    }
}
