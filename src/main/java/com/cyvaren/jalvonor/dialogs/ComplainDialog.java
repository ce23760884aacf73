/*
 * Builds a modal dialog for complaining about one user. It holds a scrolling list of complaint
 * reasons, a cancel button and a send button. Every row shares one click listener. A release
 * inside a row moves the single highlight image into that row and stores the row's name in
 * selectedComplaint. The send button turns that name back into a StringKey, looks up its text in
 * the local messages map and passes it with the user to MainGame.complaintSender. Both buttons
 * turn off stage touch input and dismiss the dialog.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ShapeResources;
import app.game.ColorTheme;
import lang.StringKeys;
import app.network.ComplaintSender;
import resources.Strings;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class ComplainDialog extends Dialog
{
    /**
     * One row per complaint reason. The width and height set in the constructor are reused to size
     * the ScrollPane and the highlight.
     */
    private Table complaintList = new Table();
	/**
	 * Holds the name of the last clicked row, which is a StringKey constant name. It stays null
	 * until a row is clicked, and while it is null the send button sends nothing.
	 */
	private String selectedComplaint = null;

	/**
	 * A single instance is attached to every row Group, so the row is identified through the touch
	 * target's parent rather than through the listener.
	 */
	private InputListener itemClickListener = new InputListener()
	{
		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor actor)
		{
			super.exit(event, x, y, pointer, actor);
		}

		@Override
		public boolean scrolled(InputEvent event, float x, float y, float deltaX, float deltaY)
		{
			return super.scrolled(event, x, y, deltaX, deltaY);
		}

		// Returning true claims the touch, which scene2d needs before it delivers touchUp to this
		// listener.
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
		{
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer)
		{
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button)
		{
			// The target is the deepest actor hit, usually the row's label, so its parent is the
			// row Group. A parent without a name, such as the list Table, makes the touch do
			// nothing.
			Actor target = event.getTarget();

			if(target == null)
				return;

			Group group = target.getParent();

			// This bounds test drops releases that end outside the parent's size, for example
			// after a drag off the row.
			if(group != null && x >= 0 && x <= group.getWidth() && y >= 0 && y <= group.getHeight())
			{
				if(group.getName() == null)
					return;

				// Detaching first takes the highlight out of the previously selected row, so at
				// most one row shows it. Zeroing alpha before re-adding makes fadeIn start from
				// fully transparent.
				selectedHighlight.remove();
				selectedHighlight.getColor().a = 0;
				group.addActor(selectedHighlight);
				selectedHighlight.addAction(Actions.fadeIn(0.2f));

				if (group.getName() != null)
					selectedComplaint = group.getName();
			}

			super.touchUp(event, x, y, pointer, button);
		}
	};
	/**
	 * buttonHeight and buttonWidth must be set before createButton runs, because it sizes the
	 * background and label from them.
	 */
	private float buttonHeight;
	private float buttonWidth;
	private ComplaintSender.ComplaintCallback complaintCallback;
	/**
	 * The one highlight image that moves between rows. While a row is selected it is a child of
	 * that row's Group.
	 */
	private Image selectedHighlight;
	private Group cancelButton;
	private Group sendButton;

    public ComplainDialog(final BaseScreen screen, final String user)
    {
		super(screen.stage.getWidth(), screen.stage.getHeight(), screen);

		panel.setSize(screen.stage.getWidth() * .4f, screen.stage.getHeight() * .6f);

		// Example: a 1000x800 stage gives a 400x480 panel, itemHeight 60, padding 12, buttonHeight
		// 72 and buttonWidth (400 - 48) / 2 = 176.
		float itemHeight = panel.getHeight() / 8f;
		float padding = itemHeight / 5f;

		buttonHeight = panel.getHeight() * .15f;
		buttonWidth = (panel.getWidth() - (padding * 4)) / 2f;

		// Only a successful result gives feedback; a failure does nothing. postRunnable makes
		// showMessage run on the render thread, whatever thread delivers the callback.
		complaintCallback =  new ComplaintSender.ComplaintCallback()
		{
			@Override
			public void onComplaintResult(boolean success, JsonValue result)
			{
				if(success)
				{
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							if(screen != null)
								screen.showMessage(Strings.get(StringKeys.StringKey.keySikayetMesaj));
						}
					});
				}
			}
		};

        complaintList.setWidth(panel.getWidth() - (padding * 2));
        // The list height is the panel height minus a title band (8.5% of the graphics height, not
        // the stage height), the buttons and three paddings.
        complaintList.setHeight(panel.getHeight() - (Gdx.graphics.getHeight() * .085f) - buttonHeight - (padding * 3));

        selectedHighlight = new Image(new NinePatchDrawable(ShapeResources.grow));
        selectedHighlight.setColor(ColorTheme.moveColor);
        // The highlight is 30/19 times the row height and centred on it vertically. With
        // itemHeight 60 it is about 94.7 tall, at y ≈ (60 - 94.7) / 2 ≈ -17.4.
        selectedHighlight.setSize(complaintList.getWidth(), itemHeight * 30f / 19f);
        selectedHighlight.setPosition(-1, (itemHeight - selectedHighlight.getHeight()) * .5f);

        // This stays 0, so the scroll pane opens at its top row.
        final int[] index = {0};
		// Maps each key to the fixed text that send transmits, while the row label shows
		// Strings.get(key). As a HashMap, it sets the row order by hash order, not by the order of
		// the put calls.
		final Map<StringKeys.StringKey, String> messages = new HashMap<>();

		messages.put(StringKeys.StringKey.keyUygunsuzIsim,"Uygunsuz \u0130sim");
		messages.put(StringKeys.StringKey.keyUygunsuzResim, "Uygunsuz Resim");


		for (Map.Entry<StringKeys.StringKey, String> entry : messages.entrySet())
		{
			final Group group = new Group();
			// The row name is the enum constant name, which StringKey.valueOf in the send listener
			// turns back into the key.
			group.setName(entry.getKey().name());
			group.setSize(complaintList.getWidth() - 2, itemHeight);

			Label.LabelStyle style = new Label.LabelStyle(Strings.smallFont, Color.WHITE);

			Label label = new Label(Strings.get(entry.getKey()), style);
			label.setName(entry.getKey()+"_lbl");
			label.setFontScale(BaseScreen.fontSmall);
			label.setAlignment(Align.left);
			label.setWrap(false);
			// The label is inset two paddings on the left and one padding from the bottom, and is
			// narrower than the row by four paddings.
			label.setSize(group.getWidth() - (padding * 4),itemHeight - (padding));
			label.setPosition(padding * 2, padding);

			group.addActor(label);
			// A 1-pixel line in a fixed colour along the bottom of the row, as wide as the panel.
			// It is made untouchable so it never becomes the touch target.
			Image lineBg = new Image(BaseScreen.defaultTexture);
			lineBg.setName(entry.getKey()+"_img_line");
			lineBg.setColor(new Color(0x1fa5e2ff));
			lineBg.setBounds(0,0,panel.getWidth(),1);
			group.addActor(lineBg);
			lineBg.setTouchable(Touchable.disabled);
			group.addListener(itemClickListener);
			complaintList.add(group);
			complaintList.row();
		}

        // Transform plus a centred origin let the list be scaled or rotated about its middle.
        complaintList.setTransform(true);
        complaintList.setOrigin(Align.center);

        createPanelBackground();
        panelBackground.setSize(panel.getWidth(), panel.getHeight());

        ScrollPane scrollPane = new ScrollPane(complaintList);
        // Disables horizontal scrolling only, so the list scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(complaintList.getWidth(), complaintList.getHeight());
        scrollPane.setX((panel.getWidth() - complaintList.getWidth()) * .5f);
        // Sits above the buttons, which occupy buttonHeight plus the bottom padding.
        scrollPane.setY(buttonHeight + (padding * 2));
        // layout() must run first so the scroll limits exist before setScrollY. updateVisualScroll
        // then jumps straight to that position without animating.
        scrollPane.layout();
        scrollPane.setScrollY(itemHeight * index[0]);
        scrollPane.updateVisualScroll();
        panel.addActor(scrollPane);

        setTitle(Strings.get(StringKeys.StringKey.keyComplain));

        createCloseButton();

        // With no saved language the panel background stays hidden.
        if(Strings.getSavedLanguage() == null)
            panelBackground.setVisible(false);

        cancelButton = createButton(ConfirmDialog.ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.get(StringKeys.StringKey.keyCancel), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
        cancelButton.setWidth(buttonWidth);
        cancelButton.setHeight(buttonHeight);
        cancelButton.setX(padding);
        cancelButton.setY(padding);
        panel.addActor(cancelButton);

        cancelButton.addListener(new PressShiftListener()
        {
            @Override
            protected void onClick(InputEvent event)
            {
                super.onClick(event);

                // Touch input is turned off for the whole stage before the dialog is dismissed.
                ComplainDialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                ComplainDialog.this.dismiss();
            }
        });

        sendButton = createButton(ConfirmDialog.ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, Strings.get(StringKeys.StringKey.keyComplain), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
        sendButton.setWidth(buttonWidth);
        sendButton.setHeight(buttonHeight);
        sendButton.setX(panel.getWidth() - buttonWidth - padding);
        sendButton.setY(cancelButton.getY());
        panel.addActor(sendButton);
        sendButton.addListener(new PressShiftListener()
        {
            @Override
            protected void onClick(InputEvent event)
            {
                super.onClick(event);

                // With nothing selected, send just closes the dialog. Otherwise it sends the
                // messages text for the selected key, null as the third argument and the shared
                // callback.
                if(selectedComplaint != null)
                    MainGame.complaintSender.send(user, messages.get(StringKeys.StringKey.valueOf(selectedComplaint)), null, complaintCallback);

                ComplainDialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                ComplainDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds a button as a Group holding a nine-patch background and a centred label, both sized
     * from buttonWidth and buttonHeight. The label is untouchable, so clicks land on the
     * background image. id names the Group and name names both children.
     */
    private Group createButton(String id, NinePatch background, String text, String name, boolean enable)
    {
        Group group = new Group();
        group.setName(id);

        Image buttonBack = new Image(background);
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

    @Override
    protected void enableInput()
    {
        super.enableInput();
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // removes this dialog from its parent
        remove();
    }

    @Override
    public boolean onBackPressed()
    {
        return super.onBackPressed();
    }
}
