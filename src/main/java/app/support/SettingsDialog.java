package app.support;

import app.game2.GameState;
import app.localization.StringKeys.StringKey;
import app.prefs.GameSettings;
import app.resources.AssetPaths;
import app.resources.Strings;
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
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import q2.j_2;

/**
 * Each constant except SELECTED also names a tappable option label, and the touch handler turns
 * the label back into its constant with valueOf. SELECTED names the highlight box and is never a
 * setting.
 */
public class SettingsDialog extends Dialog {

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

	private Label.LabelStyle labelStyle2;
	private Label.LabelStyle noStyle;
	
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

		panelHeight = screenHeight * 0.60f;
		panelWidth = screenWidth * 0.60f;
		
		// Six rows fit the panel height, and the padding is a third of a row. On a 1000 by 600
		// screen the panel is 600 by 360, so rowHeight is 60 and padding is 20.
		rowHeight = panelHeight / 6;
		padding = rowHeight / 3.0f;
		labelWidth = panelWidth - 1 * padding;
		separatorHeight = 1;
		
		gap = padding * 2.0f;
		
		// The row title takes a third of the width inside the two paddings, and the three options
		// share the other two thirds equally: (600 - 40) / 3 ≈ 186.7 for the title, then (560 -
		// 186.7) / 3 ≈ 124.4 per option.
		columnWidth = (panelWidth - 2 * padding) / 3 ;
		optionWidth = (panelWidth - 2 * padding - columnWidth) / 3;
		
		glyphLayout = new GlyphLayout();
		
		panel.b1(panelWidth, panelHeight);
		
		createDefaultIcon();

		final TextureAtlas skinAtlas = parent.game.assets.k(AssetPaths.skinAtlasPath, TextureAtlas.class);

		setTitle(Strings.get(StringKey.keySettings));

		createCloseButton();
		if (Strings.current() == null) {
			closeButton.e1(false);
		}

		labelStyle2 = new Label.LabelStyle(Strings.font, Color.x);

		noStyle = new Label.LabelStyle(Strings.font, Color.e);
		
		// Rows stack downward from here. Each addOptionRow places its row at cursorY and then
		// lowers it by one rowHeight, so call order is top-to-bottom order.
		cursorY = labelBox.s0() - labelBox.f0() - padding;

		addOptionRow(Strings.get(StringKey.keyGameSpeed), 
				Strings.get(StringKey.keyGameSpeedSlow), 
				Strings.get(StringKey.keyGameSpeedMiddle), 
				Strings.get(StringKey.keyGameSpeedFast), 
				SettingOption.SPEED_SLOW, SettingOption.SPEED_MIDDLE, SettingOption.SPEED_FAST, GameState.winsA);
		
		// With textA null, addOptionRow shifts the stored index by one. For two-choice rows, 0
		// highlights the middle column and 1 the right one.
		addOptionRow(Strings.get(StringKey.keyMovement), null, 
				Strings.get(StringKey.keyTouch), 
				Strings.get(StringKey.keyDrag), 
				null, SettingOption.MOVE_TOUCH, SettingOption.MOVE_DRAG, GameState.winsB);
		
		addOptionRow(Strings.get(StringKey.keyOyunTuru), 
				null, 
				Strings.get(StringKey.keyClassicMancala), 
				Strings.get(StringKey.keyTurkishMancala), 
				null, SettingOption.CLASSIC_GAME, SettingOption.TURKISH_GAME, GameState.drawCount);

	}
	
	/**
	 * Uses the same centering formula as the first placement in addOptionRow, so a tap moves the
	 * box to where a freshly built dialog would put it.
	 */
	private void centerOn(final Actor move, final Actor center) {
		final float newX = center.q0() 
				+ ((center.p0() - move.p0()) / 2);
		move.Q(Actions.l(newX, move.s0(), 0.2f));
	}
	
	// Shrinks the label's font scale so the padded text fits its width.
	private void fitLabel(final BitmapFont font, final String text, final Label label, final float maxScale) {
		// The spaces on both sides leave one space of margin at each edge.
		glyphLayout.setText(font, " " + text + " ");
		
		final float suggestedFontScale = label.p0() / glyphLayout.h;
		// The scale drops below maxScale only when the padded text at maxScale would overflow, and
		// then to the exact ratio. A 120-wide label with 150-wide text and maxScale 1 gets 0.8.
		if (glyphLayout.h * maxScale > label.p0()) {
			label.u1(suggestedFontScale);
		}
		else {
			label.u1(maxScale);			
		}
	}
	
	private void addOptionRow(final String text, final String textA, final String textB, final String textC, 
			SettingOption optionA, final SettingOption optionB, final SettingOption optionC, int index) {
		
		final Group row = new Group();
		row.b1(panelWidth, rowHeight);
		row.W0(0, cursorY);
		cursorY -= rowHeight;
		final Label label = new Label(text, labelStyle2);
		label.b1(columnWidth, rowHeight);
		
		fitLabel(labelStyle2.a, text, (Label)label, BaseScreen.fontSmall);
		
		label.s1(8);
		label.y1(false);
		label.g1(padding);
		row.m1(label);
		
		final Actor separator = new Image(BaseScreen.separatorDrawable);
		separator.b1(labelWidth, separatorHeight);
		separator.g1(padding / 2);
		row.m1(separator);

		final Image selection = new Image(new j_2(ShapeResources.selectionBox));
		
		selection.setName(SettingOption.SELECTED.name());
		selection.f1(optionWidth);
		// Keeps a 150:56 proportion to the width. An option width of 124.4 gives about 46.5, which
		// fits a 60 row.
		selection.S0(selection.p0() * 56.0f / 150.0f);
		// When the proportional value exceeds the row height, it is clamped to rowHeight and the
		// width is recomputed in the same proportion.
		if (selection.f0() > rowHeight) {
			selection.S0(rowHeight);
			selection.f1(selection.f0() * 150.0f / 56.0f);
		}
		// Half the leftover row height centres the box, e.g. (60 - 46.5) / 2 ≈ 6.8.
		selection.h1((rowHeight - selection.f0()) / 2);
		row.m1(selection);
		
		Actor selected = null;
		
		// labelA gets the same width and offset calls even when textA is null and it is never
		// added. labelB's offset is computed from it, so the columns stay aligned across rows.
		final Label labelA = new Label(textA, noStyle);
		labelA.b1(optionWidth, rowHeight);
		labelA.g1(label.q0() + label.p0());
		if (textA != null) {
			fitLabel(noStyle.a, textA, (Label)labelA, BaseScreen.fontSmall);
			labelA.setName(optionA.name());
			labelA.s1(1);
			labelA.y1(false);
			row.m1(labelA);
		}
		else {
			// After the shift, 0 maps to labelB and 1 to labelC, and 2 selects nothing.
			index++;
		}
		
		final Label labelB = new Label(textB, noStyle);
		labelB.setName(optionB.name());
		labelB.s1(1);
		labelB.y1(false);
		labelB.b1(optionWidth, rowHeight);
		labelB.g1(labelA.q0() + labelA.p0());
		fitLabel(noStyle.a, textB, (Label)labelB, BaseScreen.fontSmall);
		row.m1(labelB);

		final Label labelC = new Label(textC, noStyle);
		labelC.setName(optionC.name());
		labelC.s1(1);
		labelC.y1(false);
		labelC.b1(optionWidth, rowHeight);
		labelC.g1(labelB.q0() + labelB.p0());
		fitLabel(noStyle.a, textC, (Label)labelC, BaseScreen.fontSmall);
		row.m1(labelC);

		// An index outside 0 to 2 leaves selected null, and the box keeps its default horizontal
		// position.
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
			selection.g1(selected.q0() 
					+ ((selected.p0() - selection.p0()) / 2));
		}
		
		labelA.S(inputListener);
		labelB.S(inputListener);
		labelC.S(inputListener);
		
		panel.m1(row);
	}
	
	private InputListener inputListener = new InputListener() {

		@Override
		public void c(InputEvent event, float x, float y, int pointer, Actor fromActor) {
			super.c(event, x, y, pointer, fromActor);
		}

		@Override
		public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
			return super.scrolled(event, x, y, amountX, amountY);
		}

		@Override
		public boolean i(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void k(InputEvent event, float x, float y, int pointer, int button) {
			final Actor real = event.d();
			
			if (real == null) {
				return;
			}
			
			// The highlight box is found by name, not by reference, so the name set in
			// addOptionRow must stay SELECTED.
			for (Actor dep : real.j0().x1() ) {
				if (dep.g0() != null && dep.g0().equalsIgnoreCase(SettingOption.SELECTED.name())) {
					centerOn(dep, real);
				}
			}
			
			// Every actor that can receive this event must be named after a SettingOption
			// constant. valueOf throws on a null or unknown name.
			switch(SettingOption.valueOf(real.g0())) {
			case SPEED_SLOW:
			case SPEED_MIDDLE:
			case SPEED_FAST:
				GameSettings.setGameSpeed(SettingOption.valueOf(real.g0()) == SettingOption.SPEED_SLOW ? 0 : (SettingOption.valueOf(real.g0()) == SettingOption.SPEED_MIDDLE ? 1 : 2));
				break;
			case MOVE_TOUCH:
			case MOVE_DRAG:
				GameSettings.setStoneMovement(SettingOption.valueOf(real.g0()) == SettingOption.MOVE_TOUCH ? 0 : 1);
				break;
			case CLASSIC_GAME:
			case TURKISH_GAME:
				// A game type choice always rewrites the opponent-stone and starting-move settings
				// as well, keeping the three paired: classic as 0, 0, 1 and Turkish as 1, 1, 0.
				if (SettingOption.valueOf(real.g0()) == SettingOption.CLASSIC_GAME) {
					GameSettings.setGameType(0);
					GameSettings.setOpponentStoneDouble(0);
					GameSettings.setStartingMove(1);
				}
				else if (SettingOption.valueOf(real.g0()) == SettingOption.TURKISH_GAME) {
					GameSettings.setGameType(1);
					GameSettings.setOpponentStoneDouble(1);
					GameSettings.setStartingMove(0);
				}
				break;
			default:
				break;
			}
			
			super.k(event, x, y, pointer, button);
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		K0();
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
