/*
 * Static single-shot timer: start stores the delay and schedules, and reset cancels any pending
 * task and schedules a fresh one with the stored delay. So only one countdown is ever pending, and
 * each reset restarts it in full.
 */
package timing;

import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;

/**
 * Ad-frequency timer: once the idle time has passed while enabled, MainGame.interstitialDue is set
 * and the next interstitial may show (MainGame.resetSession restarts it).
 */
public class IdleTimer {
    private static float seconds;
    private static boolean enabled;
    private static Timer.Task task;

    public static void start(float idleSeconds) {
        seconds = idleSeconds;
        reset();
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void reset() {
        if (task != null) {
            task.cancel();
        }
        task = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // enabled is read when the timer fires, not when it was scheduled, so disabling it
                // later still suppresses the flag.
                if (enabled) {
                    MainGame.interstitialDue = true;
                }
            }
        }, seconds);
    }
}
