/*
 * Shows an end-of-game vote between the local player and one opponent, with avatars, names, scores
 * and a vote icon for each side. Its two buttons send an end-game response over the socket: 1 from
 * the end button and 2 from the continue button. draw overlays a countdown bar that shrinks from
 * the panel's full width to nothing between animStartTime and animEndTime, shifting from green
 * through yellow to red. Outside code reports each player's vote through onResult, which updates
 * that side's icon and glow and decides when the dialog closes. onResume asks the GameScreen to
 * send its action end half a second later.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game.ColorTheme;
import app.game.GameState;
import app.game.GameScreen;
import lang.StringKeys;
import resources.Strings;

import java.io.IOException;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

public class GameOverDialog extends Dialog
{
	/**
	 * Each side's latest vote: 0 means none yet, 1 matches what the end button sends and 2 matches
	 * what the continue button sends. onResult reads these to decide whether to close.
	 */
	private int opponentResult = 0;
	private int ownResult = 0;
	private Player opponent;
	private int ownScore;
	private int opponentScore;

	/**
	 * A ShapeRenderer of this dialog's own, used only by draw for the countdown bar.
	 */
	private ShapeRenderer countdownRenderer;
	private Label infoLabel;

	private Image opponentAvatar;
	private Label opponentNameLabel;
	private Image opponentResultIcon;
	private Label opponentScoreLabel;
	private Image ownAvatar;
	private Label ownScoreLabel;
	private Image opponentScoreIcon;
	private Image ownScoreIcon;
	private Image ownResultIcon;
	private Group continueButton, endGameButton;
	private float buttonHeight, buttonWidth;
	private Image opponentHighlight;
	private Image ownHighlight;

	/**
	 * Countdown bounds, shifted in the constructor onto this device's System.currentTimeMillis
	 * clock so that draw can compare them with local time.
	 */
	private long animStartTime;
	private long animEndTime;

	/**
	 * currTime, aStartTime and aEndTime are on the same clock. opponentResult and ownResult only
	 * pick the starting icons.
	 */
	public GameOverDialog(final BaseScreen screen, final Player opponent, final String gameId, final int opponentScore, final int ownScore, int opponentResult, int ownResult, long currTime, long aStartTime, long aEndTime)
	{
		super(screen.stage.getWidth(), screen.stage.getHeight(), screen);

		this.opponent = opponent;
		this.opponentScore = opponentScore;
		this.ownScore = ownScore;

		setDialogId(15);

		// The offset between this device's clock and the caller's clock. Example: currTime 10,000
		// and local now 10,250 give 250, so aStartTime 9,000 becomes 9,250 and aEndTime 39,000
		// becomes 39,250, keeping the 30 s length.
		long timeDiff = (System.currentTimeMillis() - currTime);
		animStartTime = aStartTime + timeDiff;
		animEndTime = aEndTime + timeDiff;

		// Everything scales from the stage height. A 800 stage gives panelHeight 480, panelWidth ≈
		// 582.8, panelPadding ≈ 30.6 and labelHeight 80.
		float panelHeight = screen.stage.getHeight() * .60f;
		float panelWidth = panelHeight * 1.2142f;
		float panelPadding = panelWidth * .05252f;
		float labelHeight = panelHeight / 6;

		panel.setSize(panelWidth, panelHeight);

		buttonHeight = panel.getHeight() * .15f;
		buttonWidth = (panel.getWidth() - (panelPadding * 4)) / 2f;

		createPanelBackground();

		setTitle(Strings.get(StringKeys.StringKey.keyGameOverRequest));

		countdownRenderer = new ShapeRenderer();
		countdownRenderer.setAutoShapeType(true);

		infoLabel = new Label(Strings.get(StringKeys.StringKey.keyGameOverInfo), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		infoLabel.setSize(panelWidth - (panelPadding * 2), labelHeight);
		// Placed one padding below the inherited labelBox, spanning the panel minus a padding on
		// each side.
		infoLabel.setPosition(panelPadding, labelBox.getY() - infoLabel.getHeight() - panelPadding);
		infoLabel.setAlignment(Align.center);
		infoLabel.setWrap(true);
		panel.addActor(infoLabel);

		opponentAvatar = new Image(ImageResources.profile);
		opponentAvatar.setSize(labelHeight, labelHeight);
		opponentAvatar.setPosition(panelPadding * 2, infoLabel.getY() - opponentAvatar.getHeight() - panelPadding);

		// The avatar starts as the default profile image; loadRemoteImage is passed the opponent's
		// image address for it.
		screen.game.loadRemoteImage(opponentAvatar, opponent.getUserImage());

		// The glow is 30/19 of the avatar size and shifted left and down by half the difference,
		// so it is centred on the avatar. An 80 avatar gives about 126.3, offset by about 23.2.
		float highlightSize = opponentAvatar.getWidth() * 30f / 19f;
		float highlightX =  opponentAvatar.getX() - ((highlightSize - opponentAvatar.getWidth())/2);
		float highlightY =  opponentAvatar.getY() - ((highlightSize - opponentAvatar.getHeight())/2);

		// A full-size glow in the shadow colour that always shows behind the avatar. The highlight
		// above it starts at scale 0.1 and grows only when onResult animates it.
		Image opponentHighlightBackground = new Image(ImageResources.circleGlow);
		opponentHighlightBackground.setOrigin(Align.center);
		opponentHighlightBackground.setSize(highlightSize, highlightSize);
		opponentHighlightBackground.setOrigin(Align.center);
		opponentHighlightBackground.setPosition(highlightX, highlightY);
		opponentHighlightBackground.setColor(ColorTheme.shadowColor);
		panel.addActor(opponentHighlightBackground);


		opponentHighlight = new Image(ImageResources.circleGlow);
		opponentHighlight.setOrigin(Align.center);
		opponentHighlight.setSize(highlightSize, highlightSize);
		opponentHighlight.setScale(0.1f);
		opponentHighlight.setOrigin(Align.center);
		opponentHighlight.setPosition(highlightX, highlightY);
		opponentHighlight.setVisible(true);
		panel.addActor(opponentHighlight);

		opponentNameLabel = new Label(opponent.getUserName(), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		opponentNameLabel.setSize(opponentAvatar.getWidth(), opponentAvatar.getHeight() / 2);
		opponentNameLabel.setPosition(opponentAvatar.getX(), opponentAvatar.getY() - opponentNameLabel.getHeight());
		opponentNameLabel.setAlignment(Align.center);
		panel.addActor(opponentNameLabel);

		// The starting icon: 0 shows unchecked, 1 shows checked and any other value shows the
		// ignore icon.
		opponentResultIcon = new Image(opponentResult == 0 ? ImageResources.checkBoxUnchecked : opponentResult == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore);
		opponentResultIcon.setSize(opponentNameLabel.getHeight(), opponentNameLabel.getHeight());
		opponentResultIcon.setOrigin(Align.center);
		opponentResultIcon.setPosition(opponentNameLabel.getX() + opponentNameLabel.getWidth() + panelPadding, opponentNameLabel.getY());
		panel.addActor(opponentResultIcon);

		ownAvatar = new Image(ImageResources.profile);
		ownAvatar.setSize(labelHeight, labelHeight);
		// Mirrors the opponent's layout, with the avatar two paddings in from the right edge at
		// the same height.
		ownAvatar.setPosition((panelWidth - (panelPadding * 2)) - ownAvatar.getWidth(), infoLabel.getY() - ownAvatar.getHeight() - panelPadding);

		screen.game.loadRemoteImage(ownAvatar, GameState.userImage);

		highlightX =  ownAvatar.getX() - ((highlightSize - ownAvatar.getWidth())/2);
		highlightY =  ownAvatar.getY() - ((highlightSize - ownAvatar.getHeight())/2);

		Image ownHighlightBackground = new Image(ImageResources.circleGlow);
		ownHighlightBackground.setOrigin(Align.center);
		ownHighlightBackground.setSize(highlightSize, highlightSize);
		ownHighlightBackground.setOrigin(Align.center);
		ownHighlightBackground.setPosition(highlightX, highlightY);
		ownHighlightBackground.setColor(ColorTheme.shadowColor);
		panel.addActor(ownHighlightBackground);

		ownHighlight = new Image(ImageResources.circleGlow);
		ownHighlight.setOrigin(Align.center);
		ownHighlight.setSize(highlightSize, highlightSize);
		ownHighlight.setScale(0.1f);
		ownHighlight.setOrigin(Align.center);
		ownHighlight.setPosition(highlightX, highlightY);
		ownHighlight.setColor(ColorTheme.boardLineColor);
		ownHighlight.setVisible(true);
		panel.addActor(ownHighlight);


		Label ownNameLabel = new Label(GameState.userName, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		ownNameLabel.setSize(ownAvatar.getWidth(), ownAvatar.getHeight() / 2);
		ownNameLabel.setPosition(ownAvatar.getX(), ownAvatar.getY() - ownNameLabel.getHeight());
		ownNameLabel.setAlignment(Align.center);
		panel.addActor(ownNameLabel);

		ownResultIcon = new Image(ownResult == 0 ? ImageResources.checkBoxUnchecked : ownResult == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore);
		ownResultIcon.setSize(ownNameLabel.getHeight(), ownNameLabel.getHeight());
		ownResultIcon.setOrigin(Align.center);
		// Mirrored to the opponent's side, so this icon sits one padding to the left of the own
		// name label.
		ownResultIcon.setPosition(ownNameLabel.getX() - panelPadding - ownResultIcon.getWidth(), ownNameLabel.getY());
		panel.addActor(ownResultIcon);

		// Added after the glows so the avatars are drawn on top of them.
		panel.addActor(opponentAvatar);
		panel.addActor(ownAvatar);

		opponentScoreIcon = new Image(ImageResources.balls);
		opponentScoreIcon.setSize(labelHeight / 2, labelHeight / 2);
		opponentScoreIcon.setOrigin(Align.center);
		opponentScoreIcon.setPosition(opponentAvatar.getX() + opponentAvatar.getWidth() + panelPadding, opponentAvatar.getY() + ((opponentAvatar.getHeight() - opponentScoreIcon.getHeight()) / 2));
		panel.addActor(opponentScoreIcon);

		opponentScoreLabel = new Label("" + opponentScore, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		opponentScoreLabel.setHeight(opponentScoreIcon.getHeight());
		opponentScoreLabel.setPosition(
				opponentScoreIcon.getX() + opponentScoreIcon.getWidth() + (panelPadding / 2),
				opponentScoreIcon.getY()
		);
		panel.addActor(opponentScoreLabel);

		ownScoreIcon = new Image(ImageResources.balls);
		ownScoreIcon.setSize(labelHeight / 2, labelHeight / 2);
		ownScoreIcon.setOrigin(Align.center);
		ownScoreIcon.setPosition(ownAvatar.getX() - panelPadding - ownScoreIcon.getWidth(), ownAvatar.getY() + ((ownAvatar.getHeight() - ownScoreIcon.getHeight()) / 2));
		panel.addActor(ownScoreIcon);

		ownScoreLabel = new Label("" + ownScore, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		ownScoreLabel.setHeight(ownScoreIcon.getHeight());
		// No width is set, so this uses the width the Label constructor took from its text. The
		// number therefore ends half a padding left of the icon, and right alignment keeps it
		// against the icon.
		ownScoreLabel.setPosition(
				ownScoreIcon.getX() - (panelPadding / 2) - ownScoreLabel.getWidth(),
				ownScoreIcon.getY()
		);
		ownScoreLabel.setAlignment(Align.right);
		panel.addActor(ownScoreLabel);

		// Continue uses the NO action id with the red background, and end uses YES with green.
		// Neither button closes the dialog itself; closing waits for onResult.
		continueButton = createButton(ConfirmDialog.ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.get(StringKeys.StringKey.keyContinue), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
		continueButton.setWidth(buttonWidth);
		continueButton.setHeight(buttonHeight);
		continueButton.setX(panelPadding);
		continueButton.setY(panelPadding);
		panel.addActor(continueButton);
		continueButton.addListener(new PressShiftListener()
		{
			@Override
			protected void onClick(InputEvent event)
			{
				super.onClick(event);

				try
				{
					// Sends response value 2. An IOException is only printed, and the dialog stays
					// open.
					screen.game.sendSocketMessage(MainGame.socketUtils.getResponseEndGame(
							gameId,
							GameState.localUserId,
							2
					), true);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});

		endGameButton = createButton(ConfirmDialog.ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, Strings.get(StringKeys.StringKey.keyBitir), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
		endGameButton.setWidth(buttonWidth);
		endGameButton.setHeight(buttonHeight);
		endGameButton.setX(panel.getWidth() - buttonWidth - panelPadding);
		endGameButton.setY(continueButton.getY());
		panel.addActor(endGameButton);
		endGameButton.addListener(new PressShiftListener()
		{
			@Override
			protected void onClick(InputEvent event)
			{
				super.onClick(event);

				try
				{
					// Sends response value 1, handled in the same way as the continue button.
					screen.game.sendSocketMessage(MainGame.socketUtils.getResponseEndGame(
							gameId,
							GameState.localUserId,
							1
					), true);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a button as a Group holding a nine-patch background and an untouchable centred label,
	 * so clicks reach the background image.
	 */
	private Group createButton(String id, NinePatch backDraw, String text, String name, boolean enable)
	{
		Group group = new Group();
		group.setName(id);

		Image buttonBack = new Image(backDraw);
		buttonBack.setName(name);
		buttonBack.setHeight(buttonHeight);
		buttonBack.setWidth(buttonWidth);
		buttonBack.setOrigin(Align.center);
		group.addActor(buttonBack);

		Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.smallFont, Color.WHITE);

		Label buttonLabel = new Label(text, labelStyle);
		buttonLabel.setName(name);
		buttonLabel.setSize(buttonWidth, buttonHeight);
		buttonLabel.setAlignment(Align.center);
		buttonLabel.setTouchable(Touchable.disabled);
		group.addActor(buttonLabel);

		return group;
	}

	/**
	 * Maps the sweep to a colour: under half, red rises with green full (green to yellow); from
	 * half on, green falls (yellow to red). Example: 90 gives 25% and (0.5, 1, 0), and 270 gives
	 * 75% and (1, 0.5, 0). draw then raises the alpha to 1.
	 */
	private Color getTimerColor(float sweepAngle)
	{
		int percent = (int)((sweepAngle * 100) / 360f);

		if(percent < 50) return new Color(percent * 1f / 50f, 1, 0, .3f);
		else return new Color(1, 1 - (percent - 50) * 1f / 50f, 0, .3f);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs after 0.5 s on the render thread. The cast requires this dialog to be shown
		// over a GameScreen; otherwise it throws ClassCastException.
		Timer.schedule(new Timer.Task()
		{
			@Override
			public void run()
			{
				((GameScreen)screen).sendActionEnd();
			}
		}, 0.5f);
	}

	@Override
	protected void enableInput()
	{
		super.enableInput();
	}

	@Override
	public void draw(Batch batch, float alpha)
	{
		super.draw(batch, alpha);

		// The batch is ended because ShapeRenderer needs its own begin/end, and it is begun again
		// at the end so the caller's batch is still running.
		batch.end();

		// A zero duration is forced to 1 and live is at least 1, so the divisions below never
		// divide by zero.
		long duration = (animEndTime - animStartTime);
		long live = Math.max(1, System.currentTimeMillis() - animStartTime);

		if(duration == 0) duration = 1;

		// Clamped to 1..359. Example: duration 30,000 and live 15,000 give 180, which is 50% and
		// yellow; after the end time it stays at 359.
		int sweepAngle = (int) Math.min(359, Math.max(1, 360 * live / duration));

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		countdownRenderer.begin();
		countdownRenderer.set(ShapeRenderer.ShapeType.Filled);
		countdownRenderer.setColor(getTimerColor(sweepAngle));

		countdownRenderer.getColor().a = 1;

		// The bar starts at labelBox height and its width is the panel width minus the elapsed
		// share. Example: a 582.8 panel halfway through keeps 291.4, and past the end it is 0. Its
		// height is at least 1 pixel, or 0.5% of the dialog height (4 for 800).
		countdownRenderer.rect(panel.getX(), panel.getY() + labelBox.getY(),
				panel.getWidth() -  Math.min(panel.getWidth(), Math.max(1f, live * panel.getWidth() / duration)),
				Math.max(1f, getHeight() * .005f));
		countdownRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		batch.begin();
	}

	/**
	 * userId is compared with both the opponent and the local user. An id matching neither changes
	 * nothing but still reaches the close checks below.
	 */
	public void onResult(String userId, int result)
	{
		if(opponent.getUserId().equals(userId))
		{
			opponentResult = result;
			opponentHighlight.setColor(result == 1 ? ColorTheme.pitColor: ColorTheme.surfaceDimColor);

			// The glow jumps to scale 0.9 and alpha 0, then over 1 s grows to full size and fades
			// in to half alpha. Its colour reflects whether the vote was 1.
			opponentHighlight.addAction(Actions.sequence(
					Actions.parallel(
							Actions.scaleTo(0.9F,0.9F),
							Actions.alpha(0.f)
					),
					Actions.parallel(
							Actions.scaleTo(1.f, 1.f, 1.f),
							Actions.alpha(0.5f, 1f)
					)
				));
			// Any result other than 1 shows the ignore icon.
			opponentResultIcon.setDrawable(new TextureRegionDrawable(result == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore));
		}

		if(GameState.localUserId.equals(userId))
		{
			ownResult = result;
			ownHighlight.setColor(result == 1 ? ColorTheme.pitColor: ColorTheme.surfaceDimColor);
			ownHighlight.addAction(Actions.sequence(
					Actions.parallel(
							Actions.scaleTo(0.9F,0.9F),
							Actions.alpha(0.f)
					),
					Actions.parallel(
							Actions.scaleTo(1.f, 1.f, 1.f),
							Actions.alpha(0.5f, 1f)
					)
			));
			ownResultIcon.setDrawable(new TextureRegionDrawable(result == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore));
		}

		// Both results start at 0, so nothing closes until both sides send 1 or one side sends 2.
		// Every call that meets a branch schedules its own dismiss, run after 1 s on the render
		// thread.
		if(opponentResult == 1 && ownResult == 1)
		{
			Gdx.app.postRunnable(new Runnable()
			{
				@Override public void run()
				{
					screen.showMessage(Strings.get(StringKeys.StringKey.keyGameCompleting));
				}
			});

			Timer.schedule(new Timer.Task()
			{
				@Override public void run()
				{
					dismiss();
				}
			}, 1);
		}
		else if(opponentResult == 2 || ownResult == 2)
		{
			Gdx.app.postRunnable(new Runnable()
			{
				@Override public void run()
				{
					screen.showMessage(Strings.get(StringKeys.StringKey.keyGameContinues));
				}
			});

			Timer.schedule(new Timer.Task()
			{
				@Override public void run()
				{
					dismiss();
				}
			}, 1);
		}
	}
}
