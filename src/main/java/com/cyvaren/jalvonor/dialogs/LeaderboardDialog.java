package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import animation.MotionActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game2.ColorTheme;
import app.game2.GameState;
import keys.StringKeys;
import model.LeaderboardGroup;
import model.LeaderboardItem;
import model.PlayerInfo;
import app.network.RankingFetcher;
import text.Strings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaderboardDialog extends Dialog implements RankingFetcher.RankingRequestCallback {
    private LeaderboardFilter gameType = LeaderboardFilter.GENEL, timeRange = LeaderboardFilter.BUGUN;
    /**
     * Keyed by the game type code followed by the time range code, e.g. CLASSIC(1) with
     * BU_HAFTA(2) gives "12". Codes stay single digits (0-2 and 0-4), so no two filter pairs share
     * a key.
     */
    private Map<String, List<PlayerInfo>> rankingCache = new HashMap<>();

    private PressShiftListener tabListener = new PressShiftListener() {
        @Override
        protected void click(n2.f_2 event) {
            super.click(event);
            n2.b_2 listener = event.d(), group;
            if (listener == null)
                return;
            group = listener.j0();
            if (group != null) {
                if (group.g0() == null)
                    return;
                if (group.g0() != null) {
                    // Tab buttons are tagged with a filter enum name and ranking rows with a
                    // player id, so isGameType tells a tab click from a row click. A player id
                    // equal to a filter name would be handled as a tab.
                    if (!isGameType(group.g0())) {
                        // The visible rows were built from the list cached under the current
                        // filter pair, so the clicked id is searched in that same list.
                        List<PlayerInfo> playerInfos = rankingCache.get("" + gameType.code + timeRange.code);

                        for (PlayerInfo playerInfo : playerInfos) {
                            if (playerInfo.getId().equalsIgnoreCase(group.g0())) {
                                Friendship friendship = null;
                                // A pending request is checked before the friends list, so it wins
                                // when an id appears in both. friendship stays null when the
                                // player is in neither.
                                for (Friendship friendship1 : GameState.friendRequests) {
                                    if (friendship1.b().equalsIgnoreCase(playerInfo.getId())) {
                                        friendship = friendship1;
                                        break;
                                    }
                                }
                                if (friendship == null)
                                    for (Friendship friendship1 : GameState.friends) {
                                        if (friendship1.b().equalsIgnoreCase(playerInfo.getId())) {
                                            friendship = friendship1;
                                            break;
                                        }
                                    }
                                FriendDialog dialog = new FriendDialog(screen.stage.l0(), screen.stage.h0(), screen, playerInfo.getId(), playerInfo.getPhotoUrl(), playerInfo.getName(), String.valueOf(playerInfo.getLevel()), String.valueOf(playerInfo.getWinCount()), String.valueOf(playerInfo.getLossCount()), String.valueOf(playerInfo.getGameCount()), false, friendship, 3);
                                dialog.setLayer(10);
                                screen.stage.M(dialog);
                                dialog.show();
                                break;
                            }
                        }
                    } else {
                        // valueOf cannot throw here because isGameType has already matched the
                        // name exactly.
                        switch (LeaderboardDialog.LeaderboardFilter.valueOf(group.g0())) {
                            case GENEL:
                                // Clicking the tab already selected returns early, so no refetch
                                // happens.
                                if (gameType == LeaderboardFilter.GENEL)
                                    return;
                                gameType = LeaderboardFilter.GENEL;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.tabSelected, ShapeResources.tab);
                                break;
                            case CLASSIC:
                                if (gameType == LeaderboardFilter.CLASSIC)
                                    return;
                                gameType = LeaderboardFilter.CLASSIC;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.tabSelected, ShapeResources.tab);
                                break;

                            case TURKISH:
                                if (gameType == LeaderboardFilter.TURKISH)
                                    return;
                                gameType = LeaderboardFilter.TURKISH;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.tabSelected, ShapeResources.tab);
                                break;
                            case TUM_ZAMANLAR:
                                if (timeRange == LeaderboardFilter.TUM_ZAMANLAR)
                                    return;
                                timeRange = LeaderboardFilter.TUM_ZAMANLAR;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.sideTabSelected, ShapeResources.sideTab);
                                break;
                            case BU_AY:
                                if (timeRange == LeaderboardFilter.BU_AY)
                                    return;
                                timeRange = LeaderboardFilter.BU_AY;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.sideTabSelected, ShapeResources.sideTab);
                                break;
                            case BU_HAFTA:
                                if (timeRange == LeaderboardFilter.BU_HAFTA)
                                    return;
                                timeRange = LeaderboardFilter.BU_HAFTA;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.sideTabSelected, ShapeResources.sideTab);
                                break;
                            case DUN:
                                if (timeRange == LeaderboardFilter.DUN)
                                    return;
                                timeRange = LeaderboardFilter.DUN;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.sideTabSelected, ShapeResources.sideTab);
                                break;
                            case BUGUN:
                                if (timeRange == LeaderboardFilter.BUGUN)
                                    return;
                                timeRange = LeaderboardFilter.BUGUN;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.sideTabSelected, ShapeResources.sideTab);
                                break;
                        }
                    }
                }

            }
        }
    };
    DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    /**
     * GENEL, CLASSIC and TURKISH carry game type codes (0-2); the others carry time range codes
     * (0-4). Both are sent to fetchRanking and form the cache key. Constant names double as button
     * ids and as valueOf input, so renaming one changes both.
     */
    private enum LeaderboardFilter {
        GENEL(0),
        CLASSIC(1),
        TURKISH(2),
        TUM_ZAMANLAR(0),
        BU_AY(1),
        BU_HAFTA(2),
        DUN(3),
        BUGUN(4);
        private int code;
        LeaderboardFilter(int id) {
            code = id;
        }
    }

    private float rowHeight, padding;

    private n2.e_2 gameTypeBar, timeBar, titleBar;
    private p2.p_2 rankList;

    float columnOffset, timeBarX, timeBarY;
    public LeaderboardDialog(final BaseScreen finalScreen) {
        super(finalScreen.stage.l0(), finalScreen.stage.h0(), finalScreen);
        panel.b1(finalScreen.stage.l0() * 0.6F, finalScreen.stage.h0() * 0.9F);
        // rowHeight is a tenth of panel.f0() and padding a fifth of rowHeight, e.g. 800 gives 80
        // and 16.
        rowHeight = panel.f0() * 0.10F;
        padding = rowHeight / 5.0F;
        setupPanel();
        setTitle(Strings.get(StringKeys.StringKey.keyLiderTablosu));
        setupHeader();
        n2.b_2 button;
        p2.e_2 image;
        gameTypeBar = new n2.e_2();
        gameTypeBar.b1(panel.p0() - padding * 2, finalScreen.stage.h0() * 0.1F);
        gameTypeBar.W0((panel.p0() - gameTypeBar.p0()) * 0.5F, labelBox.s0() - gameTypeBar.f0() - padding * 0.5F);
        panel.m1(gameTypeBar);
        float groupHeight = gameTypeBar.f0();
        // The three game type tabs split the bar width equally.
        float groupWidth = gameTypeBar.p0() / 3.0F;
        columnOffset = 0;

            // Gets the selected skin because gameType starts as GENEL. Changing that start value
            // also means changing which tab is built with tabSelected.
            button = createTabButton(gameType.name(), ShapeResources.tabSelected, Strings.get(StringKeys.StringKey.keyGenel), groupWidth, groupHeight);
            button.g1(columnOffset);
            gameTypeBar.m1(button);
            columnOffset += groupWidth;
            button.S(tabListener);

            button = createTabButton(LeaderboardFilter.CLASSIC.name(), ShapeResources.tab, Strings.get(StringKeys.StringKey.keyClassicMancala), groupWidth, groupHeight);
            button.g1(columnOffset);
            gameTypeBar.m1(button);
            columnOffset += groupWidth;
            button.S(tabListener);

            button = createTabButton(LeaderboardFilter.TURKISH.name(), ShapeResources.tab, Strings.get(StringKeys.StringKey.keyTurkishMancala), groupWidth, groupHeight);
            button.g1(columnOffset);
            gameTypeBar.m1(button);
            columnOffset += groupWidth;
            button.S(tabListener);



        float tbHeight = gameTypeBar.f0();
        float tbWidth = gameTypeBar.p0() / 3.0F;
        timeBarX = (panel.q0()+panel.p0()-padding);
        // keep the time range bar inside the screen
        if ((timeBarX + tbWidth) > n1.h_2.b.getWidth())
            tbWidth = (n1.h_2.b.getWidth() - timeBarX);
        timeBar = new n2.e_2();
        // Five tabs tall, one per time range filter.
        timeBar.b1(tbWidth, tbHeight * 5);
        timeBar.W0(timeBarX, gameTypeBar.s0() - timeBar.f0());
        panel.m1(timeBar);
        // Tabs stack from the top down. timeBarY starts one tab below the bar's full height and
        // drops by tbHeight per tab, e.g. tbHeight 60 gives 240, 180, 120, 60, 0 for Bugun down to
        // Tum Zamanlar.
        timeBarY = timeBar.f0() - tbHeight;
        // Same rule as the game type bar: timeRange starts as BUGUN, so that tab is built
        // selected.
        button = createTabButton(timeRange.name(), ShapeResources.sideTabSelected, Strings.get(StringKeys.StringKey.keyBugun), groupWidth, groupHeight);
        button.h1(timeBarY);
        timeBar.m1(button);
        timeBarY -= tbHeight;
        button.S(tabListener);

        button = createTabButton(LeaderboardFilter.DUN.name(), ShapeResources.sideTab, Strings.get(StringKeys.StringKey.keyDun), groupWidth, groupHeight);
        button.h1(timeBarY);
        timeBar.m1(button);
        timeBarY -= tbHeight;
        button.S(tabListener);

        button = createTabButton(LeaderboardFilter.BU_HAFTA.name(), ShapeResources.sideTab, Strings.get(StringKeys.StringKey.keyBuHafta), groupWidth, groupHeight);
        button.h1(timeBarY);
        timeBar.m1(button);
        timeBarY -= tbHeight;
        button.S(tabListener);

        button = createTabButton(LeaderboardFilter.BU_AY.name(), ShapeResources.sideTab, Strings.get(StringKeys.StringKey.keyBuAy), groupWidth, groupHeight);
        button.h1(timeBarY);
        timeBar.m1(button);
        timeBarY -= tbHeight;
        button.S(tabListener);

        button = createTabButton(LeaderboardFilter.TUM_ZAMANLAR.name(), ShapeResources.sideTab, Strings.get(StringKeys.StringKey.keyTumZamanlar), groupWidth, groupHeight);
        button.h1(timeBarY);
        timeBar.m1(button);
        timeBarY -= tbHeight;
        button.S(tabListener);



        rankList = new p2.p_2();
        rankList.f1(panel.p0() - padding * 2);
        rankList.S0(gameTypeBar.s0() - padding * 1.5F - panel.f0() * 0.05F);
        rankList.Q1().j(padding);
        rankList.F1(true);
        rankList.U0(1);
        icon.b1(panel.p0(), panel.f0());
        titleBar = new n2.e_2();
        titleBar.b1(panel.p0(), panel.f0() * 0.06F);
        titleBar.W0(0, 0);
        image = new p2.e_2(ShapeResources.statusBackground);
        image.Q0(0, 0, titleBar.p0(), titleBar.f0());
        titleBar.m1(image);
        p2.h_2.a_2 teamEvents = new p2.h_2.a_2(Strings.mediumFont, v1.b_2.e);
        statusLabel = new p2.h_2("", teamEvents);
        statusLabel.Q0(padding * 0.5F, 0, titleBar.p0() - padding, titleBar.f0());
        statusLabel.y1(false);
        statusLabel.s1(1);
        titleBar.m1(statusLabel);

        p2.k_2 layout = new p2.k_2(rankList);
        layout.j2(true, false);
        layout.b1(rankList.p0(), rankList.f0());
        layout.g1((panel.p0() - rankList.p0()) * 0.5F);
        layout.h1(titleBar.s0() + titleBar.f0() + padding);
        layout.H1();

        image = new p2.e_2(ShapeResources.listBackground);
        image.b1(layout.p0(), layout.f0());
        image.W0(layout.q0(), layout.s0());
        panel.m1(image);
        panel.m1(layout);
        panel.m1(titleBar);
        loadingIcon = new p2.e_2(ImageResources.progress);
        loadingIcon.g1(panel.p0() / 2F - rowHeight);
        loadingIcon.h1(layout.f0() / 2F - rowHeight);
        loadingIcon.f1(rowHeight*2);
        loadingIcon.S0(rowHeight*2);
        loadingIcon.U0(1);
        loadingIcon.Q(o2.a_2.p(-1, o2.a_2.q(228.0F, 1)));
        panel.m1(loadingIcon);

        p2.e_2 rewardButton = new p2.e_2(ImageResources.leaderboardRewarded);
        // x steps back from closeButton by one closeButton.p0() plus (panel.p0() -
        // closeButton.q0() - closeButton.p0()). infoButton repeats the same step from
        // rewardButton, so the icons stay evenly spaced.
        rewardButton.Q0(closeButton.q0()-closeButton.p0()-(panel.p0()-closeButton.q0()-closeButton.p0()),closeButton.s0(),closeButton.p0(),closeButton.f0());
        rewardButton.S(new PressShiftListener() {
            @Override
            protected void click(n2.f_2 event) {
                super.click(event);
                LeaderboardDialog2 dialog = new LeaderboardDialog2(finalScreen);
                finalScreen.stage.M(dialog);
                dialog.show();
            }
        });
        p2.e_2 infoButton = new p2.e_2(ImageResources.leaderboardInfo);
        infoButton.Q0(rewardButton.q0()-rewardButton.p0()-(panel.p0()-closeButton.q0()-closeButton.p0()),closeButton.s0(),closeButton.p0(),closeButton.f0());
        infoButton.S(new PressShiftListener() {
            @Override
            protected void click(n2.f_2 event) {
                super.click(event);
                List<LeaderboardGroup> gameMoves = GameState.gameMovesList;
                // Without groups only a message is shown and the panel is not built. The next
                // click checks again.
                if(gameMoves == null || gameMoves.size() == 0){
                    finalScreen.showMessageDialog(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
                    return ;
                }
                // The panel is built once from the groups present at the first click. Later clicks
                // only flip it with e1, so groups added afterwards never appear.
                if(infoPanel == null){
                    infoPanel = new n2.e_2();
                    // Both sides are at least 25.
                    infoPanel.b1(Math.max(25.0F, LeaderboardDialog.this.p0()/3.5F), Math.max(25.0F, LeaderboardDialog.this.f0()/2.0F));
                    infoPanel.W0(infoButton.q0() - infoPanel.p0()+ infoButton.p0(), infoButton.s0() - infoPanel.f0());
                    infoPanel.U0(1);
                    infoPanel.F1(true);
                    panel.m1(infoPanel);
                    n2.b_2 arrow = new p2.e_2(ImageResources.arrowInfo);
                    arrow.b1(infoButton.p0()/2, infoButton.p0()/2);
                    arrow.U0(1);
                    arrow.W0(infoPanel.p0() - (infoButton.p0()-arrow.p0())/2 - arrow.p0(), infoPanel.f0() - arrow.f0());
                    arrow.Y0(90);
                    infoPanel.m1(arrow);
                    n2.b_2 backgroundInfo = new p2.e_2(ShapeResources.infoBackground);
                    backgroundInfo.b1(infoPanel.p0(), infoPanel.f0() - arrow.f0() + 1);
                    backgroundInfo.W0(0, 0);
                    infoPanel.m1(backgroundInfo);
                    float rowPad = backgroundInfo.f0()*0.05F;
                    p2.p_2 scrollList = new p2.p_2();
                    scrollList.b1(backgroundInfo.p0() - 2*rowPad, backgroundInfo.f0()- 2*rowPad);
                    scrollList.F1(true);
                    scrollList.U0(1);

                    p2.k_2 listLayout = new p2.k_2(scrollList);
                    listLayout.j2(true, false);
                    listLayout.b1(scrollList.p0(), scrollList.f0());
                    listLayout.g1(rowPad);
                    listLayout.h1(rowPad);
                    listLayout.H1();
                    infoPanel.m1(listLayout);

                    float rowHeightInfo = rowHeight * 0.9F;

                    for (int i = 0; i < GameState.gameMovesList.size(); i++) {
                        LeaderboardGroup group = GameState.gameMovesList.get(i);

                        // The first two groups get their own colour tag; every group from the
                        // third on shares the orange one.
                        String colorInfo = (i == 0) ? "[#5bb8f5]" : (i == 1) ? "[#ce56f6]" : "[#f0a63d]";
                        n2.e_2 labelRow = createLabelRow(scrollList.p0(), rowHeightInfo, group.getTitle(), colorInfo);
                        scrollList.J1(labelRow).l(rowPad).m();


                        List<LeaderboardItem> items = group.getItems();
                        for (int j = 0; j < items.size(); j++) {
                            LeaderboardItem item = items.get(j);

                            int rank = item.getRankFrom();
                            // Ranks 1 to 3 show one number. Higher ones show a span, e.g. from 4
                            // to 10 gives "4-10".
                            String displayRank = (rank > 3) ? (rank + "-" + item.getRankTo()) : String.valueOf(rank);
                            String valStr = item.getXp() + " xp";

                            n2.e_2 rankRow = createRankRow(
                                    scrollList.p0(),
                                    rowHeightInfo / 1.2F,
                                    rank,
                                    displayRank,
                                    valStr,
                                    "[BLACK]"
                            );

                            scrollList.J1(rankRow).l(rowPad).m();
                        }
                    }
                }else{
                    infoPanel.e1(!infoPanel.B0());
                }
            }
        });
    }

    private n2.e_2 createRankRow(float width, float rowH, int rank, String labelStr, String valueStr, String color) {
        n2.e_2 row = new n2.e_2();
        row.b1(width, rowH);
        // Ranks 1 and 2 get their own medals, any rank above 3 the generic icon, and every other
        // value, 0 and negatives included, falls to score3.
        n2.b_2 icon = new p2.e_2( rank > 3 ? ImageResources.otherUsers : rank == 1 ? ImageResources.score1 : rank == 2 ? ImageResources.score2 :ImageResources.score3);
        icon.b1(row.f0()*0.9F, row.f0()*0.9F);
        icon.g1(padding);
        icon.h1(row.f0()*0.05F);
        row.m1(icon);
        p2.h_2 rankIndex = new p2.h_2(labelStr, new p2.h_2.a_2(Strings.smallFont, v1.b_2.e));
        rankIndex.Q0(icon.q0(), icon.s0(), icon.p0(), icon.f0());
        rankIndex.s1(1);
        rankIndex.e1(rank > 2);
        row.m1(rankIndex);
        p2.h_2 rankName = new p2.h_2(color+valueStr, new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
        rankName.s1(9);
        rankName.y1(false);
        rankName.b1(row.p0()-icon.p0() - padding*3F, row.f0());
        rankName.W0(icon.q0()+icon.p0()+padding, 0);
        row.m1(rankName);
        return row;
    }

    private n2.e_2 createLabelRow(float width, float rowHeight, String label, String color) {
        n2.e_2 row = new n2.e_2();
        row.b1(width, rowHeight);
        n2.b_2 rankIndex = new p2.h_2(color+label, new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
        rankIndex.b1(row.p0(), row.f0());
        row.m1(rankIndex);
        return row;
    }


    /**
     * Exact, case-sensitive match against every constant, time ranges included. A null value
     * returns false.
     */
    public static boolean isGameType(String value) {
        for (LeaderboardFilter filter : LeaderboardFilter.values()) {
            if (filter.name().equals(value)) {
                return true;
            }
        }
        return false;
    }
    private p2.h_2 statusLabel;
    private p2.e_2 loadingIcon;
    /**
     * Group, image and label all get strId, so the same id is found whichever of them the click
     * lands on.
     */
    private n2.e_2 createTabButton(String strId, w1.e_2 skin, String text, float width, float height) {
        n2.e_2 group = new n2.e_2();

        group.T0(strId );
        n2.b_2 image = new p2.e_2(skin);
        image.T0(strId );
        image.S0(height);
        image.f1(width);
        image.U0(1);
        group.m1(image);
        p2.h_2 label = new p2.h_2(text, new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
        label.T0(strId );
        label.b1(width, height);
        label.s1(1);
        label.d1(n2.i_2.disabled);

        group.m1(label);
        return group;
    }
    private p2.e_2 createSpinningIcon(float size, int loopCount, float x, float y, float arcRadius, float startDelay) {
        p2.e_2 icon = new p2.e_2(ImageResources.starShining);
        icon.b1(size, size);
        icon.U0(1);
        icon.W0(x, y);
        icon.Z0(0f);
        icon.Q(o2.a_2.b(0f));
        icon.Q(o2.a_2.t(0f, 0f));

        // spin while moving along an arc
        o2.g_2 mainSpin = new o2.g_2();
        mainSpin.h(o2.a_2.c(1f, 1f));
        mainSpin.h(o2.a_2.u(1f, 1f, 1f));
        mainSpin.h(o2.a_2.q(-1 * loopCount * 360, 1f));
        new MotionActions();
        mainSpin.h(MotionActions.orbit(icon.q0(), icon.s0(), arcRadius, loopCount, true, 1f));

        // pulse
        o2.g_2 pulseLast = new o2.g_2();
        pulseLast.h(o2.a_2.u(1.5f, 1.5f, 0.15f));
        pulseLast.h(o2.a_2.q(60 * loopCount, 0.15f));

        o2.g_2 fadeOut = new o2.g_2();
        fadeOut.h(o2.a_2.c(0f, 0.15f));
        fadeOut.h(o2.a_2.u(0f, 0f, 0.15f));
        fadeOut.h(o2.a_2.q(180 * loopCount, 0.15f));

        o2.g_2 loop = new o2.n_2();
        loop.h(o2.a_2.e(startDelay));   // staggered start
        loop.h(mainSpin);
        loop.h(pulseLast);
        loop.h(fadeOut);

        icon.Q(o2.a_2.p(-1, loop));
        return icon;
    }


    /**
     * The tab whose name equals value gets the third argument and every other tab gets the fourth.
     * Callers pass the selected skin third, so the clicked filter shows as selected despite the
     * parameter names. The method also clears the rows, shows the loader and fetches for the
     * current gameType and timeRange, so callers must assign the new filter before calling it.
     */
    private void applyTabHighlight(LeaderboardFilter value, n2.e_2 group, w1.e_2 normalStyle, w1.e_2 activeStyle) {
        rankList.U();
        loadingIcon.e1(true);
        MainGame.friendManager.fetchRanking(gameType.code, timeRange.code, LeaderboardDialog.this);

        for (n2.b_2 actor : group.x1()) {
            if (actor instanceof n2.e_2) {
                for (n2.b_2 child : ((n2.e_2) actor).x1()) {
                    if (child instanceof p2.e_2 && LeaderboardFilter.valueOf(actor.g0()) != value) {
                        ((p2.e_2) child).o1(new q2.j_2(activeStyle));
                    } else if (child instanceof p2.e_2 && LeaderboardFilter.valueOf(actor.g0()) == value) {
                        ((p2.e_2) child).o1(new q2.j_2(normalStyle));
                    }
                }
            }
        }
    }

    /**
     * The Italian symbols make '.' the grouping mark, so 1234567 becomes "1.234.567". The replace
     * turns any remaining ',' into '.' too. This changes the shared numberFormat on every call.
     */
    private String formatNumber(long value){
        numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));
        String formatted = numberFormat.format(value);
        return formatted.replace(",", ".");
    }

    @Override
    public void onRankingReceived(int gt, int tr, List<PlayerInfo> players) {
        // The list is cached under the codes carried by the response, before the selection check.
        // A late answer for an abandoned filter is kept but never drawn.
        rankingCache.put(""+gt+tr, players);
        // results for a filter that is no longer selected are only cached
        if (gt != gameType.code || tr != timeRange.code) {
            return;
        }
        loadingIcon.e1(false);
        // An empty list clears the loader and shows the not-found text with no rows.
        if (players.size() == 0) {
            statusLabel.x1(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
            return;
        } else
            statusLabel.x1("");
        boolean first = true;
        n2.b_2 background;
        for (int i = 0; i < players.size(); i++) {
            PlayerInfo playerInfo = players.get(i);
            n2.b_2 temp;
            n2.e_2 group = new n2.e_2();
            group.T0(playerInfo.getId());
            group.b1(rankList.p0(), rowHeight);
            // A dotted divider goes in once, right before the 26th entry, so it appears only when
            // more than 25 players come back. first keeps it from repeating.
            if (first && i == 25) {
                first = false;
                n2.e_2 divider = new n2.e_2();
                divider.b1(rankList.p0(), rowHeight / 2.0F);
                temp = new p2.e_2(ImageResources.dots);
                temp.b1(divider.f0() * 0.25F, divider.f0());
                temp.W0((divider.p0() - temp.p0()) / 2.0F, 0);
                divider.m1(temp);
                rankList.J1(divider).f();
                rankList.e2();
            }
            // The row whose id matches GameState.lastMessage (case-insensitive) is highlighted.
            // Its rank goes into the status line, e.g. rank 42 shows "42. " and then the localized
            // text. This overwrites the empty status set above.
            if (playerInfo.getId().equalsIgnoreCase(GameState.lastMessage)) {
                background = new p2.e_2(ShapeResources.ownRowHighlight);
                background.Q0(group.q0() + padding / 2F, group.s0() - padding / 2F, group.p0() - padding, group.f0() + padding);
                background.U0(1);
                group.m1(background);
                statusLabel.x1("[SCARLET]" + playerInfo.getRank() + ". [WHITE]" + Strings.get(StringKeys.StringKey.keySiradasiniz));
            }
            n2.b_2 image = new p2.e_2(playerInfo.getRank() > 3 ? ImageResources.otherUsers : playerInfo.getRank() == 1 ? ImageResources.score1 : playerInfo.getRank() == 2 ? ImageResources.score2 : ImageResources.score3);
            image.b1(group.f0(), group.f0());
            image.g1(padding);
            group.m1(image);
            if (playerInfo.getRank() > 3) {
                // Longer rank numbers get smaller fonts. Above 999999 uses smallFont, above 9999
                // mediumFont, else defaultFont, e.g. 12345 gets medium and 1234567 gets small.
                p2.h_2.a_2 rankStyle = (playerInfo.getRank() > 999999) ? new p2.h_2.a_2(Strings.smallFont, v1.b_2.e) :
                        playerInfo.getRank() > 9999 ? new p2.h_2.a_2(Strings.mediumFont, v1.b_2.e) :
                                new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e);
                p2.h_2 rankLabel = new p2.h_2("" + playerInfo.getRank(), rankStyle);
                rankLabel.Q0(image.q0(), image.s0(), image.p0(), image.f0());
                rankLabel.s1(1);
                group.m1(rankLabel);
            }
            n2.e_2 picture = new n2.e_2();
            picture.b1(rowHeight + padding * 2, rowHeight + padding * 2);
            picture.W0(image.q0() + image.p0() + padding, -padding);
            group.m1(picture);
            p2.e_2 avatar = new p2.e_2(ImageResources.defaultAvatar);
            avatar.T0(playerInfo.getId());
            // Sizes keep the avatar centred in picture, which is rowHeight + 2*padding wide. Ranks
            // above 3 use rowHeight with a padding offset; the top three use rowHeight + padding
            // with a padding/2 offset. For rowHeight 80 and padding 16, that is 16+80+16 = 112 and
            // 8+96+8 = 112.
            avatar.S0(rowHeight + padding * (playerInfo.getRank() > 3 ? 0 : 1));
            avatar.f1(avatar.f0());
            avatar.W0(playerInfo.getRank() > 3 ? padding : padding / 2F, (playerInfo.getRank() > 3 ? padding : padding / 2F));
            picture.m1(avatar);
            screen.game.loadRemoteImage(avatar, playerInfo.getPhotoUrl());
            image = new p2.e_2(playerInfo.getRank() > 3 ? ImageResources.avatarFrame : playerInfo.getRank() == 1 ? ImageResources.avatarFrame1 :
                    playerInfo.getRank() == 2 ? ImageResources.avatarFrame2 : ImageResources.avatarFrame3);
            image.b1(avatar.p0(), avatar.f0());
            image.W0(avatar.q0(), avatar.s0());
            if (playerInfo.getRank() < 4) {
                picture.m1(image);
                // Start delay grows as 3^(rank+1): rank 1 waits 9, rank 2 waits 27, rank 3 waits
                // 81, so the three stars never start together.
                picture.m1(createSpinningIcon(image.p0(), 1, image.q0(), image.s0(), image.p0() / 2f, (float) Math.pow(3F, playerInfo.getRank() + 1)));

            } else {
                // The star frame is 30/19 of rowHeight, e.g. 76 gives 120. cx and cy shift it back
                // by half the size difference so it stays centred on the avatar frame.
                float starSize = rowHeight * 30.0F / 19.0F;
                float cx = image.q0() - (starSize - image.p0()) / 2F;
                float cy = image.s0() - (starSize - image.f0()) / 2F;
                n2.b_2 star = new p2.e_2(ImageResources.avatarFrame);
                star.U0(1);
                star.b1(starSize, starSize);
                star.U0(1);
                star.W0(cx, cy);
                star.J(ColorTheme.starColor);
                picture.m1(star);
            }
            p2.h_2.a_2 rankStyle2 = new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e);
            p2.h_2 rankLabel2 = new p2.h_2(playerInfo.getName(), rankStyle2);
            rankLabel2.T0(playerInfo.getId());
            rankLabel2.s1(8);
            rankLabel2.y1(false);
            rankLabel2.b1(group.p0()-picture.p0() -2.5F * padding, rowHeight - padding);
            rankLabel2.W0(picture.q0() + picture.p0() + padding, padding / 2F);
            group.m1(rankLabel2);
            background = new p2.e_2(BaseScreen.whitePixel);
            background.J(v1.b_2.n);
            background.H().d = 0.80F;
            background.Q0(0, -padding, panel.p0(), 1);
            group.m1(background);
            background.d1(n2.i_2.disabled);
            p2.h_2 rankLabel3 = new p2.h_2(formatNumber(playerInfo.getXp()) + " [YELLOW]xp", new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
            rankLabel3.S0(rowHeight - padding);
            rankLabel3.W0(group.p0() - rankLabel3.p0() - padding, padding / 2F);
            rankLabel3.s1(16);
            group.m1(rankLabel3);
            // Rows share tabListener; their id is not a filter name, so a click opens the
            // FriendDialog.
            group.S(tabListener);


            rankList.J1(group);
            rankList.e2();
        }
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
        // Loads the ranking for the filters selected when the dialog opens; the result is drawn in
        // onRankingReceived.
        MainGame.friendManager.fetchRanking(gameType.code, timeRange.code, LeaderboardDialog.this);
    }
    private n2.e_2 infoPanel;
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
