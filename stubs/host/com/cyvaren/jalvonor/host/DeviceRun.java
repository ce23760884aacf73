/*
 * Device stand-in: the start command's session. Starts the game on the host (Device) and takes steps, one a
 * line, from the file named by -Ddevice.script (or standard input): wait S, tap X Y, tap "TEXT",
 * drag X1 Y1 X2 Y2, back, type TEXT, push KEY=VALUE,... (a push message's data fields), notification (tap the
 * newest notification), token TOKEN (a new FCM token), home, open, screen, quit. After each step it prints what the screen holds.
 * -Ddevice.androidId, -Ddevice.language and -Ddevice.extras (key=value,key=value) set up the device.
 * The app's data stays between runs of the same device, as on a phone: target/devices/ID (ID: its androidId,
 * "default" without one) is copied into the app's data folder at the start and back at the end.
 */
package com.cyvaren.jalvonor.host;

import android.app.QueuedWork;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Keyboard.class)
public class DeviceRun {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("device.script", "-");
        String extras = System.getProperty("device.extras", "");
        String androidId = System.getProperty("device.androidId");
        Path kept = Paths.get("target", "devices", androidId == null ? "default" : androidId);
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        if (Files.isDirectory(kept)) copy(kept, data);
        Device device = Device.start(androidId, System.getProperty("device.language"),
                extras.isEmpty() ? new String[0] : extras.split(","));
        System.out.print(device.screen());
        try (BufferedReader in = new BufferedReader(script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null && device.failure() == null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (!step(device, line)) break;
                System.out.print(device.screen());
            }
        }
        // Quitting ends the session with the activity still resumed, since nothing pauses or stops
        // it. Data the app writes only in onPause or onStop therefore misses the copy unless a
        // home step came first. waitToFinish flushes pending SharedPreferences apply() writes,
        // which Android does itself when an activity stops.
        device.stop();
        QueuedWork.waitToFinish();
        if (Files.isDirectory(kept)) {
            try (Stream<Path> old = Files.walk(kept)) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        copy(data, kept);
        if (device.failure() != null) throw new AssertionError("the game stopped", device.failure());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static boolean step(Device device, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "wait":
                device.waitSeconds(Double.parseDouble(rest));
                return true;
            case "tap":
                if (rest.startsWith("\"")) {
                    if (!device.tap(rest.substring(1, rest.length() - 1))) System.out.println("no visible label " + rest);
                } else {
                    String[] xy = rest.split("\\s+");
                    device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                }
                return true;
            case "drag":
                String[] p = rest.split("\\s+");
                device.drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                return true;
            case "back":
                device.back();
                return true;
            case "type":
                if (!device.type(rest)) System.out.println("no open text field");
                return true;
            case "push":
                device.push(rest.split(","));
                return true;
            case "token":
                device.newToken(rest);
                return true;
            case "notification":
                if (!device.tapNotification()) System.out.println("no notification");
                return true;
            case "home":
                device.home();
                return true;
            case "open":
                device.open();
                return true;
            case "screen":
                return true;
            case "quit":
                return false;
            default:
                System.out.println("unknown step: " + line);
                return true;
        }
    }
}
