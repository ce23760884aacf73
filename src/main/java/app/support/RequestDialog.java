/*
 * Shows the player's support messages from GameState.messageList in two columns: a scrolling list
 * of rows on the left and, on the right, the chosen message with the support reply below it. The
 * constructor builds the rows once, in list order, and names each one by its index. selectedIndex
 * ties the row highlight to what the detail pane shows. Opening an unread message marks it read
 * locally, reports it through userDataUpdater, and refreshes the unread badges on the menu panel
 * and in dialog slot 14.
 */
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

import com.badlogic.gdx.utils.Align;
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


public class RequestDialog extends Dialog {

    /**
     * Holds one row Group per message, in messageList order. The click handler walks its cells to
     * clear every highlight.
     */
    private Table listPane = new Table();
    /**
     * Rebuilt by each showRequest call: it is cleared, then filled with two sections.
     */
    private Table detailPane = new Table();
    /**
     * Index into messageList of the shown message. The value -1 means no message is chosen yet,
     * and the constructor replaces it.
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
    /**
     * Set in the constructor before any row is added, because addRequestRow sizes rows and labels
     * from both this field and pad.
     */
    private float rowHeight;
    private float pad;

    public RequestDialog(final BaseScreen screen, int index) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
        this.selectedIndex = index;

        // For a 1000 by 700 stage, panelWidth = 750. The list is 225 wide at x = 16, the detail
        // pane is 750 - 225 - 64 = 461 wide at x = 273, and the separator sits between them at x =
        // 257.
        float panelHeight = screen.stage.getHeight()*0.8f;
        float panelWidth = screen.stage.getWidth()*0.75f;

        // panelExtraWidth widens only the panel, while the column widths below are computed from
        // panelWidth without it.
        panel.setSize(panelWidth+GameState.panelExtraWidth, panelHeight);
        dismissable = true;

        createPanelBackground(ShapeResources.squareBlueBg);
        setTitle(Strings.get(StringKeys.StringKey.keyIstekOneriler));
        createCloseButton();

        // The list shows seven rows per panel height, and padding is a fifth of a row. For
        // panelHeight = 560, rowHeight = 80 and pad = 16.
        rowHeight = panelHeight/7;
        pad = rowHeight*0.2f;
        listPane.setHeight(panelHeight-labelBackground.getHeight());
        listPane.setWidth(panelWidth*0.3f);
        listPane.defaults().pad(0);
        // rowPos is 0 for both panes, so each one starts scrolled to its top.
        int rowPos = 0;
        listPane.setTransform(true);
        listPane.setOrigin(Align.center);
        ScrollPane listScrollPane = new ScrollPane(listPane);
        listScrollPane.setScrollingDisabled(true, false);
        listScrollPane.setSize(listPane.getWidth(), listPane.getHeight());
        listScrollPane.setX(pad);
        listScrollPane.setY(0);
        // layout() runs first so the pane knows its scroll limits. updateVisualScroll then applies
        // the position at once instead of animating to it.
        listScrollPane.layout();
        listScrollPane.setScrollY(rowHeight * rowPos);
        listScrollPane.updateVisualScroll();
        panel.addActor(listScrollPane);

        rowPos = 0;
        detailPane.setHeight(panelHeight-labelBackground.getHeight());
        detailPane.setWidth(panelWidth-listPane.getWidth()-pad*4);
        detailPane.setOrigin(Align.top);
        detailPane.defaults().pad(pad);
        detailPane.setTransform(true);

        NinePatchDrawable background = new NinePatchDrawable(ShapeResources.ovalDisable);
        NinePatchDrawable hScroll = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable vScroll = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable vScrollKnob = new NinePatchDrawable(ShapeResources.defaultRoundLarge);

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(background, hScroll, hScroll, vScroll, vScrollKnob);

        ScrollPane detailScrollPane = new ScrollPane(detailPane, scrollStyle);
        detailScrollPane.setScrollingDisabled(true, false);
        detailScrollPane.setSize(detailPane.getWidth(), detailPane.getHeight());
        detailScrollPane.setX(listScrollPane.getX()+listScrollPane.getWidth()+pad*2);
        detailScrollPane.setY(0);
        detailScrollPane.layout();
        detailScrollPane.setScrollY(rowHeight*rowPos);
        detailScrollPane.updateVisualScroll();
        detailScrollPane.setOrigin(Align.top);
        panel.addActor(detailScrollPane);

        Image separator = new Image(BaseScreen.defaultTexture);
        separator.setColor(Color.GOLD);
        separator.getColor().a = 1.0f;
        // One unit wide, from y = 1 up to labelBox's y, placed in the gap between the two columns.
        // It is untouchable so it never takes a tap.
        separator.setBounds(listScrollPane.getX()+listScrollPane.getWidth()+pad*1, 1, 1, labelBox.getY());
        panel.addActor(separator);
        separator.setTouchable(Touchable.disabled);

        // Preselect the first unread message unless an index was given
        if (GameState.messageList != null) {
            // Scans the whole list, but once an index is set the condition is false for every
            // later entry.
            for (int i = 0; i < GameState.messageList.size(); i++) {
                if(GameState.messageList.get(i).isRead() == false && selectedIndex == -1)
                    selectedIndex = i;
            }
        }

        // Rows are added after the preselection so addRequestRow can colour the chosen row's
        // background.
        if (GameState.messageList != null) {
            for (int i = 0; i < GameState.messageList.size(); i++) {
                addRequestRow(GameState.messageList.get(i), i);
            }
        }

        // With no index given and no unread message, the first message is shown.
        if (selectedIndex == -1)
            selectedIndex = 0;

        // An empty or null list shows no detail.
        if (GameState.messageList != null && GameState.messageList.size() > 0)
            this.showRequest(selectedIndex);
    }

    /**
     * Shows message i in the detail pane, so i must be a valid index into a non-null messageList.
     * An unread message is handled once, because after setRead(true) later calls skip the update
     * and the badge refresh.
     */
    private void showRequest(int i)
    {
        detailPane.clear();
        if (GameState.messageList.get(i).isRead() == false)
        {
            // Sends the message id as a string, then sets the local read flag.
            MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.ISTEK_ONERI, String.valueOf(GameState.messageList.get(i).getId()), null, null);
            GameState.messageList.get(i).setRead(true);

            if (GameState.messageList != null && GameState.messageList.size() > 0) {
                // Counts after marking, so the badge shows what is still unread. For three unread
                // messages before opening one, it shows 2.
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

        // Adds two sections in order: the user's name with the message text, then the support
        // label with the reply.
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
     * Builds one list row for the message at position index and wires its click handling. The
     * row's name holds the index as text, which the handler reads back with parseInt.
     */
    public void addRequestRow(Message message, int index){
        final Group row = new Group();
        row.setName(String.valueOf(index));
        row.setSize(listPane.getWidth() ,rowHeight);
        row.setOrigin(Align.center);
        row.setTransform(true);

        // bg is added before the labels. The click handler recolours only the first Image child it
        // meets in a row.
        final Image bg = new Image(ShapeResources.rect);
        bg.setSize(row.getWidth(), row.getHeight());
        // Only the row that matches selectedIndex at build time starts highlighted.
        bg.setColor(selectedIndex == index ? ColorTheme.hintColor : ColorTheme.textColor);
        bg.setTouchable(Touchable.disabled);
        row.addActor(bg);

        String type = "";
        // Types 1 to 3 have their own label keys, and any other value, including 0, uses keyDiger.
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
        Label.LabelStyle typeStyle = new Label.LabelStyle(Strings.smallFont, Color.WHITE);
        Label typeLabel = new Label(type, typeStyle);
        typeLabel.setName(String.valueOf(index));
        typeLabel.setAlignment(Align.left);
        typeLabel.setWrap(false);
        // Each label is half of the row height less pad. For rowHeight 80 and pad 16 that is 32,
        // with the type label at y = 8 and the preview stacked above it at y = 40.
        typeLabel.setSize(row.getWidth()-pad,(row.getHeight()-pad)/2);
        typeLabel.setPosition(pad/2,pad/2);
        typeLabel.addListener(rowClickListener);
        typeLabel.setTouchable(Touchable.disabled);
        row.addActor(typeLabel);

        Label.LabelStyle previewStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        Label previewLabel = new Label("", previewStyle);
        previewLabel.setAlignment(Align.left);
        previewLabel.setWrap(false);
        previewLabel.setSize(row.getWidth()-pad,(row.getHeight()-pad)/2);
        previewLabel.setPosition(pad/2,typeLabel.getY()+typeLabel.getHeight());
        previewLabel.addListener(rowClickListener);
        previewLabel.setTouchable(Touchable.disabled);
        row.addActor(previewLabel);

        // Preview only the leading words that fit into the row width
        if (message.getText() != null) {
            // Splits on single spaces. Each candidate is the preview so far plus the next word,
            // measured with mediumFont.
            String[] words = message.getText().split(" ");
            String shortText = "";
            GlyphLayout layout = new GlyphLayout();
            for (int i = 0; i < words.length; i++) {
                layout.setText(Strings.mediumFont, shortText + words[i]);
                // Stops at the first word that would exceed previewLabel's width. If even the first
                // word is too wide, the preview is just "...".
                if (layout.width > previewLabel.getWidth())
                    break;
                shortText += words[i] + " ";
            }
            Pools.free(layout);
            // The ellipsis is added whenever the trimmed preview is shorter than the full text.
            // For "Game crashes on start" with only two words fitting, the preview is "Game
            // crashes...".
            previewLabel.setText(shortText.trim() + (shortText.trim().length() < message.getText().length() ? "..." : ""));
        }

        // Each row gets its own table row, so the cells stay in message order.
        listPane.add(row);
        listPane.row();

        row.addListener(new PressScaleListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Because bg and both labels are untouchable, the hit lands on the row Group
                // itself, which is why the target is tested as a Group.
                Actor actor = event.getTarget();
                if (actor == null)
                    return;
                if (actor instanceof Group) {
                    Group row = (Group) actor;
                    // A tap on the row that is already selected changes nothing and does not
                    // refresh the detail pane.
                    if (selectedIndex == Integer.parseInt(row.getName()))
                        return;

                    // Entries that are null or do not wrap an Group row are skipped.
                    Iterator iterator = listPane.getCells().iterator();
                    while(iterator.hasNext()) {
                        Cell cell = (Cell)iterator.next();
                        if(cell == null || cell.getActor() == null || !(cell.getActor() instanceof Group))
                            continue;
                        // Every Image child of every row is reset, not just the previous
                        // selection, so only one row stays highlighted.
                        Iterator<Actor> childIterator = ((Group)cell.getActor()).getChildren().iterator();
                        while(childIterator.hasNext()){
                            Actor child = childIterator.next();
                            if(!(child instanceof Image))
                                continue;
                            child.setColor(ColorTheme.textColor);
                        }
                    }

                    iterator = row.getChildren().iterator();
                    while(iterator.hasNext()){
                        Actor child = (Actor)iterator.next();
                        if(!(child instanceof Image))
                            continue;
                        // selectedIndex is updated before showRequest runs, and the break limits
                        // this to the row's first Image, its bg.
                        selectedIndex = Integer.parseInt(row.getName());
                        child.setColor(ColorTheme.hintColor);
                        showRequest(selectedIndex);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Appends one wrapped, right-aligned bubble to detailPane, with the name shown above the
     * message text.
     */
    public void addDetailSection(String username, String date, String message){
        // The bracketed colour tags render only when markup is enabled on mediumFont's data;
        // otherwise they appear as literal text.
        String text = "[ORANGE]" + username + "\n[WHITE]" + message;
        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        Label lblMessage = new Label(text, labelStyle);
        // The background goes on this call's own new style object, so other labels keep theirs.
        lblMessage.getStyle().background = new NinePatchDrawable(ShapeResources.ovalEnable);
        lblMessage.setWrap(true);
        lblMessage.setWidth(detailPane.getWidth()-pad*2);
        lblMessage.setAlignment(Align.right);
        lblMessage.setX(pad);
        lblMessage.setY(pad);
        lblMessage.setText(text);
        // The cell is fixed to the detail width less 2*pad, so a 461-wide pane with pad 16 gives
        // 429, and the pane's default pad surrounds each section.
        detailPane.add(lblMessage).width(lblMessage.getWidth()).row();
        detailPane.row();
    }
}
