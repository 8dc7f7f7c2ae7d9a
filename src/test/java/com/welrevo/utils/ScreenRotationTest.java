/*
 * Drives ScreenRotation and the sdk ScreenRotation wrapper with accelerometer and gyroscope events
 * carrying nanosecond timestamps, recording onRotated and onTimedOut in one list. listen registers
 * the detector as a sensor listener and holds a wake lock; a flip reports "rotated" once and
 * releases both, otherwise the deadline set by that call reports "timed out". The wrapper also
 * shows a toast and vibrates, turns a zero limit into TIMEOUT_DEFAULT and cancels the toast on
 * timeout. Deadlines are reached by idling the main looper.
 */
package com.welrevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melrazo.sdk.EpdManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Flip detection from the accelerometer and gyroscope the test feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenRotationTest.ShadowToastWithText.class)
public class ScreenRotationTest {
    /** The host's part: a toast with the framework's text view, which Robolectric's lacks. */
    @Implements(Toast.class)
    public static class ShadowToastWithText extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // ShadowToast.makeText builds the toast with no view; giving it a TextView with
            // android.R.id.message and the text lets the gravity check below cast getView and read
            // it back.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setId(android.R.id.message);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    /**
     * A plain list is enough: sensor events and timers are all delivered on the test thread.
     */
    private final List<String> results = new ArrayList<>();

    /** Records what either ScreenRotation reports. */
    private class Recorder implements ScreenRotation.ScreenRotationCallback,
            com.melrazo.sdk.ScreenRotation.ScreenRotationCallback {
        @Override
        public void onRotated() {
            results.add("rotated");
        }

        @Override
        public void onTimedOut() {
            results.add("timed out");
        }
    }
    private Sensor accelerometer;
    private Sensor gyroscope;

    private Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(sm).addSensor(s);
        return s;
    }

    @Before
    public void setUp() {
        // A fresh EpdManager for this test's application (it keeps the wake lock).
        ReflectionHelpers.setStaticField(EpdManager.class, "sInstance", null);
        accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * The timestamp is set explicitly because the gyroscope turn is measured across the time
     * between events.
     */
    private void feed(Sensor s, long timestampNs, float... values) {
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(s, values).setTimestamp(timestampNs).build(), s);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void flipFaceDownIsReportedOnce() {
        ScreenRotation rotation = new ScreenRotation(ctx);
        rotation.listen(new Recorder(), 1000);
        // The latest wake lock is the one listen took, held while the detector listens.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Face up (z 9.8) alone reports nothing; the next reading at z -9.8 is the flip, reported
        // before feed returns, after which the wake lock and the listener are released.
        feed(accelerometer, 1, 0f, 0f, 9.8f);
        assertTrue(results.isEmpty());
        feed(accelerometer, 2, 0f, 0f, -9.8f);
        assertEquals(Arrays.asList("rotated"), results);
        assertFalse(wakeLock.isHeld());
        assertFalse(shadowOf(sm).hasListener(rotation));

        // A second listen ends at its own deadline, not at the first call's.
        rotation.listen(new Recorder(), 1200);
        // After 1000 ms of this 1200 ms listen the listener is still registered and nothing new is
        // recorded; the remaining 200 ms bring "timed out".
        idle(1000);
        assertTrue(shadowOf(sm).hasListener(rotation));
        assertEquals(1, results.size());
        idle(200);
        assertEquals(Arrays.asList("rotated", "timed out"), results);
    }

    @Test
    public void wrapperTimesOutBelowThresholdAndRotatesByGyro() {
        com.melrazo.sdk.ScreenRotation rotation = new com.melrazo.sdk.ScreenRotation(ctx);
        Recorder callback = new Recorder();
        // No limit asked by an app: six seconds. A toast and a vibration prompt the turn.
        rotation.listen(callback, 0, "Turn the phone over", 100);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Turn the phone over", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ((TextView) toast.getView()).getGravity());
        assertEquals(100, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A quarter turn stays below the threshold.
        feed(accelerometer, 1, 0f, 0f, 9.8f);
        feed(accelerometer, 2, 9.8f, 0f, 0f);
        idle(ScreenRotation.TIMEOUT_DEFAULT - 1);
        assertTrue(results.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("timed out"), results);
        assertTrue(shadowOf(toast).isCancelled());

        // Held upright, the gyroscope's turn about x decides: 20 rad/s for 50 ms.
        rotation.listen(callback);
        feed(accelerometer, 1, 0f, 9.8f, 0f);
        // The zero-rate sample sets the starting time; 20 rad/s over the 50 ms to the next
        // timestamp is 1 rad about x.
        feed(gyroscope, 1_000_000_000L, 0f, 0f, 0f);
        feed(gyroscope, 1_050_000_000L, 20f, 0f, 0f);
        // Gyroscope events alone report nothing; the turn is reported when the next accelerometer
        // reading arrives, still upright on y.
        assertEquals(1, results.size());
        feed(accelerometer, 2, 0f, 9.8f, 0f);
        assertEquals(Arrays.asList("timed out", "rotated"), results);
    }
}
