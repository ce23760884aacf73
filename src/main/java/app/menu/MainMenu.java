/*
 * Builds a horizontal row of square icon buttons, one per entry of the constructor's list,
 * centered on the stage in list order. Each icon is named after its MenuItem, and one shared
 * listener maps that name back on release to toggle sound, open a link or show the matching dialog
 * on the screen's stage. FRIENDS and REPORT icons get count badges that setBadgeCount updates
 * later, and the EGITIM icon gets a hint bubble on first open. Press feedback darkens and shrinks
 * the touched icon, and release or pointer exit restores it.
 */
package app.menu;

import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FriendsDialog;
import com.cyvaren.jalvonor.dialogs.GameStartDialog;
import com.cyvaren.jalvonor.dialogs.LanguageSelectDialog;
import com.cyvaren.jalvonor.dialogs.LeaderboardDialog;
import com.cyvaren.jalvonor.dialogs.NotificationSettingsDialog;
import com.cyvaren.jalvonor.dialogs.FeedbackDialog;
import com.cyvaren.jalvonor.dialogs.SearchDialog;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;

import java.util.List;

import lang.StringKeys;
import app.game.GameScreen;
import app.game.GameConfig;
import app.game.GameState;
import app.prefs.GameSettings;
import resources.Strings;
import game.ui.CountBadge;
import game.ui.EmoteBubble;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import app.support.MessageDialog;
import app.support.SettingsDialog;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.ui.assets.ImageResources;

public class MainMenu extends Group {

    /**
     * Used only when the language dialog is first created.
     */
    private Runnable onClose;
    /**
     * Created on the first LANGUAGE tap and reused afterwards, so later taps show the same
     * instance.
     */
    private LanguageSelectDialog languageDialog;
    public BaseScreen screen;

    /**
     * Created only if FRIENDS is in the constructor's list; otherwise it stays null.
     */
    private CountBadge friendsBadge;
    /**
     * Created only if REPORT is in the constructor's list; otherwise it stays null.
     */
    private CountBadge reportBadge;

    /**
     * One listener instance serves every icon, so its state covers one press at a time; touches
     * from any pointer but the first are ignored.
     */
    private InputListener menuListener = new InputListener() {

        // pressed marks a press begun in touchDown and not yet ended; startPosition and startSize
        // keep the icon's bounds from before the press so they can be restored exactly.
        final boolean[] pressed = new boolean[]{false};
        final float[] startPosition = new float[]{0.0f, 0.0f};
        final float[] startSize = new float[]{0.0f, 0.0f};

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            // Restores the pre-press tint and bounds as soon as the pointer leaves a pressed icon,
            // and clears pressed so touchUp skips the action.
            if (pointer > 0 || !pressed[0])
                return;

            pressed[0] = false;
            Actor target = event.getTarget();
            if (target != null) {
                // Lerping black fully to white yields plain white, the unpressed tint.
                target.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1));
                target.setBounds(startPosition[0], startPosition[1], startSize[0],
                        startSize[1]);
            }

            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false keeps the stage from routing this touch's later touchUp to the
            // listener.
            if (pointer > 0)
                return false;

            Actor target = event.getTarget();
            if (target == null)
                return false;

            pressed[0] = true;
            startPosition[0] = target.getX();
            startPosition[1] = target.getY();

            startSize[0] = target.getWidth();
            startSize[1] = target.getHeight();

            // White moved 20% toward black gives 0.8 grey. A 100 by 100 icon at (0,0) becomes 97
            // by 97 at (1.5,1.5), shrinking 3% around the same center.
            target.setColor(Color.WHITE.cpy().lerp(Color.BLACK, 0.2f));
            target.setBounds(startPosition[0] + startSize[0] * 0.015f, startPosition[1] + startSize[1] * 0.015f,
                    startSize[0] * 0.970f, startSize[1] * 0.970f);
            // Returning true makes the stage deliver this touch's touchUp to the listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A press whose pointer left the item (exit cleared pressed) is cancelled.
            if (pointer > 0 || !pressed[0])
                return;

            Actor target = event.getTarget();
            if (target == null || target.getName() == null)
                return;

            // Names are set from item.name() in the constructor; any other name makes valueOf
            // throw IllegalArgumentException.
            MenuItem item = MenuItem.valueOf(target.getName());

            Dialog dialog;

            switch (item) {
                case SOUND: {
                    // The new image is chosen from GameState.soundOff as read after the setter
                    // call, so it follows the stored setting.
                    GameSettings.setSoundOff(!GameState.soundOff, screen);
                    Image image = (Image) target;
                    image.setDrawable(new TextureRegionDrawable(GameState.soundOff ? ImageResources.soundOff : ImageResources.soundOn));
                    break;
                }
                case LICENSE: {
                    // Builds color-markup text with, per author, a line naming the author, its
                    // entry from GameConfig.soundLinks and a blank line; an empty map gives empty
                    // text.
                    String licenceText = "";
                    for (String author : GameConfig.soundLinks.keySet()) {
                        licenceText += "[#e5a485ff]" + author + ":\n";
                        licenceText += "[WHITE]" + GameConfig.soundLinks.get(author) + "\n\n";
                    }

                    dialog = new MessageDialog(screen.stage.getWidth(), screen.stage.getHeight(),
                            screen, Strings.get(StringKeys.StringKey.keyLicenses),
                            licenceText, null);
                    screen.stage.addActor(dialog);
                    dialog.show();
                    break;
                }
                case EGITIM: {
                    Dialog gameTypeDialog = new GameStartDialog(screen, Strings.get(StringKeys.StringKey.keyEgitimTuru), Strings.get(StringKeys.StringKey.keyConfirm), false, new GameStartDialog.GameTypeListener() {
                        @Override
                        public void onGameTypeSelected(Utils.OnlineGameType type) {
                            // A null choice starts nothing; CLASSIC starts GameScreen in Egitim
                            // mode with 0, TURKISH with 1, and any other type is ignored.
                            if (type != null)
                                switch (type) {
                                    case CLASSIC:
                                        screen.game.setScreen(new GameScreen(screen.game, GameScreen.GameMode.Egitim, 0));
                                        break;
                                    case TURKISH:
                                        screen.game.setScreen(new GameScreen(screen.game, GameScreen.GameMode.Egitim, 1));
                                        break;
                                }
                        }
                    });
                    screen.stage.addActor(gameTypeDialog);
                    gameTypeDialog.show();
                    break;
                }
                case LEADERBOARD: {
                    dialog = new LeaderboardDialog(screen);
                    dialog.setDialogId(20);
                    screen.stage.addActor(dialog);
                    dialog.show();
                    break;
                }
                case FRIENDS: {
                    dialog = new FriendsDialog(screen, GameState.friendRequests, GameState.friends);
                    dialog.setDialogId(8);
                    screen.stage.addActor(dialog);
                    dialog.showAt(0, 0);
                    break;
                }
                case SETTINGS: {
                    dialog = new SettingsDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, null);
                    screen.stage.addActor(dialog);
                    dialog.show();
                    break;
                }
                case LANGUAGE: {
                    // addActor moves an actor that already has a parent, so the cached dialog can
                    // be added to the stage again on each tap.
                    if (languageDialog == null)
                        languageDialog = new LanguageSelectDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, onClose);
                    screen.stage.addActor(languageDialog);
                    languageDialog.show();
                    break;
                }
                case PRIVACY: {
                    // Opens the privacy page in the platform browser through Gdx.net; no dialog is
                    // shown.
                    Gdx.net.openURI("https://privacy.example/");
                    break;
                }

                case REPORT: {
                    Dialog reportDialog = new FeedbackDialog(screen);
                    reportDialog.setDialogId(14);
                    screen.stage.addActor(reportDialog);
                    reportDialog.show();
                    break;
                }
                case SEARCH_PLAYER: {
                    Dialog searchDialog = new SearchDialog(screen);
                    screen.stage.addActor(searchDialog);
                    searchDialog.show();
                    break;
                }
                case NOTIFICATIONS: {
                    Dialog notificationsDialog = new NotificationSettingsDialog(screen);
                    screen.stage.addActor(notificationsDialog);
                    notificationsDialog.show();
                    break;
                }
            }

            // Runs after any dialog was added, restoring the icon's tint and pre-press bounds; a
            // SOUND icon keeps its new drawable.
            target.setColor(Color.BLACK.cpy().lerp(Color.WHITE, 1));
            target.setBounds(startPosition[0], startPosition[1], startSize[0], startSize[1]);

            pressed[0] = false;
            super.touchUp(event, x, y, pointer, button);
        }
    };

    public MainMenu(BaseScreen screen, Runnable onClose, List<MenuItem> availableItems) {
        this.screen = screen;
        this.onClose = onClose;
        setWidth(screen.stage.getWidth());

        // Icons are squares 13% of the stage height with gaps of 5%. Example: a 1280 by 720 stage
        // with 5 items gives 93.6 icons and 36 gaps, a row 612 wide, so the first icon starts at
        // 334 and each next one 129.6 further right.
        float columnWidth = screen.stage.getHeight() * 0.13f;
        float columnSpace = screen.stage.getHeight() * 0.05f;

        // centers the row of items horizontally
        float positionX = (screen.stage.getWidth() - (columnSpace * (availableItems.size() - 1)) - (columnWidth * availableItems.size())) / 2f;

        // The group is one icon tall, and icons sit at y 0 inside it.
        setHeight(columnWidth);

        for (MenuItem item : availableItems) {

            TextureAtlas.AtlasRegion texture = null;
            switch (item) {
                case SOUND:
                    texture = GameState.soundOff ? ImageResources.soundOff : ImageResources.soundOn;
                    break;
                case LICENSE:
                    texture = ImageResources.license;
                    break;
                case SETTINGS:
                    texture = ImageResources.settings;
                    break;
                case PRIVACY:
                    texture = ImageResources.privacy;
                    break;
                case LANGUAGE:
                    texture = ImageResources.language;
                    break;
                case FRIENDS:
                    texture = ImageResources.friends;
                    break;
                case LEADERBOARD:
                    texture = ImageResources.ranking;
                    break;
                case NOTIFICATIONS:
                    texture = ImageResources.notifications;
                    break;
                case REPORT:
                    texture = ImageResources.report;
                    break;
                case SEARCH_PLAYER:
                    texture = ImageResources.searchPlayer;
                    break;
                case EGITIM:
                    texture = ImageResources.trainingMenu;
                    break;
                default:
                    break;
            }

            Actor icon = new Image(texture);

            // This name is what touchUp turns back into a MenuItem.
            icon.setName(item.name());
            icon.setBounds(positionX, 0, columnWidth, columnWidth);
            icon.addListener(menuListener);
            addActor(icon);

            if (item == MenuItem.FRIENDS) {
                friendsBadge = new CountBadge(columnWidth / 3f, 0, BaseScreen.fontLarge, true);
                // The badge starts two thirds of its own size inside the icon's right and top
                // edges, so about a third of it sticks out past the top right corner.
                friendsBadge.setPosition(icon.getX() + columnWidth - friendsBadge.getWidth() / 1.5F, icon.getY() + columnWidth - friendsBadge.getHeight() / 1.5F);
                addActor(this.friendsBadge);
            } else if ((item == MenuItem.EGITIM) && GameState.firstOpen) {
                addHintLabel(icon, Strings.get(StringKeys.StringKey.keyNasilOynanir));
            } else if (item == MenuItem.REPORT) {
                reportBadge = new CountBadge(columnWidth / 3f, 0, BaseScreen.fontLarge, true);
                reportBadge.setPosition(icon.getX() + columnWidth - reportBadge.getWidth() / 1.5F, icon.getY() + columnWidth - reportBadge.getHeight() / 1.5F);
                addActor(reportBadge);
            }

            positionX += columnWidth + columnSpace;
        }

    }
    /**
     * The bubble is added to this group, not the icon, so its position is in group coordinates: at
     * the icon's horizontal center and 2.1 icon heights above the icon's bottom edge.
     */
    private void addHintLabel(Actor parent, String text) {
        EmoteBubble bubble = new EmoteBubble(screen, getWidth(), screen.stage.getHeight(), 16, 4);
        bubble.resetMaxWidth();
        addActor(bubble);
        bubble.show(text, null, null, parent.getX() + parent.getWidth() / 2f, parent.getY() + parent.getHeight() * 2.1f, 8, false, true);
    }

    /**
     * Only FRIENDS and REPORT have badges; other items return with no effect. The item must have
     * been in the constructor's list, since its badge field is null otherwise.
     */
    public void setBadgeCount(MenuItem item, int count) {
        CountBadge badge;

        if(item == MenuItem.FRIENDS)
            badge = this.friendsBadge;
        else if(item == MenuItem.REPORT)
            badge = this.reportBadge;
        else
            return;

        badge.setCount(count);
    }
    /**
     * Each constant's name() is stored on its icon and parsed back with valueOf, so both sides
     * change together if a constant is renamed.
     */
    public enum MenuItem {
        SOUND,
        LICENSE,
        SETTINGS,
        PRIVACY,
        LANGUAGE,
        FRIENDS,
        LEADERBOARD,
        SEARCH_PLAYER,
        NOTIFICATIONS,
        REPORT,
        EGITIM
    }
}
