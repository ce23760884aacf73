package com.cyvaren.jalvonor.dialogs;

import animation.CustomActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import data.RankEntry;
import app.game2.ColorTheme;
import app.game2.GameState;
import localization.StringKeys.StringKey;
import app.network.RewardsFetcher;
import text.Strings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaderboardDialog2 extends Dialog implements RewardsFetcher.RewardsCallback {
	private p2.p_2 rankList;
	private p2.h_2 titleLabel;
	private p2.e_2 spinner;
	private n2.e_2 headerGroup;
	DecimalFormat numberFormat;
	private float rowHeight;
	private float padding;
	float cursorY;
	float contentX;
	private n2.e_2 tabGroup;
	private LeaderboardDialog2.TimeRange currentPeriod;
	private Map<Integer, List<RankEntry>> rankingsByPeriod;
	private PressShiftListener tabListener;

	public LeaderboardDialog2(BaseScreen screen) {
		super(screen.stage.l0(), screen.stage.h0(), screen);
		this.currentPeriod = LeaderboardDialog2.TimeRange.DUN;
		this.rankingsByPeriod = new HashMap();
		this.tabListener = new PressShiftListener() {
			@Override
			protected void onClick(n2.f_2 event) {
				super.onClick(event);
				n2.b_2 tappedActor = event.d();
				if (tappedActor != null) {
					final n2.b_2 mCurrentTouchTarget = tappedActor.j0();
					if (mCurrentTouchTarget != null) {
						if (mCurrentTouchTarget.g0() == null) {
							return;
						}

						if (mCurrentTouchTarget.g0() != null) {
							// Tabs and their children carry TimeRange constant names, and row
							// children carry the user id, so any name that is not a period name is
							// treated as a user id. Only actors whose direct parent carries that
							// name get here; the player photo's parent, imageGroup, is unnamed, so
							// it returns at the null check above.
							if (!LeaderboardDialog2.isPeriodName(mCurrentTouchTarget.g0())) {
								List entries = (List) LeaderboardDialog2.this.rankingsByPeriod
										.get(Integer.valueOf(LeaderboardDialog2.this.currentPeriod.code));
								Iterator iterator = entries.iterator();

								while (iterator.hasNext()) {
									RankEntry entry = (RankEntry) iterator.next();
									if (entry.getUserId().equalsIgnoreCase(mCurrentTouchTarget.g0())) {
										Dialog dlg;
										Friendship found = null;

										// Pending friend requests are searched before friends, and
										// the first case-insensitive match wins. If neither list
										// holds the user, found stays null.
										for (Friendship r : GameState.friendRequests) {
											if (r.getUserId().equalsIgnoreCase(entry.getUserId())) {
												found = r;
												break;
											}
										}

										if (found == null) {

											for (Friendship r : GameState.friends) {
												if (r.getUserId().equalsIgnoreCase(entry.getUserId())) {
													found = r;
													break;
												}
											}
										}

										dlg = new FriendDialog(LeaderboardDialog2.this.screen.stage.l0(),
												LeaderboardDialog2.this.screen.stage.h0(), LeaderboardDialog2.this.screen,
												entry.getUserId(), entry.getPhotoUrl(), entry.getDisplayName(),
												String.valueOf(entry.getLevel()), String.valueOf(entry.getWins()),
												String.valueOf(entry.getLosses()), String.valueOf(entry.getDraws()),
												false, found, 3);
										dlg.setScreenId(10);
										LeaderboardDialog2.this.screen.stage.M(dlg);
										dlg.show();
										return;
									}
								}

								return;
							}

							switch (LeaderboardDialog2.TimeRange.valueOf(mCurrentTouchTarget.g0())) {
							case GECEN_AY:
								// Tapping the tab that is already selected returns early, so it
								// neither refetches nor clears the list.
								if (LeaderboardDialog2.this.currentPeriod == LeaderboardDialog2.TimeRange.GECEN_AY) {
									return;
								}

								LeaderboardDialog2.this.currentPeriod = LeaderboardDialog2.TimeRange.GECEN_AY;
								break;
							case GECEN_HAFTA:
								if (LeaderboardDialog2.this.currentPeriod == LeaderboardDialog2.TimeRange.GECEN_HAFTA) {
									return;
								}

								LeaderboardDialog2.this.currentPeriod = LeaderboardDialog2.TimeRange.GECEN_HAFTA;
								break;
							case DUN:
								if (LeaderboardDialog2.this.currentPeriod == LeaderboardDialog2.TimeRange.DUN) {
									return;
								}

								LeaderboardDialog2.this.currentPeriod = LeaderboardDialog2.TimeRange.DUN;
								break;
							default:
								return;
							}

							LeaderboardDialog2.this.updateRowHighlights(LeaderboardDialog2.this.currentPeriod,
									LeaderboardDialog2.this.tabGroup, ShapeResources.tabActive,
									ShapeResources.tabInactive);
						}
					}
				}
			}
		};
		this.numberFormat = new DecimalFormat("#,###,###");
		this.panel.b1(screen.stage.l0() * 0.6F, screen.stage.h0() * 0.9F);
		// rowHeight is 10% of the panel height and padding is a fifth of that. A panel height of
		// 900 gives 90 and 18.
		this.rowHeight = this.panel.f0() * 0.1F;
		this.padding = this.rowHeight / 5.0F;
		this.createDefaultIcon();
		this.setTitle(Strings.get(StringKey.keyOdulKazananlar));
		this.createCloseButton();
		float tabHeight = screen.stage.h0() * 0.1F;
		float tabGroupWidth = (this.panel.p0() - 2.0F * this.padding) / 3.0F;
		this.contentX = this.panel.q0() + this.panel.p0() - this.padding;
		// The tab group is narrowed so that contentX plus its width does not go past
		// n1.h_2.b.getWidth().
		tabGroupWidth = this.contentX + tabGroupWidth > n1.h_2.b.getWidth()
				? n1.h_2.b.getWidth() - this.contentX
				: tabGroupWidth;
		this.tabGroup = new n2.e_2();
		this.tabGroup.b1(tabGroupWidth, 5.0F * tabHeight);
		this.tabGroup.W0(this.contentX, this.labelBox.s0() - this.padding / 2.0F - this.tabGroup.f0());
		this.panel.m1(this.tabGroup);
		// cursorY steps down by tabHeight per tab. With tabHeight 100 the group is 500 high and
		// the tabs sit at 400, 300 and 200.
		this.cursorY = this.tabGroup.f0() - tabHeight;
		// This local shadows the padding field and equals tabHeight. It is passed to createTab as
		// the tab height.
		float padding = screen.stage.h0() * 0.1F;
		float levelHeight = (this.panel.p0() - 2.0F * this.padding) / 3.0F;
		// DUN starts active, matching the initial currentPeriod. Changing one without the other
		// leaves the wrong tab highlighted.
		n2.e_2 dayGroup = this.createTab(LeaderboardDialog2.TimeRange.DUN.name(), ShapeResources.tabActive,
				Strings.get(StringKey.keyDun), levelHeight, padding);
		dayGroup.h1(this.cursorY);
		this.tabGroup.m1(dayGroup);
		this.cursorY -= tabHeight;
		dayGroup.S(this.tabListener);
		n2.e_2 group = this.createTab(LeaderboardDialog2.TimeRange.GECEN_HAFTA.name(), ShapeResources.tabInactive,
				Strings.get(StringKey.keyGecenHafta), levelHeight, padding);
		group.h1(this.cursorY);
		this.tabGroup.m1(group);
		this.cursorY -= tabHeight;
		group.S(this.tabListener);
		group = this.createTab(LeaderboardDialog2.TimeRange.GECEN_AY.name(), ShapeResources.tabInactive,
				Strings.get(StringKey.keyGecenAy), levelHeight, padding);
		group.h1(this.cursorY);
		this.tabGroup.m1(group);
		this.cursorY -= tabHeight;
		group.S(this.tabListener);
		this.rankList = new p2.p_2();
		this.rankList.f1(this.panel.p0() - 2.0F * this.padding);
		this.rankList.S0(this.labelBox.s0() - this.padding * 1.5F - this.panel.f0() * 0.05F);
		this.rankList.Q1().j(this.padding);
		this.rankList.F1(true);
		this.rankList.U0(1);
		this.icon.b1(this.panel.p0(), this.panel.f0());
		this.headerGroup = new n2.e_2();
		this.headerGroup.b1(this.panel.p0(), this.panel.f0() * 0.06F);
		this.headerGroup.W0(0.0F, 0.0F);
		n2.b_2 headerBack = new p2.e_2(ShapeResources.headerBackground);
		headerBack.Q0(0.0F, 0.0F, this.headerGroup.p0(), this.headerGroup.f0());
		this.headerGroup.m1(headerBack);
		this.titleLabel = new p2.h_2("", new p2.h_2.a_2(Strings.smallFont, v1.b_2.e));
		this.titleLabel.Q0(this.padding / 2.0F, 0.0F, this.headerGroup.p0() - this.padding, this.headerGroup.f0());
		this.titleLabel.y1(false);
		this.titleLabel.s1(1);
		this.headerGroup.m1(this.titleLabel);
		p2.k_2 hln = new p2.k_2(this.rankList);
		hln.j2(true, false);
		hln.b1(this.rankList.p0(), this.rankList.f0());
		hln.g1((this.panel.p0() - this.rankList.p0()) * 0.5F);
		hln.h1(this.headerGroup.s0() + this.headerGroup.f0() + this.padding);
		hln.H1();
		n2.b_2 rankBack = new p2.e_2(ShapeResources.listBackground);
		rankBack.b1(hln.p0(), hln.f0());
		rankBack.W0(hln.q0(), hln.s0());
		this.panel.m1(rankBack);
		this.panel.m1(hln);
		this.panel.m1(this.headerGroup);
		this.spinner = new p2.e_2(ImageResources.progress);
		this.spinner.g1(this.panel.p0() / 2.0F - this.rowHeight);
		this.spinner.h1(hln.f0() / 2.0F - this.rowHeight);
		this.spinner.f1(this.rowHeight * 2.0F);
		this.spinner.S0(this.rowHeight * 2.0F);
		this.spinner.U0(1);
		this.spinner.Q(o2.a_2.p(-1, o2.a_2.q(228.0F, 1.0F)));
		this.panel.m1(this.spinner);
	}

	/**
	 * Exact, case-sensitive match against constant names. Null returns false.
	 */
	public static boolean isPeriodName(String name) {
		LeaderboardDialog2.TimeRange[] periods = LeaderboardDialog2.TimeRange.values();
		LeaderboardDialog2.TimeRange[] candidates = periods;
		int count = periods.length;

		for (int index = 0; index < count; ++index) {
			LeaderboardDialog2.TimeRange range = candidates[index];
			if (range.name().equals(name)) {
				return true;
			}
		}

		return false;
	}

	private n2.e_2 createTab(String id, w1.e_2 drawable, String text, float width, float height) {
		n2.e_2 group = new n2.e_2();
		// The same id is set on the group and both children, so any of them identifies the tab.
		group.T0(id);
		p2.e_2 icon = new p2.e_2(drawable);
		icon.T0(id);
		icon.S0(height);
		icon.f1(width);
		icon.U0(1);
		group.m1(icon);
		p2.h_2 title = new p2.h_2(text, new p2.h_2.a_2(Strings.regularFont, v1.b_2.e));
		title.T0(id);
		title.b1(width, height);
		title.s1(1);
		title.d1(n2.i_2.disabled);
		group.m1(title);
		return group;
	}

	/**
	 * CustomActions.circle gets the image's q0/s0 read after W0, so it uses posX and posY as they
	 * are at creation.
	 */
	private p2.e_2 createBadge(float size, int difficulty, float posX, float posY, float moveDistance, float delay) {
		p2.e_2 image = new p2.e_2(ImageResources.starShining);
		image.b1(size, size);
		image.U0(1);
		image.W0(posX, posY);
		image.Z0(0.0F);
		image.Q(o2.a_2.b(0.0F));
		image.Q(o2.a_2.t(0.0F, 0.0F));
		o2.g_2 act = new o2.g_2();
		act.h(o2.a_2.c(1.0F, 1.0F));
		act.h(o2.a_2.u(1.0F, 1.0F, 1.0F));
		act.h(o2.a_2.q(-1 * difficulty * 360, 1.0F));
		new CustomActions();
		act.h(CustomActions.circle(image.q0(), image.s0(), moveDistance, difficulty, true, 1.0F));
		o2.g_2 pulseGrow = new o2.g_2();
		pulseGrow.h(o2.a_2.u(1.5F, 1.5F, 0.15F));
		pulseGrow.h(o2.a_2.q(difficulty * 60, 0.15F));
		o2.g_2 pulseShrink = new o2.g_2();
		pulseShrink.h(o2.a_2.c(0.0F, 0.15F));
		pulseShrink.h(o2.a_2.u(0.0F, 0.0F, 0.15F));
		pulseShrink.h(o2.a_2.q(difficulty * 180, 0.15F));
		o2.g_2 actSequence = new o2.n_2();
		actSequence.h(o2.a_2.e(delay));
		actSequence.h(act);
		actSequence.h(pulseGrow);
		actSequence.h(pulseShrink);
		image.Q(o2.a_2.p(-1, actSequence));
		return image;
	}

	private void updateRowHighlights(LeaderboardDialog2.TimeRange selectedPeriod, n2.e_2 groupAllTabs,
			w1.e_2 activeDrawable, w1.e_2 inactiveDrawable) {
		this.rankList.U();
		this.spinner.e1(true);
		// This reads the field, not selectedPeriod, so callers must update currentPeriod before
		// calling and pass it in.
		this.screen.game.boardManager.fetchRewards(this.currentPeriod.code, this);
		Iterator tabIterator = groupAllTabs.x1().iterator();

		while (true) {
			while (tabIterator.hasNext()) {
				n2.b_2 child = (n2.b_2) tabIterator.next();
				if (child instanceof n2.e_2) {
					Iterator childIterator = ((n2.e_2) child).x1().iterator();

					while (childIterator.hasNext()) {
						n2.b_2 groupChild = (n2.b_2) childIterator.next();
						p2.e_2 image;
						if (groupChild instanceof p2.e_2
								&& LeaderboardDialog2.TimeRange.valueOf(child.g0()) != selectedPeriod) {
							image = (p2.e_2) groupChild;
							image.o1(new q2.j_2(inactiveDrawable));
						} else {
							if (!(groupChild instanceof p2.e_2)
									|| LeaderboardDialog2.TimeRange.valueOf(child.g0()) != selectedPeriod) {
								continue;
							}

							image = (p2.e_2) groupChild;
							image.o1(new q2.j_2(activeDrawable));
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
		this.K0();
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
		this.screen.game.boardManager.fetchRewards(this.currentPeriod.code, this);
	}

	@Override
	public void onRewardsReceived(int type, List<RankEntry> rewards, String leaderboardName) {
		// Every response is cached under its type, but rows are built only for the period
		// currently shown. A late reply for another tab is stored and not drawn.
		this.rankingsByPeriod.put(type, rewards);
		if (type == this.currentPeriod.code) {
			this.spinner.e1(false);
			// For an empty list the spinner is still hidden, and the title gets a "no rank"
			// suffix.
			if (rewards.size() == 0) {
				this.titleLabel
						.x1(leaderboardName + " - " + Strings.get(StringKey.keySiraBulunamadi));
				return;
			}

			this.titleLabel.x1(leaderboardName);
			boolean displayedDots = false;

			for (int i = 0; i < rewards.size(); ++i) {
				RankEntry rewardData = (RankEntry) rewards.get(i);
				n2.e_2 group = new n2.e_2();
				group.T0(rewardData.getUserId());
				group.b1(this.rankList.p0(), this.rowHeight);
				// dots separator before the 26th entry
				if (!displayedDots && i == 25) {
					n2.e_2 dotsGroup = new n2.e_2();
					dotsGroup.b1(this.rankList.p0(), this.rowHeight / 2.0F);
					p2.e_2 dots = new p2.e_2(ImageResources.dots);
					dots.b1(dotsGroup.f0() * 0.25F, dotsGroup.f0());
					dots.W0((dotsGroup.p0() - dots.p0()) / 2.0F, 0.0F);
					dotsGroup.m1(dots);
					this.rankList.J1(dotsGroup).f();
					this.rankList.e2();
					displayedDots = true;
				}

				// A row matching GameState.lastMessage (case-insensitive) is highlighted. The
				// title is replaced with that row's rank and reward XP, and the bracketed colour
				// tags switch the text colour.
				if (rewardData.getUserId().equalsIgnoreCase(GameState.lastMessage)) {
					p2.e_2 back = new p2.e_2(ShapeResources.ownRankHighlight);
					back.Q0(group.q0() + this.padding / 2.0F, group.s0() - this.padding / 2.0F,
							group.p0() - this.padding, group.f0() + this.padding);
					back.U0(1);
					group.m1(back);
					this.titleLabel
							.x1(leaderboardName
									+ "  [SCARLET]" + rewardData.getRank()
									+ ". [WHITE]" + Strings.get(StringKey.keySiradasiniz)
									+ "  [SCARLET]" + this.formatNumber(rewardData.getRewardXp()) + " xp" + " [WHITE]"
									+ Strings.get(StringKey.keyKazandiniz));
				}

				// Ranks 1 and 2 get their own images. Any other rank up to 3, including 0 or
				// negatives, uses the third-place image and, below, bronze.
				p2.e_2 rankNumberImage = new p2.e_2(rewardData.getRank() > 3L ? ImageResources.otherUsers
						: (rewardData.getRank() == 1L ? ImageResources.score1
								: (rewardData.getRank() == 2L ? ImageResources.score2 : ImageResources.score3)));
				rankNumberImage.b1(group.f0(), group.f0());
				rankNumberImage.g1(this.padding);
				group.m1(rankNumberImage);
				if (rewardData.getRank() > 3L) {
					// Font shrinks with digit count: up to 4 digits uses regular, 5–6 use small,
					// and 7 or more use tiny.
					w1.b_2 fnt = rewardData.getRank() > 999999L ? Strings.tinyFont
							: (rewardData.getRank() > 9999L ? Strings.smallFont : Strings.regularFont);
					p2.h_2 rankNumber = new p2.h_2("" + rewardData.getRank(), new p2.h_2.a_2(fnt, v1.b_2.e));
					rankNumber.Q0(rankNumberImage.q0(), rankNumberImage.s0(), rankNumberImage.p0(),
							rankNumberImage.f0());
					rankNumber.s1(1);
					group.m1(rankNumber);
				}

				n2.e_2 imageGroup = new n2.e_2();
				imageGroup.b1(this.rowHeight + this.padding * 2.0F, this.rowHeight + this.padding * 2.0F);
				imageGroup.W0(rankNumberImage.q0() + rankNumberImage.p0() + this.padding, -this.padding);
				group.m1(imageGroup);
				p2.e_2 playerImage = new p2.e_2(ImageResources.profile);
				playerImage.T0(rewardData.getUserId());
				// Top-three photos are one padding taller. With rowHeight 90 and padding 18, that
				// is 108 versus 90.
				playerImage.S0(this.rowHeight + this.padding * (rewardData.getRank() > 3L ? 0 : 1));
				playerImage.f1(playerImage.f0());
				playerImage.W0(
						this.padding * (rewardData.getRank() <= 3L ? 1.0F / 2.0F : 1.0F),
						rewardData.getRank() > 3L ? this.padding : this.padding / 2.0F);
				imageGroup.m1(playerImage);
				this.screen.game.loadRemoteImage(playerImage, rewardData.getPhotoUrl());
				p2.e_2 glowBehind = new p2.e_2(
						rewardData.getRank() > 3L ? ImageResources.circleGlow
								: (rewardData.getRank() == 1L ? ImageResources.gold
										: (rewardData.getRank() == 2L ? ImageResources.silver
												: ImageResources.bronze)));
				glowBehind.b1(playerImage.p0(), playerImage.f0());
				glowBehind.W0(playerImage.q0(), playerImage.s0());
				// glowBehind is created for every row but added only for the top three. Other
				// ranks get a larger tinted glow instead.
				if (rewardData.getRank() < 4L) {
					imageGroup.m1(glowBehind);
					p2.e_2 star = this.createBadge(glowBehind.p0(), 1, glowBehind.q0(), glowBehind.s0(),
							glowBehind.p0() / 2.0F, (float) Math.pow(5.0D, (double) rewardData.getRank() + 1.0D));
					imageGroup.m1(star);
				} else {
					// The glow is 30/19 of rowHeight and centred on the photo. With rowHeight 90
					// the size is about 142.1, and each offset is (142.1 − 90) / 2 ≈ 26.05.
					float size = this.rowHeight * 30.0F / 19.0F;
					float biggy = size - glowBehind.p0();
					float bigOffsetX = biggy / 2.0F;
					biggy = size - glowBehind.f0();
					float bigOffsetY = biggy / 2.0F;
					float renderX = glowBehind.q0() - bigOffsetX;
					float renderY = glowBehind.s0() - bigOffsetY;
					p2.e_2 color = new p2.e_2(ImageResources.circleGlow);
					color.U0(1);
					color.b1(size, size);
					color.U0(1);
					color.W0(renderX, renderY);
					color.J(ColorTheme.highlightColor);
					imageGroup.m1(color);
				}

				// The width left after the photo block and four paddings is split in three: name,
				// score, and reward icon plus label.
				float skinSize = (group.p0() - imageGroup.q0() - imageGroup.p0() - this.padding * 4.0F) / 3.0F;
				p2.h_2 userName = new p2.h_2(rewardData.getDisplayName(),
						new p2.h_2.a_2(Strings.regularFont, v1.b_2.e));
				userName.T0(rewardData.getUserId());
				userName.s1(8);
				userName.y1(false);
				userName.b1(skinSize, this.rowHeight - this.padding);
				userName.W0(imageGroup.q0() + imageGroup.p0() + this.padding, this.padding / 2.0F);
				group.m1(userName);
				p2.e_2 lineImage = new p2.e_2(BaseScreen.defaultTexture);
				lineImage.J(v1.b_2.n);
				lineImage.H().d = 0.8F;
				lineImage.Q0(0.0F, -this.padding, this.panel.p0(), 1.0F);
				group.m1(lineImage);
				lineImage.d1(n2.i_2.disabled);

				p2.h_2 scoreLabel = new p2.h_2(
						this.formatNumber(rewardData.getScoreXp())
						+ " [YELLOW]xp",
						new p2.h_2.a_2(Strings.regularFont, v1.b_2.e));
				scoreLabel.S0(this.rowHeight - this.padding);
				scoreLabel.f1(skinSize);
				scoreLabel.W0(userName.q0() + userName.p0() + this.padding,
						this.padding / 2.0F);
				scoreLabel.s1(1);
				group.m1(scoreLabel);
				p2.e_2 rewardImage = new p2.e_2(ImageResources.reward);
				rewardImage.b1(this.rowHeight - this.padding, this.rowHeight - this.padding);
				rewardImage.W0(scoreLabel.q0() + scoreLabel.p0() + this.padding * 2.0F, this.padding / 2.0F);
				group.m1(rewardImage);

				p2.h_2 xpRewardLabel = new p2.h_2(
						this.formatNumber(rewardData.getRewardXp())
						+ " [YELLOW]xp",
						new p2.h_2.a_2(Strings.regularFont, v1.b_2.e));
				xpRewardLabel.S0(this.rowHeight - this.padding);
				xpRewardLabel.f1(skinSize - rewardImage.p0() - this.padding);
				xpRewardLabel.W0(rewardImage.q0() + rewardImage.p0(), this.padding / 2.0F);
				xpRewardLabel.s1(8);
				group.m1(xpRewardLabel);
				// Row clicks go through the same listener as the tabs. The user id set on the
				// group with T0 is what routes them to FriendDialog.
				group.S(tabListener);
				this.rankList.J1(group);
				this.rankList.e2();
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
