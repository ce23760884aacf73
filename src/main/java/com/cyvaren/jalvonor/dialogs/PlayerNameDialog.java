package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game2.ColorTheme;
import app.game2.GameState;
import input.TextInputCallback;
import lang.StringKeys;
import app.prefs.GameSettings;
import app.prefs.PlayerPrefs;
import res.AssetPaths;
import res.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

/**
 * Dialog for entering the player name. The confirmed name is stored and onConfirm is run from
 * onResume, and back is refused until a name has been confirmed.
 */
public class PlayerNameDialog extends Dialog {
    private enum PlayerDialogAction {
        IMAGE_CHANGE, CONFIRM
    }

    private Runnable onConfirm;
    private p2.s_2 nameField;
    private String selectedName = null;
    private p2.e_2 avatarImage;
    private n2.g_2 clickListener = new n2.g_2() {
        // Single-element arrays give the anonymous listener mutable state that its handlers share.
        final boolean[] pressed = {false};
        final float[] origin = {0f, 0f};
        final float[] savedPosition = {0f, 0f};

        @Override
        public boolean e(n2.f_2 event, char character) {
            return super.e(event, character);
        }

        @Override
        public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {
            // Only a press that started on a CONFIRM actor is undone here. The flag is cleared
            // first, so this runs once per press.
            if (!pressed[0]) return;
            pressed[0] = false;
            n2.b_2 target = event.d();
            if (target == null) return;
            n2.b_2 parent = target.j0();
            if (parent == null) return;

            parent.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
            parent.Z0(1f);
            super.c(event, x, y, pointer, toActor);
        }

        @Override
        public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 target = event.d();
            // Returns true for every non-null target. Only CONFIRM targets get the 0.95 press
            // styling and set pressed.
            if (target == null) return false;

            // Press feedback for the confirm button
            if (target.g0() != null && target.g0().equalsIgnoreCase(PlayerDialogAction.CONFIRM.name())) {
                n2.b_2 parent = target.j0();
                if (parent == null) return false;
                pressed[0] = true;
                origin[0] = parent.q0();
                origin[1] = parent.s0();
                parent.J(v1.b_2.e.d().e(v1.b_2.i, 0.2f));
                parent.Z0(0.95f);
            }
            return true;
        }

        @Override
        public void k(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 target = event.d();
            if (target == null) return;

            n1.h_2.d.g(false);
            // valueOf throws if g0() is null or not a PlayerDialogAction name, so every actor this
            // listener can see as a target must carry one of those names.
            switch (PlayerDialogAction.valueOf(target.g0())) {
                case IMAGE_CHANGE:
                    ImageSelectDialog dlgImageSelect = new ImageSelectDialog(screen.stage.l0(), screen.stage.h0(), screen, refreshAvatar, ImageSelectDialog.PlayerSlot.PLAYER1);
                    screen.stage.M(dlgImageSelect);
                    dlgImageSelect.show();
                    break;
                case CONFIRM:
                    n2.b_2 parent = target.j0();
                    if (parent == null) return;
                    // Confirm fires only when the release point lies within 0..p0() and 0..f0() of
                    // the parent. Otherwise the press styling is just undone.
                    if (x >= 0.0f && x <= parent.p0() && y >= 0.0f && y <= parent.f0()) {
                        if (parent.g0() == null) return;
                        if (parent.g0() != null) {
                            // The name is only captured here. Storing it and running the callback
                            // wait until onResume.
                            selectedName = nameField.E1();
                            PlayerNameDialog.this.n0().j0().d1(n2.i_2.disabled);
                            PlayerNameDialog.this.dismiss();
                        }
                    }
                    // This is the same restore as in c, and pressed is cleared so c does not
                    // repeat it.
                    parent.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
                    parent.Z0(1f);
                    pressed[0] = false;
                    break;
                default:
                    break;
            }
            super.k(event, x, y, pointer, button);
        }
    };

    public Runnable refreshAvatar = new Runnable() {
        @Override
        public void run() {
            // The atlas is read through GameSettings.store. GameState.avatarUrl must already name
            // a region in it when ImageSelectDialog runs this.
            w1.m_2 atlasAvatar = GameSettings.store.k(AssetPaths.atlas, w1.m_2.class);
            avatarImage.o1(new q2.n_2(atlasAvatar.e(GameState.avatarUrl)));
        }
    };

    public PlayerNameDialog(float width, float height, BaseScreen owner, Runnable confirm) {
        super(width, height, owner);
        this.onConfirm = confirm;
        panel.b1(width, height);
        float imageHeight = height * 0.12f;
        // With height 1000, imageHeight is 120 and imageY is 750 - 120 = 630.
        float imageY = (height / 4) * 3 - imageHeight;

        w1.m_2 atlasAvatar = owner.game.fontCache.k(AssetPaths.atlas, w1.m_2.class);
        n2.b_2 imageField = new p2.e_2(ImageResources.textField);
        imageField.S0(imageHeight);
        // 190 / 38 is exactly 5, so f1 receives five times f0(). margin below is f0() * 5 / 38,
        // about 15.8 when f0() is 120.
        imageField.f1(imageField.f0() * 190f / 38f);
        imageField.W0((width - imageField.p0()) / 2f, imageY);
        panel.m1(imageField);

        float margin = imageField.f0() * 5f / 38f;
        p2.h_2 lblDescription = new p2.h_2(Strings.get(StringKeys.StringKey.keyPlayer1Aciklama), new p2.h_2.a_2(Strings.defaultFont, v1.b_2.e));
        lblDescription.b1(width, imageHeight);
        lblDescription.W0(0, imageField.f0() + imageY + margin);
        lblDescription.s1(1);
        panel.m1(lblDescription);

        p2.s_2.g_2 fieldStyle = new p2.s_2.g_2();
        fieldStyle.a = Strings.defaultFont;
        fieldStyle.b = v1.b_2.B;
        fieldStyle.h = new q2.n_2(BaseScreen.shadowTexture).s(v1.b_2.h);

        nameField = new p2.s_2(GameState.emailAddress, fieldStyle);
        nameField.b1(imageField.p0() - margin * 4f, imageField.f0() - margin * 2f);
        nameField.W0((width - nameField.p0()) / 2f, imageY + margin);
        // Keep this 20 in step with the limit passed to showTextInput.
        nameField.R1(20);
        nameField.P1(nameField.E1().length());

        panel.m1(nameField);
        if (MainGame.offline) {
            // Text is entered through the platform's native input dialog
            nameField.Q1(true);
            nameField.S(new q2.e_2() {
                @Override
                public void l(n2.f_2 event, float x, float y) {
                    super.l(event, x, y);
                    owner.game.assetLoader.showTextInput(Strings.get(StringKeys.StringKey.keyConfirm), nameField.C1(), nameField.E1(), new TextInputCallback() {
                        @Override
                        public void onCanceled() {

                        }

                        @Override
                        public void onTextEntered(String text) {
                            nameField.W1(text);
                        }
                    }, 20);
                }
            });
        }
        nameField.X1(new p2.s_2.f_2() {
            @Override
            public void a(p2.s_2 textField, char key) {

            }
        });

        avatarImage = new p2.e_2(atlasAvatar.e(GameState.avatarUrl));
        avatarImage.T0(PlayerDialogAction.IMAGE_CHANGE.name());
        avatarImage.b1(imageHeight, imageHeight);
        avatarImage.W0(imageField.q0() - margin * 2f - avatarImage.p0(), imageField.s0());
        avatarImage.S(clickListener);

        // The glow is 30/21 the size of the avatar and is shifted back by half the difference on
        // both axes. An f0() of 42 gives size 60 and offset 9.
        float size = avatarImage.f0() * 30f / 21f;
        float x = avatarImage.q0() - (size - avatarImage.f0()) / 2f;
        float y = avatarImage.s0() - (size - avatarImage.f0()) / 2f;
        n2.b_2 imgGlow = new p2.e_2(ImageResources.circleGlow);
        imgGlow.J(ColorTheme.moveColor);
        imgGlow.b1(size, size);
        imgGlow.W0(x, y);
        panel.m1(imgGlow);
        panel.m1(avatarImage);

        float confirmW = imageHeight * 2f;
        // With imageHeight 120, confirmW is 240 and confirmH is about 71.1. The y offset (120 -
        // 71.1) / 2, about 24.4, centres the group against imageHeight.
        float confirmH = 0.2962f * confirmW;
        n2.e_2 grpNameConfirm = new n2.e_2();
        // The group and both children carry CONFIRM. The listener reads the target's parent, so
        // for a child target the group receives the styling and the bounds check.
        grpNameConfirm.T0(PlayerDialogAction.CONFIRM.name());
        grpNameConfirm.b1(confirmW, confirmH);
        grpNameConfirm.W0(imageField.q0() + imageField.p0() + margin * 2f, imageField.s0() + (imageHeight - confirmH) / 2f);
        grpNameConfirm.U0(1);
        grpNameConfirm.F1(true);

        n2.b_2 imgBtnConfirm = new p2.e_2(ShapeResources.btnGreen);
        imgBtnConfirm.T0(PlayerDialogAction.CONFIRM.name());
        imgBtnConfirm.U0(1);
        imgBtnConfirm.f1(confirmW);
        imgBtnConfirm.S0(confirmH);
        grpNameConfirm.m1(imgBtnConfirm);

        p2.h_2 lblConfirm = new p2.h_2(Strings.get(StringKeys.StringKey.keyConfirm), new p2.h_2.a_2(Strings.titleFont, v1.b_2.e));
        lblConfirm.T0(PlayerDialogAction.CONFIRM.name());
        lblConfirm.U0(1);
        lblConfirm.b1(imgBtnConfirm.p0(), imgBtnConfirm.f0());
        lblConfirm.s1(1);
        lblConfirm.W0(imgBtnConfirm.q0(), imgBtnConfirm.s0());
        grpNameConfirm.m1(lblConfirm);
        panel.m1(grpNameConfirm);
        grpNameConfirm.S(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        K0();
        // Blank or whitespace-only names are not stored and do not trigger onConfirm. Other names
        // are stored untrimmed, and a null onConfirm is allowed.
        if (selectedName != null && selectedName.trim().length() > 0) {
            PlayerPrefs.setPlayer1Name(selectedName);
            if (onConfirm != null)
                onConfirm.run();
        }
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
    public boolean onBackPressed() {
        // Until a name is captured, back is not handed to the base dialog.
        if (selectedName == null)
            return false;
        return super.onBackPressed();
    }
}
