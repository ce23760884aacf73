/*
 * Builds a yes/no dialog on the Dialog base. The constructor sizes the panel to half the given
 * width and 60% of the height, and places a wrapped, centered message above two equal buttons,
 * each with a PressShiftListener. A button click stores YES or NO as an enum name and dismisses.
 * When onResume runs with a stored choice, it turns the name back into the enum and reports it to
 * the listener set through setOnConfirmListener.
 */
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
import com.badlogic.gdx.utils.Align;

public class ConfirmDialog extends Dialog {

    private Group noButton;
    private Group yesButton;
    private float buttonHeight;
    private float buttonWidth;

    private String selectedAction;

    private ConfirmListener confirmListener;

    public ConfirmDialog(float width, float height, BaseScreen context, String title, String message, String yesText, String noText) {
        super(width, height, context);

        float w = width * 0.5f;
        float h = height * 0.6f;

        // All sizes derive from the panel: with width 1000 and height 600, w = 500, h = 360,
        // padding = 18, buttonHeight = 54 and buttonWidth = (500 - 72) / 2 = 214.
        float padding = h * 0.05f;
        buttonHeight = h * 0.15f;
        buttonWidth = (w - 4 * padding) / 2;
        panel.setSize(w, h);


        createPanelBackground();

        setTitle(title);

        Label messageLabel = new Label(message, new Label.LabelStyle(Strings.mediumFont, ColorTheme.onlineColor));
        messageLabel.setWrap(true);
        messageLabel.setWidth(panel.getWidth() - 2 * padding);
        // Fills what is left of h after three paddings, the button row and labelBox; with the
        // numbers above that is 360 - 54 - 54 minus labelBox's height.
        messageLabel.setHeight(h - padding * 3 - buttonHeight - labelBox.getHeight());
        messageLabel.setAlignment(Align.center);
        messageLabel.setX(padding);
        // Sits one padding above the button row, which starts at padding.
        messageLabel.setY(2 * padding + buttonHeight);

        panel.addActor(messageLabel);


        //Cancel Button
        noButton = createButton(ConfirmDialogActions.NO.name(), ShapeResources.btnRed, noText, ConfirmDialogActions.NO.name(), false);
        noButton.setWidth(buttonWidth);
        noButton.setHeight(buttonHeight);
        noButton.setX(padding);
        noButton.setY(padding);
        panel.addActor(noButton);
        // The listener is on the group, but PressShiftListener acts on the event target; the label
        // is untouchable, so that target is the button's Image.
        noButton.addListener(new PressShiftListener() {
            @Override
            protected void onClick(InputEvent event) {
                super.onClick(event);
                selectedAction = ConfirmDialogActions.NO.name();
                dismiss();
            }
        });


        //Yes Button
        yesButton = createButton(ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, yesText, ConfirmDialogActions.YES.name(), false);
        yesButton.setWidth(buttonWidth);
        yesButton.setHeight(buttonHeight);
        // Right-aligned: 500 - 214 - 18 = 268, leaving a gap of 2 * padding = 36 after the no
        // button ends at 232.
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

    /**
     * Stacks a nine-patch image and a same-size label in a group; the label is made untouchable so
     * touches land on the image.
     */
    private Group createButton(String name, NinePatch drawable, String title, String action, boolean bigImage) {
        Group group = new Group();
        group.setName(name);
        Actor image = new Image(drawable);
        image.setName(action);
        image.setHeight(buttonHeight);
        image.setWidth(buttonWidth);
        image.setOrigin(Align.center);
        group.addActor(image);

        Label buttonLabel = new Label(title, new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
        buttonLabel.setName(action);
        buttonLabel.setSize(buttonWidth, buttonHeight);
        buttonLabel.setAlignment(Align.center);
        buttonLabel.setTouchable(Touchable.disabled);
        group.addActor(buttonLabel);
        return group;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only YES or NO names are ever stored, so valueOf cannot fail here.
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
     * With no listener set, a choice is still recorded but never reported.
     */
    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public enum ConfirmDialogActions {YES, NO}

    public interface ConfirmListener {

        void confirmClicked(ConfirmDialogActions action);
    }
}
