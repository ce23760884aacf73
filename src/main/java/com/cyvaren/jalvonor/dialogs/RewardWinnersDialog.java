/*
 * Shows a modal leaderboard of reward winners for three periods, with a column of tabs to switch
 * period and a scrollable list of ranked rows. The constructor lays out the panel, tabs, list,
 * header and spinner. show() and each tab change ask rewardsFetcher for the current period's code,
 * and onRewardsReceived stores every reply in rankingsByPeriod but builds rows only for
 * currentPeriod. A single shared tabListener handles both tab taps and row taps by reading the
 * name of the tapped actor's parent: a period name switches tabs, and any other name is looked up
 * as a user id to open a FriendDialog. currentPeriod is the state all of these read, so it must be
 * updated before a fetch is started.
 */
package com.cyvaren.jalvonor.dialogs;

import animation.MotionActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.model.RankEntry;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys.StringKey;
import app.network.RewardsFetcher;
import resources.Strings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Serves as its own RewardsCallback, so every fetch passes this and each reply arrives in
 * onRewardsReceived.
 */
public class RewardWinnersDialog extends Dialog implements RewardsFetcher.RewardsCallback {
	private Table rankList;
	private Label titleLabel;
	private Image spinner;
	private Group headerGroup;
	/**
	 * Shared by every formatNumber call, which resets its symbols each time before formatting.
	 */
	DecimalFormat numberFormat;
	/**
	 * Base unit for row layout, set once in the constructor from the panel height.
	 */
	private float rowHeight;
	private float padding;
	/**
	 * Y of the next tab inside tabGroup. After the three tabs are placed it rests one tab below
	 * the last.
	 */
	float cursorY;
	/**
	 * X at which the tab column starts, set once in the constructor.
	 */
	float contentX;
	private Group tabGroup;
	/**
	 * Period whose rows are on screen. It starts at DUN and afterwards only the tab listener
	 * changes it.
	 */
	private TimeRange currentPeriod;
	/**
	 * Last list received for each TimeRange code. A new reply for the same code replaces the old
	 * list.
	 */
	private Map<Integer, List<RankEntry>> rankingsByPeriod;
	/**
	 * This one listener instance is attached to every tab and to every row.
	 */
	private PressShiftListener tabListener;

	/**
	 * Builds the whole layout at once. Nothing is fetched until show() is called.
	 */
	public RewardWinnersDialog(BaseScreen screen) {
		super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
		this.currentPeriod = TimeRange.DUN;
		this.rankingsByPeriod = new HashMap<>();
		this.tabListener = new PressShiftListener() {
			@Override
			protected void onClick(InputEvent event) {
				super.onClick(event);
				// The target is the innermost touched actor, so a tap on a row's name label or on
				// a tab's icon reaches the row or tab group through getParent().
				Actor tappedActor = event.getTarget();
				if (tappedActor != null) {
					final Actor group = tappedActor.getParent();
					if (group != null) {
						if (group.getName() == null) {
							return;
						}

						if (group.getName() != null) {
							// Tabs and their children carry TimeRange constant names, and row
							// children carry the user id, so any name that is not a period name is
							// treated as a user id. Only actors whose direct parent carries that
							// name get here; the player photo's parent, imageGroup, is unnamed, so
							// it returns at the null check above.
							if (!RewardWinnersDialog.isPeriodName(group.getName())) {
								List<RankEntry> entries = RewardWinnersDialog.this.rankingsByPeriod
										.get(RewardWinnersDialog.this.currentPeriod.code);
								// Rows were built from this same stored list, so the tapped id is
								// searched for among them. If none matches, the method returns
								// without opening anything.
								Iterator<RankEntry> iterator = entries.iterator();

								while (iterator.hasNext()) {
									RankEntry entry = iterator.next();
									if (entry.getUserId().equalsIgnoreCase(group.getName())) {
										Dialog dlg;
										Friendship found = null;

										// Friends are searched before pending friend requests, and
										// the first case-insensitive match wins. If neither list
										// holds the user, found stays null.
										for (Friendship r : GameState.friends) {
											if (r.getUserId().equalsIgnoreCase(entry.getUserId())) {
												found = r;
												break;
											}
										}

										if (found == null) {

											for (Friendship r : GameState.friendRequests) {
												if (r.getUserId().equalsIgnoreCase(entry.getUserId())) {
													found = r;
													break;
												}
											}
										}

										// The matched Friendship, or null when the user is neither
										// a friend nor a pending request, is passed to
										// FriendDialog together with the entry's profile fields
										// converted to strings.
										dlg = new FriendDialog(RewardWinnersDialog.this.screen.stage.getWidth(),
												RewardWinnersDialog.this.screen.stage.getHeight(), RewardWinnersDialog.this.screen,
												entry.getUserId(), entry.getPhotoUrl(), entry.getDisplayName(),
												String.valueOf(entry.getLevel()), String.valueOf(entry.getTotalGame()),
												String.valueOf(entry.getWin()), String.valueOf(entry.getWinRate()),
												false, found, 3);
										dlg.setDialogId(10);
										// The new dialog goes on the same stage and is then shown.
										// This dialog is not removed here.
										RewardWinnersDialog.this.screen.stage.addActor(dlg);
										dlg.show();
										return;
									}
								}

								return;
							}

							// valueOf cannot throw here, because isPeriodName has already matched
							// the name exactly.
							switch (TimeRange.valueOf(group.getName())) {
							case GECEN_AY:
								// Tapping the tab that is already selected returns early, so it
								// neither refetches nor clears the list.
								if (RewardWinnersDialog.this.currentPeriod == TimeRange.GECEN_AY) {
									return;
								}

								RewardWinnersDialog.this.currentPeriod = TimeRange.GECEN_AY;
								break;
							case GECEN_HAFTA:
								if (RewardWinnersDialog.this.currentPeriod == TimeRange.GECEN_HAFTA) {
									return;
								}

								RewardWinnersDialog.this.currentPeriod = TimeRange.GECEN_HAFTA;
								break;
							case DUN:
								if (RewardWinnersDialog.this.currentPeriod == TimeRange.DUN) {
									return;
								}

								RewardWinnersDialog.this.currentPeriod = TimeRange.DUN;
								break;
							default:
								return;
							}

							// Reached only when the period actually changed. The updated
							// currentPeriod is passed in, and its rows are cleared and fetched
							// again.
							RewardWinnersDialog.this.applyTabHighlight(RewardWinnersDialog.this.currentPeriod,
									RewardWinnersDialog.this.tabGroup, ShapeResources.topOvalEnable,
									ShapeResources.topOvalDisable);
						}
					}
				}
			}
		};
		// Grouping pattern only; formatNumber swaps in Italian symbols before each use.
		this.numberFormat = new DecimalFormat("#,###,###");
		// The panel is 60% of the stage wide and 90% high, and every size below derives from these
		// two values.
		this.panel.setSize(screen.stage.getWidth() * 0.6F, screen.stage.getHeight() * 0.9F);
		// rowHeight is 10% of the panel height and padding is a fifth of that. A panel height of
		// 900 gives 90 and 18.
		this.rowHeight = this.panel.getHeight() * 0.1F;
		this.padding = this.rowHeight / 5.0F;
		this.createPanelBackground();
		this.setTitle(Strings.get(StringKey.keyOdulKazananlar));
		this.createCloseButton();
		float tabHeight = screen.stage.getHeight() * 0.1F;
		// Each tab is a third of the inner panel width. With a panel 1152 wide and padding 18,
		// that is (1152 − 36) / 3 = 372.
		float tabGroupWidth = (this.panel.getWidth() - 2.0F * this.padding) / 3.0F;
		// Starts one padding in from the panel's right edge, measured from the panel's own X.
		this.contentX = this.panel.getX() + this.panel.getWidth() - this.padding;
		// The tab group is narrowed so that contentX plus its width does not go past
		// Gdx.graphics.getWidth().
		tabGroupWidth = this.contentX + tabGroupWidth > Gdx.graphics.getWidth()
				? Gdx.graphics.getWidth() - this.contentX
				: tabGroupWidth;
		this.tabGroup = new Group();
		this.tabGroup.setSize(tabGroupWidth, 5.0F * tabHeight);
		// The group's top sits half a padding below labelBox, so its Y is labelBox's Y minus that
		// gap minus the group's full height.
		this.tabGroup.setPosition(this.contentX, this.labelBox.getY() - this.padding / 2.0F - this.tabGroup.getHeight());
		this.panel.addActor(this.tabGroup);
		// cursorY steps down by tabHeight per tab. With tabHeight 100 the group is 500 high and
		// the tabs sit at 400, 300 and 200.
		this.cursorY = this.tabGroup.getHeight() - tabHeight;
		// Uses the unclamped width, so each tab keeps its full third even when tabGroupWidth was
		// narrowed above.
		float tabWidth = (this.panel.getWidth() - 2.0F * this.padding) / 3.0F;
		// DUN starts active, matching the initial currentPeriod. Changing one without the other
		// leaves the wrong tab highlighted.
		Group dayGroup = this.createTab(TimeRange.DUN.name(), ShapeResources.topOvalEnable,
				Strings.get(StringKey.keyDun), tabWidth, tabHeight);
		dayGroup.setY(this.cursorY);
		this.tabGroup.addActor(dayGroup);
		this.cursorY -= tabHeight;
		dayGroup.addListener(this.tabListener);
		Group group = this.createTab(TimeRange.GECEN_HAFTA.name(), ShapeResources.topOvalDisable,
				Strings.get(StringKey.keyGecenHafta), tabWidth, tabHeight);
		group.setY(this.cursorY);
		this.tabGroup.addActor(group);
		this.cursorY -= tabHeight;
		group.addListener(this.tabListener);
		group = this.createTab(TimeRange.GECEN_AY.name(), ShapeResources.topOvalDisable,
				Strings.get(StringKey.keyGecenAy), tabWidth, tabHeight);
		group.setY(this.cursorY);
		this.tabGroup.addActor(group);
		this.cursorY -= tabHeight;
		group.addListener(this.tabListener);
		this.rankList = new Table();
		this.rankList.setWidth(this.panel.getWidth() - 2.0F * this.padding);
		// The list gets the space below labelBox, less one and a half paddings and 5% of the panel
		// height.
		this.rankList.setHeight(this.labelBox.getY() - this.padding * 1.5F - this.panel.getHeight() * 0.05F);
		this.rankList.defaults().pad(this.padding);
		this.rankList.setTransform(true);
		this.rankList.setOrigin(Align.center);
		this.panelBackground.setSize(this.panel.getWidth(), this.panel.getHeight());
		this.headerGroup = new Group();
		// The header strip sits at the panel's bottom edge and is 6% of its height, so a 900-high
		// panel gives a 54-high strip.
		this.headerGroup.setSize(this.panel.getWidth(), this.panel.getHeight() * 0.06F);
		this.headerGroup.setPosition(0.0F, 0.0F);
		Actor headerBack = new Image(ShapeResources.bottomOvalEnable);
		headerBack.setBounds(0.0F, 0.0F, this.headerGroup.getWidth(), this.headerGroup.getHeight());
		this.headerGroup.addActor(headerBack);
		this.titleLabel = new Label("", new Label.LabelStyle(Strings.smallFont, Color.WHITE));
		this.titleLabel.setBounds(this.padding / 2.0F, 0.0F, this.headerGroup.getWidth() - this.padding, this.headerGroup.getHeight());
		this.titleLabel.setWrap(false);
		this.titleLabel.setAlignment(Align.center);
		this.headerGroup.addActor(this.titleLabel);
		ScrollPane scrollPane = new ScrollPane(this.rankList);
		// Horizontal scrolling is off and vertical scrolling is on, so long rankings move only up
		// and down.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(this.rankList.getWidth(), this.rankList.getHeight());
		scrollPane.setX((this.panel.getWidth() - this.rankList.getWidth()) * 0.5F);
		// The list sits one padding above the header. With a 54-high header and padding 18, it is
		// at Y 72.
		scrollPane.setY(this.headerGroup.getY() + this.headerGroup.getHeight() + this.padding);
		scrollPane.layout();
		Actor rankBack = new Image(ShapeResources.border);
		rankBack.setSize(scrollPane.getWidth(), scrollPane.getHeight());
		rankBack.setPosition(scrollPane.getX(), scrollPane.getY());
		// The order of addActor sets the draw order: the border goes behind the scroll pane, and
		// the header is drawn on top of both.
		this.panel.addActor(rankBack);
		this.panel.addActor(scrollPane);
		this.panel.addActor(this.headerGroup);
		this.spinner = new Image(ImageResources.progress);
		// The spinner is two rowHeights square. It is centred horizontally on the panel and
		// vertically on the scroll pane's height, so a panel 1152 wide with rowHeight 90 puts it
		// at X 486.
		this.spinner.setX(this.panel.getWidth() / 2.0F - this.rowHeight);
		this.spinner.setY(scrollPane.getHeight() / 2.0F - this.rowHeight);
		this.spinner.setWidth(this.rowHeight * 2.0F);
		this.spinner.setHeight(this.rowHeight * 2.0F);
		this.spinner.setOrigin(Align.center);
		// Spins 228 degrees each second, forever. It is only hidden and shown, never removed, and
		// it is added last so it draws above the list.
		this.spinner.addAction(Actions.repeat(-1, Actions.rotateBy(228.0F, 1.0F)));
		this.panel.addActor(this.spinner);
	}

	/**
	 * Exact, case-sensitive match against constant names. Null returns false.
	 */
	public static boolean isPeriodName(String name) {
		TimeRange[] periods = TimeRange.values();
		int count = periods.length;

		for (int index = 0; index < count; ++index) {
			TimeRange range = periods[index];
			if (range.name().equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds one tab: a background drawable sized to width and height, with a centred label on
	 * top.
	 */
	private Group createTab(String id, NinePatch drawable, String text, float width, float height) {
		Group group = new Group();
		// The same id is set on the group and both children, so any of them identifies the tab.
		group.setName(id);
		Image icon = new Image(drawable);
		icon.setName(id);
		icon.setHeight(height);
		icon.setWidth(width);
		icon.setOrigin(Align.center);
		group.addActor(icon);
		Label title = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		title.setName(id);
		title.setSize(width, height);
		title.setAlignment(Align.center);
		// The label ignores touches, so a tap lands on the icon, whose parent is the named tab
		// group that the listener reads.
		title.setTouchable(Touchable.disabled);
		group.addActor(title);
		return group;
	}

	/**
	 * MotionActions.orbit gets the image's getX/getY read after setPosition, so it uses posX and posY as they
	 * are at creation.
	 */
	private Image createBadge(float size, int loopCount, float posX, float posY, float moveDistance, float delay) {
		Image image = new Image(ImageResources.starShining);
		image.setSize(size, size);
		image.setOrigin(Align.center);
		image.setPosition(posX, posY);
		image.setScale(0.0F);
		image.addAction(Actions.alpha(0.0F));
		image.addAction(Actions.scaleTo(0.0F, 0.0F));
		// The badge starts invisible at zero scale. Each cycle then fades in, grows, turns once
		// per loop and orbits for one second, pulses to 1.5 and fades out in 0.15 s each, and the
		// cycle repeats forever.
		ParallelAction act = new ParallelAction();
		act.addAction(Actions.alpha(1.0F, 1.0F));
		act.addAction(Actions.scaleTo(1.0F, 1.0F, 1.0F));
		act.addAction(Actions.rotateBy(-1 * loopCount * 360, 1.0F));
		act.addAction(MotionActions.orbit(image.getX(), image.getY(), moveDistance, loopCount, true, 1.0F));
		ParallelAction pulseGrow = new ParallelAction();
		pulseGrow.addAction(Actions.scaleTo(1.5F, 1.5F, 0.15F));
		pulseGrow.addAction(Actions.rotateBy(loopCount * 60, 0.15F));
		ParallelAction pulseShrink = new ParallelAction();
		pulseShrink.addAction(Actions.alpha(0.0F, 0.15F));
		pulseShrink.addAction(Actions.scaleTo(0.0F, 0.0F, 0.15F));
		pulseShrink.addAction(Actions.rotateBy(loopCount * 180, 0.15F));
		ParallelAction actSequence = new SequenceAction();
		actSequence.addAction(Actions.delay(delay));
		actSequence.addAction(act);
		actSequence.addAction(pulseGrow);
		actSequence.addAction(pulseShrink);
		// The delay sits inside the repeated sequence, so it comes again before every cycle, not
		// only before the first.
		image.addAction(Actions.repeat(-1, actSequence));
		return image;
	}

	/**
	 * Clears the rows, shows the spinner and requests the period's data, then repaints the
	 * background of every tab.
	 */
	private void applyTabHighlight(TimeRange selectedPeriod, Group tabs,
			NinePatch activeDrawable, NinePatch inactiveDrawable) {
		this.rankList.clear();
		this.spinner.setVisible(true);
		// This reads the field, not selectedPeriod, so callers must update currentPeriod before
		// calling and pass it in.
		this.screen.game.rewardsFetcher.fetch(this.currentPeriod.code, this);
		Iterator<Actor> tabIterator = tabs.getChildren().iterator();

		while (true) {
			while (tabIterator.hasNext()) {
				Actor child = tabIterator.next();
				if (child instanceof Group) {
					Iterator<Actor> childIterator = ((Group) child).getChildren().iterator();

					// Every child Group of tabs must be named after a TimeRange constant, or
					// valueOf throws. Only Image children are repainted, so the labels are left
					// alone.
					while (childIterator.hasNext()) {
						Actor groupChild = childIterator.next();
						Image image;
						if (groupChild instanceof Image
								&& TimeRange.valueOf(child.getName()) != selectedPeriod) {
							image = (Image) groupChild;
							// Each call builds a new NinePatchDrawable per image: the active
							// drawable for the selected tab and the inactive one for all others.
							image.setDrawable(new NinePatchDrawable(inactiveDrawable));
						} else {
							if (!(groupChild instanceof Image)
									|| TimeRange.valueOf(child.getName()) != selectedPeriod) {
								continue;
							}

							image = (Image) groupChild;
							image.setDrawable(new NinePatchDrawable(activeDrawable));
						}
					}
				}
			}

			return;
		}
	}

	// groups thousands with dots
	private String formatNumber(long i) {
		// Italian symbols use '.' for grouping. The replace also turns any remaining ',' into '.',
		// so 1234567 gives "1.234.567".
		this.numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));
		return this.numberFormat.format(i).replace(",", ".");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the base handling, the dialog removes itself from its parent, so any resume closes
		// it.
		this.remove();
	}

	@Override
	protected void enableInput() {
		super.enableInput();
	}

	@Override
	public void show() {
		super.show();
		// Fetches the current period each time the dialog is shown. Rows arrive through
		// onRewardsReceived.
		this.screen.game.rewardsFetcher.fetch(this.currentPeriod.code, this);
	}

	@Override
	public void onRewardsReceived(int type, List<RankEntry> rewards, String leaderboardName) {
		// Every response is cached under its type, but rows are built only for the period
		// currently shown. A late reply for another tab is stored and not drawn.
		this.rankingsByPeriod.put(type, rewards);
		if (type == this.currentPeriod.code) {
			this.spinner.setVisible(false);
			// For an empty list the spinner is still hidden, and the title gets a "no rank"
			// suffix.
			if (rewards.size() == 0) {
				this.titleLabel
						.setText(leaderboardName + " - " + Strings.get(StringKey.keySiraBulunamadi));
				return;
			}

			this.titleLabel.setText(leaderboardName);
			// Makes sure the dots separator row is added at most once.
			boolean displayedDots = false;

			for (int i = 0; i < rewards.size(); ++i) {
				RankEntry rewardData = rewards.get(i);
				Group group = new Group();
				// The row group carries the user id, so the shared listener can route a tap on any
				// of its direct children to that user.
				group.setName(rewardData.getUserId());
				group.setSize(this.rankList.getWidth(), this.rowHeight);
				// dots separator before the 26th entry
				if (!displayedDots && i == 25) {
					Group dotsGroup = new Group();
					// The separator is half a row high, and its dots image is a quarter as wide as
					// it is high. With rowHeight 90 that is 45 high and about 11 wide, centred.
					dotsGroup.setSize(this.rankList.getWidth(), this.rowHeight / 2.0F);
					Image dots = new Image(ImageResources.dots);
					dots.setSize(dotsGroup.getHeight() * 0.25F, dotsGroup.getHeight());
					dots.setPosition((dotsGroup.getWidth() - dots.getWidth()) / 2.0F, 0.0F);
					dotsGroup.addActor(dots);
					this.rankList.add(dotsGroup).fill();
					this.rankList.row();
					displayedDots = true;
				}

				// A row matching GameState.localUserId (case-insensitive) is highlighted. The
				// title is replaced with that row's rank and reward XP, and the bracketed colour
				// tags switch the text colour.
				if (rewardData.getUserId().equalsIgnoreCase(GameState.localUserId)) {
					Image back = new Image(ShapeResources.selectionBox);
					// The selection box is inset half a padding on the left and right, and reaches
					// half a padding above and below the row.
					back.setBounds(group.getX() + this.padding / 2.0F, group.getY() - this.padding / 2.0F,
							group.getWidth() - this.padding, group.getHeight() + this.padding);
					back.setOrigin(Align.center);
					group.addActor(back);
					this.titleLabel
							.setText(leaderboardName
									+ "  [SCARLET]" + rewardData.getRank()
									+ ". [WHITE]" + Strings.get(StringKey.keySiradasiniz)
									+ "  [SCARLET]" + this.formatNumber(rewardData.getRewardXp()) + " xp" + " [WHITE]"
									+ Strings.get(StringKey.keyKazandiniz));
				}

				// Ranks 1 and 2 get their own images. Any other rank up to 3, including 0 or
				// negatives, uses the third-place image and, below, bronze.
				Image rankNumberImage = new Image(rewardData.getRank() > 3L ? ImageResources.otherUsers
						: (rewardData.getRank() == 1L ? ImageResources.score1
								: (rewardData.getRank() == 2L ? ImageResources.score2 : ImageResources.score3)));
				// The rank badge is a square the height of the row, placed one padding from the
				// left.
				rankNumberImage.setSize(group.getHeight(), group.getHeight());
				rankNumberImage.setX(this.padding);
				group.addActor(rankNumberImage);
				if (rewardData.getRank() > 3L) {
					// Font shrinks with digit count: up to 4 digits uses regular, 5–6 use small,
					// and 7 or more use tiny.
					BitmapFont fnt = rewardData.getRank() > 999999L ? Strings.tinyFont
							: (rewardData.getRank() > 9999L ? Strings.smallFont : Strings.mediumFont);
					Label rankNumber = new Label("" + rewardData.getRank(), new Label.LabelStyle(fnt, Color.WHITE));
					rankNumber.setBounds(rankNumberImage.getX(), rankNumberImage.getY(), rankNumberImage.getWidth(),
							rankNumberImage.getHeight());
					rankNumber.setAlignment(Align.center);
					group.addActor(rankNumber);
				}

				Group imageGroup = new Group();
				// The photo block is rowHeight plus two paddings square and starts one padding
				// below the row. With 90 and 18 it is 126 square at Y −18, one padding to the
				// right of the rank badge.
				imageGroup.setSize(this.rowHeight + this.padding * 2.0F, this.rowHeight + this.padding * 2.0F);
				imageGroup.setPosition(rankNumberImage.getX() + rankNumberImage.getWidth() + this.padding, -this.padding);
				group.addActor(imageGroup);
				Image playerImage = new Image(ImageResources.profile);
				playerImage.setName(rewardData.getUserId());
				// Top-three photos are one padding taller. With rowHeight 90 and padding 18, that
				// is 108 versus 90.
				playerImage.setHeight(this.rowHeight + this.padding * (rewardData.getRank() > 3L ? 0 : 1));
				playerImage.setWidth(playerImage.getHeight());
				// Top-three photos start at half a padding and the others at one. With 90 and 18,
				// a 90 photo spans 18 to 108 and a 108 photo spans 9 to 117 inside the 126 block,
				// so both are centred.
				playerImage.setPosition(
						this.padding * (rewardData.getRank() <= 3L ? 1.0F / 2.0F : 1.0F),
						rewardData.getRank() > 3L ? this.padding : this.padding / 2.0F);
				imageGroup.addActor(playerImage);
				// Requests the entry's photo from its URL into playerImage.
				this.screen.game.loadRemoteImage(playerImage, rewardData.getPhotoUrl());
				Image glowBehind = new Image(
						rewardData.getRank() > 3L ? ImageResources.circleGlow
								: (rewardData.getRank() == 1L ? ImageResources.gold
										: (rewardData.getRank() == 2L ? ImageResources.silver
												: ImageResources.bronze)));
				glowBehind.setSize(playerImage.getWidth(), playerImage.getHeight());
				glowBehind.setPosition(playerImage.getX(), playerImage.getY());
				// glowBehind is created for every row but added only for the top three. Other
				// ranks get a larger tinted glow instead.
				if (rewardData.getRank() < 4L) {
					imageGroup.addActor(glowBehind);
					// The orbit radius is half the glow's width. The delay is 5 to the power of
					// rank + 1 seconds: 25 for rank 1, 125 for rank 2 and 625 for rank 3.
					Image star = this.createBadge(glowBehind.getWidth(), 1, glowBehind.getX(), glowBehind.getY(),
							glowBehind.getWidth() / 2.0F, (float) Math.pow(5.0D, (double) rewardData.getRank() + 1.0D));
					imageGroup.addActor(star);
				} else {
					// The glow is 30/19 of rowHeight and centred on the photo. With rowHeight 90
					// the size is about 142.1, and each offset is (142.1 − 90) / 2 ≈ 26.05.
					float size = this.rowHeight * 30.0F / 19.0F;
					float bigOffsetX = (size - glowBehind.getWidth()) / 2.0F;
					float bigOffsetY = (size - glowBehind.getHeight()) / 2.0F;
					float renderX = glowBehind.getX() - bigOffsetX;
					float renderY = glowBehind.getY() - bigOffsetY;
					Image glow = new Image(ImageResources.circleGlow);
					glow.setOrigin(Align.center);
					glow.setSize(size, size);
					glow.setOrigin(Align.center);
					glow.setPosition(renderX, renderY);
					glow.setColor(ColorTheme.highlightColor);
					imageGroup.addActor(glow);
				}

				// The width left after the photo block and four paddings is split in three: name,
				// score, and reward icon plus label.
				float columnWidth = (group.getWidth() - imageGroup.getX() - imageGroup.getWidth() - this.padding * 4.0F) / 3.0F;
				// With a list width of 1116, a photo block ending at 252 and padding 18, each
				// column is (1116 − 252 − 72) / 3 = 264.
				Label userName = new Label(rewardData.getDisplayName(),
						new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
				userName.setName(rewardData.getUserId());
				userName.setAlignment(Align.left);
				userName.setWrap(false);
				userName.setSize(columnWidth, this.rowHeight - this.padding);
				// The name starts one padding after the photo block, at X 270 with the numbers
				// above.
				userName.setPosition(imageGroup.getX() + imageGroup.getWidth() + this.padding, this.padding / 2.0F);
				group.addActor(userName);
				Image lineImage = new Image(BaseScreen.defaultTexture);
				lineImage.setColor(Color.ROYAL);
				lineImage.getColor().a = 0.8F;
				// A divider one unit high and the panel's full width, one padding below the row's
				// bottom. It ignores touches, so it never takes a row's tap.
				lineImage.setBounds(0.0F, -this.padding, this.panel.getWidth(), 1.0F);
				group.addActor(lineImage);
				lineImage.setTouchable(Touchable.disabled);

				Label scoreLabel = new Label(
						this.formatNumber(rewardData.getScoreXp())
						+ " [YELLOW]xp",
						new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
				scoreLabel.setHeight(this.rowHeight - this.padding);
				scoreLabel.setWidth(columnWidth);
				// The score column starts one padding after the name column, at X 552 in the
				// example.
				scoreLabel.setPosition(userName.getX() + userName.getWidth() + this.padding,
						this.padding / 2.0F);
				scoreLabel.setAlignment(Align.center);
				group.addActor(scoreLabel);
				Image rewardImage = new Image(ImageResources.reward);
				rewardImage.setSize(this.rowHeight - this.padding, this.rowHeight - this.padding);
				// The reward icon sits two paddings after the score column, at X 852, and is
				// rowHeight minus padding square, which is 72.
				rewardImage.setPosition(scoreLabel.getX() + scoreLabel.getWidth() + this.padding * 2.0F, this.padding / 2.0F);
				group.addActor(rewardImage);

				Label xpRewardLabel = new Label(
						this.formatNumber(rewardData.getRewardXp())
						+ " [YELLOW]xp",
						new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
				xpRewardLabel.setHeight(this.rowHeight - this.padding);
				// The reward label takes what the icon and one padding leave of the column: 264 −
				// 72 − 18 = 174, ending at 1098, inside the 1116 list.
				xpRewardLabel.setWidth(columnWidth - rewardImage.getWidth() - this.padding);
				xpRewardLabel.setPosition(rewardImage.getX() + rewardImage.getWidth(), this.padding / 2.0F);
				xpRewardLabel.setAlignment(Align.left);
				group.addActor(xpRewardLabel);
				// Row clicks go through the same listener as the tabs. The user id set on the
				// group with setName is what routes them to FriendDialog.
				group.addListener(tabListener);
				// Each entry goes in its own table row, and its cell gets the default padding set
				// in the constructor.
				this.rankList.add(group);
				this.rankList.row();
			}

		}
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	private enum TimeRange {
		/**
		 * Each code is both the fetch type and the key in rankingsByPeriod, so it must match the
		 * type passed back to onRewardsReceived.
		 */
		GECEN_AY(3), GECEN_HAFTA(2), DUN(1);

		private int code;

		TimeRange(int code) {
			this.code = code;
		}
	}
}
