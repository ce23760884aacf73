package com.cyvaren.jalvonor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game2.GameState;
import app.prefs.GameSettings;
import app.prefs.PlayerPrefs;

/** The preferences round trip: what the settings store comes back, after a restart, in the GameState fields the game reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreferencesTest {
    private Device device;

    @After
    public void stopDevice() {
        if (device != null) device.stop();
    }

    private void start() throws Exception {
        if (device != null) device.stop();
        device = Device.start(null, "en");
        device.waitSeconds(3);
    }

    @Test
    public void firstOpenSetsTurkishRulesOnceAndStoredValuesComeBackAfterRestart() throws Exception {
        start();
        // the first menu clears the first-open flag and sets the Turkish rules
        assertFalse(GameSettings.isFirstOpen());
        assertEquals(1, GameSettings.getGameType());
        assertEquals(1, GameSettings.getOpponentStoneDouble());
        assertEquals(0, GameSettings.getStartingMove());
        device.onGlThread(() -> {
            GameSettings.setGameSpeed(0);
            GameSettings.setStoneMovement(0);
            GameSettings.setGameType(0);
            GameSettings.setOpponentStoneDouble(0);
            GameSettings.setStartingMove(1);
            GameSettings.setSound(true, (BaseScreen) ((Game) Gdx.app.getApplicationListener()).getScreen());
            PlayerPrefs.setPlayer1Name("Bob");
            PlayerPrefs.setPlayer1Img("profile4");
            PlayerPrefs.setPlayer2Name("Ali");
            PlayerPrefs.setPlayer2Img("profile5");
            return null;
        });
        GameState.winsA = GameState.winsB = GameState.drawCount = GameState.lossesA = GameState.lossesB = -1;
        GameState.isLoggedIn = false;
        GameState.emailAddress = GameState.avatarUrl = GameState.deviceId = GameState.countryCode = null;

        start();
        assertEquals(0, GameState.winsA);
        assertEquals(0, GameState.winsB);
        assertEquals(0, GameState.drawCount);
        assertEquals(0, GameState.lossesA);
        assertEquals(1, GameState.lossesB);
        assertTrue(GameState.isLoggedIn);
        assertFalse(GameState.isConnected);
        assertEquals("Bob", GameState.emailAddress);
        assertEquals("profile4", GameState.avatarUrl);
        assertEquals("Ali", GameState.deviceId);
        assertEquals("profile5", GameState.countryCode);
    }
}
