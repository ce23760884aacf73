/*
 * Shows a leaderboard panel. Three game type tabs run across the top, five time range tabs are
 * stacked at the panel's right edge, and a scrolling list holds the ranked players. show() and
 * each tab switch ask MainGame.rankingFetcher for the current gameType and timeRange codes.
 * onRankingReceived caches every answer by those codes and rebuilds the rows only when the codes
 * still match the selected filters. One shared tabListener serves both tabs and player rows and
 * tells them apart by the name of the touched actor's parent: a filter enum name switches filters,
 * and any other name is looked up as a player id and opens a FriendDialog. Reward and info icons
 * beside the close button open a RewardWinnersDialog or toggle a panel of reward tiers built from
 * GameState.leaderboards.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.objects.Friendship;
import com.cyvaren.jalvonor.screens.BaseScreen;
import animation.MotionActions;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import app.game.ColorTheme;
import app.game.GameState;
import lang.StringKeys;
import model.LeaderboardGroup;
import model.LeaderboardItem;
import model.PlayerInfo;
import app.network.RankingFetcher;
import resources.Strings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Receives ranking results through RankingCallback. The selected filters, the per-filter cache and
 * the row table are instance state shared by tabListener, applyTabHighlight and onRankingReceived.
 */
public class LeaderboardDialog extends Dialog implements RankingFetcher.RankingCallback {
    /**
     * The starting selection is GENEL with BUGUN, which matches the constructor, where only these
     * two tabs get the enabled skin.
     */
    private LeaderboardFilter gameType = LeaderboardFilter.GENEL, timeRange = LeaderboardFilter.BUGUN;
    /**
     * Keyed by the game type code followed by the time range code as a string, e.g. CLASSIC (1)
     * with DUN (3) gives "13". Every code is one digit, so each pair gets its own key. In the
     * shown code only the row-click lookup in tabListener reads it.
     */
    private Map<String, List<PlayerInfo>> rankingCache = new HashMap<>();

    /**
     * One listener for all eight tab buttons and for every ranking row; the name of the target's
     * parent decides what a click does.
     */
    private PressShiftListener tabListener = new PressShiftListener() {
        @Override
        protected void onClick(InputEvent event) {
            super.onClick(event);
            // target is the innermost hit actor. For a tab it is the skin Image, because the label
            // takes no touch; for a row it is a child such as the picture group or a label.
            Actor target = event.getTarget(), group;
            if (target == null)
                return;
            // A click on a row group itself has the table as parent, which carries no name, so the
            // next check ignores it.
            group = target.getParent();
            if (group != null) {
                if (group.getName() == null)
                    return;
                if (group.getName() != null) {
                    // Tab buttons are tagged with a filter enum name and ranking rows with a
                    // player id, so isFilterName tells a tab click from a row click. A player id
                    // equal to a filter name would be handled as a tab.
                    if (!isFilterName(group.getName())) {
                        // The leading empty string makes this string concatenation rather than
                        // addition, so it builds the same key as onRankingReceived and gets the
                        // list whose rows are on screen.
                        List<PlayerInfo> playerInfos = rankingCache.get("" + gameType.code + timeRange.code);

                        for (PlayerInfo playerInfo : playerInfos) {
                            // Ids are compared ignoring case. The first match opens the dialog and
                            // the break after it stops the search.
                            if (playerInfo.getUserId().equalsIgnoreCase(group.getName())) {
                                Friendship friendship = null;
                                // The friends list is checked before pending requests, so it wins
                                // when an id appears in both. friendship stays null when the
                                // player is in neither.
                                for (Friendship friend : GameState.friends) {
                                    if (friend.getUserId().equalsIgnoreCase(playerInfo.getUserId())) {
                                        friendship = friend;
                                        break;
                                    }
                                }
                                if (friendship == null)
                                    for (Friendship request : GameState.friendRequests) {
                                        if (request.getUserId().equalsIgnoreCase(playerInfo.getUserId())) {
                                            friendship = request;
                                            break;
                                        }
                                    }
                                // The profile dialog is sized to the stage and filled from the
                                // clicked player's entry, with level, game count, wins and win
                                // rate turned into strings.
                                FriendDialog dialog = new FriendDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, playerInfo.getUserId(), playerInfo.getPhotoUrl(), playerInfo.getDisplayName(), String.valueOf(playerInfo.getLevel()), String.valueOf(playerInfo.getTotalGame()), String.valueOf(playerInfo.getWin()), String.valueOf(playerInfo.getWinRate()), false, friendship, 3);
                                dialog.setDialogId(10);
                                screen.stage.addActor(dialog);
                                dialog.show();
                                break;
                            }
                        }
                    } else {
                        // valueOf cannot throw here because isFilterName has already matched the
                        // name exactly.
                        switch (LeaderboardDialog.LeaderboardFilter.valueOf(group.getName())) {
                            // Every case returns early when its tab is already selected, so a
                            // repeated click neither clears the list nor fetches again. Otherwise
                            // the field is assigned before applyTabHighlight, because that method
                            // fetches with the fields.
                            case GENEL:
                                if (gameType == LeaderboardFilter.GENEL)
                                    return;
                                gameType = LeaderboardFilter.GENEL;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.topOvalEnable, ShapeResources.topOvalDisable);
                                break;
                            case CLASSIC:
                                if (gameType == LeaderboardFilter.CLASSIC)
                                    return;
                                gameType = LeaderboardFilter.CLASSIC;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.topOvalEnable, ShapeResources.topOvalDisable);
                                break;

                            case TURKISH:
                                if (gameType == LeaderboardFilter.TURKISH)
                                    return;
                                gameType = LeaderboardFilter.TURKISH;
                                applyTabHighlight(gameType, gameTypeBar, ShapeResources.topOvalEnable, ShapeResources.topOvalDisable);
                                break;
                            case TUM_ZAMANLAR:
                                if (timeRange == LeaderboardFilter.TUM_ZAMANLAR)
                                    return;
                                timeRange = LeaderboardFilter.TUM_ZAMANLAR;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.rightOvalEnable, ShapeResources.rightOvalDisable);
                                break;
                            case BU_AY:
                                if (timeRange == LeaderboardFilter.BU_AY)
                                    return;
                                timeRange = LeaderboardFilter.BU_AY;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.rightOvalEnable, ShapeResources.rightOvalDisable);
                                break;
                            case BU_HAFTA:
                                if (timeRange == LeaderboardFilter.BU_HAFTA)
                                    return;
                                timeRange = LeaderboardFilter.BU_HAFTA;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.rightOvalEnable, ShapeResources.rightOvalDisable);
                                break;
                            case DUN:
                                if (timeRange == LeaderboardFilter.DUN)
                                    return;
                                timeRange = LeaderboardFilter.DUN;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.rightOvalEnable, ShapeResources.rightOvalDisable);
                                break;
                            case BUGUN:
                                if (timeRange == LeaderboardFilter.BUGUN)
                                    return;
                                timeRange = LeaderboardFilter.BUGUN;
                                applyTabHighlight(timeRange, timeBar, ShapeResources.rightOvalEnable, ShapeResources.rightOvalDisable);
                                break;
                        }
                    }
                }

            }
        }
    };
    /**
     * Groups digits in threes; formatNumber sets its symbols before each use.
     */
    DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    /**
     * GENEL, CLASSIC and TURKISH carry game type codes (0-2); the others carry time range codes
     * (0-4). Both are sent to fetch and form the cache key. Constant names double as button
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
        /**
         * Codes repeat across the two groups (GENEL and TUM_ZAMANLAR both hold 0), so a code alone
         * does not identify a constant; which field holds it tells the group.
         */
        private int code;
        LeaderboardFilter(int id) {
            code = id;
        }
    }

    /**
     * rowHeight sizes each ranking row and icon, and padding spaces most widgets; both are set
     * once in the constructor.
     */
    private float rowHeight, padding;

    private Group gameTypeBar, timeBar, titleBar;
    private Table rankList;

    /**
     * columnOffset and timeBarY are running positions used while laying out the tab buttons;
     * timeBarX is the left edge of the time range bar.
     */
    float columnOffset, timeBarX, timeBarY;
    /**
     * Builds every widget once. The rows are filled later by onRankingReceived, after show() has
     * fetched.
     */
    public LeaderboardDialog(final BaseScreen finalScreen) {
        super(finalScreen.stage.getWidth(), finalScreen.stage.getHeight(), finalScreen);
        // The panel takes 60% of the stage width and 90% of its height, e.g. a 1280 by 720 stage
        // gives 768 by 648.
        panel.setSize(finalScreen.stage.getWidth() * 0.6F, finalScreen.stage.getHeight() * 0.9F);
        // rowHeight is a tenth of panel.getHeight() and padding a fifth of rowHeight, e.g. 800 gives 80
        // and 16.
        rowHeight = panel.getHeight() * 0.10F;
        padding = rowHeight / 5.0F;
        createPanelBackground();
        setTitle(Strings.get(StringKeys.StringKey.keyLiderTablosu));
        createCloseButton();
        Actor button;
        Image image;
        gameTypeBar = new Group();
        gameTypeBar.setSize(panel.getWidth() - padding * 2, finalScreen.stage.getHeight() * 0.1F);
        // Centred horizontally and placed half a padding below labelBox, which comes from Dialog.
        gameTypeBar.setPosition((panel.getWidth() - gameTypeBar.getWidth()) * 0.5F, labelBox.getY() - gameTypeBar.getHeight() - padding * 0.5F);
        panel.addActor(gameTypeBar);
        float groupHeight = gameTypeBar.getHeight();
        // Each game type tab gets a third of the bar. Advancing columnOffset places the tabs left
        // to right at x 0, one third and two thirds of the width.
        float groupWidth = gameTypeBar.getWidth() / 3.0F;
        columnOffset = 0;

            // gameType is still GENEL here, so the first tab is named GENEL and starts with the
            // enabled skin.
            button = createTabButton(gameType.name(), ShapeResources.topOvalEnable, Strings.get(StringKeys.StringKey.keyGenel), groupWidth, groupHeight);
            button.setX(columnOffset);
            gameTypeBar.addActor(button);
            columnOffset += groupWidth;
            button.addListener(tabListener);

            button = createTabButton(LeaderboardFilter.CLASSIC.name(), ShapeResources.topOvalDisable, Strings.get(StringKeys.StringKey.keyClassicMancala), groupWidth, groupHeight);
            button.setX(columnOffset);
            gameTypeBar.addActor(button);
            columnOffset += groupWidth;
            button.addListener(tabListener);

            button = createTabButton(LeaderboardFilter.TURKISH.name(), ShapeResources.topOvalDisable, Strings.get(StringKeys.StringKey.keyTurkishMancala), groupWidth, groupHeight);
            button.setX(columnOffset);
            gameTypeBar.addActor(button);
            columnOffset += groupWidth;
            button.addListener(tabListener);



        float tbHeight = gameTypeBar.getHeight();
        float tbWidth = gameTypeBar.getWidth() / 3.0F;
        // The time bar starts padding short of the panel's right edge, so most of it hangs outside
        // the panel.
        timeBarX = (panel.getX()+panel.getWidth()-padding);
        // keep the time range bar inside the screen
        if ((timeBarX + tbWidth) > Gdx.graphics.getWidth())
            tbWidth = (Gdx.graphics.getWidth() - timeBarX);
        timeBar = new Group();
        // Five tab heights tall, one slot per time range, with its top touching the bottom of
        // gameTypeBar.
        timeBar.setSize(tbWidth, tbHeight * 5);
        timeBar.setPosition(timeBarX, gameTypeBar.getY() - timeBar.getHeight());
        panel.addActor(timeBar);
        // Buttons fill from the top slot downward: BUGUN at the top, then DUN, BU_HAFTA, BU_AY and
        // TUM_ZAMANLAR, each one tbHeight lower.
        timeBarY = timeBar.getHeight() - tbHeight;
        // timeRange is BUGUN here, so this top button starts with the enabled skin.
        button = createTabButton(timeRange.name(), ShapeResources.rightOvalEnable, Strings.get(StringKeys.StringKey.keyBugun), tbWidth, tbHeight);
        button.setY(timeBarY);
        timeBar.addActor(button);
        timeBarY -= tbHeight;
        button.addListener(tabListener);

        button = createTabButton(LeaderboardFilter.DUN.name(), ShapeResources.rightOvalDisable, Strings.get(StringKeys.StringKey.keyDun), tbWidth, tbHeight);
        button.setY(timeBarY);
        timeBar.addActor(button);
        timeBarY -= tbHeight;
        button.addListener(tabListener);

        button = createTabButton(LeaderboardFilter.BU_HAFTA.name(), ShapeResources.rightOvalDisable, Strings.get(StringKeys.StringKey.keyBuHafta), tbWidth, tbHeight);
        button.setY(timeBarY);
        timeBar.addActor(button);
        timeBarY -= tbHeight;
        button.addListener(tabListener);

        button = createTabButton(LeaderboardFilter.BU_AY.name(), ShapeResources.rightOvalDisable, Strings.get(StringKeys.StringKey.keyBuAy), tbWidth, tbHeight);
        button.setY(timeBarY);
        timeBar.addActor(button);
        timeBarY -= tbHeight;
        button.addListener(tabListener);

        button = createTabButton(LeaderboardFilter.TUM_ZAMANLAR.name(), ShapeResources.rightOvalDisable, Strings.get(StringKeys.StringKey.keyTumZamanlar), tbWidth, tbHeight);
        button.setY(timeBarY);
        timeBar.addActor(button);
        timeBarY -= tbHeight;
        button.addListener(tabListener);



        rankList = new Table();
        rankList.setWidth(panel.getWidth() - padding * 2);
        // The list fills the space between gameTypeBar and the status strip, leaving 1.5 padding
        // below the tabs and 5% of the panel height at the bottom.
        rankList.setHeight(gameTypeBar.getY() - padding * 1.5F - panel.getHeight() * 0.05F);
        rankList.defaults().pad(padding);
        rankList.setTransform(true);
        rankList.setOrigin(Align.center);
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        titleBar = new Group();
        // A strip along the panel's bottom edge, 6% of the panel height, holding the status text
        // that onRankingReceived sets.
        titleBar.setSize(panel.getWidth(), panel.getHeight() * 0.06F);
        titleBar.setPosition(0, 0);
        image = new Image(ShapeResources.bottomOvalEnable);
        image.setBounds(0, 0, titleBar.getWidth(), titleBar.getHeight());
        titleBar.addActor(image);
        Label.LabelStyle statusStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        statusLabel = new Label("", statusStyle);
        statusLabel.setBounds(padding * 0.5F, 0, titleBar.getWidth() - padding, titleBar.getHeight());
        statusLabel.setWrap(false);
        statusLabel.setAlignment(Align.center);
        titleBar.addActor(statusLabel);

        ScrollPane scrollPane = new ScrollPane(rankList);
        // Only vertical scrolling is allowed, so the table keeps the fixed width set above.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(rankList.getWidth(), rankList.getHeight());
        scrollPane.setX((panel.getWidth() - rankList.getWidth()) * 0.5F);
        // Sits one padding above the status strip.
        scrollPane.setY(titleBar.getY() + titleBar.getHeight() + padding);
        scrollPane.layout();

        // The border is added before the scroll pane, so it is drawn behind the list. titleBar and
        // loadingIcon are added later, so they draw on top of it.
        image = new Image(ShapeResources.border);
        image.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        image.setPosition(scrollPane.getX(), scrollPane.getY());
        panel.addActor(image);
        panel.addActor(scrollPane);
        panel.addActor(titleBar);
        loadingIcon = new Image(ImageResources.progress);
        // A square two row heights wide, centred horizontally in the panel. It turns 228 degrees
        // per second, repeating forever (repeat count -1), until a matching ranking arrives and
        // hides it.
        loadingIcon.setX(panel.getWidth() / 2F - rowHeight);
        loadingIcon.setY(scrollPane.getHeight() / 2F - rowHeight);
        loadingIcon.setWidth(rowHeight*2);
        loadingIcon.setHeight(rowHeight*2);
        loadingIcon.setOrigin(Align.center);
        loadingIcon.addAction(Actions.repeat(-1, Actions.rotateBy(228.0F, 1)));
        panel.addActor(loadingIcon);

        Image rewardButton = new Image(ImageResources.leaderboardRewarded);
        // x steps back from closeButton by one closeButton.getWidth() plus (panel.getWidth() -
        // closeButton.getX() - closeButton.getWidth()). infoButton repeats the same step from
        // rewardButton, so the icons stay evenly spaced.
        rewardButton.setBounds(closeButton.getX()-closeButton.getWidth()-(panel.getWidth()-closeButton.getX()-closeButton.getWidth()),closeButton.getY(),closeButton.getWidth(),closeButton.getHeight());
        rewardButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Opens on the screen's stage, on top of this dialog.
                RewardWinnersDialog dialog = new RewardWinnersDialog(finalScreen);
                finalScreen.stage.addActor(dialog);
                dialog.show();
            }
        });
        Image infoButton = new Image(ImageResources.leaderboardInfo);
        infoButton.setBounds(rewardButton.getX()-rewardButton.getWidth()-(panel.getWidth()-closeButton.getX()-closeButton.getWidth()),closeButton.getY(),closeButton.getWidth(),closeButton.getHeight());
        infoButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                List<LeaderboardGroup> gameMoves = GameState.leaderboards;
                // With no reward groups only a message is shown, and no panel is built.
                if(gameMoves == null || gameMoves.size() == 0){
                    finalScreen.showMessage(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
                    return ;
                }
                // The panel is built once from the groups present at the first click. Later clicks
                // only flip it with setVisible, so groups added afterwards never appear.
                if(infoPanel == null){
                    infoPanel = new Group();
                    // At least 25 by 25, and otherwise a 3.5th of the dialog's width and half of
                    // its height.
                    infoPanel.setSize(Math.max(25.0F, LeaderboardDialog.this.getWidth()/3.5F), Math.max(25.0F, LeaderboardDialog.this.getHeight()/2.0F));
                    // The right edge lines up with infoButton's right edge and the top touches the
                    // button's bottom, so the panel hangs below the icon.
                    infoPanel.setPosition(infoButton.getX() - infoPanel.getWidth()+ infoButton.getWidth(), infoButton.getY() - infoPanel.getHeight());
                    infoPanel.setOrigin(Align.center);
                    infoPanel.setTransform(true);
                    panel.addActor(infoPanel);
                    Actor arrow = new Image(ImageResources.arrowInfo);
                    arrow.setSize(infoButton.getWidth()/2, infoButton.getWidth()/2);
                    arrow.setOrigin(Align.center);
                    // Because the panel's right edge matches the button's, this centres the arrow
                    // under infoButton at the top of the panel.
                    arrow.setPosition(infoPanel.getWidth() - (infoButton.getWidth()-arrow.getWidth())/2 - arrow.getWidth(), infoPanel.getHeight() - arrow.getHeight());
                    arrow.setRotation(90);
                    infoPanel.addActor(arrow);
                    Actor backgroundInfo = new Image(ShapeResources.rect);
                    // The background ends below the arrow but is one unit taller than the gap, so
                    // the two overlap and leave no seam.
                    backgroundInfo.setSize(infoPanel.getWidth(), infoPanel.getHeight() - arrow.getHeight() + 1);
                    backgroundInfo.setPosition(0, 0);
                    infoPanel.addActor(backgroundInfo);
                    // rowPad is 5% of the background height; it is both the inner margin and the
                    // gap between rows.
                    float rowPad = backgroundInfo.getHeight()*0.05F;
                    Table scrollList = new Table();
                    scrollList.setSize(backgroundInfo.getWidth() - 2*rowPad, backgroundInfo.getHeight()- 2*rowPad);
                    scrollList.setTransform(true);
                    scrollList.setOrigin(Align.center);

                    ScrollPane listLayout = new ScrollPane(scrollList);
                    listLayout.setScrollingDisabled(true, false);
                    listLayout.setSize(scrollList.getWidth(), scrollList.getHeight());
                    listLayout.setX(rowPad);
                    listLayout.setY(rowPad);
                    listLayout.layout();
                    infoPanel.addActor(listLayout);

                    float rowHeightInfo = rowHeight * 0.9F;

                    for (int i = 0; i < GameState.leaderboards.size(); i++) {
                        LeaderboardGroup group = GameState.leaderboards.get(i);

                        // Group 0 and group 1 each get their own color tag, and every later group
                        // shares a third one; the tag goes in front of the title text.
                        String colorInfo = (i == 0) ? "[#5bb8f5]" : (i == 1) ? "[#ce56f6]" : "[#f0a63d]";
                        Group labelRow = createLabelRow(scrollList.getWidth(), rowHeightInfo, group.getTitle(), colorInfo);
                        scrollList.add(labelRow).padBottom(rowPad).row();


                        List<LeaderboardItem> items = group.getItems();
                        for (int j = 0; j < items.size(); j++) {
                            LeaderboardItem item = items.get(j);

                            int rank = item.getRankFrom();
                            // Ranks above 3 show a span, e.g. rankFrom 4 and rankTo 10 gives
                            // "4-10"; any other rank shows rankFrom alone.
                            String displayRank = (rank > 3) ? (rank + "-" + item.getRankTo()) : String.valueOf(rank);
                            String valStr = item.getXp() + " xp";

                            // Tier rows are shorter than title rows, e.g. with rowHeight 80 the
                            // title row is 72 and a tier row 72 / 1.2 = 60.
                            Group rankRow = createRankRow(
                                    scrollList.getWidth(),
                                    rowHeightInfo / 1.2F,
                                    rank,
                                    displayRank,
                                    valStr,
                                    "[BLACK]"
                            );

                            scrollList.add(rankRow).padBottom(rowPad).row();
                        }
                    }
                }else{
                    // Later clicks only toggle the visibility of the panel built on the first
                    // click.
                    infoPanel.setVisible(!infoPanel.isVisible());
                }
            }
        });
        panel.addActor(rewardButton);
        panel.addActor(infoButton);
    }

    /**
     * Builds one reward tier row: a rank icon at the left, the rank text over it, and the xp text
     * filling the rest of the width.
     */
    private Group createRankRow(float width, float rowH, int rank, String labelStr, String valueStr, String color) {
        Group row = new Group();
        row.setSize(width, rowH);
        // Rank 1 and 2 get score1 and score2, ranks above 3 get otherUsers, and any other rank
        // gets score3.
        Actor icon = new Image( rank > 3 ? ImageResources.otherUsers : rank == 1 ? ImageResources.score1 : rank == 2 ? ImageResources.score2 :ImageResources.score3);
        icon.setSize(row.getHeight()*0.9F, row.getHeight()*0.9F);
        icon.setX(padding);
        icon.setY(row.getHeight()*0.05F);
        row.addActor(icon);
        Label rankIndex = new Label(labelStr, new Label.LabelStyle(Strings.smallFont, Color.WHITE));
        rankIndex.setBounds(icon.getX(), icon.getY(), icon.getWidth(), icon.getHeight());
        rankIndex.setAlignment(Align.center);
        // The text shows only for ranks above 2, so ranks 1 and 2 show just their icon.
        rankIndex.setVisible(rank > 2);
        row.addActor(rankIndex);
        Label valueLabel = new Label(color+valueStr, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        // 9 is Align.left combined with Align.center in libGDX, so the text sits at the left edge
        // and is centred vertically.
        valueLabel.setAlignment(9);
        valueLabel.setWrap(false);
        valueLabel.setSize(row.getWidth()-icon.getWidth() - padding*3F, row.getHeight());
        valueLabel.setPosition(icon.getX()+icon.getWidth()+padding, 0);
        row.addActor(valueLabel);
        return row;
    }

    /**
     * Makes a full-width row with one label; the color tag goes in front of the text.
     */
    private Group createLabelRow(float width, float rowHeight, String label, String color) {
        Group row = new Group();
        row.setSize(width, rowHeight);
        Actor titleLabel = new Label(color+label, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        titleLabel.setSize(row.getWidth(), row.getHeight());
        row.addActor(titleLabel);
        return row;
    }


    /**
     * Matches constant names exactly and case-sensitively; null matches no name and returns false.
     */
    public static boolean isFilterName(String value) {
        for (LeaderboardFilter filter : LeaderboardFilter.values()) {
            if (filter.name().equals(value)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Set by onRankingReceived to empty, to the not-found text, or to the local player's rank.
     */
    private Label statusLabel;
    private Image loadingIcon;
    /**
     * The group, its skin image and its label all carry strId. The label ignores touch, so a tap
     * hits the image; tabListener reads the name of the image's parent group, and
     * applyTabHighlight passes that name to valueOf.
     */
    private Group createTabButton(String strId, NinePatch skin, String text, float width, float height) {
        Group group = new Group();

        group.setName(strId );
        Actor image = new Image(skin);
        image.setName(strId );
        image.setHeight(height);
        image.setWidth(width);
        image.setOrigin(Align.center);
        group.addActor(image);
        Label label = new Label(text, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label.setName(strId );
        label.setSize(width, height);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);

        group.addActor(label);
        return group;
    }
    /**
     * Makes a star for the top-three frames. After startDelay it fades and grows in while turning
     * loopCount times and orbiting (x, y) at arcRadius over one second. It then pulses to 1.5
     * times its size and fades out, 0.15 seconds each, and the whole cycle repeats forever.
     */
    private Image createSpinningIcon(float size, int loopCount, float x, float y, float arcRadius, float startDelay) {
        Image icon = new Image(ImageResources.starShining);
        icon.setSize(size, size);
        icon.setOrigin(Align.center);
        icon.setPosition(x, y);
        icon.setTouchable(Touchable.disabled);
        // Starts transparent and at zero scale, so nothing shows during the delay.
        icon.setScale(0f);
        icon.addAction(Actions.alpha(0f));
        icon.addAction(Actions.scaleTo(0f, 0f));

        // spin while moving along an arc
        ParallelAction mainSpin = new ParallelAction();
        mainSpin.addAction(Actions.alpha(1f, 1f));
        mainSpin.addAction(Actions.scaleTo(1f, 1f, 1f));
        mainSpin.addAction(Actions.rotateBy(-1 * loopCount * 360, 1f));
        // The orbit centre is the position set above, read before any action has moved the icon.
        mainSpin.addAction(MotionActions.orbit(icon.getX(), icon.getY(), arcRadius, loopCount, true, 1f));

        // pulse
        ParallelAction pulseLast = new ParallelAction();
        pulseLast.addAction(Actions.scaleTo(1.5f, 1.5f, 0.15f));
        pulseLast.addAction(Actions.rotateBy(60 * loopCount, 0.15f));

        ParallelAction fadeOut = new ParallelAction();
        fadeOut.addAction(Actions.alpha(0f, 0.15f));
        fadeOut.addAction(Actions.scaleTo(0f, 0f, 0.15f));
        fadeOut.addAction(Actions.rotateBy(180 * loopCount, 0.15f));

        // SequenceAction extends ParallelAction in libGDX, so it fits this variable type while
        // running its steps one after another.
        ParallelAction loop = new SequenceAction();
        // The delay is inside the repeated sequence, so it comes again before every cycle, not
        // only the first.
        loop.addAction(Actions.delay(startDelay));   // staggered start
        loop.addAction(mainSpin);
        loop.addAction(pulseLast);
        loop.addAction(fadeOut);

        icon.addAction(Actions.repeat(-1, loop));
        return icon;
    }


    /**
     * The tab whose name equals value gets the third argument and every other tab gets the fourth.
     * Callers pass the selected skin third, so the clicked filter shows as selected. The method
     * also clears the rows, shows the loader and fetches for the current gameType and timeRange,
     * so callers must assign the new filter before calling it.
     */
    private void applyTabHighlight(LeaderboardFilter value, Group group, NinePatch selectedStyle, NinePatch otherStyle) {
        // Runs before the skins change: the old rows are dropped and the loader is shown while the
        // new fetch is pending.
        rankList.clear();
        loadingIcon.setVisible(true);
        MainGame.rankingFetcher.fetch(gameType.code, timeRange.code, LeaderboardDialog.this);

        for (Actor actor : group.getChildren()) {
            if (actor instanceof Group) {
                for (Actor child : ((Group) actor).getChildren()) {
                    // Only Image children change, and the labels keep their look. Each child group
                    // of group must be named with a filter constant, or valueOf throws; every tab
                    // made in the constructor is.
                    if (child instanceof Image && LeaderboardFilter.valueOf(actor.getName()) != value) {
                        ((Image) child).setDrawable(new NinePatchDrawable(otherStyle));
                    } else if (child instanceof Image && LeaderboardFilter.valueOf(actor.getName()) == value) {
                        ((Image) child).setDrawable(new NinePatchDrawable(selectedStyle));
                    }
                }
            }
        }
    }

    private String formatNumber(long value){
        // Italian symbols use a period for grouping, e.g. 1234567 gives "1.234.567", and the
        // replace turns any comma left in the result into a period as well.
        numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));
        String formatted = numberFormat.format(value);
        return formatted.replace(",", ".");
    }

    @Override
    public void onRankingReceived(int gt, int tr, List<PlayerInfo> players) {
        // Every answer is stored, even one for filters no longer selected, and it replaces any
        // earlier list for the same pair.
        rankingCache.put(""+gt+tr, players);
        // results for a filter that is no longer selected are only cached
        if (gt != gameType.code || tr != timeRange.code) {
            return;
        }
        loadingIcon.setVisible(false);
        // A later answer for the same filters replaces the rows of an earlier one.
        rankList.clear();
        // An empty list leaves the table cleared and puts the not-found text in the status line.
        if (players.size() == 0) {
            statusLabel.setText(Strings.get(StringKeys.StringKey.keySiraBulunamadi));
            return;
        } else
            statusLabel.setText("");
        boolean first = true;
        Actor background;
        for (int i = 0; i < players.size(); i++) {
            PlayerInfo playerInfo = players.get(i);
            Actor dots;
            Group group = new Group();
            // The row is named with the player id; tabListener uses this name to tell a row click
            // from a tab click and to find the player.
            group.setName(playerInfo.getUserId());
            group.setSize(rankList.getWidth(), rowHeight);
            // Before the entry at index 25, the 26th, a half-height row with a centred dots image
            // is inserted once. It separates the first 25 entries from the rest.
            if (first && i == 25) {
                first = false;
                Group divider = new Group();
                divider.setSize(rankList.getWidth(), rowHeight / 2.0F);
                dots = new Image(ImageResources.dots);
                dots.setSize(divider.getHeight() * 0.25F, divider.getHeight());
                dots.setPosition((divider.getWidth() - dots.getWidth()) / 2.0F, 0);
                divider.addActor(dots);
                rankList.add(divider).fill();
                rankList.row();
            }
            // The row whose id matches GameState.localUserId (case-insensitive) is highlighted.
            // Its rank goes into the status line, e.g. rank 42 shows "42. " and then the localized
            // text. This overwrites the empty status set above.
            if (playerInfo.getUserId().equalsIgnoreCase(GameState.localUserId)) {
                background = new Image(ShapeResources.selectionBox);
                background.setBounds(group.getX() + padding / 2F, group.getY() - padding / 2F, group.getWidth() - padding, group.getHeight() + padding);
                background.setOrigin(Align.center);
                group.addActor(background);
                statusLabel.setText("[SCARLET]" + playerInfo.getRank() + ". [WHITE]" + Strings.get(StringKeys.StringKey.keySiradasiniz));
            }
            // Rank 1 and 2 get score1 and score2. Ranks above 3 get otherUsers with the number
            // drawn over it, and any other rank gets score3.
            Actor image = new Image(playerInfo.getRank() > 3 ? ImageResources.otherUsers : playerInfo.getRank() == 1 ? ImageResources.score1 : playerInfo.getRank() == 2 ? ImageResources.score2 : ImageResources.score3);
            image.setSize(group.getHeight(), group.getHeight());
            image.setX(padding);
            group.addActor(image);
            if (playerInfo.getRank() > 3) {
                // Ranks above 999999 use the small font; every other rank uses the medium font.
                Label.LabelStyle rankStyle = (playerInfo.getRank() > 999999) ? new Label.LabelStyle(Strings.smallFont, Color.WHITE) :
                        playerInfo.getRank() > 9999 ? new Label.LabelStyle(Strings.mediumFont, Color.WHITE) :
                                new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
                Label rankLabel = new Label("" + playerInfo.getRank(), rankStyle);
                rankLabel.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
                rankLabel.setAlignment(Align.center);
                group.addActor(rankLabel);
            }
            Group picture = new Group();
            // With rowHeight 80 and padding 16, picture is 112 square and reaches 16 below the
            // row. A top-three avatar is 96 at (8, 8) and any other avatar 80 at (16, 16), so both
            // stay centred in 112.
            picture.setSize(rowHeight + padding * 2, rowHeight + padding * 2);
            picture.setPosition(image.getX() + image.getWidth() + padding, -padding);
            group.addActor(picture);
            Image avatar = new Image(ImageResources.profile);
            avatar.setName(playerInfo.getUserId());
            avatar.setHeight(rowHeight + padding * (playerInfo.getRank() > 3 ? 0 : 1));
            avatar.setWidth(avatar.getHeight());
            avatar.setPosition(playerInfo.getRank() > 3 ? padding : padding / 2F, (playerInfo.getRank() > 3 ? padding : padding / 2F));
            // The picture's parts take no touch, so a tap on them lands on the picture, whose
            // parent row carries the player id.
            avatar.setTouchable(Touchable.disabled);
            picture.addActor(avatar);
            screen.game.loadRemoteImage(avatar, playerInfo.getPhotoUrl());
            image = new Image(playerInfo.getRank() > 3 ? ImageResources.circleGlow : playerInfo.getRank() == 1 ? ImageResources.gold :
                    playerInfo.getRank() == 2 ? ImageResources.silver : ImageResources.bronze);
            image.setSize(avatar.getWidth(), avatar.getHeight());
            image.setPosition(avatar.getX(), avatar.getY());
            image.setTouchable(Touchable.disabled);
            // Ranks below 4 get a medal frame and a spinning star, whose delay is 3 to the power
            // of rank + 1: 9, 27 and 81 seconds for ranks 1, 2 and 3.
            if (playerInfo.getRank() < 4) {
                picture.addActor(image);
                picture.addActor(createSpinningIcon(image.getWidth(), 1, image.getX(), image.getY(), image.getWidth() / 2f, (float) Math.pow(3F, playerInfo.getRank() + 1)));

            } else {
                // The glow is 30/19 of rowHeight, and cx, cy centre it on the avatar frame. For
                // example rowHeight 80 gives about 126.3, set about 23.2 left of and below the
                // frame's corner.
                float starSize = rowHeight * 30.0F / 19.0F;
                float cx = image.getX() - (starSize - image.getWidth()) / 2F;
                float cy = image.getY() - (starSize - image.getHeight()) / 2F;
                Actor star = new Image(ImageResources.circleGlow);
                star.setOrigin(Align.center);
                star.setSize(starSize, starSize);
                star.setOrigin(Align.center);
                star.setPosition(cx, cy);
                star.setColor(ColorTheme.friendColor);
                star.setTouchable(Touchable.disabled);
                picture.addActor(star);
            }
            Label.LabelStyle nameStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
            Label nameLabel = new Label(playerInfo.getDisplayName(), nameStyle);
            nameLabel.setName(playerInfo.getUserId());
            nameLabel.setAlignment(Align.left);
            nameLabel.setWrap(false);
            nameLabel.setSize(group.getWidth()-picture.getWidth() -2.5F * padding, rowHeight - padding);
            nameLabel.setPosition(picture.getX() + picture.getWidth() + padding, padding / 2F);
            group.addActor(nameLabel);
            background = new Image(BaseScreen.defaultTexture);
            background.setColor(Color.ROYAL);
            background.getColor().a = 0.80F;
            // A one-unit line across the full panel width, padding below the row, separates
            // consecutive rows.
            background.setBounds(0, -padding, panel.getWidth(), 1);
            group.addActor(background);
            background.setTouchable(Touchable.disabled);
            Label scoreLabel = new Label(formatNumber(playerInfo.getScoreXp()) + " [YELLOW]xp", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            scoreLabel.setHeight(rowHeight - padding);
            // The label's width comes from its text when it is created, so subtracting it
            // right-aligns the score one padding from the row edge.
            scoreLabel.setPosition(group.getWidth() - scoreLabel.getWidth() - padding, padding / 2F);
            scoreLabel.setAlignment(Align.right);
            group.addActor(scoreLabel);
            // Rows share tabListener with the tabs, which opens the player's profile on a tap.
            group.addListener(tabListener);


            rankList.add(group);
            rankList.row();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the dialog runs the parent handling and then removes itself from its stage.
        remove();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void show() {
        super.show();
        // Each show fetches for the current filters, and the answer comes back through
        // onRankingReceived.
        MainGame.rankingFetcher.fetch(gameType.code, timeRange.code, LeaderboardDialog.this);
    }
    /**
     * Stays null until the first info click that finds reward groups. It is then built once and
     * only toggled afterwards.
     */
    private Group infoPanel;
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
