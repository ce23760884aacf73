/*
 * Stores the two players' names and avatar image names as strings in the "Jalvonor" preferences
 * store, falling back to "PLAYER", "PLAYER2" and "profile0" when unset; each setter flushes at
 * once and copies the value into the matching GameState field.
 */
package app.prefs;

import app.game.GameState;

import com.badlogic.gdx.Gdx;

public class PlayerPrefs {
    public static String getPlayer1Img() {

        return Gdx.app.getPreferences("Jalvonor").getString("player1_img", "profile0");
    }

    public static String getPlayer1Name() {

        return Gdx.app.getPreferences("Jalvonor").getString("player1_name", "PLAYER");
    }

    /**
     * Player 2 uses the keys "player_img" and "player_name", without a digit; renaming them would
     * leave already stored player 2 data unread.
     */
    public static String getPlayer2Img() {
        return Gdx.app.getPreferences("Jalvonor").getString("player_img", "profile0");
    }

    public static String getPlayer2Name() {
        return Gdx.app.getPreferences("Jalvonor").getString("player_name", "PLAYER2");

    }

    public static void setPlayer1Img(String imgName) {
        Gdx.app.getPreferences("Jalvonor").putString("player1_img", imgName).flush();
        GameState.player1Image=imgName;
    }

    public static void setPlayer1Name(String name) {
        Gdx.app.getPreferences("Jalvonor").putString("player1_name", name).flush();
        GameState.player1Name=name;
    }

    public static void setPlayer2Img(String imgName) {
        Gdx.app.getPreferences("Jalvonor").putString("player_img", imgName).flush();
        GameState.player2Image=imgName;
    }

    public static void setPlayer2Name(String name) {
        Gdx.app.getPreferences("Jalvonor").putString("player_name", name).flush();
        GameState.player2Name=name;
    }
}
