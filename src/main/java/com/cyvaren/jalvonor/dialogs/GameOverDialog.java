package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game2.ColorTheme;
import app.game2.GameState;
import app.game.GameScreen;
import keys.StringKeys;
import strings.Strings;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * End-of-game vote between two players. Each side answers 1 to finish or 2 to continue. The dialog
 * closes once both have answered 1 or either has answered 2, and a bar at the top counts down over
 * the animation window.
 */
public class GameOverDialog extends Dialog
{
	private int userResult = 0;
	private int opponentResult = 0;
	private Player player;
	private int opponentScore;
	private int userScore;

	private i2.o_2 countdownRenderer;
	private p2.h_2 titleLabel;

	private p2.e_2 userAvatar;
	private p2.h_2 userNameLabel;
	private p2.e_2 userResultIcon;
	private p2.h_2 userScoreLabel;
	private p2.e_2 opponentAvatar;
	private p2.h_2 opponentScoreLabel;
	private p2.e_2 userScoreIcon;
	private p2.e_2 opponentScoreIcon;
	private p2.e_2 opponentResultIcon;
	private n2.e_2 continueButton, endGameButton;
	private float buttonHeight, buttonWidth;
	private p2.e_2 userHighlight;
	private p2.e_2 opponentHighlight;

	private long animStartTime;
	private long animEndTime;

	/**
	 * currTime, aStartTime and aEndTime are on the same clock. uResult and oResult only pick the
	 * starting icons.
	 */
	public GameOverDialog(final BaseScreen screen, final Player player1, final String gameId, final int uScore, final int oScore, int uResult, int oResult, long currTime, long aStartTime, long aEndTime)
	{
		super(screen.stage.l0(), screen.stage.h0(), screen);

		player = player1;
		userScore = uScore;
		opponentScore = oScore;

		setScreenId(15);

		// Moves the window by the time elapsed since currTime and keeps its length. E.g. currTime
		// 1000, now 1300: a window of 1000..11000 becomes 1300..11300.
		long timeDiff = (System.currentTimeMillis() - currTime);
		animStartTime = aStartTime + timeDiff;
		animEndTime = aEndTime + timeDiff;

		float panelHeight = screen.stage.h0() * .60f;
		// Width follows height, so the panel keeps the same proportions whatever the stage width.
		float panelWidth = panelHeight * 1.2142f;
		float panelPadding = panelWidth * .05252f;
		String title;
		float labelHeight = panelHeight / 6;

		panel.b1(panelWidth, panelHeight);

		buttonHeight = panel.f0() * .15f;
		// Two buttons share one row with four paddings across it. E.g. 700 across with padding 35
		// gives (700 - 140) / 2 = 280 each.
		buttonWidth = (panel.p0() - (panelPadding * 4)) / 2f;

		createDefaultIcon();

		title = Strings.getString(StringKeys.StringKey.keyGameOverRequest);
		setTitle(title);

		countdownRenderer = new i2.o_2();
		countdownRenderer.M(true);

		titleLabel = new p2.h_2(Strings.getString(StringKeys.StringKey.keyGameOverInfo), new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
		titleLabel.b1(panelWidth - (panelPadding * 2), labelHeight);
		titleLabel.W0(panelPadding, labelBox.s0() - titleLabel.f0() - panelPadding);
		titleLabel.s1(1);
		titleLabel.y1(true);
		panel.m1(titleLabel);

		userAvatar = new p2.e_2(ImageResources.profile);
		userAvatar.b1(labelHeight, labelHeight);
		userAvatar.W0(panelPadding * 2, titleLabel.s0() - userAvatar.f0() - panelPadding);

		screen.game.loadRemoteImage(userAvatar, player1.getUserImage());

		// The highlight is 30/19 of the avatar and centred on it. E.g. an avatar of 38 gives 60,
		// with 11 overhanging on each side.
		float highlightSize = userAvatar.p0() * 30f / 19f;
		float highlightX =  userAvatar.q0() - ((highlightSize - userAvatar.p0())/2);
		float highlightY =  userAvatar.s0() - ((highlightSize - userAvatar.f0())/2);

		p2.e_2 userHighlightBackground = new p2.e_2(ImageResources.circleGlow);
		userHighlightBackground.U0(1);
		userHighlightBackground.b1(highlightSize, highlightSize);
		userHighlightBackground.U0(1);
		userHighlightBackground.W0(highlightX, highlightY);
		userHighlightBackground.J(ColorTheme.shadowColor);
		panel.m1(userHighlightBackground);


		userHighlight = new p2.e_2(ImageResources.circleGlow);
		userHighlight.U0(1);
		userHighlight.b1(highlightSize, highlightSize);
		userHighlight.Z0(0.1f);
		userHighlight.U0(1);
		userHighlight.W0(highlightX, highlightY);
		userHighlight.e1(true);
		panel.m1(userHighlight);

		userNameLabel = new p2.h_2(player.getUserName(), new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
		userNameLabel.b1(userAvatar.p0(), userAvatar.f0() / 2);
		userNameLabel.W0(userAvatar.q0(), userAvatar.s0() - userNameLabel.f0());
		userNameLabel.s1(1);
		panel.m1(userNameLabel);

		// 0 shows an empty box, 1 a checked box, and any other value the ignore icon.
		userResultIcon = new p2.e_2(uResult == 0 ? ImageResources.checkBoxUnchecked : uResult == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore);
		userResultIcon.b1(userNameLabel.f0(), userNameLabel.f0());
		userResultIcon.U0(1);
		userResultIcon.W0(userNameLabel.q0() + userNameLabel.p0() + panelPadding, userNameLabel.s0());
		panel.m1(userResultIcon);

		opponentAvatar = new p2.e_2(ImageResources.profile);
		opponentAvatar.b1(labelHeight, labelHeight);
		opponentAvatar.W0((panelWidth - (panelPadding * 2)) - opponentAvatar.p0(), titleLabel.s0() - opponentAvatar.f0() - panelPadding);

		screen.game.loadRemoteImage(opponentAvatar, GameState.userId);

		highlightX =  opponentAvatar.q0() - ((highlightSize - opponentAvatar.p0())/2);
		highlightY =  opponentAvatar.s0() - ((highlightSize - opponentAvatar.f0())/2);

		p2.e_2 opponentHighlightBackground = new p2.e_2(ImageResources.circleGlow);
		opponentHighlightBackground.U0(1);
		opponentHighlightBackground.b1(highlightSize, highlightSize);
		opponentHighlightBackground.U0(1);
		opponentHighlightBackground.W0(highlightX, highlightY);
		opponentHighlightBackground.J(ColorTheme.shadowColor);
		panel.m1(opponentHighlightBackground);

		opponentHighlight = new p2.e_2(ImageResources.circleGlow);
		opponentHighlight.U0(1);
		opponentHighlight.b1(highlightSize, highlightSize);
		opponentHighlight.Z0(0.1f);
		opponentHighlight.U0(1);
		opponentHighlight.W0(highlightX, highlightY);
		opponentHighlight.J(ColorTheme.boardLineColor);
		opponentHighlight.e1(true);
		panel.m1(opponentHighlight);


		p2.h_2 opponentNameLabel = new p2.h_2(GameState.opponentName, new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
		opponentNameLabel.b1(opponentAvatar.p0(), opponentAvatar.f0() / 2);
		opponentNameLabel.W0(opponentAvatar.q0(), opponentAvatar.s0() - opponentNameLabel.f0());
		opponentNameLabel.s1(1);
		panel.m1(opponentNameLabel);

		opponentResultIcon = new p2.e_2(oResult == 0 ? ImageResources.checkBoxUnchecked : oResult == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore);
		opponentResultIcon.b1(opponentNameLabel.f0(), opponentNameLabel.f0());
		opponentResultIcon.U0(1);
		opponentResultIcon.W0(opponentNameLabel.q0() - panelPadding - opponentResultIcon.p0(), opponentNameLabel.s0());
		panel.m1(opponentResultIcon);

		// The avatars are attached only after their highlights and name labels; keep this order
		// when adding actors around them.
		panel.m1(userAvatar);
		panel.m1(opponentAvatar);

		userScoreIcon = new p2.e_2(ImageResources.balls);
		userScoreIcon.b1(labelHeight / 2, labelHeight / 2);
		userScoreIcon.U0(1);
		userScoreIcon.W0(userAvatar.q0() + userAvatar.p0() + panelPadding, userAvatar.s0() + ((userAvatar.f0() - userScoreIcon.f0()) / 2));
		panel.m1(userScoreIcon);

		userScoreLabel = new p2.h_2("" + userScore, new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
		userScoreLabel.S0(userScoreIcon.f0());
		userScoreLabel.W0(
				userScoreIcon.q0() + userScoreIcon.p0() + (panelPadding / 2),
				userScoreIcon.s0()
		);
		panel.m1(userScoreLabel);

		opponentScoreIcon = new p2.e_2(ImageResources.balls);
		opponentScoreIcon.b1(labelHeight / 2, labelHeight / 2);
		opponentScoreIcon.U0(1);
		opponentScoreIcon.W0(opponentAvatar.q0() - panelPadding - opponentScoreIcon.p0(), opponentAvatar.s0() + ((opponentAvatar.f0() - opponentScoreIcon.f0()) / 2));
		panel.m1(opponentScoreIcon);

		opponentScoreLabel = new p2.h_2("" + oScore, new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
		opponentScoreLabel.S0(opponentScoreIcon.f0());
		opponentScoreLabel.W0(
				opponentScoreIcon.q0() - (panelPadding / 2) - opponentScoreLabel.p0(),
				opponentScoreIcon.s0()
		);
		opponentScoreLabel.s1(16);
		panel.m1(opponentScoreLabel);

		// Continue sends 2, which onResult treats as "game continues" as soon as either side
		// reports it.
		continueButton = createButton(ConfirmDialog.ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.getString(StringKeys.StringKey.keyContinue), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
		continueButton.f1(buttonWidth);
		continueButton.S0(buttonHeight);
		continueButton.g1(panelPadding);
		continueButton.h1(panelPadding);
		panel.m1(continueButton);
		continueButton.S(new PressShiftListener()
		{
			@Override
			protected void onClick(n2.f_2 event)
			{
				super.onClick(event);

				// On IOException the trace is printed, no answer goes out, and the dialog stays
				// open.
				try
				{
					screen.game.sendSocketMessage(MainGame.socketUtils.getResponseEndGame(
							gameId,
							GameState.opponentId,
							2
					), true);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});

		// End sends 1; onResult only closes the game once both sides have reported 1.
		endGameButton = createButton(ConfirmDialog.ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, Strings.getString(StringKeys.StringKey.keyBitir), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
		endGameButton.f1(buttonWidth);
		endGameButton.S0(buttonHeight);
		endGameButton.g1(panel.p0() - buttonWidth - panelPadding);
		endGameButton.h1(continueButton.s0());
		panel.m1(endGameButton);
		endGameButton.S(new PressShiftListener()
		{
			@Override
			protected void onClick(n2.f_2 event)
			{
				super.onClick(event);

				try
				{
					screen.game.sendSocketMessage(MainGame.socketUtils.getResponseEndGame(
							gameId,
							GameState.opponentId,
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

	private n2.e_2 createButton(String queueId, w1.e_2 backDraw, String text, String name, boolean enable)
	{
		n2.e_2 group = new n2.e_2();
		group.T0(queueId);

		p2.e_2 buttonBack = new p2.e_2(backDraw);
		buttonBack.T0(name);
		buttonBack.S0(buttonHeight);
		buttonBack.f1(buttonWidth);
		buttonBack.U0(1);
		group.m1(buttonBack);

		p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.buttonFont, v1.b_2.e);

		p2.h_2 buttonLabel = new p2.h_2(text, labelStyle);
		buttonLabel.T0(name);
		buttonLabel.b1(buttonWidth, buttonHeight);
		buttonLabel.s1(1);
		buttonLabel.d1(n2.i_2.disabled);
		group.m1(buttonLabel);

		return group;
	}

	/**
	 * Takes a sweep angle from 0 to 360, not a time. Below the midpoint the first component rises
	 * from 0 to 1 while the second stays at 1. From the midpoint the second falls from 1 to 0.
	 * E.g. 90 gives (0.5, 1, 0, 0.3) and 270 gives (1, 0.5, 0, 0.3).
	 */
	private v1.b_2 getTimerColor(float currTime)
	{
		int percent = (int)((currTime * 100) / 360f);

		if(percent < 50) return new v1.b_2(percent * 1f / 50f, 1, 0, .3f);
		else return new v1.b_2(1, 1 - (percent - 50) * 1f / 50f, 0, .3f);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs after 500 ms on the timer's own thread. The cast requires this dialog to be shown
		// over a GameScreen; otherwise it throws ClassCastException.
		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				((GameScreen)screen).sendActionEnd();
			}
		}, 500);
	}

	@Override
	protected void enableInput()
	{
		super.enableInput();
	}

	@Override
	public void Z(w1.a_2 batch, float alpha)
	{
		super.Z(batch, alpha);

		// The batch is ended before the countdown draw and resumed by the last call of this
		// method. Keep the two calls paired around the drawing.
		batch.end();

		long duration = (animEndTime - animStartTime);
		// live is at least 1 and a zero duration becomes 1, so none of the divisions below can
		// divide by zero.
		long live = Math.max(1, System.currentTimeMillis() - animStartTime);

		if(duration == 0) duration = 1;

		// Clamped to 1..359. E.g. 2500 ms lived of a 10000 ms window gives 90.
		int sweepAngle = (int) Math.min(359, Math.max(1, 360 * live / duration));

		// GL_BLEND with GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA
		n1.h_2.g.glEnable(3042);
		n1.h_2.g.glBlendFunc(770, 771);

		countdownRenderer.E();
		countdownRenderer.L(i2.o_2.a_2.Filled);
		countdownRenderer.J(getTimerColor(sweepAngle));

		countdownRenderer.H().d = 1;

		// The third value shrinks over time: panel width minus the elapsed share of it. E.g. 600
		// wide with 2500 of 10000 elapsed gives 450, and it reaches 0 once the window has passed.
		// The fourth value is 0.5% of the dialog height, at least 1.
		countdownRenderer.s(panel.q0(), panel.s0() + labelBox.s0(),
				panel.p0() -  Math.min(panel.p0(), Math.max(1f, live * panel.p0() / duration)),
				Math.max(1f, f0() * .005f));
		countdownRenderer.end();
		n1.h_2.g.glDisable(3042);

		batch.E();
	}

	/**
	 * userId is checked against both players independently; an id that matches neither changes
	 * nothing. Any result other than 1 gets the dim colour and the ignore icon.
	 */
	public void onResult(String userId, int result)
	{
		if(player.getUserId().equals(userId))
		{
			userResult = result;
			userHighlight.J(result == 1 ? ColorTheme.pitColor: ColorTheme.surfaceDimColor);

			userHighlight.Q(o2.a_2.x(
					o2.a_2.n(
							o2.a_2.t(0.9F,0.9F),
							o2.a_2.b(0.f)
					),
					o2.a_2.n(
							o2.a_2.u(1.f, 1.f, 1.f),
							o2.a_2.c(0.5f, 1f)
					)
				));
			userResultIcon.o1(new q2.n_2(result == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore));
		}

		if(GameState.opponentId.equals(userId))
		{
			opponentResult = result;
			opponentHighlight.J(result == 1 ? ColorTheme.pitColor: ColorTheme.surfaceDimColor);
			opponentHighlight.Q(o2.a_2.x(
					o2.a_2.n(
							o2.a_2.t(0.9F,0.9F),
							o2.a_2.b(0.f)
					),
					o2.a_2.n(
							o2.a_2.u(1.f, 1.f, 1.f),
							o2.a_2.c(0.5f, 1f)
					)
			));
			opponentResultIcon.o1(new q2.n_2(result == 1 ? ImageResources.checkBoxChecked : ImageResources.checkIgnore));
		}

		// Both results start at 0, so nothing closes until both sides send 1 or one side sends 2.
		// Every call that meets a branch schedules its own dismiss, run after 1 s on a timer
		// thread.
		if(userResult == 1 && opponentResult == 1)
		{
			n1.h_2.a.D(new Runnable()
			{
				@Override public void run()
				{
					screen.showMessage(Strings.getString(StringKeys.StringKey.keyGameCompleting));
				}
			});

			new Timer().schedule(new TimerTask()
			{
				@Override public void run()
				{
					dismiss();
				}
			}, 1000);
		}
		else if(userResult == 2 || opponentResult == 2)
		{
			n1.h_2.a.D(new Runnable()
			{
				@Override public void run()
				{
					screen.showMessage(Strings.getString(StringKeys.StringKey.keyGameContinues));
				}
			});

			new Timer().schedule(new TimerTask()
			{
				@Override public void run()
				{
					dismiss();
				}
			}, 1000);
		}
	}
}
