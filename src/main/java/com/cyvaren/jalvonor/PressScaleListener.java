package com.cyvaren.jalvonor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Pressed look for Group actors: passes 0.97 to Z0 on press and 1 on release or exit, without
 * moving the bounds.
 */
public class PressScaleListener extends InputListener {
    final boolean[] pressed = new boolean[]{false};
    final float[] origin = new float[]{0.0f, 0.0f};
    final float[] size = new float[]{0.0f, 0.0f};
    final Color[] savedColor = new Color[]{Color.i.d().lerp(Color.e, 1)};

    @Override
    public void c(InputEvent event, float x, float y, int pointer, Actor toActor) {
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
        Actor clicked = event.b();
        if (clicked != null && clicked instanceof Group) {
            clicked.Z0(1);
        }
        super.c(event, x, y, pointer, toActor);
    }

    @Override
    public boolean i(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return false;
        }
        Actor clicked = event.b();
        // Returns true for any non-null target, including non-Group actors that get no pressed
        // look.
        if (clicked == null) return false;
        if (clicked instanceof Group) {
            pressed[0] = true;
            origin[0] = clicked.q0();
            origin[1] = clicked.s0();
            size[0] = clicked.p0();
            size[1] = clicked.f0();

            clicked.Z0(0.97f);
        }


        return true;
    }

    @Override
    public void k(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) {
            return;
        }
        Actor clicked = event.b();
        if (clicked == null) return;
        if (clicked instanceof Group) {
            clicked.Z0(1.0f);
            pressed[0] = false;

        }
        // onClick fires only when 0 ≤ x ≤ q0()+p0() and 0 ≤ y ≤ s0()+f0(); a release outside only
        // resets.
        if (x < 0 || x > clicked.q0() + clicked.p0()
                || y < 0 || y > clicked.s0() + clicked.f0()) {
        } else {
            onClick(event);
        }
        super.k(event, x, y, pointer, button);
    }

    /**
     * Called when a touch is released within the checked bounds; subclasses handle the click here.
     */
    protected void onClick(InputEvent event) {


    }


}
