/*
 * Loads nine-patch shapes from the shared atlas into static fields and wraps one of them in a
 * drawable stored on Skins. loadShapeResources must run after the atlas is in the cache, and until
 * it does every field is null.
 */
package app.ui.assets;

import common.AssetCache;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import images.Skins;

public class ShapeResources {
	/**
	 * Enable and disable pairs for the full, top, bottom and right oval shapes.
	 */
	public static NinePatch ovalEnable;
	public static NinePatch ovalDisable;
	public static NinePatch topOvalEnable;
	public static NinePatch topOvalDisable;
	public static NinePatch bottomOvalEnable;
	public static NinePatch bottomOvalDisable;
	public static NinePatch rightOvalEnable;
	public static NinePatch rightOvalDisable;
	public static NinePatch grow;
	public static NinePatch selectionBox;
	public static NinePatch rect;
	public static NinePatch btnDialog;
	public static NinePatch bubbleBody;
	public static NinePatch squareBlueBg;
	public static NinePatch btnOrange;
	public static NinePatch btnGreen;
	public static NinePatch btnBlue;
	public static NinePatch btnRed;
	public static NinePatch btnGray;
	public static NinePatch border;
	public static NinePatch badge;
	public static NinePatch defaultScroll;
	public static NinePatch defaultRoundLarge;

	/**
	 * Uses createPatch rather than findRegion, so these fields are NinePatch. The atlas must be
	 * available from assets under AssetCache.ATLAS_PATH. The assignment order does not match the
	 * field order and carries no meaning.
	 */
	public static void loadShapeResources(AssetCache assets) {
		// If get returns null, the first createPatch throws NullPointerException before any field
		// changes.
		var atlas=assets.get(AssetCache.ATLAS_PATH,TextureAtlas.class);
		// createPatch throws when the name is missing, unlike findRegion, so a bad name stops the
		// load at that line and the fields after it keep their earlier values. Each call builds a
		// new NinePatch.
		ovalEnable = atlas.createPatch("oval_enable");
		ovalDisable = atlas.createPatch("oval_disable");
		topOvalEnable = atlas.createPatch("top_oval_enable");
		topOvalDisable = atlas.createPatch("top_oval_disable");
		bottomOvalEnable = atlas.createPatch("bottom_oval_enable");
		bottomOvalDisable = atlas.createPatch("bottom_oval_disable");
		rightOvalEnable = atlas.createPatch("right_oval_enable");
		rightOvalDisable = atlas.createPatch("right_oval_disable");
		rect = atlas.createPatch("rect");
		grow = atlas.createPatch("grow");
		btnDialog = atlas.createPatch("btn_dialog");
		// selectionBox reads region secim; binding is by the string, not the field name.
		selectionBox = atlas.createPatch("secim");
		bubbleBody = atlas.createPatch("bubble_body");
		squareBlueBg = atlas.createPatch("square_blue_bg");
		btnOrange = atlas.createPatch("btn_orange");
		btnGreen = atlas.createPatch("btn_green");
		btnBlue = atlas.createPatch("btn_blue");
		btnRed = atlas.createPatch("btn_red");
		btnGray = atlas.createPatch("btn_gray");
		border = atlas.createPatch("border");
		badge = atlas.createPatch("badge");
		// Hyphenated names are matched exactly as written.
		defaultScroll = atlas.createPatch("default-scroll");
		defaultRoundLarge = atlas.createPatch("default-round-large");
		// This must come after btnGreen is assigned. The drawable holds the same NinePatch object,
		// so after a reload both point at the new patch, because this line runs again too.
		Skins.tutorialButton = new NinePatchDrawable(btnGreen);

	}

}
