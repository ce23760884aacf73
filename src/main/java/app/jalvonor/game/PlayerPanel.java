package app.jalvonor.game;

import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.ColorTheme;
import app.game2.GameState;
import app.prefs.GameSettings;
import app.support.InputDialog;
import app.ui.assets.ImageResources;

import i18n.StringKeys;
import resources.AssetPaths;
import resources.Strings;

import n1.h_2;

import n2.f_2;
import n2.g_2;
import n2.i_2;

import q2.n_2;

import w1.m_2;

/**
 * Top bar for the local player. Tapping the avatar or the name opens the matching dialog.
 */
public class PlayerPanel extends n2.e_2 {

    private n2.e_2 contentGroup;
    private p2.e_2 avatarImage, avatarFrame, titleImage;
    public BaseScreen screen;
    private p2.h_2 nameLabel;
    private float margin;
    protected p2.e_2 background;

    private Runnable noopAction = new Runnable() {
        @Override
        public void run() {

        }
    };

    private enum PanelPart {
        PLAYER_IMAGE, PLAYER_NAME
    }

    public PlayerPanel(BaseScreen screen, float width) {
        this.screen = screen;

        f1(width);
        // The height keeps the 1334:129 ratio. A width of 1334 gives 129, and 667 gives 64.5.
        float height = width * 129f / 1334f;
        S0(height);
        buildLayout();
    }

    /**
     * Every actor given this handler is tagged with a PanelPart name. Any other string from g0
     * makes valueOf throw IllegalArgumentException, and null throws NullPointerException.
     */
    private g_2 clickHandler = new g_2() {
        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 actor = event.d();
            if (actor == null) {
                return;
            }

            PanelPart panelPart = PanelPart.valueOf(actor.g0());

            switch (panelPart) {
                case PLAYER_IMAGE:
                    // Both branches pass i_2.disabled through screen.stage.j0() before adding
                    // their dialog.
                    screen.stage.j0().d1(i_2.disabled);
                    // loadAvatar runs as the callback, with the avatar stored for slot PLAYER2.
                    ImageSelectDialog dialog = new ImageSelectDialog(screen.stage.l0(), screen.stage.h0(), screen, loadAvatar, ImageSelectDialog.PlayerSlot.PLAYER2);
                    screen.stage.M(dialog);
                    dialog.show();
                    break;
                case PLAYER_NAME:
                    screen.stage.j0().d1(i_2.disabled);
                    InputDialog nameDialog = new InputDialog(screen.stage.l0(), screen.stage.h0(), screen, refreshName);
                    screen.stage.M(nameDialog);
                    nameDialog.show();
                    break;
            }

            super.k(event, x, y, pointer, button);
        }

        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            super.c(event, x, y, pointer, toActor);
        }
    };

    protected void buildLayout() {
        background = new p2.e_2(ImageResources.topBarBackground);
        background.b1(p0(),f0());
        setBackground(ColorTheme.blockColor);
        m1(background);
        contentGroup = new n2.e_2();
        // The content band takes 94/129 of the panel height and is offset by the rest. At a height
        // of 129 it is 94 high, offset 35, with a margin of 9.4.
        contentGroup.b1(p0(), f0() * 94f / 129f);
        contentGroup.h1(f0() - contentGroup.f0());
        m1(contentGroup);
        margin = contentGroup.f0() * 0.1f;

        m_2 defaultAssets = screen.game.fontCache.k(AssetPaths.atlasPath, m_2.class);
        // The title region is looked up once and kept in the static field, which MainMenuPanel
        // shares. Later calls skip the lookup while it is non-null.
        if (ImageResources.spareSlotD == null) {
            ImageResources.spareSlotD = defaultAssets.e("jalvonor_text_" + Strings.get(StringKeys.StringKey.logo));
        }
        titleImage = new p2.e_2(ImageResources.spareSlotD);
        titleImage.U0(1);
        titleImage.S0(f0());
        // The title width is 438/129 of the panel height, and the title is centred horizontally.
        titleImage.f1(f0() * 438f / 129f);
        titleImage.g1((p0() - titleImage.p0()) * 0.5f);
        m1(titleImage);

        avatarImage = new p2.e_2(defaultAssets.e(GameState.countryCode));
        avatarImage.T0(PanelPart.PLAYER_IMAGE.name());
        avatarImage.U0(1);
        // The avatar side is the content height minus three margins. With content 94, that is
        // 65.8, placed at 14.1.
        avatarImage.b1(contentGroup.f0() - margin * 3f, contentGroup.f0() - margin * 3f);
        avatarImage.W0(margin * 1.5f, margin * 1.5f);
        avatarImage.S(clickHandler);

        // The frame is 30/19 of the avatar and centred on it. A 65.8 avatar gives a 103.9 frame at
        // about -4.95. frameX serves as both x and y because the avatar's x and y are equal.
        float frameSize = avatarImage.f0() * 30f / 19f;
        float frameX = avatarImage.q0() - (frameSize - avatarImage.f0()) / 2;
        avatarFrame = new p2.e_2(ImageResources.circleGlow);
        avatarFrame.U0(1);
        avatarFrame.b1(frameSize, frameSize);
        avatarFrame.W0(frameX, frameX);
        avatarFrame.J(ColorTheme.buttonPressedColor);
        contentGroup.m1(avatarFrame);
        contentGroup.m1(avatarImage);
        nameLabel = new p2.h_2(GameState.deviceId, new p2.h_2.a_2(Strings.nameFont, ColorTheme.buttonPressedColor));
        nameLabel.T0(PanelPart.PLAYER_NAME.name());
        // The name label is three frame widths wide and starts one margin to the right of the
        // frame.
        nameLabel.b1(avatarFrame.p0() * 3, avatarFrame.f0());
        nameLabel.W0(avatarFrame.q0() + avatarFrame.p0() + margin, avatarFrame.s0());
        nameLabel.s1(8);
        contentGroup.m1(nameLabel);
        nameLabel.S(clickHandler);
    }

    public void setBackground(v1.b_2 color) {
        background.J(color);
    }

    public Runnable loadAvatar = new Runnable() {
        @Override
        public void run() {
            h_2.a.D(new Runnable() {
                @Override
                public void run() {
                    // The atlas is fetched here through GameSettings.store, and in buildLayout
                    // through screen.game.fontCache. Both use AssetPaths.atlasPath.
                    m_2 defaultAssets = GameSettings.store.k(AssetPaths.atlasPath, m_2.class);
                    avatarImage.o1(new n_2(defaultAssets.e(GameState.countryCode)));
                    // Only when connected does choosing an avatar clear the first-open flag and go
                    // straight on to the name dialog.
                    if (GameState.isConnected) {
                        GameSettings.setFirstOpen(false);
                        InputDialog nameDialog = new InputDialog(screen.stage.l0(), screen.stage.h0(), screen, refreshName);
                        screen.stage.M(nameDialog);
                        nameDialog.show();
                    }
                }
            });
        }
    };

    public Runnable refreshName = new Runnable() {
        @Override
        public void run() {
            h_2.a.D(new Runnable() {
                @Override
                public void run() {
                    nameLabel.x1(GameState.deviceId);
                }
            });
        }
    };

}
