package com.cyvaren.jalvonor.screens;

import b4.Strings;
import b4.Units;

import com.badlogic.gdx.utils.h0_2;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.dialogs.Dialog;

import app.game.MenuScreen;

import j4.Tweens;

import game.ui.ActionBubble;
import game.ui.MessageDialog;

import m4.LoadingDialog;

import n1.h_2;
import n1.k_2;
import n1.l_2;
import n1.q_2;

import o4.BackHandler;

import p2.e_2;

import q2.n_2;

import app.game2.GameState;

import v1.j_2;
import v1.m_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BaseScreen extends q_2 {

    public static float fontSmall;
    public static float fontMedium;
    public static float fontLarge;
    public static m_2 defaultTexture;
    public static m_2 shadowTexture;
    protected float red, green, blue;
    public m_2 background;
    private m_2 currentBackground;
    private r1.a_2 music;
    public MessageDialog messageDialog;
    public ActionBubble confirmDialog;
    public LoadingDialog loadingDialog;
    public Stack<BackHandler> screenStack = new Stack<>();
    protected int animationDuration = 500;
    public Map<Integer, Dialog> dialogs = new HashMap<>();

    public MainGame game;
    protected j_2 viewport;
    public t2.a_2 camera;
    public n2.h_2 stage;
    private e_2 inputProcessor;

    public BaseScreen(MainGame g) {
        game = g;

        // All three sizes scale with screen height. At height 1136: 17/24 ≈ 0.708, 17/32 ≈ 0.531,
        // 17/40 = 0.425. They are static, so each new screen overwrites them for all screens.
        fontSmall = h_2.b.getHeight() * 17.0f / 1136.0f / 24.0f;
        fontMedium = h_2.b.getHeight() * 17.0f / 1136.0f / 32.0f;
        fontLarge = h_2.b.getHeight() * 17.0f / 1136.0f / 40.0f;

        viewport = new j_2(h_2.b.getWidth(), h_2.b.getHeight());
        camera = new t2.a_2();
        camera.p(1.0f / Units.scale);
        camera.a();

        stage = new n2.h_2(camera);

        h_2.d.d(stage);
        // 4 is the back key
        h_2.d.e(4, true);

        k_2 keyAdapter = new k_2() {

            @Override
            public boolean r(int keycode) {
                return super.r(keycode);
            }

            // Always returns false, even after handleBackKey, so the key event is not marked as
            // consumed.
            @Override
            public boolean s(int keyCode) {
                // back (4), escape (111) and backspace (67) keys
                switch (keyCode) {
                    // The three key codes fall through to a single handleBackKey call.
                    case 4:
                    case 111:
                    case 67: {
                        handleBackKey();
                    }
                }
                return false;
            }

        };

        l_2 im = new l_2(stage, keyAdapter);
        h_2.d.d(im);
        inputProcessor = new e_2();
        stage.M(inputProcessor);
    }

    @Override
    public void c(float delta) {
        super.c(delta);

        stage.G(delta);
        viewport.d();
        // red, green and blue stay 0 until setBackground runs, so the clear colour is black until
        // then.
        h_2.g.glClearColor(red, green, blue, 1);
        // 16384 is the color buffer bit
        h_2.g.glClear(16384);
        stage.Y();

        Tweens.update(delta);
    }

    @Override
    public void g() {
        super.g();
        if (music != null && !music.z()) {
            music.pause();
        }
        h_2.d.g(false);
        game.lifecycleListener.onPause();
    }

    @Override
    public void h() {
        if (music != null) {
            music.stop();
        }
        super.h();
        if (loadingDialog != null) {
            loadingDialog.dispose();
        }
    }

    public void updateMusic() {
        if (music != null) {
            if (GameState.isLoggedIn) {
                if (music.z()) {
                    music.pause();
                }
            } else if (!music.z()) {
                music.B();
            }
        }
    }

    public void closeDialog(int dialogId) {
        // -1 means no dialog and is never looked up.
        if (dialogId == -1) {
            return;
        }
        Dialog dialog = dialogs.get(dialogId);
        if (dialog != null) {
            // Removed from the map before K0 runs, so a second call with the same id does nothing.
            dialogs.remove(dialogId);
            dialog.K0();
        }
    }

    protected boolean handleBackKey() {
        // Only the top handler is consulted, and it is not popped. Every handler pushed must be an
        // n2.b_2, or the cast throws ClassCastException.
        if (!screenStack.empty()) {
            BackHandler backHandler = screenStack.peek();
            if (backHandler != null && ((n2.b_2) backHandler).n0() != null) {
                return backHandler.handleBack();

            }
        }

        return false;
    }

    public void playSound(String key) {
        if (!GameState.isLoggedIn && key != null) {
            game.fontCache.k(key, r1.b_2.class).g(0.5f);
        }
    }

    protected void setBackground(v1.b_2 align, String bg) {
        // The colour is updated even when bg is null.
        red = align.a;
        green = align.b;
        blue = align.c;
        if (bg != null) {
            // Reload is skipped when the current background's toString equals bg, so that string
            // must match the asset name.
            if (currentBackground == null || !currentBackground.toString().equals(bg)) {
                if (game.fontCache.c(bg)) {
                    background = game.fontCache.k(bg, m_2.class);
                } else {
                    game.fontCache.m(bg, m_2.class);
                    game.fontCache.e();
                    try {
                        background = game.fontCache.k(bg, m_2.class);
                    } catch (com.badlogic.gdx.utils.l_2 e) {
                        e.printStackTrace();
                        background = new m_2(h_2.e.a(bg));
                    }
                }
                background.s(m_2.b_2.Linear, m_2.b_2.Linear);
                inputProcessor.o1(new n_2(background));
                inputProcessor.p1(h0_2.d);
                inputProcessor.b1(stage.l0(), stage.h0());
                // The old texture is released only after the new one is in place, and it is
                // released by the same name used to load it.
                if (currentBackground != null) {
                    game.fontCache.s(currentBackground.toString());
                    currentBackground.dispose();
                }
                currentBackground = background;
            }
        }
    }

    public void showNotice(String message) {
        Strings.show(message);
    }

    public ActionBubble showConfirm(String text, Runnable action) {
        // A single instance is created once, then reused with V() on later calls.
        if (confirmDialog == null) {
            confirmDialog = new ActionBubble(game.fontCache, stage.l0(), stage.h0());
            confirmDialog.i1(1000);
        } else {
            confirmDialog.V();
        }
        // Horizontally centred. The confirm box sits at 0.6 of the free height, the message box at
        // 0.5. Example: stage 800x600, dialog 400x200 gives x=200, y=240 (message y=200).
        confirmDialog.g1((stage.l0() - confirmDialog.p0()) * .5f);
        confirmDialog.h1((stage.h0() - confirmDialog.f0()) * .6f);
        confirmDialog.e1(true);
        // The dialog is passed to stage.M on every show, not only on creation.
        stage.M(confirmDialog);
        confirmDialog.show(text, action);
        return confirmDialog;
    }

    public MessageDialog showMessage(String text) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(stage.l0(), stage.h0());
            messageDialog.i1(1000);
        } else {
            messageDialog.V();
        }
        messageDialog.g1((stage.l0() - messageDialog.p0()) * .5f);
        messageDialog.h1((stage.h0() - messageDialog.f0()) * .5f);
        messageDialog.e1(true);
        stage.M(messageDialog);
        messageDialog.show(text);
        return messageDialog;
    }

    @Override
    public void pause() {
        super.pause();
        if (music != null && !music.z()) {
            music.pause();
        }
        h_2.d.g(false);
        game.lifecycleListener.onPause();

    }

    @Override
    public void resume() {
        super.resume();
        updateMusic();
    }

    protected Runnable goToMenuAction = new Runnable() {

        @Override
        public void run() {
            h_2.a.D(new Runnable() {

                @Override
                public void run() {
                    game.f(new MenuScreen(game));
                }
            });
        }
    };

    /**
     * The null check runs inside the posted Runnable, and the field is cleared after K0, so
     * repeated runs close the dialog once.
     */
    public Runnable closeLoadingAction = new Runnable() {

        @Override
        public void run() {
            h_2.a.D(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.K0();
                        loadingDialog = null;
                    }
                }
            });
        }
    };
}
