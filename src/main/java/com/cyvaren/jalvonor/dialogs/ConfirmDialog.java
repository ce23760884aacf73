package com.cyvaren.jalvonor.dialogs;

import app.game2.ColorTheme;
import app.text.Strings;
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
        content.b1(w, h);


        createDefaultIcon();

        setTitle(title);

        Label label3Title = new Label(message, new Label.LabelStyle(Strings.font, ColorTheme.onlineColor));
        label3Title.y1(true);
        label3Title.f1(content.p0() - 2 * padding);
        // Message height leaves room for the header, the button row and three paddings; it sits
        // one padding above the buttons.
        label3Title.S0(h - padding * 3 - buttonHeight - header.f0());
        label3Title.s1(1);
        label3Title.g1(padding);
        label3Title.h1(2 * padding + buttonHeight);

        content.m1(label3Title);


        //Cancel Button
        noButton = createButton(ConfirmDialogActions.NO.name(), ShapeResources.btnRed, cancelAction, ConfirmDialogActions.NO.name(), false);
        noButton.f1(buttonWidth);
        noButton.S0(buttonHeight);
        noButton.g1(padding);
        noButton.h1(padding);
        content.m1(noButton);
        noButton.S(new PressShiftListener() {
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
        yesButton.f1(buttonWidth);
        yesButton.S0(buttonHeight);
        // Right-aligned with one padding of margin, on the same row as the No button.
        yesButton.g1(w - buttonWidth - padding);
        yesButton.h1(noButton.s0());
        content.m1(yesButton);
        yesButton.S(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                selectedAction = ConfirmDialogActions.YES.name();
                dismiss();
            }
        });


    }

    private Group createButton(String name, w1.e_2 drawable, String title, String action, boolean bigImage) {
        Group group1 = new Group();
        group1.setName(name);
        Actor image1 = new Image(drawable);
        image1.setName(action);
        image1.S0(buttonHeight);
        image1.f1(buttonWidth);
        image1.U0(1);
        group1.m1(image1);

        Label label1 = new Label(title, new Label.LabelStyle(Strings.font, Color.e));
        label1.setName(action);
        label1.b1(buttonWidth, buttonHeight);
        label1.s1(1);
        // With the label untouchable, touches land on the image, the only target type
        // PressShiftListener restyles.
        label1.setTouchable(Touchable.disabled);
        group1.m1(label1);
        return group1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (confirmListener != null) {
            // Requires a button to have set selectedAction first, because Enum.valueOf throws on
            // null.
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
