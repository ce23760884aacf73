/*
 * Checks small behaviours of the app's bundled helper packages, one per test: task completion,
 * saved state through a Parcel, message encoding, bounding-box geometry, random ranges and the
 * gatekeeper registry. The tests share no state.
 */
package bundled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import com.badlogic.gdx.math.Vector3;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.gatekeeper.GateKeeper;
import app.gatekeeper.GateKeeperRegistry;
import app.state.SavedBundleState;
import geometry.BoundingBox;
import geometry.Ray;
import protocol.Envelope;
import random.RandomSource;
import tasks.TaskCompletionSource;
import tasks.Tasks;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundledPackagesTest {
    @Test
    public void taskCompletesOnTheMainLooperAndAwaitGivesResultOrCause() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        String[] seen = new String[1];
        // The listener runs on the main looper, so seen stays unset until the looper is idled.
        source.getTask().addOnCompleteListener(task -> seen[0] = task.isSuccessful() + ":" + task.getResult());
        source.setResult("ok");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:ok", seen[0]);

        TaskCompletionSource<String> late = new TaskCompletionSource<>();
        new Thread(() -> late.setResult("late")).start();
        // await blocks until the other thread sets the result.
        assertEquals("late", Tasks.await(late.getTask()));
        try {
            Tasks.await(Tasks.forException(new Exception("boom")));
            fail();
        } catch (ExecutionException e) {
            // A failed task makes await throw ExecutionException, carrying the original exception
            // as its cause.
            assertEquals("boom", e.getCause().getMessage());
        }
    }

    @Test
    public void savedStateKeepsItsBundlesThroughAParcel() {
        SavedBundleState state = new SavedBundleState(AbsSavedState.EMPTY_STATE);
        Bundle bundle = new Bundle();
        bundle.putInt("x", 7);
        state.savedBundles.put("k", bundle);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        assertEquals(7, SavedBundleState.CREATOR.createFromParcel(parcel).savedBundles.get("k").getInt("x"));
    }

    @Test
    public void envelopeEncodesItsFieldsAsProto() {
        byte[] bytes = Envelope.newBuilder().setLabel("x").build().toByteArray();
        // Compares the encoded bytes exactly, so any change in field number or layout fails.
        assertArrayEquals(new byte[] {0x22, 0x01, 'x'}, bytes);
    }

    @Test
    public void boundingBoxAndRayCompute() {
        // invalidate() starts an empty box, so the two corners alone set its bounds. The centre is
        // ((-1+3)/2, (0+4)/2, (2+6)/2) = (1, 2, 4), and the size is (3-(-1), 4-0, 6-2) = (4, 4,
        // 4).
        BoundingBox box = new BoundingBox().invalidate().extend(new Vector3(-1, 0, 2)).extend(new Vector3(3, 4, 6));
        assertEquals(new Vector3(1, 2, 4), box.getCenter(new Vector3()));
        assertEquals(new Vector3(4, 4, 4), box.getDimensions(new Vector3()));
        // Two rays built from equal vectors are equal by value.
        assertEquals(new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 1)), new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 1)));
    }

    @Test
    public void randomDrawsInRangeAndRefusesAnEmptyRange() {
        RandomSource random = RandomSource.getPlatform();
        for (int i = 0; i < 100; i++) {
            // The upper bound is exclusive, so 100 draws from (5, 10) stay within 5 to 9.
            int value = random.nextInt(5, 10);
            assertTrue(value >= 5 && value < 10);
        }
        try {
            // An empty range, with lower equal to upper, is refused with IllegalArgumentException.
            random.nextInt(5, 5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void gateKeeperRegistryReplacesAndLists() {
        GateKeeperRegistry registry = new GateKeeperRegistry();
        // An app with no list gives null, not an empty list.
        assertNull(registry.listFor("app"));
        // Two gatekeepers share the name "a"; only the later one, false, is kept.
        registry.replace("app", Arrays.asList(new GateKeeper("a", true), new GateKeeper("a", false)));
        assertEquals(Arrays.asList(new GateKeeper("a", false)), registry.listFor("app"));
    }
}
