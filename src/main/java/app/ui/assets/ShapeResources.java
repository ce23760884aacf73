package app.ui.assets;

import b4.GameAssets;

import w1.Atlas;
import w1.Drawable;

/**
 * Holds drawables read from the same atlas as ImageResources. The fields stay null until
 * loadShapeResources runs.
 */
public class ShapeResources {
	public static Drawable ovalEnable;
	public static Drawable ovalDisable;
	public static Drawable topOvalEnable;
	public static Drawable topOvalDisable;
	public static Drawable bottomOvalEnable;
	public static Drawable bottomOvalDisable;
	public static Drawable rightOvalEnable;
	public static Drawable rightOvalDisable;
	public static Drawable grow;
	public static Drawable selectionBox;
	public static Drawable rect;
	public static Drawable btnDialog;
	public static Drawable bubbleBody;
	public static Drawable squareBlueBg;
	public static Drawable btnOrange;
	public static Drawable btnGreen;
	public static Drawable btnBlue;
	public static Drawable btnRed;
	public static Drawable btnGray;
	public static Drawable border;
	public static Drawable badge;
	public static Drawable defaultScroll;
	public static Drawable defaultRoundLarge;

	/**
	 * Uses getDrawable rather than getRegion, so these fields are Drawable. The atlas must be
	 * available from game under GameAssets.ATLAS_PATH. The assignment order does not match the
	 * field order and carries no meaning.
	 */
	public static void loadShapeResources(GameAssets game) {
		var shapeResources=game.get(GameAssets.ATLAS_PATH,Atlas.class);
		ovalEnable = shapeResources.getDrawable("oval_enable");
		ovalDisable = shapeResources.getDrawable("oval_disable");
		topOvalEnable = shapeResources.getDrawable("top_oval_enable");
		topOvalDisable = shapeResources.getDrawable("top_oval_disable");
		bottomOvalEnable = shapeResources.getDrawable("bottom_oval_enable");
		bottomOvalDisable = shapeResources.getDrawable("bottom_oval_disable");
		rightOvalEnable = shapeResources.getDrawable("right_oval_enable");
		rightOvalDisable = shapeResources.getDrawable("right_oval_disable");
		rect = shapeResources.getDrawable("rect");
		grow = shapeResources.getDrawable("grow");
		btnDialog = shapeResources.getDrawable("btn_dialog");
		selectionBox = shapeResources.getDrawable("secim");
		bubbleBody = shapeResources.getDrawable("bubble_body");
		squareBlueBg = shapeResources.getDrawable("square_blue_bg");
		btnOrange = shapeResources.getDrawable("btn_orange");
		btnGreen = shapeResources.getDrawable("btn_green");
		btnBlue = shapeResources.getDrawable("btn_blue");
		btnRed = shapeResources.getDrawable("btn_red");
		btnGray = shapeResources.getDrawable("btn_gray");
		border = shapeResources.getDrawable("border");
		badge = shapeResources.getDrawable("badge");
		// These two keys use hyphens where the others use underscores. Keys must match atlas names
		// exactly.
		defaultScroll = shapeResources.getDrawable("default-scroll");
		defaultRoundLarge = shapeResources.getDrawable("default-round-large");

	}

}
