/*
 * Gives the online tests one server per test, a device running the app pointed at it, and second
 * guests sharing that server. Tests call startApp or startOnline first, since device stays null
 * until then, and call stop() last. open, screen and waitFor's check read the app's stage and must
 * run on its GL thread, which waitFor arranges itself.
 */
package app.online;

import static org.junit.Assert.assertTrue;

import app.game.GameState;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.host.Device;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.util.UUID;
import java.util.concurrent.Callable;

import server.GameServer;

/** The online tests' setting: the server stand-in in this JVM, the app on the device going online, and second players. */
public class OnlineHarness {
    /**
     * Port 0 lets the server take a free port, which is read back through port().
     */
    public GameServer server = GameServer.start(0);
    public Device device;

    /** Starts the app against the server (a new device id is a new guest; null keeps the default). */
    public Device startApp(String androidId) throws Exception {
        // Set before the device starts, so the app connects to this test's port.
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.port());
        device = Device.start(androidId, "en");
        device.waitSeconds(2.5);
        return device;
    }

    /** MenuScreen's online button. */
    public void tapOnline() {
        device.tap(968, 360);
    }

    /** The online button, up to the login screen. */
    public void toLogin() throws Exception {
        tapOnline();
        waitFor(() -> screen() instanceof OnlineLoginScreen, 20);
        device.waitSeconds(1);
    }

    /** Starts the app and goes online as a new guest, up to the lobby with the automatic picture dialog closed. */
    public Device startOnline() throws Exception {
        return startOnline(false);
    }

    /** As startOnline(), leaving the picture dialog open when asked. */
    public Device startOnline(boolean keepPictureDialog) throws Exception {
        startApp("online-" + UUID.randomUUID());
        toLogin();
        assertTrue(device.screen(), device.tap("Play as guest"));
        // Waits for the picture dialog too, so closePictureDialog never finds it missing.
        waitFor(() -> screen() instanceof OnlineMainScreen && GameState.friendRequests != null && open(ImageSelectDialog.class) != null, 15);
        device.waitSeconds(2);
        if (!keepPictureDialog) closePictureDialog();
        return device;
    }

    /** Closes the picture dialog the lobby opens by itself. */
    public void closePictureDialog() throws Exception {
        device.onGlThread(() -> {
            open(ImageSelectDialog.class).dismiss();
            return null;
        });
        device.waitSeconds(1);
    }

    /** A second player, signed in now. */
    public GuestPlayer player() throws Exception {
        // The lambda reads the field when called, so a player made before startApp still reaches
        // the device started later.
        return new GuestPlayer(server, () -> device);
    }

    public void stop() {
        if (device != null) device.stop();
        server.stop();
    }

    public Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The open dialog of the class (on the GL thread). */
    public <T> T open(Class<T> type) {
        // Only the stage root's direct children are searched, and a hidden one does not count.
        for (Actor a : ((BaseScreen) screen()).stage.getRoot().getChildren())
            if (type.isInstance(a) && a.isVisible()) return type.cast(a);
        return null;
    }

    public void waitFor(Callable<Boolean> check, double seconds) throws Exception {
        // With 15 seconds the deadline is now plus 15e9 ns; the check runs on the GL thread every
        // 0.2 s until then.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!device.onGlThread(check)) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; screen:\n" + device.screen());
            device.waitSeconds(0.2);
        }
    }
}
