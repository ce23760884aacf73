/*
 * Runs a player-search dialog. The panel holds a search bar (icon plus text field), a scrolling
 * result list, a status bar and a hidden spinner. A tap on the search icon either replays a cached
 * answer or clears the list, shows the spinner and asks MainGame.userSearcher to search, with this
 * dialog as the callback. onSearchResult caches every answer by query but draws rows only for the
 * current query. A tap on a row opens a FriendDialog for that player, along with any friendship
 * found in GameState.
 */
package com.cyvaren.jalvonor.dialogs;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys;
import model.PlayerInfo;
import app.network.UserSearcher;
import resources.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Implementing SearchCallback lets startSearch pass this dialog to the searcher, so answers come
 * back through onSearchResult.
 */
public class SearchDialog extends Dialog implements UserSearcher.SearchCallback {
    private Group                 searchBar;
    private Image                 spinner;
    private Group                 statusBar;
    private Label                 statusLabel;
    private Table                 resultList;
    private TextField searchField;
    /**
     * Holds the query last submitted from the field; it is the key for resultsCache and the value
     * incoming answers are matched against.
     */
    private String searchText = "";
    /**
     * Keyed by the exact query string, so lookups are case-sensitive even though onSearchResult
     * matches queries ignoring case; "Ali" and "ali" are separate entries.
     */
    private Map<String, List<PlayerInfo>> resultsCache = new HashMap<>();
    /**
     * One listener serves the search icon and every result row; it dispatches on the name of the
     * tapped actor's parent, which is either "SEARCH" or a player's user id.
     */
    private PressShiftListener clickHandler = new PressShiftListener(){
        @Override
        protected void onClick(InputEvent e){
            super.onClick(e);
            // The target is the deepest hit actor, such as the icon, an avatar, a frame or a name
            // label, so its parent decides the action.
            Actor actor = e.getTarget();
            if(actor == null){
                return;
            }
            Actor parent = actor.getParent();
            if(parent == null || parent.getName() == null){
                return;
            }
            if(parent.getName() != null){
                // Names matching a SearchAction constant are actions; any other name is treated as
                // a user id from the result rows.
                if(isValidAction(parent.getName())){
                    SearchAction action = SearchAction.valueOf(parent.getName());
                    switch (action){
                        case SEARCH:{
                            // Returns early only when the field text is under 3 characters and
                            // equals the previous query ignoring case. For example, previous "ab"
                            // and field "AB" returns; "alex" again goes on and is served from the
                            // cache.
                            if(searchText != null && searchField.getText() != null && searchField.getText().length() < 3 && searchText.equalsIgnoreCase(searchField.getText())){
                                return;
                            }
                            // The field is cleared and the onscreen keyboard hidden before results
                            // are served, so the query survives only in searchText.
                            searchText = searchField.getText();
                            searchField.setText("");
                            searchField.getOnscreenKeyboard().show(false);
                            // A cached hit replays synchronously through onSearchResult without
                            // showing the spinner.
                            if(resultsCache.get(searchText) != null){
                                onSearchResult(searchText, resultsCache.get(searchText));
                            }
                            else{
                                startSearch();
                            }
                        }break;
                    }
                }
                else{
                    // Only players from the currently shown query can be opened, since the lookup
                    // uses resultsCache.get(searchText), and ids are compared ignoring case.
                    if(searchText != null && resultsCache != null && resultsCache.get(searchText) != null){
                        for(PlayerInfo player : resultsCache.get(searchText)){
                            if(player.getUserId().equalsIgnoreCase(parent.getName())){
                                Friendship knownFriendship = null;
                                // Friends are checked before pending friend requests. If
                                // neither holds the user, the dialog receives null.
                                for(Friendship friendship : GameState.friends){
                                    if(friendship.getUserId().equalsIgnoreCase(player.getUserId())){
                                        knownFriendship = friendship;
                                        break;
                                    }
                                }
                                if(knownFriendship == null){
                                    for(Friendship friendship : GameState.friendRequests){
                                        if(friendship.getUserId().equalsIgnoreCase(player.getUserId())){
                                            knownFriendship = friendship;
                                            break;
                                        }
                                    }
                                }
                                // The player's numeric stats are passed as strings via
                                // String.valueOf; knownFriendship may be null when the player is
                                // neither a friend nor a pending request.
                                FriendDialog dialog = new FriendDialog(
                                        screen.stage.getWidth(),
                                        screen.stage.getHeight(),
                                        screen,
                                        player.getUserId(),
                                        player.getPhotoUrl(),
                                        player.getDisplayName(),
                                        String.valueOf(player.getLevel()),
                                        String.valueOf(player.getTotalGame()),
                                        String.valueOf(player.getWin()),
                                        String.valueOf(player.getWinRate()),
                                        false,
                                        knownFriendship,
                                        2
                                );
                                dialog.setDialogId(10);
                                // The dialog is added to the stage before show() is called on it.
                                screen.stage.addActor(dialog);
                                dialog.show();
                                break;
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Order matters here: cellSize and padding derive from the panel size, and the search bar is
     * placed from labelBox.getY(), which is read after setTitle and createCloseButton have run.
     */
    public SearchDialog(BaseScreen baseScreen){
        super(baseScreen.stage.getWidth(), baseScreen.stage.getHeight(), baseScreen);
        // The panel is sized from the stage: 60% of getWidth() and 90% of getHeight().
        panel.setSize(baseScreen.stage.getWidth() * 0.6f, baseScreen.stage.getHeight() * 0.9f);
        // cellSize is a tenth of panel.getHeight() and padding is a fifth of that. For example, getHeight() =
        // 500 gives a cellSize of 50 and a padding of 10.
        cellSize = panel.getHeight() * 0.10f;
        padding = cellSize / 5f;
        createPanelBackground();
        setTitle(Strings.get(StringKeys.StringKey.keyOyuncuArama));
        createCloseButton();
        inputEnabled = true;

        searchBar = new Group();
        SearchAction searchAction = SearchAction.SEARCH;
        // Both the bar and its icon are named SEARCH; a tap on the icon reaches clickHandler with
        // the icon as target, and its parent, the bar, carries the action name.
        searchBar.setName(searchAction.name());
        // The bar's height is 10% of the stage height, not of the panel.
        searchBar.setSize(panel.getWidth() - padding * 2f, baseScreen.stage.getHeight() * 0.10f);
        searchBar.setPosition((panel.getWidth() - searchBar.getWidth())*0.5f, labelBox.getY() - searchBar.getHeight() - padding *0.5f);
        panel.addActor(searchBar);

        float barHeight = searchBar.getHeight();
        Image searchIcon = new Image(ImageResources.userSearch);
        searchIcon.setName(searchAction.name());
        searchIcon.setSize(barHeight, barHeight);
        // The icon sits at the bar's right end, one padding in from the edge.
        searchIcon.setX((searchBar.getWidth() - padding - searchIcon.getWidth()));
        searchBar.addActor(searchIcon);
        searchIcon.addListener(clickHandler);

        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.font = Strings.mediumFont;
        fieldStyle.fontColor = Color.DARK_GRAY;
        fieldStyle.cursor = new TextureRegionDrawable(BaseScreen.shadowTexture).tint(fieldStyle.fontColor);
        Image imgTextInput = new Image(ShapeResources.rect);
        // The input background fills the rest of the bar: bar width minus the icon and three
        // paddings (left edge, gap, right edge).
        imgTextInput.setSize(searchBar.getWidth() - padding * 3f - searchIcon.getWidth(), barHeight - padding);
        imgTextInput.setPosition(padding, padding /2f);
        searchBar.addActor(imgTextInput);
        searchField = new TextField("", fieldStyle);
        searchField.setSize(imgTextInput.getWidth() - padding * 2f, imgTextInput.getHeight() - padding * 2f);
        searchField.setPosition(imgTextInput.getX() + padding, imgTextInput.getY() + padding);
        searchField.setMaxLength(255);
        searchField.setMessageText(Strings.get(StringKeys.StringKey.keyOyuncuAdi));
        searchField.setCursorPosition(searchField.getText().length());
        searchBar.addActor(searchField);

        resultList = new Table();
        resultList.setWidth(panel.getWidth() - padding * 2f);
        // The list takes the space below the search bar minus 2.5 paddings and 5% of the panel
        // height. For example, searchBar.getY() = 380, padding = 10 and panel height 500 give 380
        // - 25 - 25 = 330.
        resultList.setHeight((searchBar.getY() - padding * 2.5f) - panel.getHeight()* 0.05f);
        resultList.defaults().pad(padding);
        resultList.setTransform(true);
        resultList.setOrigin(Align.center);

        panelBackground.setSize(panel.getWidth(), panel.getHeight());

        { //STATUS BAR
            statusBar = new Group();
            statusBar.setSize(panel.getWidth(), panel.getHeight() * 0.06f);
            statusBar.setPosition(0, 0);
            Image imgBg = new Image(ShapeResources.bottomOvalEnable);
            imgBg.setBounds(0, 0, statusBar.getWidth(), statusBar.getHeight());
            statusBar.addActor(imgBg);
            statusLabel = new Label("", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            statusLabel.setBounds(padding * 0.5f, 0, statusBar.getWidth() - padding, statusBar.getHeight());
            statusLabel.setWrap(false);
            statusLabel.setAlignment(Align.center);
            statusBar.addActor(statusLabel);
        }

        // Only vertical scrolling is allowed; the pane has the list's size and sits just above the
        // status bar at the bottom of the panel.
        ScrollPane scrollPane = new ScrollPane(resultList);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(resultList.getWidth(), resultList.getHeight());
        scrollPane.setX((panel.getWidth() - resultList.getWidth()) * 0.5f);
        scrollPane.setY(statusBar.getY() + statusBar.getHeight() + padding);
        scrollPane.layout();
        Image imgBg = new Image(ShapeResources.border);
        imgBg.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        imgBg.setPosition(scrollPane.getX(), scrollPane.getY());
        // Add order sets drawing order: the border goes beneath the scroll pane, and the status
        // bar is drawn last, on top.
        panel.addActor(imgBg);
        panel.addActor(scrollPane);
        panel.addActor(statusBar);


        { //SPINNER
            spinner = new Image(ImageResources.progress);
            // Centred horizontally, since the x offset is cellSize and the width is 2 * cellSize;
            // the y value is taken from the scroll pane's height alone.
            spinner.setX((panel.getWidth())* 0.5f - cellSize);
            spinner.setY(scrollPane.getHeight() * 0.5f - cellSize);
            spinner.setWidth(cellSize*2f);
            spinner.setHeight(cellSize*2f);
            spinner.setOrigin(Align.center);
            // repeat(-1) makes the 228-degrees-per-second rotation endless; the spinner is only
            // shown while a search is pending.
            spinner.addAction(Actions.repeat(-1, Actions.rotateBy(228f, 1f)));
            spinner.setVisible(false);
            panel.addActor(spinner);
        }
    }

    private enum SearchAction{
        SEARCH,;
    }
    /**
     * Matches enum names exactly and case-sensitively; a null name returns false because
     * equals(null) is false.
     */
    public static boolean isValidAction(String action){
        SearchAction[] actions = SearchAction.values();
        for(SearchAction candidate : actions){
            if(candidate.name().equals(action)){
                return true;
            }
        }
        return false;
    }
    private float cellSize;
    private float padding;

    /**
     * Old rows are cleared and the spinner shown before the request; the answer arrives later
     * through onSearchResult.
     */
    private void startSearch(){
        resultList.clear();
        spinner.setVisible(true);
        MainGame.userSearcher.search(searchText, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog removes itself from its parent whenever onResume runs, so it does not outlive
        // a resume.
        remove();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onSearchResult(String searchText, List<PlayerInfo> players) {
        // The answer is cached before the staleness check, so a late answer for an older query is
        // still kept for later replay.
        resultsCache.put(searchText, players);
        // Answers for any other query stop here, leaving the spinner visible until the matching
        // answer arrives.
        if(searchText == null || this.searchText == null || !searchText.equalsIgnoreCase(this.searchText)){
            return;
        }
        spinner.setVisible(false);
        // A replayed or repeated answer replaces the rows shown before.
        resultList.clear();
        if(players.size() == 0){
            statusLabel.setText(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
        }
        else{
            // libGDX colour markup tags put the count in scarlet and the rest in white; they only
            // take effect when markup is enabled on the font.
            statusLabel.setText("[SCARLET]"+ players.size() + " [WHITE]" + Strings.get(StringKeys.StringKey.keyAdetSonucBulundu));
        }
        boolean separatorAdded = false;
        // Each row is a Group named with the user id, so taps on the row or its named children
        // resolve to that player in clickHandler.
        for(int i=0; i<players.size(); i++){
            PlayerInfo player = players.get(i);
            Group row = new Group();
            row.setName(player.getUserId());
            row.setSize(resultList.getWidth(), cellSize);

            // A single dotted separator goes before the 26th row (index 25); it has no name, so
            // taps on it end at the null-name check.
            if(!separatorAdded && i == 25){
                Group separator = new Group();
                separator.setSize(resultList.getWidth(), cellSize/2f);
                Image dots = new Image(ImageResources.dots);
                dots.setSize(separator.getHeight()*0.25f, separator.getHeight());
                dots.setPosition((separator.getWidth()-(dots.getWidth()))/2f, 0);
                separator.addActor(dots);
                resultList.add(separator).fill();
                resultList.row();
                separatorAdded = true;
            }

            Group avatarGroup = new Group();
            avatarGroup.setName(player.getUserId());
            avatarGroup.setSize(cellSize + padding * 2f, cellSize + padding * 2f);
            avatarGroup.setPosition(padding, -padding);
            row.addActor(avatarGroup);

            Image avatar = new Image(ImageResources.profile);
            avatar.setName(player.getUserId());
            // Ranks above 3 get a cellSize avatar offset by padding; any other rank grows by
            // padding and shifts to padding/2. With cellSize 50 and padding 10: 50x50 at (10,10),
            // versus 60x60 at (5,5).
            avatar.setHeight(cellSize + ((player.getRank()> 3)? 0: padding));
            avatar.setWidth(avatar.getHeight());
            avatar.setPosition(((player.getRank()> 3)? padding: padding/2f), ((player.getRank()> 3)? padding: padding/2f));
            avatarGroup.addActor(avatar);
            screen.game.loadRemoteImage(avatar, player.getPhotoUrl());
            // Rank 1 takes gold, rank 2 silver, and every other rank of 3 or below, including
            // values under 1, takes bronze.
            Image frame = new Image((player.getRank()> 3)? ImageResources.circleGlow: (player.getRank() == 1)? ImageResources.gold: (player.getRank() == 2)? ImageResources.silver: ImageResources.bronze);
            frame.setSize(avatar.getWidth(), avatar.getHeight());
            frame.setPosition(avatar.getX(), avatar.getY());
            avatarGroup.addActor(frame);
            {
                // The glow is cellSize * 30 / 19 and centred over the frame. With cellSize 50 it
                // is about 78.9, and for a frame at x = 10 and width 50, dx = 10 - 28.9 / 2 ≈
                // -4.47.
                float glowSize = (((cellSize * 30f) / 19f));
                float dx = frame.getX() - (glowSize - frame.getWidth())/2f;
                float dy = frame.getY() - (glowSize - frame.getHeight())/2f;
                Image glow = new Image(ImageResources.circleGlow);
                glow.setOrigin(Align.center);
                glow.setSize(glowSize, glowSize);
                glow.setOrigin(Align.center);
                glow.setPosition(dx, dy);
                glow.setColor(ColorTheme.glowColor);
                avatarGroup.addActor(glow);
            }

            Label labelName = new Label(player.getDisplayName(), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            labelName.setName(player.getUserId());
            labelName.setAlignment(Align.left);
            labelName.setWrap(false);
            labelName.setSize((row.getWidth()- avatarGroup.getWidth()) - padding * 2.5f, (cellSize - padding));
            // The name starts one padding right of the avatar group and spans the row's remaining
            // width minus 2.5 paddings.
            labelName.setPosition(avatarGroup.getX() + avatarGroup.getWidth() + padding, padding /2f);
            row.addActor(labelName);

            Image line = new Image(BaseScreen.defaultTexture);
            line.setColor(Color.ROYAL);
            line.getColor().a = 0.8f;
            // A 1-pixel line across the full panel width, one padding below the row, that is
            // excluded from hit detection so taps pass to the actors beneath it.
            line.setBounds(0, -padding, panel.getWidth(), 1);
            row.addActor(line);
            line.setTouchable(Touchable.disabled);
            // The listener sits on the row itself; input events from its children bubble up to it.
            row.addListener(clickHandler);

            resultList.add(row);
            resultList.row();
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
