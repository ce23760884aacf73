/*
 * Lets any object take part in back-key handling through one boolean method.
 */
package com.cyvaren.jalvonor.screens;

/**
 * Handles the back key; true when it was consumed.
 */
public interface BackHandler {
    boolean onBackPressed();
}
