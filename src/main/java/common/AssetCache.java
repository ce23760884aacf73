/*
 * Adds two mutable statics to AssetManager: the UI atlas path and a texture map. Because both are
 * static, every instance shares them.
 */
package common;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's asset manager, plus the circular textures of downloaded images keyed by URL.
 */
public class AssetCache extends AssetManager {
    public static String ATLAS_PATH = "ui/ui.atlas";
    public static Map<String, Texture> textureCache = new HashMap<>();
}
