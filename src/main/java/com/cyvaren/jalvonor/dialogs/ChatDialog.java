/*
 * Builds a right-anchored chat panel for one friendship: a scroll pane of message bubbles, an
 * input row of delete button, text field and send button, and a header with the friend's picture.
 * Messages come from the list passed to the constructor or, when that is empty, from a ChatRequest
 * whose responseChatList and responseChatListOld callbacks feed addMessage. New messages go in at
 * index 0 and history at the end, so the last message child is the oldest loaded one.
 * OlderMessagesListener depends on that ordering, on loading and historyEnd, and on
 * oldestMessageId to page further back. Sends and show notices go out as socket messages.
 */
package com.cyvaren.jalvonor.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import services.TextInputListener;
import model.ChatMessage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys.StringKey;
import resources.Strings;
import app.network.ChatRequest;
import app.online.OnlineMainScreen;
import game.ui.TitleBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatDialog extends Dialog implements ChatRequest.ChatListener {
	VerticalGroup messageList = new VerticalGroup();
	List<ChatMessage> loadedMessages = new ArrayList<>();
	/**
	 * Set once a page of older messages comes back with fewer than 20 entries; after that
	 * OlderMessagesListener stops requesting history.
	 */
	boolean historyEnd = false;
	/**
	 * True while the progress indicator is in the list; OlderMessagesListener starts no other
	 * request while it is set.
	 */
	boolean loading = false;
	int messageCount = 0;
	/**
	 * Id of the oldest loaded message and the cursor sent with each history request; it stays 0
	 * until a list sets it, and OlderMessagesListener requests nothing while it is 0.
	 */
	long oldestMessageId = 0;
	/**
	 * Shared by the message list and the send button, and it acts only on named targets. The send
	 * button sends non-blank text. Any other named actor, such as a bubble group named by its
	 * message id, hides the on-screen keyboard if it is shown.
	 */
	private InputListener inputListener = new InputListener() {
		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
			super.exit(event, x, y, pointer, toActor);
		}

		@Override
		public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
			return super.scrolled(event, x, y, amountX, amountY);
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning true claims the touch, which is what makes scene2d deliver the matching
			// touchUp to this listener.
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor target = event.getTarget();
			if (target == null) {
				return;
			}
			if (target.getName() != null) {
				if (target.getName().equalsIgnoreCase("send") && inputField.getText() != null
						&& inputField.getText().trim().length() > 0) {
					sendMessage();
				} else if (screen.game.nativeServices.isKeyboardShown()) {
					Gdx.input.setOnscreenKeyboardVisible(false);
					screen.game.nativeServices.hideKeyboard();
				}
			}
			super.touchUp(event, x, y, pointer, button);
		}
	};
	private Friendship friendship;
	private float unit;
	private float padding;
	private float halfPadding;
	private float buttonSize;
	private Group progressIndicator;
	ScrollPane scrollPane;
	private TextField inputField;

	public ChatDialog(final BaseScreen screen, Friendship friendship, List<ChatMessage> chatList) {
		super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
		this.friendship = friendship;

		float height = screen.stage.getHeight() * 1.0f;
		float width = screen.stage.getWidth() * 0.45f;
		// The panel is wider than the message area by GameState.panelExtraWidth, and the close button is
		// moved left by the same amount to match.
		panel.setSize(GameState.panelExtraWidth + width, height);
		createPanelBackground(ShapeResources.squareBlueBg);
		setAnchor(Align.right);
		setTitle(friendship.getName());
		createCloseButton();
		closeButton.setX(closeButton.getX() - GameState.panelExtraWidth);

		dismissable = true;
		// Sizes derive from the stage height: at 900, unit is 100, padding 10 and halfPadding 5,
		// and a 900-high panel gives a buttonSize of 90.
		unit = screen.stage.getHeight() / 9f;
		padding = unit * 0.1f;
		halfPadding = unit * 0.05f;
		buttonSize = panel.getHeight() / 10;

		messageList.setWidth(width);
		// Leaves room for the title box, the input row and five half paddings; with the numbers
		// above and a 100-high title box that is 900 - 100 - 25 - 90 = 685.
		messageList.setHeight(panel.getHeight() - labelBox.getHeight() - halfPadding * 5 - buttonSize);
		messageList.addListener(inputListener);
		messageList.setTransform(true);
		messageList.setOrigin(Align.top | Align.center);

		// Spinner row inserted into the message list while a request is pending; its name,
		// progress, is the one child name that is not a message id.
		progressIndicator = new Group();
		progressIndicator.setName("progress");
		progressIndicator.setSize(messageList.getWidth(), Gdx.graphics.getHeight() * 0.1f);
		progressIndicator.setOrigin(Align.center);
		progressIndicator.setTransform(true);
		Image progress = new Image(ImageResources.progress);
		progress.setSize(progressIndicator.getHeight() - padding * 2, progressIndicator.getHeight() - padding * 2);
		progress.setOrigin(Align.center);
		progress.setPosition((progressIndicator.getWidth() - progress.getWidth()) / 2, padding);
		progressIndicator.addActor(progress);
		progress.addAction(repeat(-1, Actions.rotateBy(100f, 0.3f)));

		final int[] visibleCount = { 0 };
		scrollPane = new ScrollPane(messageList);
		// Horizontal scrolling is off and vertical scrolling on; a scroll Y of 0 shows the top,
		// where the newest message sits.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(messageList.getWidth(), messageList.getHeight() - padding);
		scrollPane.setX((width - messageList.getWidth()) * 0.5f);
		scrollPane.setY(0);
		scrollPane.invalidate();
		scrollPane.setScrollY(unit * visibleCount[0]);
		scrollPane.updateVisualScroll();
		panel.addActor(scrollPane);
		// Loads older messages when the list is scrolled to its end
		scrollPane.addListener(new OlderMessagesListener(this, screen, friendship));
		scrollPane.addListener(new InputListener() {
			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				return super.scrolled(event, x, y, amountX, amountY);
			}
		});

		Group inputRow = new Group();
		inputRow.setSize(panel.getWidth() - padding * 2, buttonSize);
		inputRow.setPosition(padding, labelBox.getY() - padding - inputRow.getHeight());
		panel.addActor(inputRow);

		Group deleteGroup = new Group();
		deleteGroup.setSize(buttonSize, buttonSize);
		deleteGroup.setPosition(0, 0);

		Image deleteRoundButton = new Image(ShapeResources.btnOrange);
		deleteRoundButton.setHeight(buttonSize);
		deleteRoundButton.setWidth(buttonSize);
		deleteRoundButton.setOrigin(Align.center);
		deleteGroup.addActor(deleteRoundButton);
		deleteRoundButton.addListener(new DeleteMessageListener(this, screen, friendship));

		Image deleteButton = new Image(ImageResources.delete);
		deleteButton.setSize(buttonSize * 0.8f, buttonSize * 0.8f);
		deleteButton.setOrigin(Align.center);
		deleteButton.setPosition((deleteRoundButton.getWidth() - deleteButton.getWidth()) / 2,
				(deleteRoundButton.getHeight() - deleteButton.getHeight()) / 2);
		deleteGroup.addActor(deleteButton);
		// Untouchable so taps on the icon reach the round button underneath, which holds
		// DeleteMessageListener.
		deleteButton.setTouchable(Touchable.disabled);

		inputRow.addActor(deleteGroup);

		TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
		fieldStyle.font = Strings.mediumFont;
		Color fontColor = fieldStyle.fontColor = Color.DARK_GRAY;
		fieldStyle.cursor = new TextureRegionDrawable(BaseScreen.shadowTexture).tint(fontColor);

		Image textBg = new Image(ShapeResources.bubbleBody);
		textBg.setSize(width - padding * 4 - buttonSize * 2, buttonSize);
		textBg.setPosition(deleteGroup.getX() + deleteGroup.getWidth() + padding, 0);
		inputRow.addActor(textBg);
		inputField = new TextField("", fieldStyle);
		inputField.setSize(textBg.getWidth() - padding * 2, textBg.getHeight() - padding * 2);
		inputField.setPosition(textBg.getX() + padding, textBg.getY() + padding);
		// Same 255-character limit that is passed to the native input on small screens.
		inputField.setMaxLength(255);
		inputField.setCursorPosition(inputField.getText().length());
		inputField.setMessageText(Strings.get(StringKey.keyMesaj));
		inputRow.addActor(inputField);
		// On small screens the field cannot be edited directly. A tap opens the native message
		// input, and its text changes are mirrored into the field. Its send action goes through
		// the same non-blank check as the send button.
		if (MainGame.smallScreen) {
			inputField.setDisabled(true);
			inputField.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					screen.game.nativeServices.showMessageInput(Strings.get(StringKey.keyGonder),
							inputField.getMessageText(), inputField.getText(), new TextInputListener() {
								@Override
								public void onSend() {
									if (inputField.getText() != null && inputField.getText().trim().length() > 0) {
										sendMessage();
									}
								}

								@Override
								public void onTextChanged(String text) {
									try {
										inputField.setText(text);
									} catch (ArrayIndexOutOfBoundsException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}, 255);
				}

			});
		}
		Image sendButton = new Image(ImageResources.chatButton);
		sendButton.setName("send");
		sendButton.setSize(buttonSize, buttonSize);
		sendButton.setPosition(width - 2 * padding - buttonSize, 0);
		inputRow.addActor(sendButton);
		// The send button only gets the listener at status 1; otherwise tapping it does nothing.
		if (friendship.getFriendStatus() == 1) {
			sendButton.addListener(inputListener);
		}

		// chatList is read oldest first, and each entry is inserted at index 0. So [A, B, C] is
		// displayed as C, B, A, and A, the first entry, becomes both the last child and
		// oldestMessageId.
		if (chatList != null && chatList.size() > 0) {
			ChatMessage lastChat = null;
			boolean showLast = false;
			for (int i = 0; i < chatList.size(); i++) {
				boolean visible = false;
				ChatMessage chat = chatList.get(i);
				if (i == 0) {
					oldestMessageId = chat.getId();
				}
				// Only the newest entry can be marked shown, and only when its status is 0 and its
				// sender is not GameState.localUserId.
				if (i == chatList.size() - 1) {
					if (chat.getStatus() == 0 && !chat.getSender().equalsIgnoreCase(GameState.localUserId)) {
						visible = true;
						lastChat = chat;
						showLast = true;
					}
				}
				addMessage(chat, this.friendship.getId(), visible, false, 0);

			}
			visibleCount[0] = chatList.size();

			if (showLast) {
				if (lastChat != null) {
					showMessage(lastChat);
				}
			}
		} else {
			// With no messages passed in, the spinner goes on top and the first page is requested
			// with an oldest id of 0. responseChatList fills the list when the response arrives.
			showLoading(0);
			MainGame.chatRequest.send(GameState.localUserId, friendship.getUserId(), friendship.getId(), 0, this);

		}
		// The picture is 19/30 of the title box height and centred on a glow as tall as the box;
		// for a 90-high box it is 57.
		float profilePicSize = labelBox.getHeight() * 19 / 30f;

		Image glow = new Image(ImageResources.circleGlow);
		glow.setOrigin(Align.center);
		glow.setSize(labelBox.getHeight(), labelBox.getHeight());
		glow.setOrigin(Align.center);
		glow.setPosition(label.getX(), label.getY());
		glow.setColor(ColorTheme.shadowColor);
		labelBox.addActor(glow);

		Image profilePic = new Image(ImageResources.profile);
		profilePic.setSize(profilePicSize, profilePicSize);
		profilePic.setOrigin(Align.center);
		profilePic.setPosition(glow.getX() + (labelBox.getHeight() - profilePicSize) / 2,
				glow.getY() + (labelBox.getHeight() - profilePicSize) / 2);
		labelBox.addActor(profilePic);

		screen.game.loadRemoteImage(profilePic, friendship.getPictureUrl());

		// Opening the chat clears the friend's unseen count, and on OnlineMainScreen
		// refreshFriendCount is called so the count shown there follows.
		friendship.setUnseenMessages(0);
		if (screen instanceof OnlineMainScreen) {
			((OnlineMainScreen) screen).refreshFriendCount();
		}
	}

	/**
	 * Posts the send to the render thread, so it runs on the next frame whether a touch or the
	 * native input callback called it. The text is read, and the field and native input are
	 * cleared, only at run time. Blank text is checked again then and nothing is sent.
	 * IOExceptions are printed.
	 */
	private void sendMessage() {
		try {
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					try {
						String msg = inputField.getText();
						inputField.setText("");
						screen.game.nativeServices.clearMessageInput();
						if (msg != null && msg.trim().length() > 0) {
							screen.game.sendSocketMessage(
									MainGame.socketUtils.getChat(friendship.getId(), friendship.getUserId(), msg), true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the getShowMessage socket message for this friendship, but only for messages whose
	 * sender is not the local user. Any error is printed and ignored.
	 */
	private void showMessage(ChatMessage chat) {
		if (!chat.getSender().equalsIgnoreCase(GameState.localUserId)) {
			try {
				screen.game.sendSocketMessage(MainGame.socketUtils.getShowMessage(friendship.getId()), true);
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	@Override
	protected void enableInput() {
		super.enableInput();
	}

	/**
	 * Adds a bubble at the given child index. It does nothing if chat or its text is null, or if
	 * userId is not this friendship's id. The friend's messages are left-aligned and the user's
	 * own right-aligned, with the two colours swapped. The group's name is the message id, which
	 * OlderMessagesListener parses. Non-history messages scroll back to the top.
	 */
	public void addMessage(ChatMessage chat, long userId, boolean markShown, boolean history, int index) {
		if (chat != null && chat.getText() != null && friendship.getId() == userId) {
			Group group = new Group();
			group.setName(String.valueOf(chat.getId()));
			group.setWidth(messageList.getWidth());
			messageCount++;

			Actor bubble = new TitleBox(screen.game.assets, group.getWidth() - padding * 2, chat.getSender().equalsIgnoreCase(friendship.getUserId()) ? Align.left : Align.right, chat.getSender().equalsIgnoreCase(friendship.getUserId()) ? Color.ROYAL : Color.WHITE,
					chat.getSender().equalsIgnoreCase(friendship.getUserId()) ? Color.WHITE : Color.ROYAL, chat.getText());
			group.setHeight(bubble.getHeight() + padding * 2);

			bubble.setPosition(chat.getSender().equalsIgnoreCase(friendship.getUserId()) ? padding : group.getWidth() - padding - bubble.getWidth(), padding);
			group.addActor(bubble);
			messageList.addActorAt(index, group);
			loadedMessages.add(chat);
			messageList.invalidate();
			if (!history) {
				scrollPane.setScrollY(0);
				scrollPane.updateVisualScroll();
			}
			if (markShown) {
				showMessage(chat);
			}
		}
	}

	/**
	 * Empties the list and loadedMessages; oldestMessageId, historyEnd and messageCount keep their
	 * values.
	 */
	public void clearMessages() {
		loadedMessages.clear();
		messageList.clear();
		messageList.invalidateHierarchy();
	}

	public Friendship getFriendship() {
		return friendship;
	}

	public void hideLoading() {
		loading = false;
		progressIndicator.remove();
		messageList.invalidate();
	}

	/**
	 * Index 0 puts the spinner above the newest message, and the child count puts it below the
	 * oldest; hideLoading removes it from either place.
	 */
	public void showLoading(int index) {
		loading = true;
		messageList.addActorAt(index, progressIndicator);
		messageList.invalidate();
	}

	@Override
	public void responseChatList(long userId) {
		if (userId != friendship.getId()) {
			return;
		}
		hideLoading();
		if (GameState.friendChats.get(userId) != null) {
			for (int i = 0; i < GameState.friendChats.get(userId).size(); i++) {
				boolean showLast = false;
				ChatMessage message = GameState.friendChats.get(userId).get(i);
				if (i == 0) {
					oldestMessageId = message.getId();
				}
				if (i == GameState.friendChats.get(userId).size() - 1) {
					if (message.getStatus() == 0 && !message.getSender().equalsIgnoreCase(GameState.localUserId)) {
						showLast = true;
					}
				}
				addMessage(message, friendship.getId(), showLast, false, 0);
			}
		}

	}

	@Override
	public void responseChatListOld(long userId, List<ChatMessage> olderMessages) {
		if (userId != friendship.getId()) {
			return;
		}
		if (olderMessages.size() < 20) {
			historyEnd = true;
		}
		hideLoading();
		if (GameState.friendChats.get(userId) != null) {
			for (int i = 0; i < olderMessages.size(); i++) {
				ChatMessage message = olderMessages.get(i);
				if (i == olderMessages.size() - 1) {
					oldestMessageId = message.getId();
				}
				addMessage(message, friendship.getId(), false, true, this.messageList.getChildren().size);
			}
		}
	}

}
