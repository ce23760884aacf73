package app.prefs;

import app.game2.GameState;
import app.store.StoreType;
import com.cyvaren.jalvonor.screens.BaseScreen;

import n1.h_2;

/**
 * Typed accessors for settings in the "Jalvonor" store from h_2.a.B. Setters flush right after
 * writing, and most copy the value into a GameState field so running code sees it without a
 * reread.
 */
public class GameSettings {
    public static boolean isBonusDialog() {
        return h_2.a.B("Jalvonor")
                .getBoolean("bonus_dialog", false);

    }

    public static int getOpponentStoneDouble() {
        return h_2.a.B("Jalvonor")
                .a("rakip_tas_cift_yapma", 0);


    }

    /**
     * Game speed and stone movement default to 1; the other int settings default to 0.
     */
    public static int getGameSpeed() {
        return h_2.a.B("Jalvonor")
                .a("game_speed", 1);
    }

    public static int getGameType() {
        return h_2.a.B("Jalvonor")
                .a("oyun_turu", 0);
    }

    public static float getIdleTime() {
        return h_2.a.B("Jalvonor")
                .getFloat("idle_time", 0f);
    }

    /**
     * With no stored value this returns the current time, so an unset ad timestamp reads as an ad
     * just shown.
     */
    public static long getLastShowedAds() {
        return h_2.a.B("Jalvonor")
                .getLong("last_showed_ads", System.currentTimeMillis());
    }

    public static StoreType store;

    public static int getStartingMove() {
        return h_2.a.B("Jalvonor")
                .a("hamle_baslangic", 0);
    }


    public static int getStoneMovement() {
        return h_2.a.B("Jalvonor")
                .a("tas_hareket", 1);
    }

    public static int getRateCounter() {
        return h_2.a.B("Jalvonor")
                .a("rate_counter", 0);

    }

    public static boolean isRateStatus() {
        return h_2.a.B("Jalvonor")
                .getBoolean("rate_status", false);

    }

    /**
     * Defaults to true, so a fresh install counts as a first open until false is stored.
     */
    public static boolean isFirstOpen() {
        return h_2.a.B("Jalvonor")
                .getBoolean("first_open", true);

    }

    public static boolean isSound() {
        return h_2.a.B("Jalvonor")
                .getBoolean("ses", false);

    }

    public static boolean isNotificationStatus() {
        return h_2.a.B("Jalvonor")
                .getBoolean("notification_status",false);
    }

    public static void setBonusDialog(boolean bonusDialog) {
        h_2.a.B("Jalvonor")
                .putBoolean("bonus_dialog", bonusDialog).flush();
        GameState.isVibrating = bonusDialog;
    }

    public static void setOpponentStoneDouble(int opponentStoneDouble) {
        h_2.a.B("Jalvonor")
                .b("rakip_tas_cift_yapma", opponentStoneDouble)
                .flush();
        GameState.lossesA = opponentStoneDouble;
    }

    public static void setFirstOpen(boolean firstOpen) {
        h_2.a.B("Jalvonor")
                .putBoolean("first_open", firstOpen).flush();
        GameState.isConnected = firstOpen;
    }

    /**
     * The GameState field is set before updateMusic runs, so the screen sees the new value;
     * baseScreen must not be null.
     */
    public static void setSound(boolean aBoolean, BaseScreen baseScreen) {
        h_2.a.B("Jalvonor")
                .putBoolean("ses", aBoolean).flush();
        GameState.isLoggedIn = aBoolean;
        baseScreen.updateMusic();
    }

    public static void setGameSpeed(int gameSpeed) {
        h_2.a.B("Jalvonor")
                .b("game_speed", gameSpeed).flush();
        GameState.winsA = gameSpeed;
    }

    public static void setGameType(int oyunTur) {
        h_2.a.B("Jalvonor")
                .b("oyun_turu", oyunTur).flush();
        GameState.drawCount=oyunTur;
    }

    /**
     * Unlike the other setters, this one writes no GameState field.
     */
    public static void setIdleTime(float idleTime) {
        h_2.a.B("Jalvonor")
                .putFloat("idle_time", idleTime)
                .flush();
    }

    public static void setLastShowedAds(long currentTimeMillis) {
        h_2.a.B("Jalvonor")
                .putLong("last_showed_ads", currentTimeMillis).flush();
        GameState.elapsedTime=currentTimeMillis;
    }

    public static void setStartingMove(int hamleBaslangic) {

        h_2.a.B("Jalvonor")
                .b("hamle_baslangic", hamleBaslangic)
                .flush();
        GameState.lossesB = hamleBaslangic;
    }

    public static void setStoneMovement(int tasHareket) {
        h_2.a.B("Jalvonor")
                .b("tas_hareket", tasHareket).flush();
        GameState.winsB = tasHareket;
    }

    public static void setNotificationStatus(boolean aBoolean) {
        h_2.a.B("Jalvonor")
                .putBoolean("notification_status", aBoolean).flush();
        GameState.isReady = aBoolean;
    }

    public static void setRateCounter(int rateCounter) {
        h_2.a.B("Jalvonor")
                .b("rate_counter", rateCounter).flush();
        GameState.stoneCount = rateCounter;
    }
}
