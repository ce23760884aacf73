/*
 * Runs a modal dialog as a scene2d Group: a full-size ColorBackground behind a movable panel that
 * later code fills with a tinted nine-patch background, a title bar and a close button. Opening
 * pushes the dialog onto the screen's screenStack, places the panel and animates it into view,
 * then enables input on the next frame. Closing pops the stack, animates the panel away, fades the
 * background through DismissAction and finally runs onResume. onResume hides the dialog, closes it
 * on the screen by its id and updates the banner and interstitial ads. Touch on the stage root is
 * disabled for a close and enabled again once a show or close finishes.
 */
package com.cyvaren.jalvonor.dialogs;

import resources.Strings;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.game.GameScreen;
import app.online.OnlineMainScreen;
import game.ui.ColorBackground;
import com.cyvaren.jalvonor.screens.BackHandler;
import app.game.ColorTheme;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Base dialog: a full-screen background with a sliding panel, an optional panel background,
 * title bar and close button. Handles the screen's dialog stack and input routing.
 */
public class Dialog extends Group implements BackHandler {

    protected float duration = 0.6f;
    protected ColorBackground content;
    protected Group panel;
    protected Image closeButton;
    protected Image panelBackground;
    protected Group labelBox;
    protected Image labelBackground;
    protected Label label;
    protected BaseScreen screen;

    private Label.LabelStyle labelStyle;
    /**
     * Stays -1 until setDialogId is called, and onResume passes this value to closeDialog either
     * way.
     */
    private int dialogId = -1;
    /**
     * Sets only the exit direction in slideOut; every show method places and moves the panel
     * without reading it.
     */
    private int anchor = Align.bottom;
    protected boolean dismissable = false;
    protected boolean inputEnabled = false;
    private float barHeight = 0;

    public Dialog(final float width, final float height, final BaseScreen screen) {
        setSize(width, height);
        this.screen = screen;

        content = new ColorBackground(getWidth(), getHeight());
        addActor(content);

        panel = new Group();
        addActor(panel);

        // Taken from the window height, not the dialog height, so the title bar and close button
        // scale with the screen. An 800-pixel window gives a bar of 100.
        barHeight = Gdx.graphics.getHeight() * 0.125f;

        // Touches outside the panel close the open text input, or the dialog when it is dismissable.
        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touch coordinates arrive in the dialog's local space, the same space as the
                // panel's position, so they are compared directly. Panel scale is not taken into
                // account.
                boolean targetInsidePanel = x >= panel.getX() && x <= (panel.getX() + panel.getWidth()) && y >= panel.getY() && y <= (panel.getY() + panel.getHeight());
                if (targetInsidePanel) {
                    return true;
                } else if (screen.game.nativeServices.isKeyboardShown()) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    screen.game.nativeServices.hideKeyboard();
                    return false;
                } else if (dismissable) {
                    // Root touch is disabled before the slide-out starts. onResume enables it
                    // again after the fade.
                    Dialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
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

        // Posting to the next frame adds DismissAction outside the panel's running action update.
        // The background fades only after the slide finishes, because this run action comes second
        // in the sequence below.
        RunnableAction resumeAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        content.addAction(new DismissAction());
                    }
                });
            }
        });

        float toX = 0;
        float toY = 0;
        // Anchor top or bottom keeps x and moves y by getHeight() one way or the other. Anchor left or
        // right moves x by getWidth() instead. Any other value sends the panel to (0, 0).
        switch (anchor) {
            case Align.top:
                toX = panel.getX();
                toY = panel.getY() + getHeight();
                break;
            case Align.bottom:
                toX = panel.getX();
                toY = panel.getY() - getHeight();
                break;
            case Align.left:
                toX = getX() - getWidth();
                toY = panel.getY();
                break;
            case Align.right:
                toX = getX() + getWidth();
                toY = panel.getY();
                break;
            default:
                break;
        }
        panel.addAction(new SequenceAction(
                Actions.moveTo(toX, toY, 0.6f, Interpolation.exp5),
                resumeAction
        ));

    }

    /**
     * Shrinks the panel to zero scale while moving it to (tx, ty). Because these actions run in a
     * ParallelAction, the run action fires on the first frame, so the background fade is queued at
     * once and does not wait for the shrink.
     */
    protected void slideOutTo(float tx, float ty) {

        RunnableAction resumeAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        content.addAction(new DismissAction());
                    }
                });
            }
        });

        panel.addAction(new ParallelAction(
                Actions.scaleTo(0, 0, 1000, Interpolation.smoother),
                Actions.moveTo(tx, ty, 1000, Interpolation.smoother),
                resumeAction
        ));
    }

    public float getPanelHeight() {

        return panel.getHeight();
    }


    public float getPanelWidth() {

        return panel.getWidth();
    }

    public int getDialogId() {
        return dialogId;
    }

    public void dismiss() {


        // The stack is popped at once, so the dialog stops being the top entry while its exit
        // animation is still running.
        screen.screenStack.pop();
        // Cancels any slide-in still in progress so it cannot fight the slide-out move.
        panel.clearActions();
        slideOut();
    }

    protected void onResume() {
        // Reached only through DismissAction, after the background fade, so the dialog is hidden
        // once nothing of it is left to animate.
        setVisible(false);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).refreshGame();
        getStage().getRoot().setTouchable(Touchable.enabled);
        screen.closeDialog(getDialogId());

        // The banner is shown only on a GameScreen with no entries left in screen.dialogs.
        // Any other screen, or remaining dialogs, hides it.
        if ((screen instanceof GameScreen) && (screen.dialogs.size() == 0)) {
            screen.game.nativeServices.setBannerVisible(true);
        } else {
            screen.game.nativeServices.setBannerVisible(false);
        }

        if ((screen instanceof OnlineMainScreen) && (screen.dialogs.size() == 0)) {
            if (MainGame.interstitialDue) {
                // Interstitials are shown only for these listed dialog ids, and only when
                // MainGame.interstitialDue is set and no dialogs remain on an OnlineMainScreen.
                if (dialogId == 9 || dialogId == 10 || dialogId == 8 || dialogId == 12 || dialogId == 20) {
                    screen.game.nativeServices.showInterstitialAd();
                }
            }
        }
    }

    protected void dismissTo(float tx, float ty) {
        screen.screenStack.pop();
        panel.clearActions();
        slideOutTo(tx, ty);
    }

    /**
     * Uses the screen passed in, which shadows the field. show, showAt and showFrom all pass the
     * field.
     */
    public void pushOn(final BaseScreen screen) {
        if (screen instanceof GameScreen)
            screen.game.nativeServices.setBannerVisible(false);
        screen.screenStack.push(this);
    }

    protected void enableInput() {
        // Runs through slideIn or showFrom. Until then the root stays as it was, so a caller that
        // disabled touch keeps it off during the entrance.
        getStage().getRoot().setTouchable(Touchable.enabled);
    }

    protected void slideIn() {

        // Posted to the next frame so the root becomes touchable only after the move has completed
        // and the action update has returned.
        RunnableAction enableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        enableInput();
                    }
                });
            }
        });

        // The panel moves to y = (getHeight() - panel.getHeight()) * 0.5 over 0.3s, e.g. 1000 and 400 give 300.
        // Input is enabled only after the move.
        panel.addAction(new SequenceAction(
                Actions.moveTo(panel.getX(), (getHeight() - panel.getHeight()) * .5f, .3f, Interpolation.exp5),
                enableAction
        ));
    }

    protected void createCloseButton() {

        // The button is 70% of the bar and is centred in it by equal gaps. A bar of 100 gives a
        // 70-pixel button with 15-pixel gaps, set 15 from the panel's right and top edges.
        float closeButtonSize = barHeight * .7f;
        float internalGap = (barHeight - closeButtonSize) / 2f;

        closeButton = new Image(ImageResources.dialogClose);
        closeButton.setSize(closeButtonSize, closeButtonSize);
        closeButton.setOrigin(Align.center);
        // Placed from the panel's current size, so the panel must be sized before this call.
        closeButton.setX(panel.getWidth() - closeButton.getWidth() - internalGap);
        closeButton.setY((panel.getHeight() - closeButton.getHeight() - internalGap));

        panel.addActor(closeButton);

        closeButton.addListener(new PressShiftListener() {

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
                super.exit(event, x, y, pointer, actor);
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
                // Root touch is disabled before dismissing so no second click can start another
                // dismissal during the slide-out.
                Dialog.this.getStage().getRoot().setTouchable(Touchable.disabled);
                dismiss();
                onHide();
            }
        });
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Sized to the panel's current size. Children are drawn in the order they are added, so this
     * must run before createCloseButton or setTitle, or it covers them.
     */
    protected void createPanelBackground() {
        panelBackground = new Image(new NinePatchDrawable(ShapeResources.btnDialog));
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        tintPanelBackground(ColorTheme.blockColor);
        panel.addActor(panelBackground);
    }

    protected void createPanelBackground(NinePatch region) {
        panelBackground = new Image(new NinePatchDrawable(region));
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        tintPanelBackground(ColorTheme.blockColor);
        panel.addActor(panelBackground);
    }

    /**
     * Throws a NullPointerException if called before a createPanelBackground variant has set
     * panelBackground.
     */
    public void tintPanelBackground(Color itemColor) {
        panelBackground.setColor(itemColor);
    }

    /**
     * Y starts one getHeight() above the centered position so slideIn can slide it down. With getHeight() 1000
     * and a panel of 400, it starts at 1300 and ends at 300.
     */
    protected void centerPanel() {
        // The origin is set to the centre so that scaling actions, like those in showFrom and
        // slideOutTo, grow or shrink around the panel's middle.
        panel.setOrigin(Align.center);
        panel.setX((getWidth() - panel.getWidth()) * .5f);
        panel.setY(getHeight() + (getHeight() - panel.getHeight()) * .5f);
    }

    /**
     * The dialog is registered in screen.dialogs under this id, which onResume later passes to
     * closeDialog.
     */
    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
        screen.dialogs.put(dialogId, this);
    }

    /**
     * Requires setTitle to have run once, since labelBackground is created only there.
     */
    public void tintLabelBackground(Color itemColor) {
        labelBackground.setColor(itemColor);
    }

    protected void setTitle(String title) {

        // The first call builds the title bar. Later calls only replace the text, so the font
        // scale fitted on the first call is kept even if the new title is longer.
        if (label == null) {

            labelBackground = new Image(ShapeResources.topOvalEnable);
            // The bar is 6 narrower than the panel and is later set 3 below its top edge, leaving
            // a 3-pixel border on each side and on top.
            labelBackground.setSize(panel.getWidth() - 6, barHeight);

            labelBox = new Group();
            labelBox.setSize(labelBackground.getWidth(), labelBackground.getHeight() - 1);
            labelBox.setOrigin(Align.center);
            labelBox.setX((panel.getWidth() - labelBox.getWidth()) * .5f);

            labelBox.addActor(labelBackground);

            labelStyle = new Label.LabelStyle(Strings.smallFont, ColorTheme.friendColor);
            label = new Label(title, labelStyle);
            label.setAlignment(Align.center);
            // The label takes the middle 80% of the box width. Wrapping is enabled so a long title
            // grows in height, which the check below then shrinks.
            label.setWidth(labelBox.getWidth() * .8f);
            label.setHeight(labelBox.getHeight());
            label.setWrap(true);

            // When label.getPrefHeight() exceeds 65% of labelBox.getHeight(), the label is scaled down to that share.
            // With a box of 100 and getPrefHeight() of 80, the factor is 65/80 = 0.8125.
            if (label.getPrefHeight() > labelBox.getHeight() * .65f)
                label.setFontScale((labelBox.getHeight() * .65f / label.getPrefHeight()));

            label.setX((labelBox.getWidth() - label.getWidth()) * .5f);

            labelBox.addActor(label);

            labelBox.setY(panel.getHeight() - labelBox.getHeight() - 3);
            panel.addActor(labelBox);
        } else {
            label.setText(title);
        }

        // Runs on every call, so it resets any colour given earlier through tintLabelBackground.
        tintLabelBackground(ColorTheme.inviteColor);
    }

    /**
     * The dialog is pushed first, then the panel is placed off-screen by centerPanel and slid in
     * by slideIn.
     */
    public void show() {
        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onCallback();
        setVisible(true);
        centerPanel();
        // Background alpha is reset because an earlier DismissAction left it faded out to zero.
        content.getColor().a = 1.0f;
        // Clears a slide-out that may still be running if the dialog is shown again quickly.
        panel.clearActions();
        slideIn();

    }


    /**
     * slideIn moves only y, so the panel keeps x and glides from the given y to the vertically
     * centred position.
     */
    public void showAt(float x, float y) {
        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onCallback();
        setVisible(true);
        panel.setOrigin(Align.center);
        panel.setX(x);
        panel.setY(y);
        content.getColor().a = 1.0f;
        panel.clearActions();
        slideIn();

    }

    public void showFrom(float x, float y, float tx, float ty) {

        pushOn(screen);
        if (screen instanceof GameScreen)
            ((GameScreen) screen).onCallback();
        setVisible(true);

        panel.setOrigin(Align.center);
        // Places the panel so its centre sits at (x, y). The target (tx, ty) is the panel's
        // lower-left corner, not its centre.
        panel.setX(x - panel.getWidth() / 2);
        panel.setY(y - panel.getHeight() / 2);
        panel.setScale(0);
        panel.setOrigin(Align.center);
        content.getColor().a = 1.0f;
        panel.clearActions();

        RunnableAction enableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        enableInput();
                    }
                });
            }
        });

        // The scale and move both take 0.3 s. Inside a ParallelAction the run action fires on the
        // first frame, so input is enabled at the start of the growth, unlike in slideIn.
        panel.addAction(new ParallelAction(
                Actions.scaleTo(1, 1, .3f, Interpolation.smoother),
                Actions.moveTo(tx, ty, .3f, Interpolation.smoother),
                enableAction
        ));
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after starting the dismissal, whether or not the dialog is
        // dismissable.
        dismiss();
        return true;
    }

    /**
     * Runs a 0.1 s fade-out first, then queues onResume.
     */
    private class DismissAction extends SequenceAction {
        /**
         * Added to content, so only the full-screen background fades. The panel has already moved
         * away in slideOut.
         */
        private DismissAction() {
            addAction(Actions.fadeOut(.1f));
            RunnableAction resumeAction = new RunnableAction();
            resumeAction.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // Posted to the next frame so onResume, which hides the dialog and closes it
                    // on the screen, does not run while content's actions are being updated.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onResume();
                        }
                    });
                }
            });
            addAction(resumeAction);
        }

    }
}
