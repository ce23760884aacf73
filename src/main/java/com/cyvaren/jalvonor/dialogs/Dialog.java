package com.cyvaren.jalvonor.dialogs;

import b4.Strings;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.GameScreen;
import app.online.OnlineMainScreen;
import k2.Interpolation;
import game.ui.ColorBackground;
import n1.Gdx;
import n2.Actor;
import n2.Group;
import n2.InputEvent;
import n2.InputListener;
import n2.Touchable;
import o2.Actions;
import o2.ParallelAction;
import o2.RunnableAction;
import o2.SequenceAction;
import o4.BackHandler;
import p2.Image;
import p2.Label;
import q2.j_2;
import app.game2.ColorTheme;
import v1.Color;
import w1.e_2;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

/**
 * Base dialog: a full-screen background with a sliding panel, an optional title bar,
 * icon and close button. Handles the screen's dialog stack and input routing.
 */
public class Dialog extends Group implements BackHandler {

    protected float duration = 0.6f;
    protected ColorBackground content;
    protected Group panel;
    protected Image closeButton;
    protected Image icon;
    protected Group labelBox;
    protected Image labelBackground;
    protected Label label;
    protected BaseScreen screen;

    private Label.LabelStyle labelStyle;
    private int screenId = -1;
    private int anchor = 4;
    protected boolean dismissable = false;
    protected boolean inputEnabled = false;
    private float barHeight = 0;

    public Dialog(final float width, final float height, final BaseScreen screen) {
        b1(width, height);
        this.screen = screen;

        content = new ColorBackground(p0(), f0());
        m1(content);

        panel = new Group();
        m1(panel);

        barHeight = Gdx.b.getHeight() * 0.125f;

        // Touches outside the panel close the open text input, or the dialog when it is dismissable.
        S(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches inside the panel bounds are consumed here and go no further. Only
                // touches outside can close the input or the dialog.
                boolean targetInsidePanel = x >= panel.q0() && x <= (panel.q0() + panel.p0()) && y >= panel.s0() && y <= (panel.s0() + panel.f0());
                if (targetInsidePanel) {
                    return true;
                } else if (screen.game.assetLoader.isInputOpen()) {
                    Gdx.d.g(false);
                    screen.game.assetLoader.closeInput();
                    return false;
                } else if (dismissable) {
                    // Touch is disabled before dismissing so taps during the slide-out cannot call
                    // dismiss again and pop the stack twice.
                    Dialog.this.n0().j0().d1(Touchable.disabled);
                    dismiss();
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    protected void onHide() {
    }

    // Slides the panel off-screen in the anchor direction, then fades out the background.
    protected void slideOut() {

        RunnableAction resumeAction = Actions.s(new Runnable() {
            @Override
            public void run() {
                Gdx.a.D(new Runnable() {
                    @Override
                    public void run() {
                        content.Q(new DismissAction());
                    }
                });
            }
        });

        float toX = 0;
        float toY = 0;
        // Anchor 2 or 4 keeps x and moves y by f0() one way or the other. Anchor 8 or 16 moves x
        // by p0() instead. Any other value sends the panel to (0, 0).
        switch (anchor) {
            case 2:
                toX = panel.q0();
                toY = panel.s0() + f0();
                break;
            case 4:
                toX = panel.q0();
                toY = panel.s0() - f0();
                break;
            case 8:
                toX = q0() - p0();
                toY = panel.s0();
                break;
            case 16:
                toX = q0() + p0();
                toY = panel.s0();
                break;
            default:
                break;
        }
        // The resume step follows the move, so DismissAction, and with it onResume, only starts
        // once the panel has left.
        panel.Q(new SequenceAction(
                Actions.m(toX, toY, 0.6f, Interpolation.D),
                resumeAction
        ));

    }

    protected void slideOutTo(float tx, float ty) {

        RunnableAction resumeAction = Actions.s(new Runnable() {
            @Override
            public void run() {
                Gdx.a.D(new Runnable() {
                    @Override
                    public void run() {
                        content.Q(new DismissAction());
                    }
                });
            }
        });

        // This is a ParallelAction, so the resume runnable runs alongside the moves rather than
        // after them.
        panel.Q(new ParallelAction(
                Actions.v(0, 0, 1000, Interpolation.d),
                Actions.m(tx, ty, 1000, Interpolation.d),
                resumeAction
        ));
    }

    public float getPanelHeight() {

        return panel.f0();
    }


    public float getPanelWidth() {

        return panel.p0();
    }

    public int getScreenId() {
        return screenId;
    }

    /**
     * The stack entry is removed at once. The screen's dialog bookkeeping only happens later in
     * onResume, after the slide-out and DismissAction.
     */
    public void dismiss() {


        screen.screenStack.pop();
        panel.V();
        slideOut();
    }

    protected void onResume() {
        e1(false);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onEmptyStart();
        n0().j0().d1(Touchable.enabled);
        screen.dismissDialog(getScreenId());

        // The game is marked active only on a GameScreen with no entries left in screen.dialogs.
        // Any other screen, or remaining dialogs, marks it inactive.
        if ((screen instanceof GameScreen) && (screen.dialogs.size() == 0)) {
            screen.game.assetLoader.setGameActive(true);
        } else {
            screen.game.assetLoader.setGameActive(false);
        }

        if ((screen instanceof OnlineMainScreen) && (screen.dialogs.size() == 0)) {
            if (MainGame.pendingUpdate) {
                if (screenId == 9 && screenId == 10 && screenId == 8 && screenId == 12 && screenId == 20) {
                    screen.game.assetLoader.onDialogsClosed();
                }
            }
        }
    }

    protected void dismissTo(float tx, float ty) {
        screen.screenStack.pop();
        panel.V();
        slideOutTo(tx, ty);
    }

    /**
     * This uses the passed screen, not the field. The show methods pass the field.
     */
    public void pushOn(final BaseScreen screen) {
        if (screen instanceof GameScreen)
            screen.game.assetLoader.setGameActive(false);
        screen.screenStack.push(this);
    }

    protected void enableInput() {
        n0().j0().d1(Touchable.enabled);
    }

    protected void fadeIn() {

        RunnableAction enableAction = Actions.s(new Runnable() {
            @Override
            public void run() {
                Gdx.a.D(new Runnable() {
                    @Override
                    public void run() {
                        enableInput();
                    }
                });
            }
        });

        // The panel moves to y = (f0() - panel.f0()) * 0.5 over 0.3s, e.g. 1000 and 400 give 300.
        // Input is enabled only after the move.
        panel.Q(new SequenceAction(
                Actions.m(panel.q0(), (f0() - panel.f0()) * .5f, .3f, Interpolation.D),
                enableAction
        ));
    }

    protected void createCloseButton() {

        // With a barHeight of 100, the button is 70 and the gap on each side is 15.
        float closeButtonSize = barHeight * .7f;
        float internalGap = (barHeight - closeButtonSize) / 2f;

        closeButton = new Image(ImageResources.dialogClose);
        closeButton.b1(closeButtonSize, closeButtonSize);
        closeButton.U0(1);
        closeButton.g1(panel.p0() - closeButton.p0() - internalGap);
        closeButton.h1((panel.f0() - closeButton.f0() - internalGap));

        panel.m1(closeButton);

        closeButton.S(new PressShiftListener() {

            @Override
            public void c(InputEvent event, float x, float y, int pointer, Actor actor) {
                super.c(event, x, y, pointer, actor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // The order is to disable touch, dismiss, then run the onHide hook. A back press
                // dismisses without either of the other two steps.
                Dialog.this.n0().j0().d1(Touchable.disabled);
                dismiss();
                onHide();
            }
        });
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    protected void createDefaultIcon() {
        icon = new Image(new j_2(ShapeResources.btnDialog));
        icon.b1(panel.p0(), panel.f0());
        tintIcon(ColorTheme.blockColor);
        panel.m1(icon);
    }

    protected void createIcon(e_2 region) {
        icon = new Image(new j_2(region));
        icon.b1(panel.p0(), panel.f0());
        tintIcon(ColorTheme.blockColor);
        panel.m1(icon);
    }

    public void tintIcon(Color itemColor) {
        icon.J(itemColor);
    }

    /**
     * Y starts one f0() above the centered position so fadeIn can slide it down. With f0() 1000
     * and a panel of 400, it starts at 1300 and ends at 300.
     */
    protected void centerPanel() {
        panel.U0(1);
        panel.g1((p0() - panel.p0()) * .5f);
        panel.h1(f0() + (f0() - panel.f0()) * .5f);
    }

    /**
     * The dialog is registered in screen.dialogs under this id, which onResume later passes to
     * dismissDialog.
     */
    public void setScreenId(int screenId) {
        this.screenId = screenId;
        screen.dialogs.put(screenId, this);
    }

    public void tintLabelBackground(Color itemColor) {
        labelBackground.J(itemColor);
    }

    protected void setTitle(String title) {

        // Only the first call builds the title bar. Later calls just replace the text, but the
        // tint is reapplied every time.
        if (label == null) {

            labelBackground = new Image(ShapeResources.topOvalEnable);
            labelBackground.b1(panel.p0() - 6, barHeight);

            labelBox = new Group();
            labelBox.b1(labelBackground.p0(), labelBackground.f0() - 1);
            labelBox.U0(1);
            labelBox.g1((panel.p0() - labelBox.p0()) * .5f);

            labelBox.m1(labelBackground);

            labelStyle = new Label.LabelStyle(Strings.titleFont, ColorTheme.friendColor);
            label = new Label(title, labelStyle);
            label.s1(1);
            label.f1(labelBox.p0() * .8f);
            label.S0(labelBox.f0());
            label.y1(true);

            // When label.e() exceeds 65% of labelBox.f0(), the label is scaled down to that share.
            // With a box of 100 and e() of 80, the factor is 65/80 = 0.8125.
            if (label.e() > labelBox.f0() * .65f)
                label.u1((labelBox.f0() * .65f / label.e()));

            label.g1((labelBox.p0() - label.p0()) * .5f);

            labelBox.m1(label);

            labelBox.h1(panel.f0() - labelBox.f0() - 3);
            panel.m1(labelBox);
        } else {
            label.x1(title);
        }

        tintLabelBackground(ColorTheme.inviteColor);
    }

    /**
     * The dialog is pushed first, then the panel is placed off-screen by centerPanel and slid in
     * by fadeIn.
     */
    public void show() {
        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onEmptyEnd();
        e1(true);
        centerPanel();
        content.H().d = 1.0f;
        panel.V();
        fadeIn();

    }


    public void showAt(float x, float y) {
        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onEmptyEnd();
        e1(true);
        panel.U0(1);
        panel.g1(x);
        panel.h1(y);
        content.H().d = 1.0f;
        panel.V();
        fadeIn();

    }

    /**
     * The panel is centered on (x, y), then moved to (tx, ty) over 0.3s. enableAction runs in
     * parallel, so input is not held back until the move ends.
     */
    public void showFrom(float x, float y, float tx, float ty) {

        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onEmptyEnd();
        e1(true);

        panel.U0(1);
        panel.g1(x - panel.p0() / 2);
        panel.h1(y - panel.f0() / 2);
        panel.Z0(0);
        panel.U0(1);
        content.H().d = 1.0f;
        panel.V();

        RunnableAction enableAction = Actions.s(new Runnable() {
            @Override
            public void run() {
                Gdx.a.D(new Runnable() {
                    @Override
                    public void run() {
                        enableInput();
                    }
                });
            }
        });

        panel.Q(new ParallelAction(
                Actions.v(1, 1, .3f, Interpolation.d),
                Actions.m(tx, ty, .3f, Interpolation.d),
                enableAction
        ));
    }

    /**
     * Back always dismisses and reports the press as handled, whether or not the dialog is
     * dismissable.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    /**
     * Runs the Actions.h(.1f) step first, then queues onResume.
     */
    private class DismissAction extends SequenceAction {
        private DismissAction() {
            h(Actions.h(.1f));
            RunnableAction resumeAction = new RunnableAction();
            resumeAction.i(new Runnable() {
                @Override
                public void run() {
                    Gdx.a.D(new Runnable() {
                        @Override
                        public void run() {
                            onResume();
                        }
                    });
                }
            });
            h(resumeAction);
        }

    }
}
