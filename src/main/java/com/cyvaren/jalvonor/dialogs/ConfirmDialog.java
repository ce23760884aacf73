package com.cyvaren.jalvonor.dialogs;

import app.game.ColorTheme;
import resources.Strings;
import app.ui.assets.ShapeResources;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * Two-button dialog that records which button dismissed it and reports that choice to the listener
 * on resume.
 */
public class ConfirmDialog extends Dialog {

    private Group noButton;
    private Group yesButton;
    private float buttonHeight;
    private float buttonWidth;

    private String selectedAction;

    private ConfirmListener confirmListener;

    public ConfirmDialog(float width, float height, BaseScreen context, String title, String message, String okAction, String cancelAction) {
        super(width, height, context);

        // Content is half the width and 60% of the height. For 800×600: w=400, h=360, padding=18,
        // buttonHeight=54, buttonWidth=(400-72)/2=164.
        float w = width * 0.5f;
        float h = height * 0.6f;

        float padding = h * 0.05f;
        buttonHeight = h * 0.15f;
        buttonWidth = (w - 4 * padding) / 2;
        panel.setSize(w, h);


        createPanelBackground();

        setTitle(title);

        Label label3Title = new Label(message, new Label.LabelStyle(Strings.mediumFont, ColorTheme.onlineColor));
        label3Title.setWrap(true);
        label3Title.setWidth(panel.getWidth() - 2 * padding);
        // Message height leaves room for the header, the button row and three paddings; it sits
        // one padding above the buttons.
        label3Title.setHeight(h - padding * 3 - buttonHeight - labelBox.getHeight());
        label3Title.setAlignment(1);
        label3Title.setX(padding);
        label3Title.setY(2 * padding + buttonHeight);

        panel.addActor(label3Title);


        //Cancel Button
        noButton = createButton(ConfirmDialogActions.NO.name(), ShapeResources.btnRed, cancelAction, ConfirmDialogActions.NO.name(), false);
        noButton.setWidth(buttonWidth);
        noButton.setHeight(buttonHeight);
        noButton.setX(padding);
        noButton.setY(padding);
        panel.addActor(noButton);
        noButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                // Set before dismiss() so the choice is in place for onResume.
                selectedAction = ConfirmDialogActions.NO.name();
                dismiss();
            }
        });


        //Yes Button
        yesButton = createButton(ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, okAction, ConfirmDialogActions.YES.name(), false);
        yesButton.setWidth(buttonWidth);
        yesButton.setHeight(buttonHeight);
        // Right-aligned with one padding of margin, on the same row as the No button.
        yesButton.setX(w - buttonWidth - padding);
        yesButton.setY(noButton.getY());
        panel.addActor(yesButton);
        yesButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                selectedAction = ConfirmDialogActions.YES.name();
                dismiss();
            }
        });


    }

    private Group createButton(String name, NinePatch drawable, String title, String action, boolean bigImage) {
        Group group1 = new Group();
        group1.setName(name);
        Actor image1 = new Image(drawable);
        image1.setName(action);
        image1.setHeight(buttonHeight);
        image1.setWidth(buttonWidth);
        image1.setOrigin(1);
        group1.addActor(image1);

        Label label1 = new Label(title, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        label1.setName(action);
        label1.setSize(buttonWidth, buttonHeight);
        label1.setAlignment(1);
        // With the label untouchable, touches land on the image, the only target type
        // PressShiftListener restyles.
        label1.setTouchable(Touchable.disabled);
        group1.addActor(label1);
        return group1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (confirmListener != null && selectedAction != null) {
            // Back and taps outside dismiss without a choice, so nothing is reported then.
            confirmListener.confirmClicked(ConfirmDialogActions.valueOf(selectedAction));
        }
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }


    /**
     * Both setters assign the same single listener, so whichever is called last wins.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public enum ConfirmDialogActions {YES, NO}

    public interface ConfirmListener {

        void confirmClicked(ConfirmDialogActions action);
    }
}
