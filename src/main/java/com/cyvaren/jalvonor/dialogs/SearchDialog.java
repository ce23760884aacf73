package com.cyvaren.jalvonor.dialogs;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game2.ColorTheme;
import app.game2.GameState;
import i18n.StringKeys;
import model.PlayerInfo;
import app.network.UserSearcher;
import text.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player search dialog. Each result list is cached under the query text it was returned for, and a
 * repeated query is answered from the cache without a new request.
 */
public class SearchDialog extends Dialog implements UserSearcher.SearchCallback {
    private n2.e_2                 searchBar;
    private p2.e_2                 spinner;
    private n2.e_2                 statusBar;
    private p2.h_2                 statusLabel;
    private p2.p_2                 resultList;
    private p2.s_2 searchField;
    private String searchText = "";
    /**
     * Keys are the exact query strings, so matching here is case-sensitive even though the query
     * checks elsewhere ignore case.
     */
    private Map<String, List<PlayerInfo>> resultsCache = new HashMap<>();
    /**
     * One handler serves both the search icon and every result row. It dispatches on the tag
     * string, which is either an action name or a user id.
     */
    private PressShiftListener clickHandler = new PressShiftListener(){
        @Override
        protected void onClick(n2.f_2 e){
            super.onClick(e);
            n2.b_2 actor = e.d();
            if(actor == null){
                return;
            }
            // The tag is read from the parent of the touched actor. That is why the search bar and
            // each row carry the same tag as their children.
            n2.b_2 p = actor.j0();
            if(p == null || p.g0() == null){
                return;
            }
            if(p.g0() != null){
                if(isValidAction(p.g0())){
                    SearchAction action = SearchAction.valueOf(p.g0());
                    switch (action){
                        case SEARCH:{
                            // A query shorter than 3 characters that equals the current one,
                            // ignoring case, is dropped. For example, current "ab" and typed "AB"
                            // does nothing, while "abc" typed twice runs again.
                            if(searchText != null && searchField.E1() != null && searchField.E1().length() < 3 && searchText.equalsIgnoreCase(searchField.E1())){
                                return;
                            }
                            // The typed text is captured before the field is cleared. Reversing
                            // these two lines would search for an empty string.
                            searchText = searchField.E1();
                            searchField.W1("");
                            searchField.D1().a(false);
                            // A cached hit replays the callback directly, so no request is sent
                            // and the spinner is never shown.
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
                    // Any tag that is not an action name is taken as a user id. It is looked up
                    // only in the results of the current query.
                    if(searchText != null && resultsCache != null && resultsCache.get(searchText) != null){
                        for(PlayerInfo player : resultsCache.get(searchText)){
                            if(player.getUserId().equalsIgnoreCase(p.g0())){
                                Friendship pendingFriendship = null;
                                // Pending friend requests are checked before the friends list. If
                                // neither holds the user, the dialog receives null.
                                for(Friendship friendship : GameState.friendRequests){
                                    if(friendship.getUserId().equalsIgnoreCase(player.getUserId())){
                                        pendingFriendship = friendship;
                                        break;
                                    }
                                }
                                if(pendingFriendship == null){
                                    for(Friendship friendship : GameState.friends){
                                        if(friendship.getUserId().equalsIgnoreCase(player.getUserId())){
                                            pendingFriendship = friendship;
                                            break;
                                        }
                                    }
                                }
                                FriendDialog dialog = new FriendDialog(
                                        screen.stage.l0(),
                                        screen.stage.h0(),
                                        screen,
                                        player.getUserId(),
                                        player.getAvatar(),
                                        player.getDisplayName(),
                                        String.valueOf(player.getLevel()),
                                        String.valueOf(player.getPoints()),
                                        String.valueOf(player.getWins()),
                                        String.valueOf(player.getLosses()),
                                        false,
                                        pendingFriendship,
                                        2
                                );
                                dialog.setLayer(10);
                                screen.stage.M(dialog);
                                dialog.show();
                                // Only the first result with a matching id opens a dialog.
                                break;
                            }
                        }
                    }
                }
            }
        }
    };
    public SearchDialog(BaseScreen baseScreen){
        super(baseScreen.stage.l0(), baseScreen.stage.h0(), baseScreen);
        // The panel is sized from the stage: 60% of l0() and 90% of h0().
        panel.b1(baseScreen.stage.l0() * 0.6f, baseScreen.stage.h0() * 0.9f);
        // cellSize is a tenth of panel.f0() and padding is a fifth of that. For example, f0() =
        // 500 gives a cellSize of 50 and a padding of 10.
        cellSize = panel.f0() * 0.10f;
        padding = cellSize / 5f;
        createDefaultIcon();
        setTitle(Strings.get(StringKeys.StringKey.keyOyuncuArama));
        createCloseButton();
        inputEnabled = true;

        searchBar = new n2.e_2();
        SearchAction searchAction = SearchAction.SEARCH;
        searchBar.T0(searchAction.name());
        searchBar.b1(panel.p0() - padding * 2f, baseScreen.stage.h0() * 0.10f);
        searchBar.W0((panel.p0() - searchBar.p0())*0.5f, (float)labelBox.s0() - (float)searchBar.f0() - padding *0.5f);
        panel.m1(searchBar);

        float h = searchBar.f0();
        p2.e_2 searchIcon = new p2.e_2(ImageResources.searchIcon);
        searchIcon.T0(searchAction.name());
        searchIcon.b1(h, h);
        searchIcon.g1(((float)searchBar.p0() - padding - (float)searchIcon.p0()));
        searchBar.m1(searchIcon);
        searchIcon.S(clickHandler);

        p2.s_2.g_2 tfs = new p2.s_2.g_2();
        tfs.a = Strings.defaultFont;
        tfs.b = v1.b_2.h;
        tfs.h = new q2.n_2(BaseScreen.shadowTexture).s(tfs.b);
        p2.e_2 imgTextInput = new p2.e_2(ShapeResources.textFieldBackground);
        imgTextInput.b1((float)searchBar.p0() - padding * 3f - (float)searchIcon.p0(), h - padding);
        imgTextInput.W0(padding, padding /2f);
        searchBar.m1(imgTextInput);
        searchField = new p2.s_2("", tfs);
        searchField.b1(imgTextInput.p0() - padding * 2f, imgTextInput.f0() - padding * 2f);
        searchField.W0(imgTextInput.q0() + padding, imgTextInput.s0() + padding);
        searchField.R1(255);
        searchField.S1(Strings.get(StringKeys.StringKey.keyOyuncuAdi));
        searchField.P1(searchField.E1().length());
        searchBar.m1(searchField);

        resultList = new p2.p_2();
        resultList.f1(panel.p0() - padding * 2f);
        resultList.S0(((float)searchBar.s0() - padding * 2.5f) - panel.f0()* 0.05f);
        resultList.Q1().j(padding);
        resultList.F1(true);
        resultList.U0(1);

        icon.b1(panel.p0(), panel.f0());

        { //STATUS BAR
            statusBar = new n2.e_2();
            statusBar.b1(panel.p0(), panel.f0() * 0.06f);
            statusBar.W0(0, 0);
            p2.e_2 imgBg = new p2.e_2(ShapeResources.statusBarBackground);
            imgBg.Q0(0, 0, statusBar.p0(), statusBar.f0());
            statusBar.m1(imgBg);
            statusLabel = new p2.h_2("", new p2.h_2.a_2(Strings.secondaryFont, v1.b_2.e));
            statusLabel.Q0(padding * 0.5f, 0, (float)statusBar.p0() - padding, (float)statusBar.f0());
            statusLabel.y1(false);
            statusLabel.s1(1);
            statusBar.m1(statusLabel);
        }

        p2.k_2 listLayout = new p2.k_2(resultList);
        listLayout.j2(true, false);
        listLayout.b1(resultList.p0(), resultList.f0());
        listLayout.g1(((float)panel.p0() - (float)resultList.p0()) * 0.5f);
        listLayout.h1((float)statusBar.s0() + (float)statusBar.f0() + padding);
        listLayout.H1();
        p2.e_2 imgBg = new p2.e_2(ShapeResources.panelBackground);
        imgBg.b1(listLayout.p0(), listLayout.f0());
        imgBg.W0(listLayout.q0(), listLayout.s0());
        panel.m1(imgBg);
        panel.m1(listLayout);
        panel.m1(statusBar);


        { //SPINNER
            spinner = new p2.e_2(ImageResources.loadingSpinner);
            spinner.g1(((float)panel.p0())* 0.5f - cellSize);
            spinner.h1((float)listLayout.f0() * 0.5f - cellSize);
            spinner.f1(cellSize*2f);
            spinner.S0(cellSize*2f);
            spinner.U0(1);
            spinner.Q(o2.a_2.p(-1, o2.a_2.q(228f, 1f)));
            spinner.e1(false);
            panel.m1(spinner);
        }
    }

    private enum SearchAction{
        SEARCH,;
    }
    /**
     * This is an exact, case-sensitive name match, and null yields false. It guards
     * SearchAction.valueOf, which throws on an unknown name.
     */
    public static boolean isValidAction(String action){
        SearchAction[] actions = SearchAction.values();
        for(SearchAction ia : actions){
            if(ia.name().equals(action)){
                return true;
            }
        }
        return false;
    }
    private float cellSize;
    private float padding;

    /**
     * The list is emptied and the spinner shown before the request. The answer arrives through
     * onSearchResult.
     */
    private void startSearch(){
        resultList.U();
        spinner.e1(true);
        MainGame.userSearcher.search(searchText, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        K0();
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
        // Every result is cached before the staleness check, so an answer to an older query is
        // kept for later but not displayed.
        resultsCache.put(searchText, players);
        if(searchText == null || this.searchText == null || !searchText.equalsIgnoreCase(this.searchText)){
            return;
        }
        spinner.e1(false);
        // players must not be null here, because size() is called on it.
        if(players.size() == 0){
            statusLabel.x1(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
        }
        else{
            // The bracketed colour tags render the count in scarlet and the message in white.
            statusLabel.x1("[SCARLET]"+ players.size() + " [WHITE]" + Strings.get(StringKeys.StringKey.keyAdetSonucBulundu));
        }
        boolean separatorAdded = false;
        for(int i=0; i<players.size(); i++){
            PlayerInfo player = players.get(i);
            n2.e_2 row = new n2.e_2();
            row.T0(player.getUserId());
            row.b1(resultList.p0(), cellSize);

            // After 25 rows, a single divider is inserted before the 26th player, at index 25.
            if(!separatorAdded && i == 25){
                n2.e_2 separator = new n2.e_2();
                separator.b1(resultList.p0(), cellSize/2f);
                p2.e_2 imgLine = new p2.e_2(ImageResources.listDivider);
                imgLine.b1(separator.f0()*0.25f, separator.f0());
                imgLine.W0((separator.p0()-(imgLine.p0()))/2f, 0);
                separator.m1(imgLine);
                resultList.J1(separator).f();
                resultList.e2();
                separatorAdded = true;
            }

            n2.e_2 gAvatar = new n2.e_2();
            gAvatar.b1(cellSize + padding * 2f, cellSize + padding * 2f);
            gAvatar.W0(padding, -padding);
            row.m1(gAvatar);

            p2.e_2 nextStateImage = new p2.e_2(ImageResources.defaultAvatar);
            nextStateImage.T0(player.getUserId());
            // Ranks 1–3 get an image larger by one padding, offset by half a padding. With
            // cellSize 50 and padding 10, that is a 60-unit image at offset 5, against 50 at
            // offset 10 for other ranks.
            nextStateImage.S0(cellSize + ((player.getRank()> 3)? 0: padding));
            nextStateImage.f1(nextStateImage.f0());
            nextStateImage.W0(((player.getRank()> 3)? padding: padding/2f), ((player.getRank()> 3)? padding: padding/2f));
            gAvatar.m1(nextStateImage);
            screen.game.loadAvatar(nextStateImage, player.getAvatar());
            // Ranks above 3 use the plain frame. Any rank of 3 or less other than 1 or 2,
            // including 0 or negatives, gets the third-place frame.
            p2.e_2 imgRank = new p2.e_2((player.getRank()> 3)? ImageResources.avatarFrame: (player.getRank() == 1)? ImageResources.firstPlaceFrame: (player.getRank() == 2)? ImageResources.secondPlaceFrame: ImageResources.thirdPlaceFrame);
            imgRank.b1(nextStateImage.p0(), nextStateImage.f0());
            imgRank.W0(nextStateImage.q0(), nextStateImage.s0());
            {
                // The glow is 30/19 of cellSize, so about 78.9 for cellSize 50. dx and dy centre
                // it over the frame.
                float h = ((((float)cellSize * 30f) / 19f));
                float dx = imgRank.q0() - (h - imgRank.p0())/2f;
                float dy = imgRank.s0() - (h - imgRank.f0())/2f;
                p2.e_2 eff = new p2.e_2(ImageResources.avatarFrame);
                eff.U0(1);
                eff.b1(h, h);
                eff.U0(1);
                eff.W0(dx, dy);
                eff.J(ColorTheme.glowColor);
                gAvatar.m1(eff);
            }

            p2.h_2 labelName = new p2.h_2(player.getDisplayName(), new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
            labelName.T0(player.getUserId());
            labelName.s1(8);
            labelName.y1(false);
            labelName.b1(((float)row.p0()- (float)gAvatar.p0()) - padding * 2.5f, ((float)cellSize - padding));
            labelName.W0((float)gAvatar.q0() + (float)gAvatar.p0() + padding, padding /2f);
            row.m1(labelName);

            p2.e_2 cellbg = new p2.e_2(BaseScreen.defaultTexture);
            cellbg.J(v1.b_2.n);
            cellbg.H().d = 0.8f;
            // This is a strip one unit tall across the full panel width, placed one padding below
            // the row's origin.
            cellbg.Q0(0, -padding, (float)panel.p0(), 1);
            row.m1(cellbg);
            cellbg.d1(n2.i_2.disabled);
            // The row is tagged with the user id, so a touch on any of its children opens that
            // player's dialog.
            row.S(clickHandler);

            resultList.J1(row);
            resultList.e2();
        }
    }

    @Override
    public boolean y() {
        return super.y();
    }
}
