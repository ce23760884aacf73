package resources;

import common.AssetCache;

/**
 * Paths of the assets that are named in more than one place.
 */
public class AssetPaths {
    // The one UI atlas LoadingScreen queues; every atlas lookup uses it.
    public static final String atlasPath = AssetCache.ATLAS_PATH;
    // The background texture of the current screen, set by LoadingScreen from ColorTheme.
    public static String backgroundPath;
}
