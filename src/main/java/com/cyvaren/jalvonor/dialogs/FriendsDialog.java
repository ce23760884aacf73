/*
 * Builds a left-anchored dialog that lists friendship rows in a vertically scrolling table and
 * reacts to taps on those rows. addFriendRow builds each row as a Group named by the friendship
 * id. Its children are named after FriendElement values, and the friends list keeps the matching
 * Friendship objects in the order the rows were added. One shared listener, rowListener, finds the
 * tapped row by its parent's name, looks up the Friendship in friends and picks an action from the
 * child's name. updateFriend and removeFriend find rows the same way and restyle or detach them,
 * with friend status 0, 1 or 2 choosing which buttons and status parts a row shows.
 */
package com.cyvaren.jalvonor.dialogs;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys.StringKey;
import resources.Strings;
import game.ui.CountBadge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class FriendsDialog extends Dialog {

    /**
     * Holds one row per Friendship; each addFriendRow call appends a cell and ends the table row,
     * so rows stack top to bottom in the order they were added.
     */
    private Table friendsList = new Table();
    private float rowHeight;
    private float padding;
    private float buttonSize;
    private float buttonMargin;
    private float spacing;
    /**
     * Friendships in row order; onClick searches it by id to map a tapped row back to its data,
     * and updateFriend and removeFriend keep it in step with the rows.
     */
    private List<Friendship> friends = new ArrayList<>();

    /**
     * Label widths used by addFriendRow and updateFriend; both are set once in the constructor
     * before any row is built.
     */
    private float statusLabelX = 0f;
    private float statusLabelXAlt = 0f;
    /**
     * Each constant's name() becomes an actor name in addFriendRow, and onClick turns a tapped
     * actor's name back into a constant with valueOf, which throws IllegalArgumentException for
     * any other name; every child that gets rowListener carries one of these names.
     */
    private enum FriendElement{
        BTN1, BTN2, ONLINE, PLAYER_STATUS, PLAYER_STATUS_NAME, PROFILE, BADGE}

    /**
     * Request rows are added first, then friend rows, so friends always come after requests. A
     * null list throws NullPointerException in the for-each.
     */
    public FriendsDialog(BaseScreen screen, List<Friendship> requestList, List<Friendship> friendList) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);

        // The panel is 35% of the stage width plus GameState.panelExtraWidth, over the full
        // height; the scroll pane's x adds the same extra width so the list shifts with it.
        panel.setSize(screen.stage.getWidth() * 0.35f + GameState.panelExtraWidth, screen.stage.getHeight());
        setAnchor(Align.left);
        dismissable = true;
        createPanelBackground(ShapeResources.squareBlueBg);
        setTitle(Strings.get(StringKey.keyFriends));
        createCloseButton();

        // Example with getWidth() = 1000: rowHeight = 1000 * 0.35 / 5 = 70, padding = spacing = 3.5,
        // buttonSize = 56, buttonMargin = (70 - 56) / 2 = 7, so a button sits centred in the row
        // height.
        rowHeight = screen.stage.getWidth() * 0.35f / 5f;
        padding = rowHeight * 0.05f;
        buttonSize = 0.8f * rowHeight;
        buttonMargin = (rowHeight - buttonSize) / 2f;
        spacing = rowHeight * 0.05f;

        // The list height is the stage height minus labelBackground's height, so labelBackground
        // must already be sized when this runs.
        friendsList.setHeight(screen.stage.getHeight() - labelBackground.getHeight());
        // Example with getWidth() = 1000: the list is 350 - 3.5 = 346.5 wide, and each row built
        // later is 346.5 - 3.5 * 4 = 332.5 wide.
        friendsList.setWidth(screen.stage.getWidth() * 0.35f - spacing);
        friendsList.defaults().pad(spacing);

        // statusLabelXAlt is smaller than statusLabelX by padding * 2 + buttonSize (63 in the
        // example above). It is used exactly when status is 1 and isOnline, the same condition that
        // btn2Image.setVisible receives.
        statusLabelX = friendsList.getWidth() - spacing * 4 - buttonSize  - padding * 5 - buttonSize*1;
        // Tracing the example: statusLabelX = 346.5 - 14 - 56 - 17.5 - 56 = 203, so a label
        // starting at 7 + 56 + 3.5 = 66.5 ends at 269.5, exactly btn1's x (332.5 - 7 - 56);
        // statusLabelXAlt = 140 ends at 206.5, exactly btn2's x.
        statusLabelXAlt = friendsList.getWidth() - spacing * 4 - buttonSize  - padding * 7 - buttonSize*2;

        int[] friendIndex = {0};
        // Rows are built only after every size field above is set, since addFriendRow reads
        // rowHeight, spacing, buttonSize and both label widths; rowListener, though declared
        // further down, is already assigned because field initialisers run before the constructor
        // body.
        for(Friendship fs: requestList) {
            addFriendRow(fs);
        }

        for (Friendship fs : friendList) {
            addFriendRow(fs);
        }

        friendsList.setTransform(true);
        friendsList.setOrigin(Align.center);
        final ScrollPane scrollPane = new ScrollPane(friendsList);
        // Horizontal scrolling is off and vertical scrolling is kept, so a list taller than the
        // pane scrolls up and down only.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(friendsList.getWidth(), friendsList.getHeight());
        // With the example, x = (350 - 346.5) * 0.5 = 1.75 plus panelExtraWidth, which centres the
        // list in the 35% area.
        scrollPane.setX((screen.stage.getWidth() * 0.35f - friendsList.getWidth())*0.5f + GameState.panelExtraWidth);
        scrollPane.setY(padding);
        // layout() runs before setScrollY so the pane knows its content size, and
        // updateVisualScroll applies the scroll at once instead of easing towards it.
        scrollPane.layout();
        scrollPane.setScrollY(rowHeight * friendIndex[0]);
        scrollPane.updateVisualScroll();

        panel.addActor(scrollPane);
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
     * One instance is added to every tappable child of every row, so it holds no per-row state;
     * onClick recovers the row from the target's parent.
     */
    private PressShiftListener rowListener = new PressShiftListener(){

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float deltaX, float deltaY) {
            return super.scrolled(event, x, y, deltaX, deltaY);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // This returns true no matter what super.touchDown returns.
            super.touchDown(event, x, y, pointer, button);
            // Returning true is what makes scene2d send the touchDragged and touchUp of this same
            // press to this listener.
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

            Actor actor = event.getTarget();
            // Each guard returns quietly: the target must be a named child whose parent, the row
            // group, also carries a name.
            if(actor == null) return;
            if(actor.getName() == null) return;
            if(actor.getParent() == null) return;
            if(actor.getParent().getName() == null) return;

            Friendship friendship = null;
            // The first Friendship whose id, as a string, equals the row name is taken; a row
            // whose Friendship is no longer in friends finds none and the tap is dropped below.
            for(Friendship fs: friends) {
                if(actor.getParent().getName().equalsIgnoreCase(String.valueOf(fs.getId()))) {
                    friendship = fs;
                    break;
                }
            }

            if(friendship == null) return;

            // The status label also carries this listener but has no case, so tapping it does
            // nothing; PROFILE covers the avatar, its frame and the name label alike.
            switch (FriendElement.valueOf(actor.getName())) {
                case PROFILE: {
                    // The profile dialog is built from this Friendship's fields, with its numeric
                    // stats passed as strings, and gets dialog id 10 before it joins the stage.
                    Dialog dialog = new FriendDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, friendship.getUserId(),
                    friendship.getPictureUrl(), friendship.getName(), "" + friendship.getLevel(), "" + friendship.getTotalGame(),
                    "" + friendship.getWin(), "" + friendship.getWinRate(), false, friendship, 1);
                    dialog.setDialogId(10);
                    screen.stage.addActor(dialog);
                    dialog.show();
                }
                break;
                case BTN1: {
                    // At status 0, BTN1 sends friend action 1, but only when the user did not
                    // send it. If the send throws IOException, only a stack trace is printed and
                    // the click is not retried.
                    if(friendship.getFriendStatus() == 0){
                        try {
                            if(friendship.isSender()) {
                                return;
                            }
                            screen.game.sendSocketMessage(MainGame.socketUtils.getFriendAction(friendship.getId(), friendship.getUserId(), 1, friendship.getName(), friendship.getPictureUrl(), -1, friendship.getStarted()), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if(friendship.getFriendStatus() == 1 || friendship.getFriendStatus() == 2) {
                        // This opens chat for statuses 1 and 2. updateFriend then refreshes this row
                        // from the same Friendship.
                        Dialog dialog = new ChatDialog(screen, friendship, GameState.friendChats.get(friendship.getId()));
                        dialog.setDialogId(9);
                        screen.stage.addActor(dialog);
                        // x = stage width - getPanelWidth() puts the chat panel flush with the
                        // right edge of the stage, opposite this left-anchored dialog.
                        dialog.showAt(screen.stage.getWidth() - dialog.getPanelWidth(), 0);
                        updateFriend(friendship);
                    }
                }
                break;
                case BTN2: {
                    if(friendship.getFriendStatus() == 0){

                        try {
                            // At status 0, BTN2 sends friend action 2 whether or not this user is
                            // the sender, unlike BTN1.
                            screen.game.sendSocketMessage(MainGame.socketUtils.getFriendAction(friendship.getId(), friendship.getUserId(), 2, friendship.getName(), friendship.getPictureUrl(), -1, friendship.getStarted()), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if(friendship.getFriendStatus() == 1) {

                        // friendship is assigned twice above, so it isn't effectively final; this
                        // final copy lets the anonymous listener capture it.
                        final Friendship invitee = friendship;
                        Dialog dialog = new GameStartDialog(screen, Strings.get(StringKey.keyOyunDaveti), Strings.get(StringKey.keyGonder), false, new GameStartDialog.GameTypeListener() {
                            @Override
                            public void onGameTypeSelected(Utils.OnlineGameType onlineGameType) {

                                // The invite is sent only when a game type arrives; a null type
                                // sends nothing.
                                if(null != onlineGameType) {
                                    try {
                                        screen.game.sendSocketMessage(MainGame.socketUtils.getPlayInvite(onlineGameType, null,  invitee.getUserId()), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        screen.stage.addActor(dialog);
                        dialog.show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Builds one row group, appends it to friendsList and records the Friendship in friends.
     * Children are added back to front (background, avatar, frame, labels, buttons, badge, online
     * dot, status icon), so later ones draw over earlier ones and are hit first. Label widths,
     * visibility and button art depend on friend status and, at status 1, on isOnline and player
     * status.
     */
    public void addFriendRow(Friendship friendship) {
        final Group listRow = new Group();
        // This id string is the name that onClick, updateFriend and removeFriend match against.
        listRow.setName(String.valueOf(friendship.getId()));
        listRow.setSize(friendsList.getWidth() - spacing * 4, rowHeight);

        //bg
        Actor bg = new Image(new NinePatchDrawable(ShapeResources.rect));
        bg.setSize(listRow.getWidth(), listRow.getHeight());
        listRow.addActor(bg);

        Image image = new Image(ImageResources.friends);
        image.setName(FriendElement.PROFILE.name());
        image.setSize(buttonSize, buttonSize);
        image.setPosition(buttonMargin, buttonMargin);
        image.addListener(rowListener);
        listRow.addActor(image);
        screen.game.loadRemoteImage(image, friendship.getPictureUrl());

        // The frame shares the avatar's bounds and the PROFILE name, so a tap on either opens the
        // profile; being added later, the frame is the actor that receives the hit.
        Actor imageLine = new Image(ImageResources.imagePicker);
        imageLine.setName(FriendElement.PROFILE.name());
        imageLine.setColor(ColorTheme.borderColor);
        imageLine.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
        imageLine.addListener(rowListener);
        listRow.addActor(imageLine);

        //status
        TextureAtlas.AtlasRegion statusRegion = ImageResources.checkIgnore;
        String statusText = Strings.get(StringKey.keyOffline);
        switch (friendship.getPlayerStatus()) {
            case OFFLINE:
                statusRegion = ImageResources.checkIgnore;
                statusText = Strings.get(StringKey.keyOffline);
                break;

            case INTRO:
                statusRegion = ImageResources.checkIgnore;
                statusText = Strings.get(StringKey.keyIntro);
                break;

            case SEARCH_PLAYER:
                statusRegion = ImageResources.gameSearching;
                statusText = Strings.get(StringKey.keySearchPlayer);
                break;

            case PLAYING:
                statusRegion = ImageResources.playing;
                statusText = Strings.get(StringKey.keyPlaying);
                break;

            case WATCHING_VIDEO:
                statusRegion = ImageResources.watching;
                statusText = Strings.get(StringKey.keyWatchingVideo);
                break;

            case CONNECTION_LOST:
                statusRegion = ImageResources.connectionLost;
                statusText = Strings.get(StringKey.keyConnectionLost);
                break;
        }

        Color labelColor = Color.WHITE;
        Label statusLabel = new Label(statusText, new Label.LabelStyle(Strings.smallFont, labelColor));
        statusLabel.setName(FriendElement.PLAYER_STATUS_NAME.name());
        statusLabel.setAlignment(Align.left);
        statusLabel.setWrap(false);
        // Example: height (70 - 3.5) / 5 * 2 = 26.6 at y = 1.75; the name label gets the other
        // three fifths, 39.9, starting at 28.35, so both fit inside the 70-high row.
        statusLabel.setSize(friendship.getFriendStatus() == 1 && friendship.isOnline() ? statusLabelXAlt : statusLabelX, (rowHeight - padding)/5f * 2);
        statusLabel.setPosition(image.getX() + image.getWidth() + padding, padding / 2f);
        statusLabel.addListener(rowListener);
        // Only status 1 shows the status text; other rows keep the label sized but hidden, so
        // updateFriend can reveal it later.
        statusLabel.setVisible(friendship.getFriendStatus() == 1);
        listRow.addActor(statusLabel);

        Label nameLabel = new Label(friendship.getName(), new Label.LabelStyle(Strings.mediumFont, labelColor));
        nameLabel.setName(FriendElement.PROFILE.name());
        nameLabel.setAlignment(Align.left);
        nameLabel.setWrap(false);
        nameLabel.setSize(friendship.getFriendStatus() == 1 && friendship.isOnline() ? statusLabelXAlt: statusLabelX, (rowHeight - padding)/5f * 3);
        // The name sits directly on top of the status label, so the status label's position and
        // height must be set first.
        nameLabel.setPosition(image.getX() + image.getWidth() + padding, statusLabel.getY() + statusLabel.getHeight());
        nameLabel.addListener(rowListener);
        listRow.addActor(nameLabel);

        //button
        String action1 = FriendElement.BTN1.name();
        String action2 = FriendElement.BTN2.name();
        // touchable is only applied to BTN2; BTN1 always keeps its default touchability.
        Touchable touchable = Touchable.enabled;

        TextureAtlas.AtlasRegion leftPatch = null;
        TextureAtlas.AtlasRegion rightPatch = null;
        switch (friendship.getFriendStatus()){
            case 0:
                // isSender picks twoXEnabled over checkButton, which matches BTN1's click handler
                // doing nothing for a sender.
                leftPatch = friendship.isSender() ? ImageResources.twoXEnabled : ImageResources.checkButton;
                rightPatch = ImageResources.dialogClose;
                break;
            case 1:
                leftPatch = ImageResources.info;
                rightPatch = friendship.getPlayerStatus() == Player.PlayerStatus.INTRO ? ImageResources.reward : ImageResources.rewardVideo;
                // At status 1, BTN2 is only touchable in the INTRO status. updateFriend applies the
                // same rule.
                if(friendship.getPlayerStatus() != Player.PlayerStatus.INTRO) touchable = Touchable.disabled;
                break;
            case 2:
                leftPatch = ImageResources.info;
                rightPatch = ImageResources.reward;
                break;
        }

        Image btn1Image = new Image(leftPatch);
        btn1Image.setName(action1);
        btn1Image.setSize(buttonSize, buttonSize);
        btn1Image.setPosition(listRow.getWidth() - buttonMargin - buttonSize, buttonMargin);
        listRow.addActor(btn1Image);
        btn1Image.addListener(rowListener);

        Image btn2Image = new Image(rightPatch);
        btn2Image.setName(action2);
        btn2Image.setSize(buttonSize, buttonSize);
        // btn2Image is placed relative to btn1Image. In the example btn1Image's x is getWidth() - 7 - 56, and
        // btn2Image's x is btn1Image.getX() - 56 - 7. btn1Image must therefore be placed first.
        btn2Image.setPosition(btn1Image.getX() - btn1Image.getWidth() - buttonMargin, buttonMargin);
        btn2Image.setTouchable(touchable);
        listRow.addActor(btn2Image);
        btn2Image.addListener(rowListener);

        // At status 1 this follows isOnline, at status 2 it is always false, and status 0 keeps the
        // initial value.
        if(friendship.getFriendStatus() == 1){
            btn2Image.setVisible(friendship.isOnline());

        }else if(friendship.getFriendStatus() == 2){
            btn2Image.setVisible(false);
        }

        // The badge size is half of btn1Image's getHeight() (28 in the example), and it is positioned from
        // btn1Image's values.
        CountBadge countBadge =  new CountBadge(btn1Image.getHeight()/ 2f,  friendship.getUnseenMessages(), BaseScreen.fontLarge, true);
        countBadge.setName(FriendElement.BADGE.name());
        // The badge is centred on btn1's top-right corner: it extends half its width past the
        // right edge and half its height above the top.
        countBadge.setPosition(btn1Image.getX() + btn1Image.getWidth() - countBadge.getWidth()/2f, btn1Image.getY() + btn1Image.getHeight() - countBadge.getHeight()/2f);
        listRow.addActor(countBadge);

        Actor onlineCircle = new Image(ImageResources.circle);
        onlineCircle.setName(FriendElement.ONLINE.name());
        onlineCircle.setColor(friendship.isOnline() ? ColorTheme.rankColor : Color.GRAY);
        // Example sizes: the dot is 0.3 * 56 = 16.8, tucked into the avatar's bottom-right corner;
        // the status icon below is 14 wide and inset by 1.4 on each side, so it sits centred in
        // the dot.
        onlineCircle.setSize(buttonSize*0.3f, buttonSize*0.3f);
        onlineCircle.setPosition(image.getX() + image.getWidth() - onlineCircle.getWidth()*1.05f, image.getY() + onlineCircle.getHeight()*0.05f);
        onlineCircle.setVisible(friendship.getFriendStatus() == 1);
        listRow.addActor(onlineCircle);

        Actor statusImage = new Image(statusRegion);
        statusImage.setName(FriendElement.PLAYER_STATUS.name());

        statusImage.setColor(labelColor);
        statusImage.setBounds(onlineCircle.getX() + buttonSize*0.025f, onlineCircle.getY() + buttonSize*0.025f, buttonSize*0.25f , buttonSize*0.25f);
        // The status icon shows only at status 1 with a player status other than OFFLINE, the same
        // test updateFriend applies.
        statusImage.setVisible(friendship.getFriendStatus() == 1 && friendship.getPlayerStatus() != Player.PlayerStatus.OFFLINE);
        listRow.addActor(statusImage);
        // friends.add follows friendsList.add so the list and the rows grow together; row() ends
        // the table row so the next call starts a new one.
        friendsList.add(listRow);
        friends.add(friendship);
        friendsList.row();
    }

    /**
     * Drops the first Friendship with the same id, then detaches the first row group with that id
     * as its name. The break right after friends.remove leaves the for-each before its iterator
     * sees the changed list and throws ConcurrentModificationException.
     */
    public void removeFriend(Friendship friend) {
        for(Friendship fr: friends) {
            if(fr.getId() == friend.getId()){
                friends.remove(fr);
                break;
            }
        }

        try {
            for (Cell row : friendsList.getCells()) {
                if(row == null || row.getActor() == null) continue;
                if(row.getActor().getName() == null) continue;

                if(row.getActor().getName().equalsIgnoreCase(String.valueOf(friend.getId()))) {
                    // In libGDX, removing the actor empties its Table cell rather than deleting
                    // the cell, which is why this loop and the ones in updateFriend skip cells
                    // with a null actor; invalidate makes the table lay out again without the row.
                    row.getActor().remove();
                    friendsList.invalidate();
                    break;
                }
            }

        }catch (NullPointerException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the stored Friendship with the same id so later taps read the new one, then
     * restyles in place every row group with that name; an id missing from friends is not added,
     * and an id with no row changes nothing on screen. Friend status picks the branch: 1 refreshes
     * status art, text and online dot, 0 restores the request buttons, 2 keeps only BTN1, and any
     * other value hides all buttons.
     */
    public void updateFriend(Friendship friendship) {
        for(int i = 0; i < friends.size(); i++){
            if(friends.get(i).getId() == friendship.getId()) {
                friends.set(i, friendship);
                break;
            }
        }

        for (Cell row : friendsList.getCells()) {
            if (row == null || row.getActor() == null) continue;
            if (row.getActor().getName() == null) continue;
            if (row.getActor().getName().equalsIgnoreCase(String.valueOf(friendship.getId()))) {

                // Outside status 1 the offline text stays in statusText, and the other branches
                // set it on a label that they then hide.
                String statusText = Strings.get(StringKey.keyOffline);
                StringKey key = StringKey.keyOffline;
                if (friendship.getFriendStatus() == 1) {
                    TextureAtlas.AtlasRegion statusRegion = ImageResources.checkIgnore;
                    switch (friendship.getPlayerStatus()) {
                        case OFFLINE:
                            statusRegion = ImageResources.checkIgnore;
                            key = StringKey.keyOffline;
                            break;

                        case INTRO:
                            statusRegion = ImageResources.checkIgnore;
                            key = StringKey.keyIntro;
                            break;

                        case SEARCH_PLAYER:
                            statusRegion = ImageResources.gameSearching;
                            key = StringKey.keySearchPlayer;
                            break;

                        case GAME_INVITATION:
                            statusRegion = ImageResources.inviteGame;
                            key = StringKey.keyInviteGame;
                            break;

                        case PLAYING:
                            statusRegion = ImageResources.playing;
                            key = StringKey.keyPlaying;
                            break;

                        case WATCHING_VIDEO:
                            statusRegion = ImageResources.watching;
                            key = StringKey.keyWatchingVideo;
                            break;

                        case CONNECTION_LOST:
                            statusRegion = ImageResources.connectionLost;
                            key = StringKey.keyConnectionLost;
                            break;
                    }

                    statusText = Strings.get(key);
                    // Children are matched by name, and PROFILE also needs instanceof Label so
                    // that only the name label is resized, not the avatar and frame that share the
                    // name.
                    for (Actor actor : ((Group) row.getActor()).getChildren()) {
                        if(actor.getName() != null){
                            if(actor.getName().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof Label) {
                                ((Label) actor).setText(statusText);
                                // The width here follows isOnline alone because this branch is
                                // already status 1, which gives the same result as addFriendRow's
                                // test.
                                actor.setWidth(friendship.isOnline() ? statusLabelXAlt: statusLabelX);
                                actor.setVisible(true);
                            }
                            // This is a separate if rather than an else-if, so the status label
                            // also passes through the chain below, where none of the other names
                            // match it.
                            if(actor.getName().equals(FriendElement.PROFILE.name())  && actor instanceof Label) {
                                actor.setWidth(friendship.isOnline() ? statusLabelXAlt: statusLabelX);
                            }else if(actor.getName().equals(FriendElement.BTN1.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(ImageResources.info));
                                actor.setVisible(true);
                            } else if(actor.getName().equals(FriendElement.BTN2.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(friendship.getPlayerStatus() == Player.PlayerStatus.INTRO ? ImageResources.reward : ImageResources.rewardVideo));
                                // These mirror addFriendRow: visible when isOnline, touchable only
                                // in INTRO.
                                actor.setVisible(friendship.isOnline());
                                actor.setTouchable(friendship.getPlayerStatus() == Player.PlayerStatus.INTRO ? Touchable.enabled : Touchable.disabled);
                            } else if (actor.getName().equals(FriendElement.ONLINE.name())) {
                                actor.setColor(friendship.isOnline() ? ColorTheme.rankColor : Color.GRAY);
                                actor.setVisible(true);
                            } else if (actor.getName().equals(FriendElement.PLAYER_STATUS.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(statusRegion));
                                actor.setVisible(friendship.getPlayerStatus() != Player.PlayerStatus.OFFLINE);
                            }
                        }
                    }

                } else if (friendship.getFriendStatus() == 0) {
                    // Status 0 brings back the request art with both buttons visible and hides the
                    // online dot and the status icon.
                    for (Actor actor : ((Group) row.getActor()).getChildren()) {
                        if(actor.getName() != null){
                            if(actor.getName().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof Label) {
                                ((Label) actor).setText(statusText);
                                // Status 0 uses statusLabelXAlt, while statuses 2 and above use
                                // statusLabelX. addFriendRow uses statusLabelXAlt only for status 1
                                // in game.
                                actor.setWidth(statusLabelXAlt);
                                actor.setVisible(false);
                            }
                            if(actor.getName().equals(FriendElement.PROFILE.name())  && actor instanceof Label) {
                                actor.setWidth(statusLabelXAlt);
                            }else if(actor.getName().equals(FriendElement.BTN1.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(friendship.isSender() ? ImageResources.twoXEnabled : ImageResources.checkButton));
                                actor.setVisible(true);
                            } else if(actor.getName().equals(FriendElement.BTN2.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(ImageResources.dialogClose));
                                actor.setVisible(true);
                            } else if (actor.getName().equals(FriendElement.ONLINE.name())) {
                                actor.setVisible(false);
                            } else if (actor.getName().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.setVisible(false);
                            }
                        }
                    }

                } else if (friendship.getFriendStatus() == 2) {
                    // At status 2 only BTN1 stays, with info art; BTN2, the online dot and the
                    // status icon are hidden, the same as addFriendRow sets for that status.
                    for (Actor actor : ((Group) row.getActor()).getChildren()) {
                        if(actor.getName() != null){
                            if(actor.getName().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof Label) {
                                ((Label) actor).setText(statusText);
                                actor.setWidth(statusLabelX);
                                actor.setVisible(false);
                            }
                            if(actor.getName().equals(FriendElement.PROFILE.name())  && actor instanceof Label) {
                                actor.setWidth(statusLabelX);
                            }else if (actor.getName().equals(FriendElement.BTN1.name())) {
                                ((Image)actor).setDrawable(new TextureRegionDrawable(ImageResources.info));
                                actor.setVisible(true);
                            } else if(actor.getName().equals(FriendElement.BTN2.name())
                                    ||actor.getName().equals(FriendElement.ONLINE.name())
                                    ||actor.getName().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.setVisible(false);
                            }
                        }
                    }

                } else {
                    // Any other friend status hides both buttons, the online dot, the status icon
                    // and the status label, leaving the avatar and the name.
                    for (Actor actor : ((Group) row.getActor()).getChildren()) {
                        if(actor.getName() != null){
                            if(actor.getName().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof Label) {
                                ((Label) actor).setText(statusText);
                                actor.setWidth(statusLabelX);
                                actor.setVisible(false);
                            }
                            if(actor.getName().equals(FriendElement.PROFILE.name())  && actor instanceof Label) {
                                actor.setWidth(statusLabelX);
                            }else if(actor.getName().equals(FriendElement.BTN1.name())
                                    ||actor.getName().equals(FriendElement.BTN2.name())
                                    ||actor.getName().equals(FriendElement.ONLINE.name())
                                    ||actor.getName().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.setVisible(false);
                            }
                        }
                    }
                }

                // This runs after every status branch, so the unseen-message badge is refreshed
                // whatever the friend status.
                for (Actor actor : ((Group) row.getActor()).getChildren()) {
                    if(actor.getName() != null){
                        if(actor.getName().equals(FriendElement.BADGE.name())) {
                            ((CountBadge) actor).setCount(friendship.getUnseenMessages());
                        }
                    }
                }
            }
        }
    }
}
