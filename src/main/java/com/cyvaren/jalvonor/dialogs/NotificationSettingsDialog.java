package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game2.GameState;
import app.ui.assets.ImageResources;
import localization.Strings;
import texts.StringKeys.StringKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists one row per NotificationType. Tapping a row flips that type's flag between 0 and 1, stores
 * it in GameState and sends it over the socket.
 */
public class NotificationSettingsDialog extends BaseDialog {


    private p2.p_2 table = new p2.p_2();
    private String notificationType = null;
    private float topOffset;
    private float sideOffset;
    /**
     * Per-type flag. 0 means off and any other value means on. Toggling only ever writes 0 or 1.
     * Every type must have an entry, because the unboxing in the checks would throw on a missing
     * key.
     */
    private Map<NotificationType, Integer> filters = new HashMap<NotificationType, Integer>();


    @Override
    protected void onResume() {
        super.onResume();
        K0();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    public NotificationSettingsDialog(final BaseScreen screen) {
        super(screen.stage.l0(), screen.stage.h0(), screen);
        panel.b1(screen.stage.l0() * .4f, screen.stage.h0() * .6f);
        dismissable = true;
        // Each type is seeded from the GameState field named here. The switch in the click
        // listener must write back to the same field, or the dialog and GameState drift apart.
        filters.put(NotificationType.SYSTEM, GameState.levelIndex);
        filters.put(NotificationType.FRIEND, GameState.rankIndex);
        filters.put(NotificationType.MESSAGE, GameState.coinCount);
        // With a panel height of 600, itemHeight is 100, itemPadding is 20 and topOffset is 90.
        final float itemHeight = panel.f0() / 6;
        final float itemPadding = itemHeight / 5;
        topOffset = panel.f0() * .15f;
        sideOffset = (panel.p0() - (itemPadding * 4)) / 2;

        table.f1(panel.p0() - itemPadding * 2);
        table.S0(panel.f0() - (n1.h_2.b.getHeight() * .085f) - topOffset - itemPadding * 3);

        for (final NotificationType item : NotificationType.values()) {
            n2.e_2 group = new n2.e_2();
            // The row is tagged with the enum constant name, which the click listener parses back
            // with NotificationType.valueOf. Any other string would make valueOf throw.
            group.T0(item.name());
            group.b1(table.p0() - 2, itemHeight);
            p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.fontDefault, v1.b_2.e);
            p2.h_2 label = new p2.h_2(Strings.get(item.key), labelStyle);
            label.u1(BaseScreen.fontSmall);
            label.s1(8);
            label.y1(false);

            label.b1(group.p0() - itemPadding * 2, itemHeight - itemPadding);
            label.W0(itemPadding * 2, itemPadding);
            group.m1(label);

            // checkbox image showing whether this notification type is enabled
            n2.b_2 image = new p2.e_2(filters.get(item) == 0 ? ImageResources.checkBoxUnchecked : ImageResources.checkBoxChecked);
            // The checkbox gets a name and the divider below does not. The click listener relies
            // on that to pick the checkbox out of the row's children.
            image.T0(item.name());
            image.b1(label.f0(), label.f0());
            image.U0(1);
            image.W0(group.p0() - image.p0() - (group.f0() - image.f0()) / 2, (group.f0() - image.f0()) / 2 + itemPadding / 2);
            image.d1(n2.i_2.disabled);
            group.m1(image);

            n2.b_2 divider = new p2.e_2(BaseScreen.defaultTexture);
            divider.J(new v1.b_2(530965247));
            divider.Q0(0, 0, panel.p0(), 1);
            group.m1(divider);
            divider.d1(n2.i_2.disabled);

            // One listener instance serves every row. It identifies the tapped row from the
            // actor's parent, not from a captured variable.
            group.S(clickListener);

            table.J1(group);
            table.e2();

        }

        table.F1(true);
        table.U0(1);
        createDefaultIcon();
        icon.b1(panel.p0(), panel.f0());

        p2.k_2 scrollPane = new p2.k_2(table);
        scrollPane.j2(true, false);
        scrollPane.b1(table.p0(), table.f0());
        scrollPane.g1((panel.p0() - table.p0()) * .5f);
        scrollPane.h1(topOffset + itemPadding * 2);
        scrollPane.H1();
        scrollPane.m2();

        panel.m1(scrollPane);

        setTitle(Strings.get(StringKey.keyBildirimler));
        createCloseButton();
    }


    @Override
    public void show() {
        super.show();
    }

    private enum NotificationType {
        SYSTEM(StringKey.keySistemBildirimleri),
        FRIEND(StringKey.keyArkadaslikIstekleriBildirimi),
        MESSAGE(StringKey.keyOzelMesajBildirimi),;

        private StringKey key;

        NotificationType(StringKey key) {
            this.key = key;
        }

    }

    private n2.g_2 clickListener = new n2.g_2() {
        @Override
        public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void k(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 actor = event.d();
            if (actor == null) {
                return;
            }
            n2.e_2 group = actor.j0();
            // A release outside the row's own width and height is passed to the base handler
            // without toggling.
            if (group == null || x < 0 || x > group.p0() || y < 0 || y > group.f0()) {
                super.k(event, x, y, pointer, button);
                return;
            }

            if (group.g0() == null) {
                return;
            }
            NotificationType item = NotificationType.valueOf(group.g0());

            if (group.g0() == null || item == null) {
                super.k(event, x, y, pointer, button);
                return;
            }

            // Flip: 0 becomes 1, and any non-zero value becomes 0.
            int newValue = filters.get(item) == 0 ? 1 : 0;
            filters.put(item, newValue);
            switch (item) {
                case SYSTEM:
                    GameState.levelIndex = newValue;
                    break;
                case FRIEND:
                    GameState.rankIndex = newValue;
                    break;
                case MESSAGE:
                    GameState.coinCount = newValue;
                    break;
            }

            // The first named image child is treated as the checkbox. The socket message is sent
            // only when such a child is found. Otherwise the new value is still stored, but
            // nothing is sent.
            for (n2.b_2 image : group.x1()) {
                if (image instanceof p2.e_2 && image.g0()!=null) {
                    ((p2.e_2) image).o1(new q2.n_2(newValue == 0 ? ImageResources.checkBoxUnchecked : ImageResources.checkBoxChecked));
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getNotification(item.name(), newValue), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            super.k(event, x, y, pointer, button);

        }

        @Override
        public boolean h(n2.f_2 event, float x, float y, float amountX, float amountY) {
            return super.h(event, x, y, amountX, amountY);
        }

        @Override
        public void j(n2.f_2 event, float x, float y, int pointer) {
            super.j(event, x, y, pointer);
        }

        @Override
        public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            super.c(event, x, y, pointer, toActor);
        }
    };

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
