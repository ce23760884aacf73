package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.io.IOException;
import java.util.Iterator;

import javax.websocket.CloseReason;
import javax.websocket.Session;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game2.ColorTheme;
import app.game2.GameState;
import lang.StringKeys;
import app.network.UserDataUpdater;
import app.online.OnlineLoginScreen;
import app.online.OnlineMainScreen;
import app.prefs.SessionPrefs;
import text.Strings;

public class FriendDialog extends BaseDialog {
	private Friendship friendship = null;
	private BaseScreen screen;
	private String userName;
	private String displayName;
	private String avatarPath;
	private n2.e_2 contentPanel;

	public Runnable refreshCallback = new Runnable() {
		@Override
		public void run() {
			if (screen instanceof OnlineMainScreen) {
				((OnlineMainScreen) screen).topBar.refreshProfile();
			}
			// Only the local user's profile reloads the avatar, since GameState.userPictureUrl
			// belongs to that user.
			if (userName != null && userName.equalsIgnoreCase(GameState.userId)) {
				screen.game.loadRemoteImage(avatarImage, GameState.userPictureUrl);
			}
		}
	};
	private PressShiftListener clickListener = new PressShiftListener() {
		@Override
		public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
			super.c(event, x, y, pointer, toActor);
		}

		@Override
		public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
			super.i(event, x, y, pointer, button);
			return true;
		}

		@Override
		public void k(n2.f_2 event, float x, float y, int pointer, int button) {
			super.k(event, x, y, pointer, button);
		}

		@Override
		protected void onClick(n2.f_2 event) {
			final n2.b_2 target = event.d();
			if (target == null) {
				return;
			}

			// The action comes from the clicked actor's name, so every actor given this listener
			// must be named after a FriendAction constant. Any other non-null name makes valueOf
			// throw IllegalArgumentException.
			final FriendAction action = FriendAction.valueOf(target.g0());
			switch (action) {
				case BTN1:
					break;
				case BTN2:
					break;
				case BTN3:
					break;
				case SIG_IN_OUT:
					final Session session = GameState.webSocketSession;
					if (session != null && session.isOpen()) {
						try {
							CloseReason closeReason = new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null);
							GameState.webSocketSession.close(closeReason);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Preferences are cleared only after the close attempt. A failed close is only
					// printed and the logout still goes on, with the login screen set last.
					SessionPrefs.setUserCheck(false);
					SessionPrefs.clearAuthType();
					SessionPrefs.clearUserId();
					screen.game.settingsLoader.logout(GameState.authProvider);
					screen.game.f(new OnlineLoginScreen(screen.game));
					break;
				case CHANGE_IMAGE:
					final ImageSelectDialog imageSelectDialog = new ImageSelectDialog(
							screen.stage.l0(), screen.stage.h0(), screen, refreshCallback, ImageSelectDialog.PlayerSlot.ONLINE_PLAYER);
					screen.stage.M(imageSelectDialog);
					imageSelectDialog.show();
					break;
				case SIKAYET_ET:
					final ComplainDialog complainDialog = new ComplainDialog(screen, userName);
					screen.stage.M(complainDialog);
					complainDialog.show();
					break;
				case ENGELLE:
					// Block is sent only for an accepted friend (level 1) with a positive id.
					// Unblock below needs only a positive id.
					if (friendship != null && friendship.getLevel() == 1 && friendship.getId() > 0) {
						try {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(friendship.getId(), userName,
											2, displayName, avatarPath, 1,
											friendship != null ? friendship.getPoints() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case ENGELLI_KALDIR:
					if (friendship != null && friendship.getId() > 0) {
						try {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(friendship.getId(), userName,
											2, displayName, avatarPath, 0,
											friendship != null ? friendship.getPoints() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case BEKLIYOR:
					break;
				case ARKADAS_EKLE:
					// Adding is never sent for the local user's own name. Id 0 is passed because
					// no friendship id exists yet, and points fall back to 0 when no friendship is
					// known.
					if (userName != null && !userName.equalsIgnoreCase(GameState.userId)) {
						try {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(0, userName,
											0, displayName, avatarPath, -1,
											friendship != null ? friendship.getPoints() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case ARKADASLIKTAN_CIKAR:
					if (friendship != null && friendship.getLevel() == 1 && friendship.getId() > 0) {
						try {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(friendship.getId(), userName,
											2, displayName, avatarPath, -1,
											friendship != null ? friendship.getPoints() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case OYUN_DAVETI:
					break;
				case ONLINE:
					break;
				case ONAYLA:
					// This follows the layout rule: for a level 0 entry, isOnline true shows
					// "waiting" instead of "approve", so nothing is sent.
					if (friendship.isOnline()) break;
					try {
						screen.game.sendSocketMessage(
								MainGame.socketUtils.getFriendAction(friendship.getId(), friendship.getName(),
										1, friendship.getAvatar(), friendship.getPictureUrl(), -1,
										friendship != null ? friendship.getPoints() : 0), true);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_IMAGE:
					break;
			}
		}
	};
	private float buttonWidth;
	private float buttonHeight;
	private float padding;
	private float startX;
	private float nextY;
	private p2.e_2 avatarImage;
	private p2.h_2 nameLabel;
	private p2.e_2 statusIcon;
	private p2.h_2 statusLabel;
	private p2.h_2 totalGamesLabel;
	private p2.h_2 gamesWonLabel;
	private p2.h_2 winRateLabel;

	public FriendDialog(final float stageW, final float stageH, final BaseScreen screen,
	                    String userName, String pictureUrl, String name, String score,
	                    String totalGames, String gameWon, String winRate, final boolean withLogout,
	                    final Friendship friendship, final int actionId) {
		super(stageW, stageH, screen);
		this.screen = screen;
		this.friendship = friendship;
		this.userName = userName;
		this.displayName = name;
		this.avatarPath = pictureUrl;

		final MainGame game = screen.game;
		// Reports that this profile was opened, passing actionId as a string, before any layout is
		// built.
		MainGame.pageManager.sendUpdate(UserDataUpdater.UpdateType.USER_ACTION, userName, String.valueOf(actionId), null);

		// For a 1280x720 stage: H = 504, W = 640 and outerPadding = 25.2, so each half holds a
		// 269.6 x 453.6 panel.
		final float H = 0.7f * stageH;
		final float W = 0.5f * stageW;
		final float outerPadding = H * 0.05f;

		panel.b1(W, H);
		addCloseButton();
		this.closable = true;
		this.addBackground();

		contentPanel = new n2.e_2();

		final float panelContentWidth = W / 2f - outerPadding * 2;
		final float panelContentHeight = H - outerPadding * 2;

		contentPanel.b1(panelContentWidth, panelContentHeight);
		contentPanel.W0(outerPadding, outerPadding);
		panel.m1(contentPanel);

		final n2.e_2 statsPanel = new n2.e_2();
		statsPanel.b1(panelContentWidth, panelContentHeight - closeButton.f0());
		// This puts the stats panel in the right half, at x = 25.2 + 269.6 + 50.4 = 345.2 in the
		// example above. It is shorter by the close button's height.
		statsPanel.W0(contentPanel.q0() + contentPanel.p0() + outerPadding * 2, outerPadding);
		panel.m1(statsPanel);

		// Six equal rows; the three stat labels fill the top three, counting down from the top
		// edge.
		final float statLineHeight = statsPanel.f0() / 6f;

		n2.b_2 divider = new p2.e_2(BaseScreen.defaultTexture);
		divider.b1(1f, panel.f0());
		// A 1-unit line centred horizontally over the full panel height separates the profile and
		// the stats.
		divider.W0((panel.p0() - 1f) / 2f, 0f);
		panel.m1(divider);

		// In the example: imageSize = 226.8 - 50.4 = 176.4, and rowHeight = (453.6 - 176.4 -
		// 100.8) / 3 = 58.8.
		final float imageSize = contentPanel.f0() / 2f - outerPadding * 2;
		final float rowHeight = (contentPanel.f0() - imageSize - outerPadding * 4) / 3f;

		buttonWidth = contentPanel.p0() * 0.9f;
		// This keeps the button art's 438:83 aspect ratio. A 242.64-wide button is about 45.98
		// high.
		buttonHeight = buttonWidth * 83f / 438f;
		this.padding = contentPanel.p0() * 0.05f;
		startX = padding;
		// The first button sits one padding above the bottom edge of the content panel.
		nextY = startX;

		final FriendAction imageAction = FriendAction.CHANGE_IMAGE;
		avatarImage = new p2.e_2(ImageResources.profile);
		avatarImage.T0(imageAction.name());
		avatarImage.b1(imageSize, imageSize);
		avatarImage.U0(1);
		avatarImage.W0((contentPanel.p0() - avatarImage.p0()) / 2f,
				contentPanel.f0() - outerPadding / 5 - avatarImage.f0());

		// The glow is 30/19 of the avatar size and centred on it. A 176.4 avatar gets a glow of
		// about 278.5, reaching about 51 past each side.
		final float glowSize = avatarImage.f0() * 30f / 19f;
		final float glowX = avatarImage.q0() - (glowSize - avatarImage.p0()) / 2f;
		final float glowY = avatarImage.s0() - (glowSize - avatarImage.f0()) / 2f;

		final p2.e_2 avatarGlow = new p2.e_2(ImageResources.circleGlow);
		avatarGlow.T0(imageAction.name());
		avatarGlow.U0(1);
		avatarGlow.b1(glowSize, glowSize);
		avatarGlow.W0(glowX, glowY);
		avatarGlow.J(ColorTheme.shadowColor);

		contentPanel.m1(avatarImage);

		screen.game.loadRemoteImage(avatarImage, pictureUrl);

		nameLabel = new p2.h_2(name, new p2.h_2.a_2(Strings.font, v1.b_2.e));
		nameLabel.b1(contentPanel.p0() - outerPadding * 2, rowHeight);
		nameLabel.s1(1);
		nameLabel.W0(outerPadding, avatarImage.s0() - nameLabel.f0());
		contentPanel.m1(nameLabel);

		n2.e_2 bottomGroup = new n2.e_2();
		bottomGroup.b1(contentPanel.p0() / 2f, rowHeight / 2f);
		bottomGroup.W0(avatarImage.q0() + avatarImage.p0() - bottomGroup.f0(), avatarImage.s0());

		statusIcon = new p2.e_2(ImageResources.star);
		statusIcon.b1(bottomGroup.f0(), bottomGroup.f0());
		statusIcon.U0(1);
		statusIcon.W0(0, 0);
		statusIcon.J(ColorTheme.onlineColor);
		bottomGroup.m1(statusIcon);

		statusLabel = new p2.h_2(score, new p2.h_2.a_2(Strings.smallFont, v1.b_2.e));
		statusLabel.b1(contentPanel.p0() / 2f, bottomGroup.f0());
		statusLabel.s1(9);
		statusLabel.W0(statusIcon.q0() + statusIcon.p0(), 0);
		bottomGroup.m1(statusLabel);

		contentPanel.m1(bottomGroup);

		// The own profile with withLogout gets a single sign-in/out button whose icon and text
		// depend on the auth provider. Other users get complain, block and a friendship button.
		if (userName != null && userName.equalsIgnoreCase(GameState.userId) && withLogout) {
			w1.m_2.a_2 icon = null;
			String name1 = null;
			switch (GameState.authProvider) {
				case Facebook:
					icon = ImageResources.facebookIcon;
					name1 = Strings.get(StringKeys.StringKey.keyExitAuth);
					break;
				case Apple:
					icon = ImageResources.appleIcon;
					name1 = Strings.get(StringKeys.StringKey.keyExitAuth);
					break;
				case Guest:
				case Select:
					icon = ImageResources.friends;
					name1 = Strings.get(StringKeys.StringKey.keyGirisYap);
					break;
			}
			n2.b_2 exitGameBtn = createButton(FriendAction.BTN2.name(), icon, null,
					name1, FriendAction.SIG_IN_OUT.name(), true);
			contentPanel.m1(exitGameBtn);
		} else if (userName != null && !userName.equalsIgnoreCase(GameState.userId)) {
			n2.b_2 btnError = createButton(FriendAction.BTN1.name(), null, ShapeResources.btnRed,
					Strings.get(StringKeys.StringKey.keyComplain), FriendAction.SIKAYET_ET.name(), false);
			contentPanel.m1(btnError);

			// With no friendship passed in, it is looked up by name, ignoring case: first among
			// friends, then among friend requests. The first match wins.
			if (this.friendship == null) {
				for (Friendship f : GameState.friends) {
					if (f.getName().equalsIgnoreCase(userName)) {
						this.friendship = f;
						break;
					}
				}
			}

			if (this.friendship == null) {
				for (Friendship fr : GameState.friendRequests) {
					if (fr.getName().equalsIgnoreCase(userName)) {
						this.friendship = fr;
						break;
					}
				}
			}

			final n2.b_2 btnBlock = createButton(FriendAction.BTN2.name(), null, ShapeResources.btnOrange,
					Strings.get(this.friendship != null && this.friendship.getScore() == 1 ? StringKeys.StringKey.keyRemoveBlock : StringKeys.StringKey.keyBlock),
					this.friendship != null && this.friendship.getScore() == 1 ? FriendAction.ENGELLI_KALDIR.name() : FriendAction.ENGELLE.name(),
					false);
			// The block button starts hidden, so a stranger with no block record never sees it.
			btnBlock.e1(false);
			contentPanel.m1(btnBlock);

			// Level 0 gives approve or waiting. Level 1 gives remove-friend and reveals the block
			// button. A null friendship or level 2 gives add-friend. Any other level adds no third
			// button.
			if (this.friendship != null && this.friendship.getLevel() != 2) {
				if (this.friendship.getLevel() == 0) {
					final n2.b_2 btnApprove = createButton(FriendAction.BTN3.name(), null,
							this.friendship.isOnline() ? ShapeResources.btnOrange : ShapeResources.btnBlue,
							Strings.get(this.friendship.isOnline() ? StringKeys.StringKey.keyWaitingApprove : StringKeys.StringKey.keyApprove),
							this.friendship.isOnline() ? FriendAction.BEKLIYOR.name() : FriendAction.ONAYLA.name(),
							false);
					contentPanel.m1(btnApprove);
				} else if (this.friendship.getLevel() == 1) {
					btnBlock.e1(true);
					final n2.b_2 btnRemove = createButton(FriendAction.BTN3.name(), null, ShapeResources.btnGray,
							Strings.get(StringKeys.StringKey.keyRemoveFriend),
							FriendAction.ARKADASLIKTAN_CIKAR.name(),
							false);
					contentPanel.m1(btnRemove);
				}
			} else {
				final n2.b_2 btnAdd = createButton(FriendAction.BTN3.name(), null, ShapeResources.btnGreen,
						Strings.get(StringKeys.StringKey.keyAddFriend),
						FriendAction.ARKADAS_EKLE.name(),
						false);
				contentPanel.m1(btnAdd);
				// A score of 1 marks the user as blocked. Add-friend is hidden and the block
				// button shows its remove-block form.
				if (this.friendship != null && this.friendship.getScore() == 1) {
					btnAdd.e1(false);
					btnBlock.e1(true);
				}
			}

			final p2.e_2 onlineIcon = new p2.e_2(ImageResources.circle);
			onlineIcon.T0(FriendAction.ONLINE.name());
			onlineIcon.J(this.friendship != null && this.friendship.isInGame() ? v1.b_2.s : v1.b_2.g);
			final float iconSize = imageSize * 0.125f;
			onlineIcon.b1(iconSize, iconSize);
			onlineIcon.W0(avatarImage.q0() + avatarImage.p0() - onlineIcon.p0() * 1.2f,
					avatarImage.s0() + onlineIcon.f0() * 1.2f);
			// The in-game dot is shown only for accepted friends (level 1), and its colour follows
			// isInGame.
			onlineIcon.e1(this.friendship != null && this.friendship.getLevel() == 1);
			contentPanel.m1(onlineIcon);
			if (game.platformMode == 3) {
				avatarImage.T0(FriendAction.SHOW_IMAGE.name());
				avatarImage.S(clickListener);
				btnError.S(new PressShiftListener() {
					@Override
					protected void onClick(n2.f_2 event) {
						super.onClick(event);
					}
				});
			}
		}

		totalGamesLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyTotalGame) + ": " + totalGames,
				new p2.h_2.a_2(Strings.font, v1.b_2.e));
		totalGamesLabel.b1(statsPanel.p0(), statLineHeight);
		totalGamesLabel.s1(9);
		totalGamesLabel.W0(0f, statsPanel.f0() - statLineHeight);
		statsPanel.m1(totalGamesLabel);

		gamesWonLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyGameWon) + ": " + gameWon,
				new p2.h_2.a_2(Strings.font, v1.b_2.e));
		gamesWonLabel.b1(statsPanel.p0(), statLineHeight);
		gamesWonLabel.s1(9);
		gamesWonLabel.W0(0, totalGamesLabel.s0() - statLineHeight);
		statsPanel.m1(gamesWonLabel);

		winRateLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyWinRate) + ": " + winRate + "%",
				new p2.h_2.a_2(Strings.font, v1.b_2.e));
		winRateLabel.b1(statsPanel.p0(), statLineHeight);
		winRateLabel.s1(9);
		winRateLabel.W0(0, gamesWonLabel.s0() - statLineHeight);
		statsPanel.m1(winRateLabel);
	}

	private n2.e_2 createButton(String btnID, w1.m_2.a_2 img, w1.e_2 bg, String text,
	                           String actionName, boolean imageBeforeText) {
		n2.e_2 buttonGroup = new n2.e_2();
		buttonGroup.b1(buttonWidth, buttonHeight);
		buttonGroup.W0(startX, nextY);
		buttonGroup.T0(btnID);
		// An image takes precedence over the background shape when both are given.
		final p2.e_2 btnCancel = img != null ? new p2.e_2(img) : new p2.e_2(bg);
		// Image and label carry the same action name, so a click on either dispatches the same
		// action. The group takes btnID so updateFriendship can find BTN2 and BTN3.
		btnCancel.T0(actionName);
		btnCancel.S0(buttonHeight);
		btnCancel.f1(buttonWidth);
		btnCancel.U0(1);
		btnCancel.S(clickListener);
		buttonGroup.m1(btnCancel);

		final p2.h_2 labelBtnCancel = new p2.h_2(text, new p2.h_2.a_2(Strings.font, v1.b_2.e));
		labelBtnCancel.T0(actionName);
		// With imageBeforeText the label is shifted right and narrowed by buttonHeight, leaving a
		// square at the left for the icon.
		labelBtnCancel.b1(!imageBeforeText ? buttonWidth : buttonWidth - buttonHeight,
				buttonHeight);
		labelBtnCancel.s1(1);
		labelBtnCancel.g1(!imageBeforeText ? 0 : buttonHeight);
		labelBtnCancel.d1(n2.i_2.disabled);
		buttonGroup.m1(labelBtnCancel);
		// buttons are stacked upwards inside the content panel
		nextY += buttonHeight + padding;
		return buttonGroup;
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

	public void updateFriendship(Friendship friendship1) {
		// A new friendship is taken only when it has the same id as the current one, or when there
		// is none yet and its name matches the shown user, ignoring case. A null argument or a
		// different id leaves the dialog unchanged.
		if (friendship == null || friendship1 == null || friendship.getId() != friendship1.getId()) {
			if (friendship != null || friendship1 == null) return;
			if (userName == null || !userName.equalsIgnoreCase(friendship1.getName())) return;
			friendship = friendship1;
		}

		friendship = friendship1;
		final Iterator iterator = contentPanel.x1().iterator();
		while (iterator.hasNext()) {
			final n2.b_2 actor = (n2.b_2) iterator.next();
			if (actor == null || actor.g0() == null) continue;
			String imgActionName = null;
			String labelText = null;
			w1.e_2 bg = null;
			boolean btnStatus = false;
			// Every named direct child of contentPanel must carry a FriendAction name or valueOf
			// throws. Unnamed children, such as the name label and the score group, are skipped
			// above.
			switch (FriendAction.valueOf(actor.g0())) {
				case BTN2:
					// Without level 1 or score 1, the label and action name stay null and the
					// group is hidden after the loop.
					if (friendship1.getLevel() == 1) {
						labelText = Strings.get(StringKeys.StringKey.keyBlock);
						imgActionName = FriendAction.ENGELLE.name();
						btnStatus = true;
					} else if (friendship1.getScore() == 1) {
						labelText = Strings.get(StringKeys.StringKey.keyRemoveBlock);
						imgActionName = FriendAction.ENGELLI_KALDIR.name();
						btnStatus = true;
					}

					final n2.e_2 group2 = (n2.e_2) actor;
					final Iterator iterator2 = group2.x1().iterator();
					while (iterator2.hasNext()) {
						final n2.b_2 actor2 = (n2.b_2) iterator2.next();
						if (actor2 instanceof p2.e_2) {
							((p2.e_2) actor2).T0(imgActionName);
						} else if (actor2 instanceof p2.h_2) {
							((p2.h_2) actor2).x1(labelText);
						}
					}
					break;
				case BTN3:
					if (friendship1.getLevel() == 0) {
						bg = friendship1.isOnline() ? ShapeResources.btnOrange : ShapeResources.btnBlue;
						labelText = Strings.get(friendship1.isOnline() ? StringKeys.StringKey.keyWaitingApprove : StringKeys.StringKey.keyApprove);
						imgActionName = friendship1.isOnline() ? FriendAction.BEKLIYOR.name() : FriendAction.ONAYLA.name();
						btnStatus = true;
					} else if (friendship1.getLevel() == 1) {
						bg = ShapeResources.btnGray;
						labelText = Strings.get(StringKeys.StringKey.keyRemoveFriend);
						imgActionName = FriendAction.ARKADASLIKTAN_CIKAR.name();
						btnStatus = true;
					} else if (friendship1.getLevel() == 2) {
						bg = ShapeResources.btnGreen;
						labelText = Strings.get(StringKeys.StringKey.keyAddFriend);
						imgActionName = FriendAction.ARKADAS_EKLE.name();
						// A blocked user (score 1) keeps the add-friend button hidden.
						if (friendship1.getScore() != 1) {
							btnStatus = true;
						}
					}

					final n2.e_2 group = (n2.e_2) actor;
					final Iterator iterator1 = group.x1().iterator();
					while (iterator1.hasNext()) {
						final n2.b_2 actor1 = (n2.b_2) iterator1.next();
						if (actor1 instanceof p2.e_2) {
							final p2.e_2 iconBtn = ((p2.e_2) actor1);
							iconBtn.o1(new q2.j_2(bg));
							iconBtn.T0(imgActionName);
						} else if (actor1 instanceof p2.h_2) {
							((p2.h_2) actor1).x1(labelText);
						}
					}
					break;
				default:
					// Other actors skip the visibility update below and keep their current state.
					continue;
			}

			actor.e1(btnStatus);
		}
	}

	public void setOnline(String name, boolean isOnline) {
		// Only the friendship this dialog shows is updated, matched by name ignoring case. Other
		// names, or a dialog with no friendship, are ignored.
		if (friendship != null && friendship.getName().equalsIgnoreCase(name)) {
			friendship.setInGame(isOnline);
			final Iterator iterator = contentPanel.x1().iterator();
			while (iterator.hasNext()) {
				final n2.b_2 actor = (n2.b_2) iterator.next();
				if (actor == null || actor.g0() == null) continue;
				switch (FriendAction.valueOf(actor.g0())) {
					case ONLINE:
						actor.J(friendship.isInGame() ? v1.b_2.s : v1.b_2.g);
						break;
				}
			}
		}
	}

	// Actor names; clicks and updates are dispatched by the name of the actor.
	private enum FriendAction {
		SIG_IN_OUT,
		CHANGE_IMAGE,
		SIKAYET_ET,
		ENGELLE,
		ENGELLI_KALDIR,
		ARKADAS_EKLE,
		ONAYLA,
		BEKLIYOR,
		ARKADASLIKTAN_CIKAR,
		ONLINE,
		BTN1,
		BTN2,
		BTN3,
		OYUN_DAVETI, SHOW_IMAGE
	}
}
