/*
 * Shows a player's profile dialog, with avatar, name, score and buttons on the left half of a
 * panel and game statistics on the right. Which buttons appear depends on whether the profile is
 * the local user's own and on the friendship state. Each clickable image is named after a
 * FriendAction constant, and one shared listener reads the clicked actor's name to sign out, open
 * the picture or complaint dialogs, or send friend, block and approve messages over the game
 * socket. The constructor must set the button sizes and the stacking position before createButton
 * runs, since each call places its group at nextY and then raises it. updateFriendship and
 * setOnline later find the stacked buttons and the online dot by name and rewrite or recolour them
 * in place.
 */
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
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys;
import app.network.UserDataUpdater;
import app.online.OnlineLoginScreen;
import app.online.OnlineMainScreen;
import app.prefs.SessionPrefs;
import resources.Strings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class FriendDialog extends Dialog {
	/**
	 * Starts as the constructor argument, may be filled by a name lookup among GameState requests
	 * and friends, and is replaced by updateFriendship; every send reads it at click time, so a
	 * later update changes what a click sends.
	 */
	private Friendship friendship = null;
	private BaseScreen screen;
	private String userName;
	private String displayName;
	private String avatarPath;
	private Group contentPanel;

	/**
	 * Passed to ImageSelectDialog for the ONLINE_PLAYER target; when run, it first refreshes the
	 * top bar avatar if the screen is an OnlineMainScreen.
	 */
	public Runnable refreshCallback = new Runnable() {
		@Override
		public void run() {
			if (screen instanceof OnlineMainScreen) {
				((OnlineMainScreen) screen).topBar.refreshAvatar();
			}
			// Only the local user's profile reloads the avatar, since GameState.userImage
			// belongs to that user.
			if (userName != null && userName.equalsIgnoreCase(GameState.localUserId)) {
				screen.game.loadRemoteImage(avatarImage, GameState.userImage);
			}
		}
	};
	/**
	 * Shared by every button image and, on some profiles, the avatar. The action comes only from
	 * the clicked actor's name, so renaming an actor, as updateFriendship does, changes what a
	 * click does without touching listeners.
	 */
	private PressShiftListener clickListener = new PressShiftListener() {
		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
			super.exit(event, x, y, pointer, toActor);
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			super.touchDown(event, x, y, pointer, button);
			// Returning true claims the touch, which scene2d requires for this listener to receive
			// the matching touchUp.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
		}

		@Override
		protected void onClick(InputEvent event) {
			final Actor target = event.getTarget();
			if (target == null) {
				return;
			}

			// The target is the image under the touch, because button labels have touch disabled;
			// its name must be a FriendAction constant name, since valueOf throws on any other
			// string.
			final FriendAction action = FriendAction.valueOf(target.getName());
			switch (action) {
				// Slot names and the waiting, online, game-invite and show-image names do nothing
				// here.
				case BTN1:
					break;
				case BTN2:
					break;
				case BTN3:
					break;
				case SIG_IN_OUT:
					final Session session = GameState.webSocketSession;
					// Forgotten before the close, so its close code does not send the player to the
					// menu instead of the login screen.
					GameState.webSocketSession = null;
					if (session != null && session.isOpen()) {
						try {
							CloseReason closeReason = new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null);
							session.close(closeReason);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Logout runs with the provider still stored in GameState. The stored login
					// flag, auth type and user id are then cleared before the login screen
					// replaces the current one.
					screen.game.authManager.logout(GameState.authProvider);
					SessionPrefs.setUserCheck(false);
					SessionPrefs.clearAuthType();
					SessionPrefs.clearUserId();
					screen.game.setScreen(new OnlineLoginScreen(screen.game));
					break;
				case CHANGE_IMAGE:
					// Sized to the full stage and added to the same stage, so it is drawn above
					// this dialog; refreshCallback is passed along with it.
					final ImageSelectDialog imageSelectDialog = new ImageSelectDialog(
							screen.stage.getWidth(), screen.stage.getHeight(), screen, refreshCallback, ImageSelectDialog.ImageTarget.ONLINE_PLAYER);
					screen.stage.addActor(imageSelectDialog);
					imageSelectDialog.show();
					break;
				case SIKAYET_ET:
					// The complaint carries the profile's user name, not its display name.
					final ComplainDialog complainDialog = new ComplainDialog(screen, userName);
					screen.stage.addActor(complainDialog);
					complainDialog.show();
					break;
				case ENGELLE:
					// Block is sent only for an accepted friend (status 1) with a positive id.
					// Unblock below needs only a positive id.
					if (friendship != null && friendship.getFriendStatus() == 1 && friendship.getId() > 0) {
						try {
							// Both block sends pass the friendship id, the dialog's user name,
							// display name and picture path, with 2 as the third argument; they
							// differ only in the sixth, 1 here and 0 for unblock. Send errors are
							// only printed, and the dialog is left as it is.
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(friendship.getId(), userName,
											2, displayName, avatarPath, 1,
											friendship != null ? friendship.getStarted() : 0), true);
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
											friendship != null ? friendship.getStarted() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case BEKLIYOR:
					break;
				case ARKADAS_EKLE:
					// Adding is never sent for the local user's own name. Id 0 is passed because
					// no friendship id exists yet, and started falls back to 0 when no friendship is
					// known.
					if (userName != null && !userName.equalsIgnoreCase(GameState.localUserId)) {
						try {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(0, userName,
											0, displayName, avatarPath, -1,
											friendship != null ? friendship.getStarted() : 0), true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case ARKADASLIKTAN_CIKAR:
					if (friendship != null && friendship.getFriendStatus() == 1 && friendship.getId() > 0) {
						try {
							// Remove sends the same id, name and picture as block, with -1 as the
							// sixth argument.
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getFriendAction(friendship.getId(), userName,
											2, displayName, avatarPath, -1,
											friendship != null ? friendship.getStarted() : 0), true);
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
					// This follows the layout rule: for a status 0 entry, isSender true shows
					// "waiting" instead of "approve", so nothing is sent.
					if (friendship.isSender()) break;
					try {
						// Approve is built from the friendship's own user id, name and picture URL
						// rather than the dialog's fields, with 1 as the third argument.
						screen.game.sendSocketMessage(
								MainGame.socketUtils.getFriendAction(friendship.getId(), friendship.getUserId(),
										1, friendship.getName(), friendship.getPictureUrl(), -1,
										friendship != null ? friendship.getStarted() : 0), true);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_IMAGE:
					break;
			}
		}
	};
	/**
	 * Layout values set by the constructor before any createButton call; nextY is the y of the
	 * next stacked button.
	 */
	private float buttonWidth;
	private float buttonHeight;
	private float padding;
	private float startX;
	private float nextY;
	/**
	 * Kept as a field so refreshCallback can reload the picture into it.
	 */
	private Image avatarImage;
	private Label nameLabel;
	private Image statusIcon;
	private Label statusLabel;
	private Label totalGamesLabel;
	private Label gamesWonLabel;
	private Label winRateLabel;

	/**
	 * Builds the whole layout once. score fills the label beside the star, and totalGames, gameWon
	 * and winRate are shown as given. withLogout matters only for the own profile, and a null
	 * friendship is looked up by name.
	 */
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
		// Reported on each construction, with actionId turned to text, before any layout is built.
		MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.USER_ACTION, userName, String.valueOf(actionId), null);

		// For a 1920 by 1080 stage, the panel is 960 by 756 with an outer padding of 37.8.
		final float H = 0.7f * stageH;
		final float W = 0.5f * stageW;
		final float outerPadding = H * 0.05f;

		panel.setSize(W, H);
		createCloseButton();
		this.dismissable = true;
		this.createPanelBackground();

		contentPanel = new Group();

		// Each half of the panel gets its own group. With the numbers above, both are 404.4 wide
		// and the content group is 680.4 high.
		final float panelContentWidth = W / 2f - outerPadding * 2;
		final float panelContentHeight = H - outerPadding * 2;

		contentPanel.setSize(panelContentWidth, panelContentHeight);
		contentPanel.setPosition(outerPadding, outerPadding);
		panel.addActor(contentPanel);

		final Group statsPanel = new Group();
		statsPanel.setSize(panelContentWidth, panelContentHeight - closeButton.getHeight());
		// The stats group starts at W/2 plus outerPadding, mirroring the content group's inset on
		// the right half. Its height leaves out the close button's height, so its top sits lower.
		statsPanel.setPosition(contentPanel.getX() + contentPanel.getWidth() + outerPadding * 2, outerPadding);
		panel.addActor(statsPanel);

		// Three lines of a sixth each fill only the top half of the stats group.
		final float statLineHeight = statsPanel.getHeight() / 6f;

		Actor divider = new Image(BaseScreen.defaultTexture);
		divider.setSize(1f, panel.getHeight());
		// A one pixel line at the panel's middle separates the two halves.
		divider.setPosition((panel.getWidth() - 1f) / 2f, 0f);
		panel.addActor(divider);

		// With the example panel, imageSize is 340.2 - 75.6 = 264.6, and rowHeight is (680.4 -
		// 264.6 - 151.2) / 3 = 88.2.
		final float imageSize = contentPanel.getHeight() / 2f - outerPadding * 2;
		final float rowHeight = (contentPanel.getHeight() - imageSize - outerPadding * 4) / 3f;

		buttonWidth = contentPanel.getWidth() * 0.9f;
		// Height keeps a fixed 83 to 438 proportion to width, so a 363.96 wide button is about
		// 68.97 high. The first button sits one padding, about 20.22, in from the left and the
		// bottom.
		buttonHeight = buttonWidth * 83f / 438f;
		this.padding = contentPanel.getWidth() * 0.05f;
		startX = padding;
		nextY = startX;

		final FriendAction imageAction = FriendAction.CHANGE_IMAGE;
		avatarImage = new Image(ImageResources.profile);
		// Named CHANGE_IMAGE so that a click, once a listener is attached below, opens the picture
		// choice; the glow shares the name but gets no listener.
		avatarImage.setName(imageAction.name());
		avatarImage.setSize(imageSize, imageSize);
		avatarImage.setOrigin(Align.center);
		// Centred horizontally and placed a fifth of the outer padding below the content group's
		// top.
		avatarImage.setPosition((contentPanel.getWidth() - avatarImage.getWidth()) / 2f,
				contentPanel.getHeight() - outerPadding / 5 - avatarImage.getHeight());

		// The glow is 30/19 of the avatar size and centred on it: a 264.6 avatar gets a glow of
		// about 417.8, shifted about 76.6 left and down.
		final float glowSize = avatarImage.getHeight() * 30f / 19f;
		final float glowX = avatarImage.getX() - (glowSize - avatarImage.getWidth()) / 2f;
		final float glowY = avatarImage.getY() - (glowSize - avatarImage.getHeight()) / 2f;

		final Image avatarGlow = new Image(ImageResources.circleGlow);
		avatarGlow.setName(imageAction.name());
		avatarGlow.setOrigin(Align.center);
		avatarGlow.setSize(glowSize, glowSize);
		avatarGlow.setPosition(glowX, glowY);
		avatarGlow.setColor(ColorTheme.shadowColor);

		// The glow is added first so the avatar draws over it.
		contentPanel.addActor(avatarGlow);
		contentPanel.addActor(avatarImage);

		// The avatar starts with the profile placeholder and is given pictureUrl to load into it.
		screen.game.loadRemoteImage(avatarImage, pictureUrl);

		nameLabel = new Label(name, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		nameLabel.setSize(contentPanel.getWidth() - outerPadding * 2, rowHeight);
		nameLabel.setAlignment(Align.center);
		// The name row sits directly under the avatar.
		nameLabel.setPosition(outerPadding, avatarImage.getY() - nameLabel.getHeight());
		contentPanel.addActor(nameLabel);

		Group bottomGroup = new Group();
		bottomGroup.setSize(contentPanel.getWidth() / 2f, rowHeight / 2f);
		// The star and score group starts one of its own heights left of the avatar's right edge,
		// at the avatar's bottom, so it reaches past the avatar to the right.
		bottomGroup.setPosition(avatarImage.getX() + avatarImage.getWidth() - bottomGroup.getHeight(), avatarImage.getY());

		statusIcon = new Image(ImageResources.star);
		statusIcon.setSize(bottomGroup.getHeight(), bottomGroup.getHeight());
		statusIcon.setOrigin(Align.center);
		statusIcon.setPosition(0, 0);
		statusIcon.setColor(ColorTheme.onlineColor);
		bottomGroup.addActor(statusIcon);

		statusLabel = new Label(score, new Label.LabelStyle(Strings.smallFont, Color.WHITE));
		statusLabel.setSize(contentPanel.getWidth() / 2f, bottomGroup.getHeight());
		statusLabel.setAlignment(9);
		statusLabel.setPosition(statusIcon.getX() + statusIcon.getWidth(), 0);
		bottomGroup.addActor(statusLabel);

		contentPanel.addActor(bottomGroup);

		// The own profile with withLogout gets only the sign-in/out button, in the lowest slot.
		// The own profile without withLogout, or a null user name, gets no buttons and no avatar
		// click.
		if (userName != null && userName.equalsIgnoreCase(GameState.localUserId) && withLogout) {
			TextureAtlas.AtlasRegion icon = null;
			String buttonText = null;
			// The first two providers show the exit text with their own icon; Guest and Select
			// show the sign-in text with the friends icon.
			switch (GameState.authProvider) {
				case Facebook:
					icon = ImageResources.facebookIcon;
					buttonText = Strings.get(StringKeys.StringKey.keyExitAuth);
					break;
				case Apple:
					icon = ImageResources.appleIcon;
					buttonText = Strings.get(StringKeys.StringKey.keyExitAuth);
					break;
				case Guest:
				case Select:
					icon = ImageResources.friends;
					buttonText = Strings.get(StringKeys.StringKey.keyGirisYap);
					break;
			}
			// Named BTN2 like the block slot. The icon is passed as img, so the label is offset by
			// the button height.
			Actor signInOutButton = createButton(FriendAction.BTN2.name(), icon, null,
					buttonText, FriendAction.SIG_IN_OUT.name(), true);
			contentPanel.addActor(signInOutButton);
			// The own picture (named CHANGE_IMAGE) opens the picture choice.
			avatarImage.addListener(clickListener);
		} else if (userName != null && !userName.equalsIgnoreCase(GameState.localUserId)) {
			// Other users get up to three stacked slots: complain at the bottom, block in the
			// middle and the friendship button on top. The block group is always created, so the
			// top slot keeps its height even while block is hidden.
			Actor complainButton = createButton(FriendAction.BTN1.name(), null, ShapeResources.btnRed,
					Strings.get(StringKeys.StringKey.keyComplain), FriendAction.SIKAYET_ET.name(), false);
			contentPanel.addActor(complainButton);

			// With no friendship passed in, it is looked up by name, ignoring case: first among
			// friend requests, then among friends. The first match wins.
			if (this.friendship == null) {
				for (Friendship f : GameState.friendRequests) {
					if (f.getUserId().equalsIgnoreCase(userName)) {
						this.friendship = f;
						break;
					}
				}
			}

			if (this.friendship == null) {
				for (Friendship fr : GameState.friends) {
					if (fr.getUserId().equalsIgnoreCase(userName)) {
						this.friendship = fr;
						break;
					}
				}
			}

			// Label and action follow the block value at creation: 1 gives unblock, anything else
			// gives block.
			final Actor btnBlock = createButton(FriendAction.BTN2.name(), null, ShapeResources.btnOrange,
					Strings.get(this.friendship != null && this.friendship.getBlock() == 1 ? StringKeys.StringKey.keyRemoveBlock : StringKeys.StringKey.keyBlock),
					this.friendship != null && this.friendship.getBlock() == 1 ? FriendAction.ENGELLI_KALDIR.name() : FriendAction.ENGELLE.name(),
					false);
			btnBlock.setVisible(false);
			contentPanel.addActor(btnBlock);

			// Status 0 gives approve or waiting. Status 1 gives remove-friend and reveals the block
			// button. A null friendship or status 2 gives add-friend. Any other status adds no third
			// button.
			if (this.friendship != null && this.friendship.getFriendStatus() != 2) {
				if (this.friendship.getFriendStatus() == 0) {
					final Actor btnApprove = createButton(FriendAction.BTN3.name(), null,
							this.friendship.isSender() ? ShapeResources.btnOrange : ShapeResources.btnBlue,
							Strings.get(this.friendship.isSender() ? StringKeys.StringKey.keyWaitingApprove : StringKeys.StringKey.keyApprove),
							this.friendship.isSender() ? FriendAction.BEKLIYOR.name() : FriendAction.ONAYLA.name(),
							false);
					contentPanel.addActor(btnApprove);
				} else if (this.friendship.getFriendStatus() == 1) {
					btnBlock.setVisible(true);
					final Actor btnRemove = createButton(FriendAction.BTN3.name(), null, ShapeResources.btnGray,
							Strings.get(StringKeys.StringKey.keyRemoveFriend),
							FriendAction.ARKADASLIKTAN_CIKAR.name(),
							false);
					contentPanel.addActor(btnRemove);
				}
			} else {
				final Actor btnAdd = createButton(FriendAction.BTN3.name(), null, ShapeResources.btnGreen,
						Strings.get(StringKeys.StringKey.keyAddFriend),
						FriendAction.ARKADAS_EKLE.name(),
						false);
				contentPanel.addActor(btnAdd);
				// A block of 1 marks the user as blocked. Add-friend is hidden and the block
				// button shows its remove-block form.
				if (this.friendship != null && this.friendship.getBlock() == 1) {
					btnAdd.setVisible(false);
					btnBlock.setVisible(true);
				}
			}

			final Image onlineIcon = new Image(ImageResources.circle);
			onlineIcon.setName(FriendAction.ONLINE.name());
			onlineIcon.setColor(this.friendship != null && this.friendship.isOnline() ? Color.GREEN : Color.GRAY);
			// The dot is an eighth of the avatar size, e.g. 33.1 for 264.6, and is set 1.2 dot
			// sizes in from the avatar's right edge and up from its bottom.
			final float iconSize = imageSize * 0.125f;
			onlineIcon.setSize(iconSize, iconSize);
			onlineIcon.setPosition(avatarImage.getX() + avatarImage.getWidth() - onlineIcon.getWidth() * 1.2f,
					avatarImage.getY() + onlineIcon.getHeight() * 1.2f);
			// The in-game dot is shown only for accepted friends (status 1), and its colour follows
			// isOnline.
			onlineIcon.setVisible(this.friendship != null && this.friendship.getFriendStatus() == 1);
			contentPanel.addActor(onlineIcon);
			// At log level 3 the avatar is renamed SHOW_IMAGE, so its click reaches the shared
			// listener, which does nothing for that name.
			if (game.logLevel == 3) {
				avatarImage.setName(FriendAction.SHOW_IMAGE.name());
				avatarImage.addListener(clickListener);
				complainButton.addListener(new PressShiftListener() {
					@Override
					protected void onClick(InputEvent event) {
						super.onClick(event);
					}
				});
			}
		}

		// The three stats lines stack downward from the stats group's top, one line height apart.
		totalGamesLabel = new Label(Strings.get(StringKeys.StringKey.keyTotalGame) + ": " + totalGames,
				new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		totalGamesLabel.setSize(statsPanel.getWidth(), statLineHeight);
		totalGamesLabel.setAlignment(9);
		totalGamesLabel.setPosition(0f, statsPanel.getHeight() - statLineHeight);
		statsPanel.addActor(totalGamesLabel);

		gamesWonLabel = new Label(Strings.get(StringKeys.StringKey.keyGameWon) + ": " + gameWon,
				new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		gamesWonLabel.setSize(statsPanel.getWidth(), statLineHeight);
		gamesWonLabel.setAlignment(9);
		gamesWonLabel.setPosition(0, totalGamesLabel.getY() - statLineHeight);
		statsPanel.addActor(gamesWonLabel);

		// winRate is shown as given, with a percent sign appended.
		winRateLabel = new Label(Strings.get(StringKeys.StringKey.keyWinRate) + ": " + winRate + "%",
				new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		winRateLabel.setSize(statsPanel.getWidth(), statLineHeight);
		winRateLabel.setAlignment(9);
		winRateLabel.setPosition(0, gamesWonLabel.getY() - statLineHeight);
		statsPanel.addActor(winRateLabel);
	}

	/**
	 * Places a button group at (startX, nextY) under the slot name btnID. The image and the label
	 * both carry actionName, and only the image holds the click listener. img wins over bg when
	 * both are given. With imageBeforeText the label starts at x = buttonHeight and is that much
	 * narrower, so it still ends at the right edge.
	 */
	private Group createButton(String btnID, TextureAtlas.AtlasRegion img, NinePatch bg, String text,
	                           String actionName, boolean imageBeforeText) {
		Group buttonGroup = new Group();
		buttonGroup.setSize(buttonWidth, buttonHeight);
		buttonGroup.setPosition(startX, nextY);
		buttonGroup.setName(btnID);
		final Image buttonImage = img != null ? new Image(img) : new Image(bg);
		buttonImage.setName(actionName);
		buttonImage.setHeight(buttonHeight);
		buttonImage.setWidth(buttonWidth);
		buttonImage.setOrigin(Align.center);
		buttonImage.addListener(clickListener);
		buttonGroup.addActor(buttonImage);

		final Label buttonLabel = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
		buttonLabel.setName(actionName);
		buttonLabel.setSize(!imageBeforeText ? buttonWidth : buttonWidth - buttonHeight,
				buttonHeight);
		buttonLabel.setAlignment(Align.center);
		buttonLabel.setX(!imageBeforeText ? 0 : buttonHeight);
		// Touch is disabled so clicks fall through to the image, whose name the listener reads;
		// updateFriendship renames and retexts both parts together.
		buttonLabel.setTouchable(Touchable.disabled);
		buttonGroup.addActor(buttonLabel);
		// buttons are stacked upwards inside the content panel
		nextY += buttonHeight + padding;
		return buttonGroup;
	}

	@Override
	protected void enableInput() {
		super.enableInput();
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

	/**
	 * Accepts an update with the same friendship id, or, when none is held yet, one whose user id
	 * matches this dialog's user name ignoring case; anything else is ignored. For example,
	 * holding id 5 and receiving id 7 returns, while holding nothing and receiving an entry for
	 * Ann on Ann's dialog adopts it. It then rewrites the block and friendship slots in place,
	 * following the constructor's rules.
	 */
	public void updateFriendship(Friendship updated) {
		if (friendship == null || updated == null || friendship.getId() != updated.getId()) {
			if (friendship != null || updated == null) return;
			if (userName == null || !userName.equalsIgnoreCase(updated.getUserId())) return;
			friendship = updated;
		}

		friendship = updated;
		final Iterator<Actor> iterator = contentPanel.getChildren().iterator();
		while (iterator.hasNext()) {
			final Actor actor = iterator.next();
			if (actor == null || actor.getName() == null) continue;
			String imgActionName = null;
			String labelText = null;
			NinePatch bg = null;
			boolean visible = false;
			// Only the BTN2 and BTN3 slot groups are matched; default continues, so other children
			// keep their visibility.
			switch (FriendAction.valueOf(actor.getName())) {
				case BTN2:
					// Without status 1 or block 1, the label and action name stay null and the
					// group is hidden after the loop.
					if (updated.getFriendStatus() == 1) {
						labelText = Strings.get(StringKeys.StringKey.keyBlock);
						imgActionName = FriendAction.ENGELLE.name();
						visible = true;
					} else if (updated.getBlock() == 1) {
						labelText = Strings.get(StringKeys.StringKey.keyRemoveBlock);
						imgActionName = FriendAction.ENGELLI_KALDIR.name();
						visible = true;
					}

					final Group blockButton = (Group) actor;
					final Iterator<Actor> blockParts = blockButton.getChildren().iterator();
					while (blockParts.hasNext()) {
						final Actor part = blockParts.next();
						if (part instanceof Image) {
							part.setName(imgActionName);
						} else if (part instanceof Label) {
							((Label) part).setText(labelText);
						}
					}
					break;
				case BTN3:
					// A status outside 0 to 2 leaves every value null and hides the slot.
					if (updated.getFriendStatus() == 0) {
						bg = updated.isSender() ? ShapeResources.btnOrange : ShapeResources.btnBlue;
						labelText = Strings.get(updated.isSender() ? StringKeys.StringKey.keyWaitingApprove : StringKeys.StringKey.keyApprove);
						imgActionName = updated.isSender() ? FriendAction.BEKLIYOR.name() : FriendAction.ONAYLA.name();
						visible = true;
					} else if (updated.getFriendStatus() == 1) {
						bg = ShapeResources.btnGray;
						labelText = Strings.get(StringKeys.StringKey.keyRemoveFriend);
						imgActionName = FriendAction.ARKADASLIKTAN_CIKAR.name();
						visible = true;
					} else if (updated.getFriendStatus() == 2) {
						bg = ShapeResources.btnGreen;
						labelText = Strings.get(StringKeys.StringKey.keyAddFriend);
						imgActionName = FriendAction.ARKADAS_EKLE.name();
						// A blocked user (block 1) keeps the add-friend button hidden.
						if (updated.getBlock() != 1) {
							visible = true;
						}
					}

					final Group friendButton = (Group) actor;
					final Iterator<Actor> friendParts = friendButton.getChildren().iterator();
					while (friendParts.hasNext()) {
						final Actor part = friendParts.next();
						if (part instanceof Image) {
							final Image iconBtn = ((Image) part);
							iconBtn.setDrawable(new NinePatchDrawable(bg));
							iconBtn.setName(imgActionName);
						} else if (part instanceof Label) {
							((Label) part).setText(labelText);
						}
					}
					break;
				default:
					continue;
			}

			// Visibility is set on the slot group, not on its parts.
			actor.setVisible(visible);
		}
	}

	/**
	 * Applies only when the held friendship's user id matches name, ignoring case: the stored flag
	 * is set, then the ONLINE dot is recoloured green or gray. The dot's visibility is not
	 * changed, so it stays hidden unless the friendship had status 1 when the dialog was built.
	 */
	public void setOnline(String name, boolean isOnline) {
		if (friendship != null && friendship.getUserId().equalsIgnoreCase(name)) {
			friendship.setOnline(isOnline);
			final Iterator<Actor> iterator = contentPanel.getChildren().iterator();
			while (iterator.hasNext()) {
				final Actor actor = iterator.next();
				if (actor == null || actor.getName() == null) continue;
				switch (FriendAction.valueOf(actor.getName())) {
					case ONLINE:
						actor.setColor(friendship.isOnline() ? Color.GREEN : Color.GRAY);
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
		/**
		 * BTN1 to BTN3 name the stacked slot groups from bottom to top; the other names mark
		 * clickable or updatable parts.
		 */
		BTN1,
		BTN2,
		BTN3,
		OYUN_DAVETI, SHOW_IMAGE
	}
}
