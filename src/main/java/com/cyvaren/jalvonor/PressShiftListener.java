/*
 * Gives Image targets a pressed look: touchDown saves the image's bounds and color, then darkens
 * and shrinks it around its center, and touchUp or exit puts both back. The pressed flag links
 * touchDown to exit, so exit restores only after a real press. touchUp then calls onClick, which
 * subclasses override, when the release falls inside the checked range. Only the first pointer is
 * handled.
 */
package com.cyvaren.jalvonor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PressShiftListener extends InputListener {
    /**
     * Single-element arrays hold the state that touchDown writes and exit or touchUp read; one
     * instance tracks one press, so sharing it across actors would overwrite saved values.
     */
    final boolean[] pressed = new boolean[]{false};
    final float[] origin = new float[]{0.0f, 0.0f};
    final float[] size = new float[]{0.0f, 0.0f};
    /**
     * Starts as opaque white, black lerped fully to white, and is replaced on each press.
     */
    final Color[] savedColor = new Color[]{Color.BLACK.cpy().lerp(Color.WHITE, 1)};

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        if (pointer > 0) {
            return;
        }

        // Exit can fire with no press under way; without this check it would restore bounds and
        // color left from an older press.
        if (!pressed[0]) {
            return;
        }

        pressed[0] = false;
        // getTarget is the deepest actor hit, not the actor holding the listener, so a listener on
        // a Group acts on the Image inside it.
        Actor clicked = event.getTarget();
        if (clicked != null && clicked instanceof Image) {
            clicked.setColor(savedColor[0]);

            clicked.setBounds(origin[0], origin[1], size[0], size[1]);
        }
        super.exit(event, x, y, pointer, toActor);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return false;
        }
        Actor clicked = event.getTarget();
        if (clicked == null) return false;
        if (clicked instanceof Image) {
            pressed[0] = true;
            origin[0] = clicked.getX();
            origin[1] = clicked.getY();
            size[0] = clicked.getWidth();
            size[1] = clicked.getHeight();
            // A separate copy is needed because setColor below changes the Color instance that
            // getColor returns.
            savedColor[0] = new Color(clicked.getColor().r, clicked.getColor().g, clicked.getColor().b, clicked.getColor().a);
            // Moves each channel 20% toward black, so r = 1.0 becomes 0.8; alpha moves toward 1.
            clicked.setColor(clicked.getColor().cpy().lerp(Color.BLACK, 0.2f));

            // Shrinks by 3% and shifts by 1.5% per side to stay centered; a 100x40 image at (0,0)
            // becomes 97x38.8 at (1.5,0.6).
            clicked.setBounds(origin[0] + size[0] * 0.015f, origin[1] + 0.015f * size[1], size[0] * 0.97f, size[1] * 0.97f);
        }
        // Returns true even for non-Image targets so this listener still receives touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return;
        }
        Actor clicked = event.getTarget();
        if (clicked == null) return;
        if (clicked instanceof Image) {
            clicked.setColor(savedColor[0]);

            clicked.setBounds(origin[0], origin[1], size[0], size[1]);
            pressed[0] = false;

        }
        // onClick fires only when 0 ≤ x ≤ getX()+getWidth() and 0 ≤ y ≤ getY()+getHeight(); for non-Image targets
        // this check still runs.
        if (x < 0 || x > clicked.getX() + clicked.getWidth()
                || y < 0 || y > clicked.getY() + clicked.getHeight()) {
        } else {
            // Runs after the image is restored, so subclasses see the original bounds and color.
            onClick(event);
        }
        super.touchUp(event, x, y, pointer, button);
    }

    /**
     * Called when a touch is released within the checked bounds; subclasses handle the click here.
     */
    protected void onClick(InputEvent event) {


    }


}
