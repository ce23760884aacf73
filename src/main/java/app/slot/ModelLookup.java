package app.slot;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

/**
 * Resolves a resource id to a Texture; StoreLookup hands the id to an AssetManager.
 */
public interface ModelLookup {
    public Texture lookup(String resId);

    public static class StoreLookup implements ModelLookup {
        public final AssetManager assetManager;

        public StoreLookup(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public Texture lookup(String resId) {
            return assetManager.get(resId, Texture.class);
        }
    }
}
