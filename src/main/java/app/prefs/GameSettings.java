/*
 * Reads and writes game settings in the libGDX preferences store named "Jalvonor", fetching the
 * store afresh on every call. Getters return a typed value and fall back to a fixed default when
 * the key is absent, so callers never get a missing setting. Setters write one key and flush it at
 * once. All but setIdleTime then mirror the value into a static GameState field, and setSoundOff
 * also tells the given screen to update its music. GameState holds the shared copy, so a setting
 * changed through these setters keeps the store and that copy in step.
 */
package app.prefs;

import app.game.GameState;
import common.AssetCache;
import com.cyvaren.jalvonor.screens.BaseScreen;

import com.badlogic.gdx.Gdx;

/**
 * Typed accessors for settings in the "Jalvonor" store from Gdx.app.getPreferences. Setters flush right after
 * writing, and most copy the value into a GameState field so running code sees it without a
 * reread.
 */
public class GameSettings {
    public static boolean isBonusDialog() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("bonus_dialog", false);

    }

    public static int getEvenCapture() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("rakip_tas_cift_yapma", 0);


    }

    /**
     * Defaults to 1, as does getStoneMovement, while the other integer settings here default to 0.
     */
    public static int getGameSpeed() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("game_speed", 1);
    }

    public static int getGameType() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("oyun_turu", 0);
    }

    public static float getIdleTime() {
        return Gdx.app.getPreferences("Jalvonor")
                .getFloat("idle_time", 0f);
    }

    /**
     * With no stored time the default is the current clock, so a first read gives an elapsed time
     * since the last ad of about zero rather than decades.
     */
    public static long getLastShowedAds() {
        return Gdx.app.getPreferences("Jalvonor")
                .getLong("last_showed_ads", System.currentTimeMillis());
    }

    public static AssetCache assets;

    public static int getStartingMove() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("hamle_baslangic", 0);
    }


    public static int getStoneMovement() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("tas_hareket", 1);
    }

    public static int getRateCounter() {
        return Gdx.app.getPreferences("Jalvonor")
                .getInteger("rate_counter", 0);

    }

    public static boolean isRateStatus() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("rate_status", false);

    }

    /**
     * Defaults to true, so a fresh install reads as a first open until setFirstOpen(false) is
     * stored.
     */
    public static boolean isFirstOpen() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("first_open", true);

    }

    public static boolean isSoundOff() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("ses", false);

    }

    public static boolean isNotificationStatus() {
        return Gdx.app.getPreferences("Jalvonor")
                .getBoolean("notification_status",false);
    }

    public static void setBonusDialog(boolean bonusDialog) {
        Gdx.app.getPreferences("Jalvonor")
                .putBoolean("bonus_dialog", bonusDialog).flush();
        GameState.bonusDialog = bonusDialog;
    }

    public static void setEvenCapture(int evenCapture) {
        Gdx.app.getPreferences("Jalvonor")
                .putInteger("rakip_tas_cift_yapma", evenCapture)
                .flush();
        GameState.evenCapture = evenCapture;
    }

    public static void setFirstOpen(boolean firstOpen) {
        Gdx.app.getPreferences("Jalvonor")
                .putBoolean("first_open", firstOpen).flush();
        GameState.firstOpen = firstOpen;
    }

    /**
     * baseScreen must be non-null, and updateMusic runs only after GameState.soundOff already
     * holds the new value.
     */
    public static void setSoundOff(boolean soundOff, BaseScreen baseScreen) {
        Gdx.app.getPreferences("Jalvonor")
                .putBoolean("ses", soundOff).flush();
        GameState.soundOff = soundOff;
        baseScreen.updateMusic();
    }

    public static void setGameSpeed(int gameSpeed) {
        Gdx.app.getPreferences("Jalvonor")
                .putInteger("game_speed", gameSpeed).flush();
        GameState.gameSpeed = gameSpeed;
    }

    public static void setGameType(int gameType) {
        Gdx.app.getPreferences("Jalvonor")
                .putInteger("oyun_turu", gameType).flush();
        GameState.gameType=gameType;
    }

    /**
     * Only stores and flushes the value; no GameState field is updated, so code reading idle time
     * must call getIdleTime.
     */
    public static void setIdleTime(float idleTime) {
        Gdx.app.getPreferences("Jalvonor")
                .putFloat("idle_time", idleTime)
                .flush();
    }

    public static void setLastShowedAds(long lastShowedAds) {
        Gdx.app.getPreferences("Jalvonor")
                .putLong("last_showed_ads", lastShowedAds).flush();
        GameState.lastShowedAds=lastShowedAds;
    }

    public static void setStartingMove(int startingMove) {

        Gdx.app.getPreferences("Jalvonor")
                .putInteger("hamle_baslangic", startingMove)
                .flush();
        // The key and the GameState field carry different names here: the value lands in
        // GameState.startOffset.
        GameState.startOffset = startingMove;
    }

    public static void setStoneMovement(int stoneMovement) {
        Gdx.app.getPreferences("Jalvonor")
                .putInteger("tas_hareket", stoneMovement).flush();
        GameState.stoneMovement = stoneMovement;
    }

    public static void setNotificationStatus(boolean notificationStatus) {
        Gdx.app.getPreferences("Jalvonor")
                .putBoolean("notification_status", notificationStatus).flush();
        // The notification flag is mirrored into GameState.isReady, not into a field of the same
        // name.
        GameState.isReady = notificationStatus;
    }

    public static void setRateCounter(int rateCounter) {
        Gdx.app.getPreferences("Jalvonor")
                .putInteger("rate_counter", rateCounter).flush();
        GameState.rateCounter = rateCounter;
    }
}
