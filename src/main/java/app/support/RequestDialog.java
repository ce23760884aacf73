package app.support;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Pools;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressScaleListener;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FeedbackDialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.util.Iterator;

import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys;
import app.menu.MainMenu;
import model.Message;
import app.network.UserDataUpdater;
import app.online.OnlineMainScreen;
import resources.Strings;
import app.ui.assets.ShapeResources;


import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;


/**
 * Lists GameState.messageList as rows in listPane and shows the selected message and its support
 * reply in detailPane. Showing an unread message marks it read and reports it through the page
 * manager.
 */
public class RequestDialog extends Dialog {

    private Table listPane = new Table();
    private Table detailPane = new Table();
    /**
     * -1 means no message was chosen. The constructor replaces it with the first unread message,
     * or with 0 if there is none.
     */
    private int selectedIndex = -1;
    /**
     * Shared by the title labels of every row. Every override delegates to the parent, but touchDown
     * reports the touch as handled even if super does not.
     */
    private PressShiftListener rowClickListener = new PressShiftListener() {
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
            super.touchDown(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        protected void onClick(InputEvent event) {
            super.onClick(event);
        }
    };
    private float rowHeight;
    private float pad;

    public RequestDialog(final BaseScreen scr, int index) {
        super(scr.stage.getWidth(), scr.stage.getHeight(), scr);
        this.selectedIndex = index;

        float ph = scr.stage.getHeight()*0.8f;
        float pw = scr.stage.getWidth()*0.75f;

        panel.setSize(pw+GameState.panelExtraWidth, ph);
        dismissable = true;

        createPanelBackground(ShapeResources.squareBlueBg);
        setTitle(Strings.get(StringKeys.StringKey.keyIstekOneriler));
        createCloseButton();

        // The list shows seven rows per panel height, and padding is a fifth of a row. For ph =
        // 560, rowHeight = 80 and pad = 16.
        rowHeight = ph/7;
        pad = rowHeight*0.2f;
        listPane.setHeight(ph-labelBackground.getHeight());
        listPane.setWidth(pw*0.3f);
        listPane.defaults().pad(0);
        int rowPos = 0;
        listPane.setTransform(true);
        listPane.setOrigin(1);
        ScrollPane lstLayout = new ScrollPane(listPane);
        lstLayout.setScrollingDisabled(true, false);
        lstLayout.setSize(listPane.getWidth(), listPane.getHeight());
        lstLayout.setX(pad);
        lstLayout.setY(0);
        lstLayout.layout();
        lstLayout.setScrollY(rowHeight * rowPos);
        lstLayout.updateVisualScroll();
        panel.addActor(lstLayout);

        rowPos = 0;
        detailPane.setHeight(ph-labelBackground.getHeight());
        detailPane.setWidth(pw-listPane.getWidth()-pad*4);
        detailPane.setOrigin(2);
        detailPane.defaults().pad(pad);
        detailPane.setTransform(true);

        NinePatchDrawable left = new NinePatchDrawable(ShapeResources.ovalDisable);
        NinePatchDrawable down = new NinePatchDrawable(ShapeResources.defaultScroll);
        new NinePatchDrawable(ShapeResources.defaultRoundLarge);
        NinePatchDrawable up = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable right = new NinePatchDrawable(ShapeResources.defaultRoundLarge);

        ScrollPane.ScrollPaneStyle hdrDrawables = new ScrollPane.ScrollPaneStyle(left, down, down, up, right);

        ScrollPane detailLayout = new ScrollPane(detailPane, hdrDrawables);
        detailLayout.setScrollingDisabled(true, false);
        detailLayout.setSize(detailPane.getWidth(), detailPane.getHeight());
        // The detail pane starts two pads right of the list's far edge. The separator below sits
        // one pad right of it, midway in the gap.
        detailLayout.setX(lstLayout.getX()+lstLayout.getWidth()+pad*2);
        detailLayout.setY(0);
        detailLayout.layout();
        detailLayout.setScrollY(rowHeight*rowPos);
        detailLayout.updateVisualScroll();
        detailLayout.setOrigin(2);
        panel.addActor(detailLayout);

        Image separator = new Image(BaseScreen.defaultTexture);
        separator.setColor(Color.GOLD);
        separator.getColor().a = 1.0f;
        separator.setBounds(lstLayout.getX()+lstLayout.getWidth()+pad*1, 1, 1, labelBox.getY());
        panel.addActor(separator);
        separator.setTouchable(Touchable.disabled);

        // Preselect the first unread message unless an index was given
        if (GameState.messageList != null) {
            // A null messageList leaves selectedIndex unchanged here.
            for (int i = 0; i < GameState.messageList.size(); i++) {
                if(GameState.messageList.get(i).isRead() == false && selectedIndex == -1)
                    selectedIndex = i;
            }
        }

        // Rows are built after selectedIndex is settled, because addRequestRow highlights the
        // selected row while building it.
        if (GameState.messageList != null) {
            for (int i = 0; i < GameState.messageList.size(); i++) {
                addRequestRow(GameState.messageList.get(i), i);
            }
        }

        // showRequest is only reached when the list has at least one entry, so this fallback of 0
        // always refers to an existing message.
        if (selectedIndex == -1)
            selectedIndex = 0;

        if (GameState.messageList != null && GameState.messageList.size() > 0)
            this.showRequest(selectedIndex);
    }

    /**
     * Clears the detail pane before appending, so repeated calls never stack sections. An unread
     * message is reported by id, then marked read locally. The unread total is recounted for the
     * menu badge.
     */
    private void showRequest(int i)
    {
        detailPane.clear();
        if (GameState.messageList.get(i).isRead() == false)
        {
            MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.ISTEK_ONERI, String.valueOf(GameState.messageList.get(i).getId()), null, null);
            GameState.messageList.get(i).setRead(true);

            if (GameState.messageList != null && GameState.messageList.size() > 0) {
                int unreadCount = 0;
                for (Message m: GameState.messageList
                     ) {
                    if (m.isRead() == false)
                        ++unreadCount;
                }

                if (screen instanceof OnlineMainScreen)
                    ((OnlineMainScreen)screen).menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, unreadCount);

                // Slot 14 is expected to hold a FeedbackDialog. Any other type there makes the cast
                // throw.
                if (screen.dialogs.get(14) != null)
                {
                    ((FeedbackDialog)screen.dialogs.get(14)).updateBadge();
                }
            }
        }

        // Sections are appended in call order, so the message always appears above the reply.
        addDetailSection(GameState.userName, GameState.messageList.get(i).getDate(), GameState.messageList.get(i).getText());
        addDetailSection(Strings.get(StringKeys.StringKey.keySupport), GameState.messageList.get(i).getReplyDate(), GameState.messageList.get(i).getReply());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }



    /**
     * The row is named with its list index, and the click handler parses that name back. So index
     * must equal the message's position in GameState.messageList.
     */
    public void addRequestRow(Message message, int index){
        final Group row = new Group();
        row.setName(String.valueOf(index));
        row.setSize(listPane.getWidth() ,rowHeight);
        row.setOrigin(1);
        row.setTransform(true);

        // bg is added before the labels. The click handler recolours only the first Image child it
        // meets in a row.
        final Image bg = new Image(ShapeResources.rect);
        bg.setSize(row.getWidth(), row.getHeight());
        bg.setColor(selectedIndex == index ? ColorTheme.hintColor : ColorTheme.textColor);
        bg.setTouchable(Touchable.disabled);
        row.addActor(bg);

        String type = "";
        // Types 1 to 3 get their own label. Any other value, including 0 or negative, falls back
        // to keyDiger.
        switch(message.getType())
        {
            case  1:
                type = Strings.get(StringKeys.StringKey.keyIstekOneri);
                break;
            case  2:
                type = Strings.get(StringKeys.StringKey.keyOyunSorunu);
                break;
            case  3:
                type = Strings.get(StringKeys.StringKey.keySikayet);
                break;
            default:
                type = Strings.get(StringKeys.StringKey.keyDiger);
                break;
        }
        Label.LabelStyle title1Style = new Label.LabelStyle(Strings.smallFont, Color.WHITE);
        Label title1 = new Label(type, title1Style);
        title1.setName(String.valueOf(index));
        title1.setAlignment(8);
        title1.setWrap(false);
        title1.setSize(row.getWidth()-pad,(row.getHeight()-pad)/2);
        title1.setPosition(pad/2,pad/2);
        title1.addListener(rowClickListener);
        title1.setTouchable(Touchable.disabled);
        row.addActor(title1);

        Label.LabelStyle title2Style = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        Label title2 = new Label("", title2Style);
        title2.setAlignment(8);
        title2.setWrap(false);
        title2.setSize(row.getWidth()-pad,(row.getHeight()-pad)/2);
        title2.setPosition(pad/2,title1.getY()+title1.getHeight());
        title2.addListener(rowClickListener);
        title2.setTouchable(Touchable.disabled);
        row.addActor(title2);

        // Preview only the leading words that fit into the row width
        if (message.getText() != null) {
            // Splits on single spaces. Each candidate is the preview so far plus the next word,
            // measured with textFont.
            String[] words = message.getText().split(" ");
            String shortText = "";
            GlyphLayout l = new GlyphLayout();
            for (int i = 0; i < words.length; i++) {
                l.setText(Strings.mediumFont, shortText + words[i]);
                // Stops at the first word that would exceed title2's width. If even the first word
                // is too wide, the preview is just "...".
                if (l.width > title2.getWidth())
                    break;
                shortText += words[i] + " ";
            }
            Pools.free(l);
            // The ellipsis is added whenever the trimmed preview is shorter than the full text.
            // For "one two three" with only two words fitting, the result is "one two...".
            title2.setText(shortText.trim() + (shortText.trim().length() < message.getText().length() ? "..." : ""));
        }

        listPane.add(row);
        listPane.row();

        // A click on the row that is already selected does nothing. Otherwise every row's
        // highlight is reset before the clicked row is marked and shown.
        row.addListener(new PressScaleListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                Actor actor = event.getTarget();
                if (actor == null)
                    return;
                if (actor instanceof Group) {
                    Group row = (Group) actor;
                    if (selectedIndex == Integer.parseInt(row.getName()))
                        return;

                    // Entries that are null or do not wrap an Group row are skipped.
                    Iterator iterator = listPane.getCells().iterator();
                    while(iterator.hasNext()) {
                        Cell r = (Cell)iterator.next();
                        if(r == null || r.getActor() == null || !(r.getActor() instanceof Group))
                            continue;
                        Iterator childIterator = ((Group)r.getActor()).getChildren().iterator();
                        while(childIterator.hasNext()){
                            Actor a = (Actor)childIterator.next();
                            if(!(a instanceof Image))
                                continue;
                            ((Image)a).setColor(ColorTheme.textColor);
                        }
                    }

                    iterator = row.getChildren().iterator();
                    while(iterator.hasNext()){
                        Actor a = (Actor)iterator.next();
                        if(!(a instanceof Image))
                            continue;
                        // selectedIndex is updated before showRequest, so the same row is ignored
                        // on a later click.
                        selectedIndex = Integer.parseInt(row.getName());
                        ((Image)a).setColor(ColorTheme.hintColor);
                        showRequest(selectedIndex);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Colour markup tags in the string tint the heading orange and the body white.
     */
    public void addDetailSection(String username, String date, String message){
        String text = "[ORANGE]" + username + "\n[WHITE]" + message;
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        Label lblMessage = new Label(text, labelStyle);
        lblMessage.getStyle().background = new NinePatchDrawable(ShapeResources.ovalEnable);
        lblMessage.setWrap(true);
        lblMessage.setWidth(detailPane.getWidth()-pad*2);
        lblMessage.setAlignment(16);
        lblMessage.setX(pad);
        lblMessage.setY(pad);
        lblMessage.setText(text);
        detailPane.add(lblMessage).width(lblMessage.getWidth()).row();
        detailPane.row();
    }
}
