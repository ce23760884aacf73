/*
 * Test helpers that drive the app on the Device: starting and stopping it, tapping what the screen
 * print or the actor tree shows, polling conditions on the GL thread, reading and arranging the 14
 * pits, and swapping GameScreen's sounds for recorders. Scene reads run through device.onGlThread,
 * while taps, drags and waits run on the test thread. Private GameScreen state is reached through
 * field, which the online harness reuses.
 */
package app.game;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cyvaren.jalvonor.dialogs.GameResultDialog;
import com.cyvaren.jalvonor.host.Device;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import board.Rack;
import board.Tile;

/** The offline tests' setting: the app on the device stand-in, its menu, its game screen, the board and the sounds it plays. */
public final class OfflineHarness {
    /**
     * Must match GameScreen's Sound field names exactly, because recordSounds looks each one up by
     * name.
     */
    static final String[] SOUNDS = {"moveSound", "treasureSound", "emptyCellSound", "warningSound", "winSound", "drawSound", "loseSound"};
    public Device device;
    /** Names of the GameScreen sound fields played since recordSounds, in order. */
    final List<String> played = Collections.synchronizedList(new ArrayList<>());

    public Device start() throws Exception {
        device = Device.start(null, "en");
        // Gives the app three seconds to load before the first step.
        device.waitSeconds(3);
        return device;
    }

    public void stop() {
        if (device != null) device.stop();
    }

    /** The current screen (a field read: usable on the GL thread and off it). */
    public Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    GameScreen game() {
        return (GameScreen) screen();
    }

    /** Taps the centre of what the screen print shows as WHAT (e.g. "touchable Image pvc"). */
    public void tapShown(String what) throws Exception {
        String screen = device.screen();
        // Matches WHAT followed by its bounds written as [x,y wxh]; "touchable Image pvc [100,200
        // 80x40]" would be tapped at (140,220).
        Matcher m = Pattern.compile(Pattern.quote(what) + " \\[(-?\\d+),(-?\\d+) (\\d+)x(\\d+)\\]").matcher(screen);
        assertTrue(what + " not on screen:\n" + screen, m.find());
        // Only the first match is used here; tapLast takes the last one.
        device.tap(Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2f,
                Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2f);
        device.waitSeconds(1);
    }

    /** Taps the visible label TEXT that is a button (the last one shown: a dialog title can carry the same text). */
    void tapButton(String text) throws Exception {
        tapLast("label \"" + text + "\"");
    }

    /** Taps the centre of the last thing the screen print shows as WHAT. */
    void tapLast(String what) throws Exception {
        String screen = device.screen();
        Matcher m = Pattern.compile(Pattern.quote(what) + " \\[(-?\\d+),(-?\\d+) (\\d+)x(\\d+)\\]").matcher(screen);
        float[] at = null;
        // Each find overwrites at, so the last occurrence in the print wins.
        while (m.find()) {
            at = new float[] {Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2f,
                    Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2f};
        }
        assertTrue(what + " not on screen:\n" + screen, at != null);
        device.tap(at[0], at[1]);
        device.waitSeconds(1);
    }

    /** Taps the visible actor with this name, first dragging its scroll pane until the actor is inside it. */
    public void tapNamed(String name) throws Exception {
        // Up to ten rounds: each round either taps the actor or drags its scroll pane once, then
        // measures again.
        for (int i = 0; i < 10; i++) {
            float[] where = device.onGlThread(() -> {
                for (Stage stage : Device.stages()) {
                    for (Actor actor : Device.visibleActors(stage.getRoot())) {
                        // Only the first visible actor with the name, in stage and traversal
                        // order, is considered.
                        if (!name.equals(actor.getName())) continue;
                        float[] b = Device.screenBounds(actor);
                        float cx = b[0] + b[2] / 2, cy = b[1] + b[3] / 2;
                        // Checks every ScrollPane ancestor, innermost first, and scrolls the first
                        // one that the actor sticks out of, below or above.
                        for (Actor p = actor.getParent(); p != null; p = p.getParent()) {
                            if (p instanceof ScrollPane) {
                                float[] s = Device.screenBounds(p);
                                // A four-element answer means drag and a two-element one means
                                // tap. Here the actor reaches past the pane's bottom, so the drag
                                // runs from a quarter to three quarters of the pane's height; the
                                // next line is the mirror case.
                                if (cy < s[1] + b[3] / 2) return new float[] {cx, cy, s[1] + s[3] / 4, s[1] + s[3] * 3 / 4};
                                if (cy > s[1] + s[3] - b[3] / 2) return new float[] {cx, cy, s[1] + s[3] * 3 / 4, s[1] + s[3] / 4};
                            }
                        }
                        return new float[] {cx, cy};
                    }
                }
                return null;
            });
            assertTrue(name + " not on screen:\n" + device.screen(), where != null);
            if (where.length == 2) {
                device.tap(where[0], where[1]);
                device.waitSeconds(1);
                return;
            }
            device.drag(where[0], where[2], where[0], where[3]);
            device.waitSeconds(1);
        }
        throw new AssertionError(name + " cannot be scrolled into view");
    }

    void waitFor(Callable<Boolean> condition, double seconds) throws Exception {
        // Polls every 0.1 seconds, so 15 seconds allows up to 150 checks; time spent inside the
        // condition itself is not counted.
        for (double waited = 0; waited < seconds; waited += 0.1) {
            if (device.onGlThread(condition)) return;
            device.waitSeconds(0.1);
        }
        throw new AssertionError("timed out; screen:\n" + device.screen());
    }

    /** Waits until the device user (PLAYER2) may move. */
    void waitForPlayer() throws Exception {
        waitFor(() -> game().currentTurn == GameScreen.PlayerSide.PLAYER2 && game().player2CanMove, 20);
    }

    boolean player1CanMove() throws ReflectiveOperationException {
        return (Boolean) field(game(), "player1CanMove");
    }

    /** Whether the round's result dialog is open (call on the GL thread). */
    boolean resultOpen() {
        // Only the stage root's direct children are checked, so a result dialog nested in another
        // group is not found.
        for (Actor a : game().stage.getRoot().getChildren()) if (a instanceof GameResultDialog && a.isVisible()) return true;
        return false;
    }

    void waitForResult() throws Exception {
        waitFor(this::resultOpen, 20);
        device.waitSeconds(1);
    }

    int[] board() throws Exception {
        return device.onGlThread(() -> {
            int[] counts = new int[14];
            // Counts are in GameScreen's own pit order, unlike MatchHarness.boardCounts, which
            // reorders them to the server's.
            for (int i = 0; i < 14; i++) counts[i] = game().pits.get(i).stones().size();
            return counts;
        });
    }

    /** The count labels of pits 0-13 as shown. */
    String[] labels() throws Exception {
        return device.onGlThread(() -> {
            String[] shown = new String[14];
            for (int i = 0; i < 14; i++) shown[i] = game().pits.get(i).countLabel().getText().toString();
            return shown;
        });
    }

    /** Puts the 48 stones in the pits as counted (pits 0-13 in GameScreen's order), as a saved layout would. */
    @SuppressWarnings("unchecked")
    void arrange(int... counts) throws Exception {
        device.onGlThread(() -> {
            GameScreen g = game();
            // Stones are handed out in list order: counts starting 4,4 give stones 0-3 to pit 0
            // and stones 4-7 to pit 1.
            List<Rack> stones = (List<Rack>) field(g, "stones");
            int next = 0;
            for (int i = 0; i < 14; i++) {
                Tile pit = g.pits.get(i);
                // Every pit is cleared before it is refilled, so after the loop no stone is left
                // in its old pit.
                pit.stones().clear();
                // counts needs at least 14 entries and a total no larger than the stone list, or
                // the indexing throws.
                for (int k = 0; k < counts[i]; k++) pit.stones().add(stones.get(next++));
                g.distributeStones(pit, null, false);
                pit.countLabel().setText(String.valueOf(counts[i]));
            }
            return null;
        });
    }

    /** The screen centre of pit I (GameScreen's order). */
    float[] pit(int i) throws Exception {
        return device.onGlThread(() -> {
            float[] b = Device.screenBounds(game().pits.get(i).pitGroup());
            return new float[] {b[0] + b[2] / 2, b[1] + b[3] / 2};
        });
    }

    /** Drags pit I the way its owner plays by drag: the device user to the right, the top player to the left. */
    void dragPit(int i) throws Exception {
        float[] c = pit(i);
        // Pits above 6 drag 30 pixels right and the rest 30 pixels left; pit 9 goes from its
        // centre (x, y) to (x + 30, y).
        device.drag(c[0], c[1], c[0] + (i > 6 ? 30 : -30), c[1]);
    }

    void tapPit(int i) throws Exception {
        float[] c = pit(i);
        device.tap(c[0], c[1]);
    }

    /** From now on the game screen's sounds are recorded in played (by field name) instead of played. */
    void recordSounds() throws Exception {
        device.onGlThread(() -> {
            GameScreen g = game();
            for (String name : SOUNDS) {
                Field f = GameScreen.class.getDeclaredField(name);
                f.setAccessible(true);
                // Replaces each Sound field with a dynamic Proxy whose play calls record the
                // field's name and make no sound.
                f.set(g, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
                    if (method.getName().equals("play")) played.add(name);
                    // Calls returning long, such as play's sound id, get 1; all others get null.
                    return method.getReturnType() == long.class ? 1L : null;
                }));
            }
            // Cleared last, so only sounds played after this call are recorded. Only this
            // GameScreen instance is patched.
            played.clear();
            return null;
        });
    }

    /** Whether a visible label on any stage shows TEXT. */
    boolean showing(String text) throws Exception {
        // Checks every stage, not just the game screen's, matching by substring.
        return device.onGlThread(() -> showingNow(text));
    }

    /** showing, on the GL thread. */
    static boolean showingNow(String text) {
        for (Stage stage : Device.stages())
            for (Actor a : Device.visibleActors(stage.getRoot()))
                if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label
                        && ((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText().toString().contains(text)) return true;
        return false;
    }

    /** The field of the owner or of a class it extends, however private. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Walks from the runtime class up through its superclasses. The first declaration of the
        // name wins, so a subclass field hides a same-named one above it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
