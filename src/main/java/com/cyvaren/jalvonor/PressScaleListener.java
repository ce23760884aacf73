package com.cyvaren.jalvonor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Pressed look for Group actors: passes 0.97 to setScale on press and 1 on release or exit, without
 * moving the bounds.
 */
public class PressScaleListener extends InputListener {
    final boolean[] pressed = new boolean[]{false};
    final float[] origin = new float[]{0.0f, 0.0f};
    final float[] size = new float[]{0.0f, 0.0f};
    final Color[] savedColor = new Color[]{Color.BLACK.cpy().lerp(Color.WHITE, 1)};

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        // Only the first pointer is handled; the other handlers ignore further pointers the same
        // way.
        if (pointer > 0) {
            return;
        }

        // Resets only while a press is pending, so an exit without a press leaves the actor alone.
        if (!pressed[0]) {
            return;
        }

        pressed[0] = false;
        Actor clicked = event.getListenerActor();
        if (clicked != null && clicked instanceof Group) {
            clicked.setScale(1);
        }
        super.exit(event, x, y, pointer, toActor);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return false;
        }
        Actor clicked = event.getListenerActor();
        // Returns true for any non-null target, including non-Group actors that get no pressed
        // look.
        if (clicked == null) return false;
        if (clicked instanceof Group) {
            pressed[0] = true;
            origin[0] = clicked.getX();
            origin[1] = clicked.getY();
            size[0] = clicked.getWidth();
            size[1] = clicked.getHeight();

            clicked.setScale(0.97f);
        }


        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return;
        }
        Actor clicked = event.getListenerActor();
        if (clicked == null) return;
        if (clicked instanceof Group) {
            clicked.setScale(1.0f);
            pressed[0] = false;

        }
        // onClick fires only when 0 ≤ x ≤ getX()+getWidth() and 0 ≤ y ≤ getY()+getHeight(); a release outside only
        // resets.
        if (x < 0 || x > clicked.getX() + clicked.getWidth()
                || y < 0 || y > clicked.getY() + clicked.getHeight()) {
        } else {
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
