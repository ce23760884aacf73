/*
 * Device stand-in: the phone around the app. Robolectric is the host OS and starts AndroidLauncher as
 * Android would; this class plays what the host lacks: the GL surface and its render thread (StandInGL,
 * onSurfaceChanged, then onDrawFrame each frame), a finger (touch events), the back key and the keyboard.
 * It prints what the screen holds instead of a picture: the Screen, the visible labels and touchable
 * actors with their bounds in screen pixels (top-left origin), the open dialogs, the app's log lines,
 * the intents it started and the notifications it posted.
 * Besides the app, the host holds what the phone brings: the store's in-app review service (the stand-in
 * InAppReviewService, bound for the store's intent), the process lifecycle the manifest's provider starts,
 * push messages delivered to the app's messaging service, notification taps, the home button.
 */
package com.cyvaren.jalvonor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.finsky.inappreviewservice.InAppReviewService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class Device {
    public static final String LAUNCHER = "com.cyvaren.jalvonor.AndroidLauncher";
    public static final String MESSAGING = "com.cyvaren.jalvonor.MyFirebaseMessagingService";
    public static final String STORE = "com.android.vending";
    private static final long FRAME_MS = 16;

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    private final AndroidGraphics graphics;
    private final Object gl = StandInGL.create();
    private final Thread glThread;
    private volatile boolean running = true;
    private volatile Throwable failure;
    private int logsSeen;
    private final Set<Notification> notificationsSeen = new HashSet<>();
    private boolean background;
    private Object permissionsSeen;

    private Device(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
        controller = Robolectric.buildActivity(launcher, intent).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
        graphics.setGL20((GL20) gl);
        // The surface gets 720x1280 whenever the view has no laid-out size yet, whereas a phone
        // reports the laid-out surface size.
        int width = graphics.getView().getWidth() > 0 ? graphics.getView().getWidth() : 720;
        int height = graphics.getView().getHeight() > 0 ? graphics.getView().getHeight() : 1280;
        glThread = new Thread(() -> {
            try {
                // A phone's GLSurfaceView calls onSurfaceCreated before onSurfaceChanged and calls
                // onSurfaceChanged again on every resize; this thread never calls onSurfaceCreated
                // (the GL is handed over with setGL20 instead) and calls onSurfaceChanged only
                // once, so nothing that runs only in those callbacks happens here.
                graphics.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) gl, width, height);
                while (running) {
                    graphics.onDrawFrame((javax.microedition.khronos.opengles.GL10) gl);
                    // Frames come from a fixed 16 ms sleep after each draw rather than the
                    // display's vsync, so the frame period is 16 ms plus the draw time.
                    Thread.sleep(FRAME_MS);
                }
            } catch (InterruptedException ignored) {
            } catch (Throwable t) {
                failure = t;
                t.printStackTrace();
            }
        }, "GLThread");
        glThread.setDaemon(true);
        glThread.start();
    }

    /** Starts AndroidLauncher from the launcher intent, with the given extras ("key=value", as a notification tap carries). */
    public static Device start(String androidId, String language, String... extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (androidId != null) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        }
        if (language != null) {
            Locale.setDefault(new Locale(language));
            RuntimeEnvironment.setQualifiers("+" + language);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, LAUNCHER);
        // The phone turns its display as the activity's manifest orientation asks (the 720x1280 view becomes 1280x720).
        int orientation = context.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        // The store's review service answers the intent the app's review client binds to.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InAppReviewService.ACTION).setPackage(STORE),
                new ComponentName(STORE, InAppReviewService.class.getName()),
                Robolectric.setupService(InAppReviewService.class).onBind(null));
        // A new process: its lifecycle starts afresh (the app registered with it in onCreate), then the
        // manifest's provider starts it.
        newProcessLifecycle(context);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, context.getPackageName() + ".lifecycle-process");
        Device device = new Device(intent);
        // The keyboard changes the window's visible frame (Keyboard), which lays the window out again.
        shadowOf((InputMethodManager) device.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setSoftInputVisibilityHandler(visible -> new Handler(Looper.getMainLooper())
                        .post(() -> device.activity.getWindow().getDecorView().requestLayout()));
        device.waitSeconds(0.5);
        return device;
    }

    /** Robolectric keeps static state between tests in one JVM: give the process lifecycle a fresh registry. */
    private static void newProcessLifecycle(Context context) throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String counter : new String[] {"mStartedCounter", "mResumedCounter"}) {
            field(ProcessLifecycleOwner.class, counter).setInt(owner, 0);
        }
        for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
            field(ProcessLifecycleOwner.class, sent).setBoolean(owner, true);
        }
        field(ProcessLifecycleOwner.class, "mRegistry").set(owner, new LifecycleRegistry(owner));
        if (context instanceof LifecycleObserver) {
            owner.getLifecycle().addObserver((LifecycleObserver) context);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Delivers a push message with the given data fields ("key=value") to the app's messaging service, as FCM does. */
    public void push(String... data) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String item : data) {
            int eq = item.indexOf('=');
            if (eq > 0) fields.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
        }
        @SuppressWarnings("unchecked")
        Class<? extends FirebaseMessagingService> service = (Class<? extends FirebaseMessagingService>) Class.forName(MESSAGING);
        // FCM runs onMessageReceived on a background thread of its service; here every message
        // gets a freshly created service, and the call runs on the thread that called push. The
        // built message never has a notification part, so only data-message handling is exercised.
        Robolectric.setupService(service).onMessageReceived(new RemoteMessage.Builder("stand-in-sender").setData(fields).build());
        waitSeconds(0.3);
    }

    /** FCM hands the app's messaging service a new registration token. */
    public void newToken(String token) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends FirebaseMessagingService> service = (Class<? extends FirebaseMessagingService>) Class.forName(MESSAGING);
        // As with push, a new service instance receives the token on the calling thread, while FCM
        // calls onNewToken on a background thread.
        Robolectric.setupService(service).onNewToken(token);
        waitSeconds(0.3);
    }

    /** The notifications the app has posted, oldest first by the time each was posted. */
    public List<Notification> notifications() {
        List<StatusBarNotification> active = new ArrayList<>(Arrays.asList(shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()));
        active.sort(Comparator.comparingLong(StatusBarNotification::getPostTime));
        List<Notification> posted = new ArrayList<>();
        for (StatusBarNotification n : active) posted.add(n.getNotification());
        return posted;
    }

    /** Taps the newest notification: its intent reaches the running activity (launchMode singleTask) as a new intent. */
    public boolean tapNotification() {
        List<Notification> posted = notifications();
        if (posted.isEmpty()) return false;
        Notification notification = posted.get(posted.size() - 1);
        // Unlike a real tap, the PendingIntent is never sent: its saved intent goes straight to
        // the activity's onNewIntent, whatever kind of PendingIntent or flags it has. The
        // notification also stays posted even if it is marked auto-cancel.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        waitSeconds(0.5);
        return true;
    }

    /** The home button: the app goes to the background (its process lifecycle stops after the host's delay). */
    public void home() {
        background = true;
        controller.pause().stop();
        waitSeconds(1);
    }

    /** The user opens the app again from the launcher. */
    public void open() {
        controller.restart().resume();
        background = false;
        waitSeconds(0.5);
    }

    /** Runs frames (and the main looper) for the given seconds. */
    public void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.nanoTime() < end && failure == null);
    }

    public Throwable failure() {
        return failure;
    }

    /** Runs the task on the GL thread, between frames, and returns its result. */
    public <T> T onGlThread(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!future.isDone() && System.nanoTime() < end && failure == null) {
            waitSeconds(0);
        }
        if (failure != null) throw new IllegalStateException("the game stopped", failure);
        return future.get(1, TimeUnit.MILLISECONDS);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitSeconds(0.1);
        touch(MotionEvent.ACTION_UP, x, y);
        waitSeconds(0.3);
    }

    /** Taps the centre of the visible label showing the text, or else of the touchable image of that atlas region. */
    public boolean tap(String text) throws Exception {
        float[] centre = onGlThread(() -> {
            for (Stage stage : stages()) {
                for (Actor actor : visibleActors(stage.getRoot())) {
                    if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) {
                        float[] b = screenBounds(actor);
                        return new float[] {b[0] + b[2] / 2, b[1] + b[3] / 2};
                    }
                }
            }
            // No label shows the text: a touchable image of that atlas region (as the screen print names it).
            for (Stage stage : stages()) {
                for (Actor actor : visibleActors(stage.getRoot())) {
                    if (actor.getTouchable() == Touchable.enabled && text.equals(regionName(actor))) {
                        float[] b = screenBounds(actor);
                        return new float[] {b[0] + b[2] / 2, b[1] + b[3] / 2};
                    }
                }
            }
            return null;
        });
        if (centre == null) return false;
        tap(centre[0], centre[1]);
        return true;
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        waitSeconds(0.05);
        for (int i = 1; i <= 8; i++) {
            // A finger reports many moves; this drag sends exactly eight evenly spaced ones, about
            // 30 ms apart. For example, from (0,0) to (80,40) it moves to (10,5), (20,10), and so
            // on up to (80,40).
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            waitSeconds(0.03);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitSeconds(0.3);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event takes its own time as its down time, whereas on a phone every event of a
        // gesture carries the time of its down event. Each event also has a single pointer, so
        // multi-touch never occurs.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        if (!activity.dispatchTouchEvent(event)) {
            ((View.OnTouchListener) Gdx.input).onTouch(graphics.getView(), event);
        }
        event.recycle();
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitSeconds(0.3);
    }

    /** Types into the text field the app opened (its own EditText, or a focused TextField), then sends. */
    public boolean type(String text) throws Exception {
        EditText field = findEditText(activity.getWindow().getDecorView());
        if (field != null) {
            // The whole text is set in one step and no input method is involved, so a keyboard's
            // per-character commits and composing text never occur.
            field.setText(text);
            View send = sendButton(field);
            if (send != null) {
                send.performClick();
            } else {
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
            }
            waitSeconds(0.3);
            return true;
        }
        boolean typed = onGlThread(() -> {
            for (Stage stage : stages()) {
                if (stage.getKeyboardFocus() instanceof TextField) {
                    TextField textField = (TextField) stage.getKeyboardFocus();
                    // The text is replaced at once, and only the Enter key events follow, so
                    // keyTyped never reaches the field for the typed characters as it would for
                    // real keys.
                    textField.setText(text);
                    textField.setCursorPosition(text.length());
                    stage.keyDown(Input.Keys.ENTER);
                    stage.keyTyped('\n');
                    stage.keyUp(Input.Keys.ENTER);
                    return true;
                }
            }
            return false;
        });
        waitSeconds(0.3);
        return typed;
    }

    /** The send button the app laid out beside its text field, if any. */
    private static View sendButton(EditText field) {
        if (!(field.getParent() instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) field.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if ((child instanceof android.widget.ImageButton || child instanceof android.widget.Button)
                    && child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void stop() {
        running = false;
        try {
            glThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The session ends: the process leaves the foreground, so the next session's app starts from CREATED.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Only the process lifecycle is moved to CREATED; the activity itself is neither paused
        // nor stopped, unlike a process leaving the foreground on a phone.
        if (process.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) process.setCurrentState(Lifecycle.State.CREATED);
    }

    /** What the screen holds now, one line a thing. */
    public String screen() throws Exception {
        StringBuilder out = new StringBuilder();
        if (background) out.append("in the background\n");
        else out.append(onGlThread(() -> {
            StringBuilder sb = new StringBuilder();
            Object listener = Gdx.app.getApplicationListener();
            Object screen = listener instanceof Game ? ((Game) listener).getScreen() : null;
            sb.append("screen ").append(screen == null ? "none" : screen.getClass().getName()).append('\n');
            for (Stage stage : stages()) {
                for (Actor actor : visibleActors(stage.getRoot())) {
                    if (actor.getClass().getSimpleName().contains("Dialog")) {
                        sb.append("dialog ").append(actor.getClass().getName()).append('\n');
                    }
                    if (actor instanceof Label) {
                        sb.append("label \"").append(((Label) actor).getText()).append("\" ")
                                .append(bounds(actor)).append('\n');
                    } else if (actor.getTouchable() == Touchable.enabled && actor.getListeners().size > 0) {
                        String region = regionName(actor);
                        sb.append("touchable ").append(actor.getClass().getSimpleName().isEmpty()
                                ? actor.getClass().getName() : actor.getClass().getSimpleName())
                                .append(region == null ? "" : " " + region).append(' ')
                                .append(bounds(actor)).append('\n');
                    }
                }
            }
            return sb.toString();
        }));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size(); i++) {
            out.append("log ").append(logs.get(i).tag).append(": ").append(logs.get(i).msg).append('\n');
        }
        logsSeen = logs.size();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            out.append("intent ").append(started.getAction()).append(' ').append(started.getData())
                    .append(' ').append(started.getComponent()).append('\n');
        }
        for (Notification n : notifications()) {
            if (!notificationsSeen.add(n)) continue;
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            out.append("notification [").append(n.getChannelId()).append("] \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\" tap ")
                    .append(tap == null ? "none" : tap.getComponent().getShortClassName() + " " + tap.getExtras()).append('\n');
        }
        Object request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionsSeen) {
            permissionsSeen = request;
            out.append("permission asked ")
                    .append(String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions)).append('\n');
        }
        if (activity.isFinishing()) out.append("finished\n");
        return out.toString();
    }

    /** The stages the current screen and the game hold. */
    public static List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        Object listener = Gdx.app.getApplicationListener();
        Object screen = listener instanceof Game ? ((Game) listener).getScreen() : null;
        for (Object owner : new Object[] {screen, listener}) {
            for (Class<?> c = owner == null ? null : owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Stage.class.isAssignableFrom(field.getType())) {
                        try {
                            field.setAccessible(true);
                            Stage stage = (Stage) field.get(owner);
                            if (stage != null && !stages.contains(stage)) stages.add(stage);
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                }
            }
        }
        return stages;
    }

    public static List<Actor> visibleActors(Group group) {
        List<Actor> actors = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            actors.add(actor);
            if (actor instanceof Group) actors.addAll(visibleActors((Group) actor));
        }
        return actors;
    }

    /** x, y (top-left, screen pixels), width, height. */
    public static float[] screenBounds(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 a = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        Vector2 b = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight())));
        return new float[] {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y)};
    }

    private static String bounds(Actor actor) {
        float[] b = screenBounds(actor);
        return String.format(Locale.ROOT, "[%.0f,%.0f %.0fx%.0f]", b[0], b[1], b[2], b[3]);
    }

    static String regionName(Actor actor) {
        Drawable drawable = null;
        if (actor instanceof Image) drawable = ((Image) actor).getDrawable();
        else if (actor instanceof Button && ((Button) actor).getStyle() != null) drawable = ((Button) actor).getStyle().up;
        TextureRegion region = null;
        if (drawable instanceof TextureRegionDrawable) region = ((TextureRegionDrawable) drawable).getRegion();
        else if (drawable instanceof SpriteDrawable) {
            Sprite sprite = ((SpriteDrawable) drawable).getSprite();
            if (sprite instanceof TextureAtlas.AtlasSprite) region = ((TextureAtlas.AtlasSprite) sprite).getAtlasRegion();
        }
        return region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).name : null;
    }
}
