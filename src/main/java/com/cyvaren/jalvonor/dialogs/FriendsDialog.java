package com.cyvaren.jalvonor.dialogs;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import app.game2.ColorTheme;
import app.game2.GameState;
import lang.Translations.StringKey;
import text.Strings;
import game.ui.CountBadge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Friends list dialog. It holds one row per Friendship, for accepted friends and pending requests
 * alike, and keeps the rows and the `friends` list in step by id.
 */
public class FriendsDialog extends Dialog {

    private p2.p_2 friendsList = new p2.p_2();
    private float rowHeight;
    private float padding;
    private float buttonSize;
    private float buttonMargin;
    private float spacing;
    /**
     * This runs parallel to the rows in friendsList. Click handling and updates find a Friendship
     * here by id, so a row whose Friendship is missing from this list ignores clicks.
     */
    private List<Friendship> friends = new ArrayList<>();

    private float statusLabelX = 0f;
    private float statusLabelXAlt = 0f;
    /**
     * The constants are stored on child actors through name(), and onClick turns them back with
     * valueOf. Renaming a constant changes both sides together.
     */
    private enum FriendElement{
        BTN1, BTN2, ONLINE, PLAYER_STATUS, PLAYER_STATUS_NAME, PROFILE, BADGE}

    /**
     * Friend rows are added first, then request rows, so requests always come after friends. A
     * null list throws NullPointerException in the for-each.
     */
    public FriendsDialog(BaseScreen screen, List<Friendship> friendshipList, List<Friendship> friendshipRequestList) {
        super(screen.stage.l0(), screen.stage.h0(), screen);

        panel.b1(screen.stage.l0() * 0.35f + GameState.volume, screen.stage.h0());
        setAnchor(8);
        dismissable = true;
        createIcon(ShapeResources.squareBlueBg);
        setTitle(Strings.get(StringKey.keyFriends));
        createCloseButton();

        // Example with l0() = 1000: rowHeight = 1000 * 0.35 / 5 = 70, padding = spacing = 3.5,
        // buttonSize = 56, buttonMargin = (70 - 56) / 2 = 7, so a button sits centred in the row
        // height.
        rowHeight = screen.stage.l0() * 0.35f / 5f;
        padding = rowHeight * 0.05f;
        buttonSize = 0.8f * rowHeight;
        buttonMargin = (rowHeight - buttonSize) / 2f;
        spacing = rowHeight * 0.05f;

        friendsList.S0(screen.stage.h0() - labelBackground.f0());
        friendsList.f1(screen.stage.l0() * 0.35f - spacing);
        friendsList.Q1().j(spacing);

        // statusLabelXAlt is smaller than statusLabelX by padding * 2 + buttonSize (63 in the
        // example above). It is used exactly when level is 1 and isInGame, the same condition that
        // image2.e1 receives.
        statusLabelX = friendsList.p0() - spacing * 4 - buttonSize  - padding * 5 - buttonSize*1;
        statusLabelXAlt = friendsList.p0() - spacing * 4 - buttonSize  - padding * 7 - buttonSize*2;

        int[] friendIndex = {0};
        for(Friendship fs: friendshipList) {
            addFriendRow(fs);
        }

        for (Friendship fs : friendshipRequestList) {
            addFriendRow(fs);
        }

        friendsList.F1(true);
        friendsList.U0(1);
        final p2.k_2 layout = new p2.k_2(friendsList);
        layout.j2(true, false);
        layout.b1(friendsList.p0(), friendsList.f0());
        layout.g1((screen.stage.l0() * 0.35f - friendsList.p0())*0.5f + GameState.volume);
        layout.h1(padding);
        layout.H1();
        layout.h2(rowHeight * friendIndex[0]);
        layout.m2();

        panel.m1(layout);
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
     * A single listener is shared by every clickable child of every row. onClick works out the
     * element and the friend from the clicked actor's names, not from captured state.
     */
    private PressShiftListener rowListener = new PressShiftListener(){

        @Override
        public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            super.c(event, x, y, pointer, toActor);
        }

        @Override
        public boolean h(n2.f_2 event, float x, float y, float deltaX, float deltaY) {
            return super.h(event, x, y, deltaX, deltaY);
        }

        @Override
        public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
            // This returns true no matter what super.i returns.
            super.i(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void j(n2.f_2 event, float x, float y, int pointer) {
            super.j(event, x, y, pointer);
        }

        @Override
        public void k(n2.f_2 event, float x, float y, int pointer, int button) {
            super.k(event, x, y, pointer, button);
        }

        @Override
        protected void onClick(n2.f_2 event) {
            super.onClick(event);

            // These guards drop clicks on actors that carry no element name or whose parent
            // carries no id.
            n2.b_2 actor = event.d();
            if(actor == null) return;
            if(actor.g0() == null) return;
            if(actor.j0() == null) return;
            if(actor.j0().g0() == null) return;

            // The parent's name is String.valueOf(getId()), set in addFriendRow, so a plain string
            // comparison finds the friend. With duplicate ids, the first match wins.
            Friendship friendship = null;
            for(Friendship fs: friends) {
                if(actor.j0().g0().equalsIgnoreCase(String.valueOf(fs.getId()))) {
                    friendship = fs;
                    break;
                }
            }

            if(friendship == null) return;

            // Every actor given rowListener is named with a FriendElement constant, so valueOf
            // matches. PLAYER_STATUS_NAME has no case, so clicks on the status label do nothing.
            switch (FriendElement.valueOf(actor.g0())) {
                case PROFILE: {
                    Dialog dialog = new FriendDialog(screen.stage.l0(), screen.stage.h0(), screen, friendship.getName(),
                    friendship.getPictureUrl(), friendship.getAvatar(), "" + friendship.getRating(), "" + friendship.getLastSeen(),
                    "" + friendship.getCreatedAt(), "" + friendship.getUnread(), false, friendship, 1);
                    dialog.setScreenId(10);
                    screen.stage.M(dialog);
                    dialog.show();
                }
                break;
                case BTN1: {
                    // At level 0, BTN1 sends friend action 1, but only when the friend is not
                    // online. If the send throws IOException, only a stack trace is printed and
                    // the click is not retried.
                    if(friendship.getLevel() == 0){
                        try {
                            if(friendship.isOnline()) {
                                return;
                            }
                            screen.game.sendSocketMessage(MainGame.messageBuilder.getFriendAction(friendship.getId(), friendship.getName(), 1, friendship.getAvatar(), friendship.getPictureUrl(), -1, friendship.getPoints()), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if(friendship.getLevel() == 1 || friendship.getLevel() == 2) {
                        // This opens chat for levels 1 and 2. updateFriend then refreshes this row
                        // from the same Friendship.
                        Dialog dialog = new ChatDialog(screen, friendship, GameState.friendGames.get(friendship.getId()));
                        dialog.setScreenId(9);
                        screen.stage.M(dialog);
                        dialog.showAt(screen.stage.l0() - dialog.getPanelWidth(), 0);
                        updateFriend(friendship);
                    }
                }
                break;
                case BTN2: {
                    if(friendship.getLevel() == 0){

                        try {
                            // At level 0, BTN2 sends friend action 2. As with BTN1, a failed send
                            // is only printed.
                            screen.game.sendSocketMessage(MainGame.messageBuilder.getFriendAction(friendship.getId(), friendship.getName(), 2, friendship.getAvatar(), friendship.getPictureUrl(), -1, friendship.getPoints()), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if(friendship.getLevel() == 1) {

                        // `friendship` is assigned inside the loop, so it is not effectively
                        // final. The anonymous listener needs this final copy.
                        final Friendship invitee = friendship;
                        Dialog dialog = new GameStartDialog(screen, Strings.get(StringKey.keyOyunDaveti), Strings.get(StringKey.keyGonder), false, new GameStartDialog.GameTypeListener() {
                            @Override
                            public void onSelected(Utils.OnlineGameType onlineGameType) {

                                // If the dialog returns a null game type, no invite is sent.
                                if(null != onlineGameType) {
                                    try {
                                        screen.game.sendSocketMessage(MainGame.messageBuilder.getPlayInvite(onlineGameType, null,  invitee.getName()), true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        screen.stage.M(dialog);
                        dialog.show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Builds one row and registers the friendship. Nothing checks for a duplicate id, so adding
     * the same id twice gives two rows and two list entries.
     */
    public void addFriendRow(Friendship friendship) {
        final n2.e_2 listRow = new n2.e_2();
        listRow.T0(String.valueOf(friendship.getId()));
        listRow.b1(friendsList.p0() - spacing * 4, rowHeight);

        //bg
        n2.b_2 bg = new p2.e_2(new q2.j_2(ShapeResources.rect));
        bg.b1(listRow.p0(), listRow.f0());
        listRow.m1(bg);

        p2.e_2 image = new p2.e_2(ImageResources.friends);
        image.T0(FriendElement.PROFILE.name());
        image.b1(buttonSize, buttonSize);
        // imageLine and onlineCircle read their placement from `image`, so `image` must be sized
        // and placed before them.
        image.W0(buttonMargin, buttonMargin);
        image.S(rowListener);
        listRow.m1(image);
        screen.game.loadRemoteImage(image, friendship.getPictureUrl());

        n2.b_2 imageLine = new p2.e_2(ImageResources.imagePicker);
        imageLine.T0(FriendElement.PROFILE.name());
        imageLine.J(ColorTheme.borderColor);
        imageLine.Q0(image.q0(), image.s0(), image.p0(), image.f0());
        imageLine.S(rowListener);
        listRow.m1(imageLine);

        //status
        w1.m_2.a_2 statusRegion = ImageResources.checkIgnore;
        String stringKey = Strings.get(StringKey.keyOffline);
        // OFFLINE is the default here. A status with no case, such as GAME_INVITATION, keeps the
        // offline icon and text. A null status throws NullPointerException from the switch.
        switch (friendship.getStatus()) {
            case OFFLINE:
                statusRegion = ImageResources.checkIgnore;
                stringKey = Strings.get(StringKey.keyOffline);
                break;

            case INTRO:
                statusRegion = ImageResources.checkIgnore;
                stringKey = Strings.get(StringKey.keyIntro);
                break;

            case SEARCH_PLAYER:
                statusRegion = ImageResources.gameSearching;
                stringKey = Strings.get(StringKey.keySearchPlayer);
                break;

            case PLAYING:
                statusRegion = ImageResources.playing;
                stringKey = Strings.get(StringKey.keyPlaying);
                break;

            case WATCHING_VIDEO:
                statusRegion = ImageResources.watching;
                stringKey = Strings.get(StringKey.keyWatchingVideo);
                break;

            case CONNECTION_LOST:
                statusRegion = ImageResources.connectionLost;
                stringKey = Strings.get(StringKey.keyConnectionLost);
                break;
        }

        v1.b_2 labelColor = v1.b_2.e;
        p2.h_2 statusLabel = new p2.h_2(stringKey, new p2.h_2.a_2(Strings.smallFont, labelColor));
        statusLabel.T0(FriendElement.PLAYER_STATUS_NAME.name());
        statusLabel.s1(8);
        statusLabel.y1(false);
        // The status label gets 2/5 and the name label 3/5 of rowHeight - padding. In the example
        // that is 66.5, split as 26.6 and 39.9. The name label is placed from the status label's
        // values, so the status label is set up first.
        statusLabel.b1(friendship.getLevel() == 1 && friendship.isInGame() ? statusLabelXAlt : statusLabelX, (rowHeight - padding)/5f * 2);
        statusLabel.W0(image.q0() + image.p0() + padding, padding / 2f);
        statusLabel.S(rowListener);
        statusLabel.e1(friendship.getLevel() == 1);
        listRow.m1(statusLabel);

        p2.h_2 nameLabel = new p2.h_2(friendship.getAvatar(), new p2.h_2.a_2(Strings.mediumFont, labelColor));
        nameLabel.T0(FriendElement.PROFILE.name());
        nameLabel.s1(8);
        nameLabel.y1(false);
        nameLabel.b1(friendship.getLevel() == 1 && friendship.isInGame() ? statusLabelXAlt: statusLabelX, (rowHeight - padding)/5f * 3);
        nameLabel.W0(image.q0() + image.p0() + padding, statusLabel.s0() + statusLabel.f0());
        nameLabel.S(rowListener);
        listRow.m1(nameLabel);

        //button
        String action1 = FriendElement.BTN1.name();
        String action2 = FriendElement.BTN2.name();
        n2.i_2 touchable = n2.i_2.enabled;

        w1.m_2.a_2 leftPatch = null;
        w1.m_2.a_2 rightPatch = null;
        // A level other than 0, 1 or 2 leaves both patches null.
        switch (friendship.getLevel()){
            case 0:
                leftPatch = friendship.isOnline() ? ImageResources.twoXEnabled : ImageResources.checkButton;
                rightPatch = ImageResources.dialogClose;
                break;
            case 1:
                leftPatch = ImageResources.info;
                rightPatch = friendship.getStatus() == Player.PlayerStatus.INTRO ? ImageResources.reward : ImageResources.rewardVideo;
                // At level 1, BTN2 is only touchable in the INTRO status. updateFriend applies the
                // same rule.
                if(friendship.getStatus() != Player.PlayerStatus.INTRO) touchable = n2.i_2.disabled;
                break;
            case 2:
                leftPatch = ImageResources.info;
                rightPatch = ImageResources.reward;
                break;
        }

        p2.e_2 image1 = new p2.e_2(leftPatch);
        image1.T0(action1);
        image1.b1(buttonSize, buttonSize);
        image1.W0(listRow.p0() - buttonMargin - buttonSize, buttonMargin);
        listRow.m1(image1);
        image1.S(rowListener);

        p2.e_2 image2 = new p2.e_2(rightPatch);
        image2.T0(action2);
        image2.b1(buttonSize, buttonSize);
        // image2 is placed relative to image1. In the example image1's x is p0() - 7 - 56, and
        // image2's x is image1.q0() - 56 - 7. image1 must therefore be placed first.
        image2.W0(image1.q0() - image1.p0() - buttonMargin, buttonMargin);
        image2.d1(touchable);
        listRow.m1(image2);
        image2.S(rowListener);

        // At level 1 this follows isInGame, at level 2 it is always false, and level 0 keeps the
        // initial value.
        if(friendship.getLevel() == 1){
            image2.e1(friendship.isInGame());

        }else if(friendship.getLevel() == 2){
            image2.e1(false);
        }

        // The badge size is half of image1's f0() (28 in the example), and it is positioned from
        // image1's values.
        CountBadge countBadge =  new CountBadge(image1.f0()/ 2f,  friendship.getCoins(), BaseScreen.badgeFont, true);
        countBadge.T0(FriendElement.BADGE.name());
        countBadge.W0(image1.q0() + image1.p0() - countBadge.p0()/2f, image1.s0() + image1.f0() - countBadge.f0()/2f);
        listRow.m1(countBadge);

        n2.b_2 onlineCircle = new p2.e_2(ImageResources.circle);
        onlineCircle.T0(FriendElement.ONLINE.name());
        onlineCircle.J(friendship.isInGame() ? ColorTheme.rankColor : v1.b_2.g);
        onlineCircle.b1(buttonSize*0.3f, buttonSize*0.3f);
        onlineCircle.W0(image.q0() + image.p0() - onlineCircle.p0()*1.05f, image.s0() + onlineCircle.f0()*0.05f);
        onlineCircle.e1(friendship.getLevel() == 1);
        listRow.m1(onlineCircle);

        n2.b_2 statusImage = new p2.e_2(statusRegion);
        statusImage.T0(FriendElement.PLAYER_STATUS.name());

        statusImage.J(labelColor);
        // This is offset from onlineCircle by buttonSize * 0.025 (1.4 in the example) and is 0.25
        // * buttonSize, so it reads onlineCircle after onlineCircle has been placed.
        statusImage.Q0(onlineCircle.q0() + buttonSize*0.025f, onlineCircle.s0() + buttonSize*0.025f, buttonSize*0.25f , buttonSize*0.25f);
        statusImage.e1(friendship.getLevel() == 1 && friendship.getStatus() != Player.PlayerStatus.OFFLINE);
        listRow.m1(statusImage);
        friendsList.J1(listRow);
        // The friendship is registered after its row has been built. Clicks on this row only
        // resolve once this line has run.
        friends.add(friendship);
        friendsList.e2();
    }

    /**
     * Removes the first list entry and the first row with a matching id. An id that is not present
     * changes nothing.
     */
    public void removeFriend(Friendship friend) {
        for(Friendship fr: friends) {
            if(fr.getId() == friend.getId()){
                // The loop breaks right after remove. Continuing the for-each would throw
                // ConcurrentModificationException.
                friends.remove(fr);
                break;
            }
        }

        try {
            // Exceptions while scanning or removing rows are only printed. By this point the list
            // entry has already been removed.
            for (p2.b_2 row : friendsList.W1()) {
                if(row == null || row.g() == null) continue;
                if(row.g().g0() == null) continue;

                if(row.g().g0().equalsIgnoreCase(String.valueOf(friend.getId()))) {
                    row.g().K0();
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
     * Replaces the stored Friendship and restyles its row to match the new level and status. An id
     * with no entry in the list adds nothing, and the row loop finds nothing to change.
     */
    public void updateFriend(Friendship friendship) {
        for(int i = 0; i < friends.size(); i++){
            if(friends.get(i).getId() == friendship.getId()) {
                friends.set(i, friendship);
                break;
            }
        }

        for (p2.b_2 row : friendsList.W1()) {
            if (row == null || row.g() == null) continue;
            if (row.g().g0() == null) continue;
            if (row.g().g0().equalsIgnoreCase(String.valueOf(friendship.getId()))) {

                // Only the level-1 branch changes `key`. Every other level writes the offline
                // string into the status label.
                String stringKey = Strings.get(StringKey.keyOffline);
                StringKey key = StringKey.keyOffline;
                if (friendship.getLevel() == 1) {
                    w1.m_2.a_2 statusRegion = ImageResources.checkIgnore;
                    switch (friendship.getStatus()) {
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

                        // GAME_INVITATION has a case here but none in addFriendRow, so its icon
                        // only appears after an update.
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

                    stringKey = Strings.get(key);
                    for (n2.b_2 actor : ((n2.e_2) row.g()).x1()) {
                        if(actor.g0() != null){
                            if(actor.g0().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof p2.h_2) {
                                ((p2.h_2) actor).x1(stringKey);
                                actor.f1(friendship.isInGame() ? statusLabelXAlt: statusLabelX);
                                actor.e1(true);
                            }
                            // The profile picture and its border also carry the PROFILE name. The
                            // instanceof check limits the width change to the name label.
                            if(actor.g0().equals(FriendElement.PROFILE.name())  && actor instanceof p2.h_2) {
                                actor.f1(friendship.isInGame() ? statusLabelXAlt: statusLabelX);
                            }else if(actor.g0().equals(FriendElement.BTN1.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(ImageResources.info));
                                actor.e1(true);
                            } else if(actor.g0().equals(FriendElement.BTN2.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(friendship.getStatus() == Player.PlayerStatus.INTRO ? ImageResources.reward : ImageResources.rewardVideo));
                                // These mirror addFriendRow: visible when isInGame, touchable only
                                // in INTRO.
                                actor.e1(friendship.isInGame());
                                actor.d1(friendship.getStatus() == Player.PlayerStatus.INTRO ? n2.i_2.enabled : n2.i_2.disabled);
                            } else if (actor.g0().equals(FriendElement.ONLINE.name())) {
                                ((p2.e_2)actor).J(friendship.isInGame() ? ColorTheme.rankColor : v1.b_2.g);
                                actor.e1(true);
                            } else if (actor.g0().equals(FriendElement.PLAYER_STATUS.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(statusRegion));
                                actor.e1(friendship.getStatus() != Player.PlayerStatus.OFFLINE);
                            }
                        }
                    }

                } else if (friendship.getLevel() == 0) {
                    for (n2.b_2 actor : ((n2.e_2) row.g()).x1()) {
                        if(actor.g0() != null){
                            if(actor.g0().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof p2.h_2) {
                                ((p2.h_2) actor).x1(stringKey);
                                // Level 0 uses statusLabelXAlt, while levels 2 and above use
                                // statusLabelX. addFriendRow uses statusLabelXAlt only for level 1
                                // in game.
                                actor.f1(statusLabelXAlt);
                                actor.e1(false);
                            }
                            if(actor.g0().equals(FriendElement.PROFILE.name())  && actor instanceof p2.h_2) {
                                actor.f1(statusLabelXAlt);
                            }else if(actor.g0().equals(FriendElement.BTN1.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(friendship.isOnline() ? ImageResources.twoXEnabled : ImageResources.checkButton));
                                actor.e1(true);
                            } else if(actor.g0().equals(FriendElement.BTN2.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(ImageResources.dialogClose));
                                actor.e1(true);
                            } else if (actor.g0().equals(FriendElement.ONLINE.name())) {
                                actor.e1(false);
                            } else if (actor.g0().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.e1(false);
                            }
                        }
                    }

                } else if (friendship.getLevel() == 2) {
                    for (n2.b_2 actor : ((n2.e_2) row.g()).x1()) {
                        if(actor.g0() != null){
                            if(actor.g0().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof p2.h_2) {
                                ((p2.h_2) actor).x1(stringKey);
                                actor.f1(statusLabelX);
                                actor.e1(false);
                            }
                            if(actor.g0().equals(FriendElement.PROFILE.name())  && actor instanceof p2.h_2) {
                                actor.f1(statusLabelX);
                            }else if (actor.g0().equals(FriendElement.BTN1.name())) {
                                ((p2.e_2)actor).o1(new q2.n_2(ImageResources.info));
                                actor.e1(true);
                            } else if(actor.g0().equals(FriendElement.BTN2.name())
                                    ||actor.g0().equals(FriendElement.ONLINE.name())
                                    ||actor.g0().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.e1(false);
                            }
                        }
                    }

                } else {
                    for (n2.b_2 actor : ((n2.e_2) row.g()).x1()) {
                        if(actor.g0() != null){
                            if(actor.g0().equals(FriendElement.PLAYER_STATUS_NAME.name())  && actor instanceof p2.h_2) {
                                ((p2.h_2) actor).x1(stringKey);
                                actor.f1(statusLabelX);
                                actor.e1(false);
                            }
                            if(actor.g0().equals(FriendElement.PROFILE.name())  && actor instanceof p2.h_2) {
                                actor.f1(statusLabelX);
                            }else if(actor.g0().equals(FriendElement.BTN1.name())
                                    ||actor.g0().equals(FriendElement.BTN2.name())
                                    ||actor.g0().equals(FriendElement.ONLINE.name())
                                    ||actor.g0().equals(FriendElement.PLAYER_STATUS.name())) {
                                actor.e1(false);
                            }
                        }
                    }
                }

                // The badge count is refreshed for every level, after the level-specific changes.
                for (n2.b_2 actor : ((n2.e_2) row.g()).x1()) {
                    if(actor.g0() != null){
                        if(actor.g0().equals(FriendElement.BADGE.name())) {
                            ((CountBadge) actor).setCount(friendship.getCoins());
                        }
                    }
                }
            }
        }
    }
}
