/*
 * Builds a settings panel with three rows (game speed, stone movement, game type), each holding a
 * yellow title, up to three white option labels and a selection box placed over the saved choice.
 * The constructor sizes everything from the screen and stacks rows downward through cursorY, so
 * the styles and cursorY must be set before any addOptionRow call. Every option label shares one
 * input listener. On release it slides the row's selection box onto the tapped label and turns the
 * label's name, a SettingOption constant name, into a GameSettings call.
 */
package app.support;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.game.GameState;
import lang.StringKeys.StringKey;
import app.prefs.GameSettings;
import resources.AssetPaths;
import resources.Strings;
import app.ui.assets.ShapeResources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;


public class SettingsDialog extends Dialog {

	/**
	 * Constant names double as actor names: touchUp parses a tapped label's name back with
	 * valueOf, and SELECTED marks the selection box within a row.
	 */
	public enum SettingOption {
		SELECTED,
		SPEED_SLOW,
		SPEED_MIDDLE,
		SPEED_FAST,
		DIFF_MEDIUM,
		DIFF_HARD,
		MOVE_TOUCH,
		MOVE_DRAG,
		CLASSIC_GAME,
		TURKISH_GAME
	}

	private Label.LabelStyle titleStyle;
	private Label.LabelStyle optionStyle;
	
	/**
	 * Y position of the next row; each addOptionRow places its row here and then lowers it by
	 * rowHeight.
	 */
	private float cursorY;
	private float separatorHeight;
	private float padding;
	private float gap;
	
	private float rowHeight;
	private float columnWidth;
	private float optionWidth;
	private float labelWidth;
	private float panelWidth;
	private float panelHeight;
	
	private final GlyphLayout glyphLayout;
	
	public SettingsDialog(final float screenWidth, final float screenHeight, final BaseScreen parent, final Runnable backButtonHandler) {
		super(screenWidth, screenHeight, parent);

		// Example: a 1000x500 screen gives a 600x300 panel, rowHeight 50, padding about 16.67,
		// columnWidth about 188.89 and optionWidth about 125.93, so the title column plus three
		// option columns span the panel less two paddings.
		panelHeight = screenHeight * 0.60f;
		panelWidth = screenWidth * 0.60f;
		
		rowHeight = panelHeight / 6;
		padding = rowHeight / 3.0f;
		labelWidth = panelWidth - 1 * padding;
		separatorHeight = 1;
		
		gap = padding * 2.0f;
		
		columnWidth = (panelWidth - 2 * padding) / 3 ;
		optionWidth = (panelWidth - 2 * padding - columnWidth) / 3;
		
		glyphLayout = new GlyphLayout();
		
		panel.setSize(panelWidth, panelHeight);
		
		createPanelBackground();

		final TextureAtlas skinAtlas = parent.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

		setTitle(Strings.get(StringKey.keySettings));

		createCloseButton();
		// The close button stays hidden while Strings.getSavedLanguage() returns null.
		if (Strings.getSavedLanguage() == null) {
			closeButton.setVisible(false);
		}

		titleStyle = new Label.LabelStyle(Strings.mediumFont, Color.YELLOW);

		optionStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
		
		// The first row starts at labelBox's y less its height, minus one padding.
		cursorY = labelBox.getY() - labelBox.getHeight() - padding;

		addOptionRow(Strings.get(StringKey.keyGameSpeed), 
				Strings.get(StringKey.keyGameSpeedSlow), 
				Strings.get(StringKey.keyGameSpeedMiddle), 
				Strings.get(StringKey.keyGameSpeedFast), 
				SettingOption.SPEED_SLOW, SettingOption.SPEED_MIDDLE, SettingOption.SPEED_FAST, GameState.gameSpeed);
		
		// A null first text makes a two-option row; addOptionRow then increments the index, so a
		// saved value of 0 selects the middle label.
		addOptionRow(Strings.get(StringKey.keyMovement), null, 
				Strings.get(StringKey.keyTouch), 
				Strings.get(StringKey.keyDrag), 
				null, SettingOption.MOVE_TOUCH, SettingOption.MOVE_DRAG, GameState.stoneMovement);
		
		addOptionRow(Strings.get(StringKey.keyOyunTuru), 
				null, 
				Strings.get(StringKey.keyClassicMancala), 
				Strings.get(StringKey.keyTurkishMancala), 
				null, SettingOption.CLASSIC_GAME, SettingOption.TURKISH_GAME, GameState.gameType);

	}
	
	/**
	 * Animates only x, over 0.2 seconds, so that move's horizontal centre lines up with center's;
	 * y is kept.
	 */
	private void centerOn(final Actor move, final Actor center) {
		final float newX = center.getX() 
				+ ((center.getWidth() - move.getWidth()) / 2);
		move.addAction(Actions.moveTo(newX, move.getY(), 0.2f));
	}
	
	// Shrinks the label's font scale so the padded text fits its width.
	private void fitLabel(final BitmapFont font, final String text, final Label label, final float maxScale) {
		// Spaces on both sides leave a margin. Example: padded text 200 wide, label 100, maxScale
		// 1 gives 200 > 100, so the scale becomes 100/200 = 0.5; otherwise maxScale is used.
		glyphLayout.setText(font, " " + text + " ");
		
		final float suggestedFontScale = label.getWidth() / glyphLayout.width;
		if (glyphLayout.width * maxScale > label.getWidth()) {
			label.setFontScale(suggestedFontScale);
		}
		else {
			label.setFontScale(maxScale);			
		}
	}
	
	/**
	 * index is the saved setting value, expected in 0..2, and picks the label that starts under
	 * the selection box.
	 */
	private void addOptionRow(final String text, final String textA, final String textB, final String textC, 
			SettingOption optionA, final SettingOption optionB, final SettingOption optionC, int index) {
		
		final Group row = new Group();
		row.setSize(panelWidth, rowHeight);
		row.setPosition(0, cursorY);
		cursorY -= rowHeight;
		final Label label = new Label(text, titleStyle);
		label.setSize(columnWidth, rowHeight);
		
		fitLabel(titleStyle.font, text, label, BaseScreen.fontSmall);
		
		label.setAlignment(Align.left);
		label.setWrap(false);
		label.setX(padding);
		row.addActor(label);
		
		final Actor separator = new Image(BaseScreen.defaultTexture);
		separator.setSize(labelWidth, separatorHeight);
		separator.setX(padding / 2);
		row.addActor(separator);

		final Image selection = new Image(new NinePatchDrawable(ShapeResources.selectionBox));
		
		selection.setName(SettingOption.SELECTED.name());
		selection.setWidth(optionWidth);
		// Keeps a 150:56 width-to-height ratio. If the height exceeds rowHeight, the height is
		// clamped to rowHeight and the width is recomputed from it. With optionWidth 125.93 the
		// height is about 47.0, under a rowHeight of 50, so no clamp happens.
		selection.setHeight(selection.getWidth() * 56.0f / 150.0f);
		if (selection.getHeight() > rowHeight) {
			selection.setHeight(rowHeight);
			selection.setWidth(selection.getHeight() * 150.0f / 56.0f);
		}
		selection.setY((rowHeight - selection.getHeight()) / 2);
		row.addActor(selection);
		
		Actor selected = null;
		
		// labelA is created and sized even when textA is null so that labelB's x still follows it,
		// but it is only added to the row when it has text.
		final Label labelA = new Label(textA, optionStyle);
		labelA.setSize(optionWidth, rowHeight);
		labelA.setX(label.getX() + label.getWidth());
		if (textA != null) {
			fitLabel(optionStyle.font, textA, labelA, BaseScreen.fontSmall);
			labelA.setName(optionA.name());
			labelA.setAlignment(Align.center);
			labelA.setWrap(false);
			row.addActor(labelA);
		}
		else {
			index++;
		}
		
		final Label labelB = new Label(textB, optionStyle);
		labelB.setName(optionB.name());
		labelB.setAlignment(Align.center);
		labelB.setWrap(false);
		labelB.setSize(optionWidth, rowHeight);
		labelB.setX(labelA.getX() + labelA.getWidth());
		fitLabel(optionStyle.font, textB, labelB, BaseScreen.fontSmall);
		row.addActor(labelB);

		final Label labelC = new Label(textC, optionStyle);
		labelC.setName(optionC.name());
		labelC.setAlignment(Align.center);
		labelC.setWrap(false);
		labelC.setSize(optionWidth, rowHeight);
		labelC.setX(labelB.getX() + labelB.getWidth());
		fitLabel(optionStyle.font, textC, labelC, BaseScreen.fontSmall);
		row.addActor(labelC);

		// An index outside 0..2 leaves selected null, so the selection box keeps x = 0.
		switch(index) {
		case 0:
			selected = labelA;
			break;
		case 1:
			selected = labelB;
			break;
		case 2:
			selected = labelC;
			break;
		}
		
		if (selected != null) {
			selection.setX(selected.getX() 
					+ ((selected.getWidth() - selection.getWidth()) / 2));
		}
		
		labelA.addListener(inputListener);
		labelB.addListener(inputListener);
		labelC.addListener(inputListener);
		
		panel.addActor(row);
	}
	
	/**
	 * One listener is shared by every option label in every row; it works out the row and the
	 * option from the event target.
	 */
	private InputListener inputListener = new InputListener() {

		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
			super.exit(event, x, y, pointer, fromActor);
		}

		@Override
		public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
			return super.scrolled(event, x, y, amountX, amountY);
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning true makes scene2d deliver the matching touchUp to this listener.
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			final Actor target = event.getTarget();
			
			if (target == null) {
				return;
			}
			
			// The target's parent is its row, so only that row's selection box moves.
			for (Actor child : target.getParent().getChildren() ) {
				if (child.getName() != null && child.getName().equalsIgnoreCase(SettingOption.SELECTED.name())) {
					centerOn(child, target);
				}
			}
			
			// The target's name must be a SettingOption constant; valueOf throws for null or
			// unknown names.
			switch(SettingOption.valueOf(target.getName())) {
			case SPEED_SLOW:
			case SPEED_MIDDLE:
			case SPEED_FAST:
				// Maps slow, middle and fast to 0, 1 and 2, the same values the constructor passes
				// in as GameState.gameSpeed.
				GameSettings.setGameSpeed(SettingOption.valueOf(target.getName()) == SettingOption.SPEED_SLOW ? 0 : (SettingOption.valueOf(target.getName()) == SettingOption.SPEED_MIDDLE ? 1 : 2));
				break;
			case MOVE_TOUCH:
			case MOVE_DRAG:
				GameSettings.setStoneMovement(SettingOption.valueOf(target.getName()) == SettingOption.MOVE_TOUCH ? 0 : 1);
				break;
			case CLASSIC_GAME:
			case TURKISH_GAME:
				// Classic sets game type 0, even capture 0 and starting move 1; Turkish sets 1, 1
				// and 0. Both also move the selection box, so the row always shows the last tap.
				if (SettingOption.valueOf(target.getName()) == SettingOption.CLASSIC_GAME) {
					GameSettings.setGameType(0);
					GameSettings.setEvenCapture(0);
					GameSettings.setStartingMove(1);
				}
				else if (SettingOption.valueOf(target.getName()) == SettingOption.TURKISH_GAME) {
					GameSettings.setGameType(1);
					GameSettings.setEvenCapture(1);
					GameSettings.setStartingMove(0);
				}
				break;
			default:
				break;
			}
			
			super.touchUp(event, x, y, pointer, button);
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		// After the superclass resume handling, the dialog removes itself.
		remove();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
