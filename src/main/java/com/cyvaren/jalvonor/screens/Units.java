/*
 * One mutable static float, 1 until something assigns it.
 */
package com.cyvaren.jalvonor.screens;

/**
 * Screen pixels per world unit of the stage viewports.
 */
public class Units {
    public static float scale = 1f;
}
