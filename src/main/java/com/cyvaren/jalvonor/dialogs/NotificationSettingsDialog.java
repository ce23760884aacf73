/*
 * Shows a scrollable list of three notification categories. Each row has a label and a checkbox
 * image that reflects the matching GameState notification value, where 0 means off and any other
 * value means on. The constructor copies those values into the filters map and builds one row per
 * NotificationType. Tapping a row flips its value between 0 and 1 in both filters and GameState,
 * swaps the checkbox image and sends the new value over the socket. The dialog removes itself when
 * the application resumes.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.GameState;
import app.ui.assets.ImageResources;
import resources.Strings;
import lang.StringKeys.StringKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class NotificationSettingsDialog extends Dialog {


    private Table table = new Table();
    private String notificationType = null;
    private float topOffset;
    private float sideOffset;
    /**
     * Current value for each notification type, seeded from GameState at construction. The click
     * listener reads it to pick the next value and keeps it in step with GameState.
     */
    private Map<NotificationType, Integer> filters = new HashMap<NotificationType, Integer>();


    @Override
    protected void onResume() {
        super.onResume();
        remove();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    public NotificationSettingsDialog(final BaseScreen screen) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);
        // The panel is 40% by 60% of the stage; a 300-tall panel gives 50-tall rows and a 10-pixel
        // padding.
        panel.setSize(screen.stage.getWidth() * .4f, screen.stage.getHeight() * .6f);
        dismissable = true;
        filters.put(NotificationType.SYSTEM, GameState.notificationSystem);
        filters.put(NotificationType.FRIEND, GameState.notificationFriend);
        filters.put(NotificationType.MESSAGE, GameState.notificationMessage);
        final float itemHeight = panel.getHeight() / 6;
        final float itemPadding = itemHeight / 5;
        // topOffset reserves 15% of the panel height below the list; the scroll pane starts that
        // far up plus two paddings.
        topOffset = panel.getHeight() * .15f;
        sideOffset = (panel.getWidth() - (itemPadding * 4)) / 2;

        table.setWidth(panel.getWidth() - itemPadding * 2);
        table.setHeight(panel.getHeight() - (Gdx.graphics.getHeight() * .085f) - topOffset - itemPadding * 3);

        // Rows follow the enum's declaration order: system, friend, message.
        for (final NotificationType item : NotificationType.values()) {
            Group group = new Group();
            group.setName(item.name());
            group.setSize(table.getWidth() - 2, itemHeight);
            Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
            Label label = new Label(Strings.get(item.key), labelStyle);
            label.setFontScale(BaseScreen.fontSmall);
            label.setAlignment(Align.left);
            label.setWrap(false);

            label.setSize(group.getWidth() - itemPadding * 2, itemHeight - itemPadding);
            label.setPosition(itemPadding * 2, itemPadding);
            group.addActor(label);

            // checkbox image showing whether this notification type is enabled
            Actor checkBox = new Image(filters.get(item) == 0 ? ImageResources.checkBoxUnchecked : ImageResources.checkBoxChecked);
            // The checkbox is the only named Image in the row. touchUp finds it among the row's
            // children by that name, so the unnamed divider is passed over there.
            checkBox.setName(item.name());
            checkBox.setSize(label.getHeight(), label.getHeight());
            checkBox.setOrigin(Align.center);
            // Right-aligned with an inset of half the spare row height and raised by half a
            // padding. With 50-tall rows, padding 10 and a 40-pixel box, the inset is 5 and y = 5
            // + 5 = 10.
            checkBox.setPosition(group.getWidth() - checkBox.getWidth() - (group.getHeight() - checkBox.getHeight()) / 2, (group.getHeight() - checkBox.getHeight()) / 2 + itemPadding / 2);
            checkBox.setTouchable(Touchable.disabled);
            group.addActor(checkBox);

            Actor divider = new Image(BaseScreen.defaultTexture);
            divider.setColor(new Color(530965247));
            divider.setBounds(0, 0, panel.getWidth(), 1);
            group.addActor(divider);
            divider.setTouchable(Touchable.disabled);

            // One shared listener serves all rows and identifies each row by its group's name.
            group.addListener(clickListener);

            table.add(group);
            table.row();

        }

        table.setTransform(true);
        table.setOrigin(Align.center);
        createPanelBackground();
        panelBackground.setSize(panel.getWidth(), panel.getHeight());

        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(table.getWidth(), table.getHeight());
        scrollPane.setX((panel.getWidth() - table.getWidth()) * .5f);
        scrollPane.setY(topOffset + itemPadding * 2);
        scrollPane.layout();
        scrollPane.updateVisualScroll();

        panel.addActor(scrollPane);

        setTitle(Strings.get(StringKey.keyBildirimler));
        createCloseButton();
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Each type carries the string key for its row label. Its name() serves as both the row name
     * and the identifier sent in the socket message.
     */
    private enum NotificationType {
        SYSTEM(StringKey.keySistemBildirimleri),
        FRIEND(StringKey.keyArkadaslikIstekleriBildirimi),
        MESSAGE(StringKey.keyOzelMesajBildirimi),;

        private StringKey key;

        NotificationType(StringKey key) {
            this.key = key;
        }

    }

    private InputListener clickListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            if (actor == null) {
                return;
            }
            Group group = actor.getParent();
            // Coordinates are in the row group's space, so a release outside the row leaves the
            // setting unchanged.
            if (group == null || x < 0 || x > group.getWidth() || y < 0 || y > group.getHeight()) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }

            if (group.getName() == null) {
                return;
            }
            // The row name is a NotificationType name set in the constructor, so valueOf resolves
            // it.
            NotificationType item = NotificationType.valueOf(group.getName());

            if (group.getName() == null || item == null) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }

            // 0 becomes 1 and any other value becomes 0, so a stored 2 shows as checked and turns
            // off on the first tap.
            int newValue = filters.get(item) == 0 ? 1 : 0;
            filters.put(item, newValue);
            // GameState is updated before the image and the socket message, so a failed send still
            // leaves the new value in place locally.
            switch (item) {
                case SYSTEM:
                    GameState.notificationSystem = newValue;
                    break;
                case FRIEND:
                    GameState.notificationFriend = newValue;
                    break;
                case MESSAGE:
                    GameState.notificationMessage = newValue;
                    break;
            }

            for (Actor child : group.getChildren()) {
                if (child instanceof Image && child.getName()!=null) {
                    ((Image) child).setDrawable(new TextureRegionDrawable(newValue == 0 ? ImageResources.checkBoxUnchecked : ImageResources.checkBoxChecked));
                    try {
                        // The message carries the type's name and the new value; an IOException is
                        // only printed.
                        screen.game.sendSocketMessage(MainGame.socketUtils.getNotification(item.name(), newValue), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returning here skips the super.touchUp call below, which runs only when no
                    // named image is found.
                    return;
                }
            }
            super.touchUp(event, x, y, pointer, button);

        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
            return super.scrolled(event, x, y, amountX, amountY);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }
    };

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
