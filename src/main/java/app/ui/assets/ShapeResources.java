package app.ui.assets;

import common.AssetCache;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import images.Skins;

/**
 * Holds drawables read from the same atlas as ImageResources. The fields stay null until
 * loadShapeResources runs.
 */
public class ShapeResources {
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
	 * available from game under AssetCache.ATLAS_PATH. The assignment order does not match the
	 * field order and carries no meaning.
	 */
	public static void loadShapeResources(AssetCache game) {
		var shapeResources=game.get(AssetCache.ATLAS_PATH,TextureAtlas.class);
		ovalEnable = shapeResources.createPatch("oval_enable");
		ovalDisable = shapeResources.createPatch("oval_disable");
		topOvalEnable = shapeResources.createPatch("top_oval_enable");
		topOvalDisable = shapeResources.createPatch("top_oval_disable");
		bottomOvalEnable = shapeResources.createPatch("bottom_oval_enable");
		bottomOvalDisable = shapeResources.createPatch("bottom_oval_disable");
		rightOvalEnable = shapeResources.createPatch("right_oval_enable");
		rightOvalDisable = shapeResources.createPatch("right_oval_disable");
		rect = shapeResources.createPatch("rect");
		grow = shapeResources.createPatch("grow");
		btnDialog = shapeResources.createPatch("btn_dialog");
		selectionBox = shapeResources.createPatch("secim");
		bubbleBody = shapeResources.createPatch("bubble_body");
		squareBlueBg = shapeResources.createPatch("square_blue_bg");
		btnOrange = shapeResources.createPatch("btn_orange");
		btnGreen = shapeResources.createPatch("btn_green");
		btnBlue = shapeResources.createPatch("btn_blue");
		btnRed = shapeResources.createPatch("btn_red");
		btnGray = shapeResources.createPatch("btn_gray");
		border = shapeResources.createPatch("border");
		badge = shapeResources.createPatch("badge");
		// These two keys use hyphens where the others use underscores. Keys must match atlas names
		// exactly.
		defaultScroll = shapeResources.createPatch("default-scroll");
		defaultRoundLarge = shapeResources.createPatch("default-round-large");
		Skins.tutorialButton = new NinePatchDrawable(btnGreen);

	}

}
