/*
 * Drives ScreenDetector with events sent through the shadow SensorManager and a hand result sent
 * through ShadowHandDetection, recording "default" for the front screen and "epd" for the back.
 * Each detectScreen call answers at most once: the hall value and a back proximity of 1 outrank
 * the tilt, input arriving after the answer is ignored, and with too little input the sign of the
 * accelerometer's z decides 800 ms after the call. The tests idle the main looper to reach that
 * deadline and check that cancel removes the detector as a sensor listener.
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Which screen faces the user, from the sensors the test feeds and the hand the host reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHandDetection.class, instrumentedPackages = "com.welrevo.utils.HandDetection")
public class ScreenDetectorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Answers are appended in call order, so a test compares one list across several detections.
     */
    private final ScreenDetector.ScreenDetectorCallback callback = new ScreenDetector.ScreenDetectorCallback() {
        @Override
        public void onDefaultScreenDetected() {
            results.add("default");
        }

        @Override
        public void onEpdScreenDetected() {
            results.add("epd");
        }
    };
    private Sensor accelerometer;
    private Sensor backProximity;
    private Sensor hall;

    /**
     * Each sensor is added to the shadow SensorManager with a name as well as a type, so the
     * detector finds it there when it registers its listeners.
     */
    private Sensor sensor(int type, String name) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(s).setName(name);
        shadowOf(sm).addSensor(s);
        return s;
    }

    @Before
    public void sensors() {
        accelerometer = sensor(Sensor.TYPE_ACCELEROMETER, "bmi160 accelerometer");
        backProximity = sensor(Sensor.TYPE_PROXIMITY, "stk3x1x-back-proximity");
        hall = sensor(33171016, "hall");
    }

    private void feed(Sensor s, float... values) {
        // The shadow calls the registered listeners before this returns, so readings are handled
        // in the order the test sends them.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, values).build(), s);
    }

    /** One detection with every source reporting; the hand is reported last. */
    private void detect(float z, float proximity, float hallValue, int hand) throws InterruptedException {
        new ScreenDetector(ctx).detectScreen(callback, false);
        feed(accelerometer, 0f, 0f, z);
        feed(backProximity, proximity);
        feed(hall, hallValue);
        // report is true here even in later cases where the detector ignores the hand, so its
        // result does not show that the hand counted.
        assertTrue(ShadowHandDetection.report(hand));
    }

    @Test
    public void flatUpAndFlatDownPhones() throws InterruptedException {
        // Face up (z 10), proximity 5 and a front hand give the front screen; face down (z -9.8),
        // proximity 0 and a back hand give the back screen.
        detect(10.0f, 5f, 0f, HandDetection.RESULT_FRONT_TRUSTED);
        detect(-9.8f, 0f, 0f, HandDetection.RESULT_EPD_TRUSTED);
        assertEquals(Arrays.asList("default", "epd"), results);
    }

    @Test
    public void hallCoverDecidesOverTheTilt() throws InterruptedException {
        // Front covered: the back screen, though the phone lies face up.
        detect(10.0f, 5f, 2f, HandDetection.RESULT_FRONT_TRUSTED);
        // Back covered: the front screen, though the phone lies face down.
        detect(-9.8f, 0f, 1f, HandDetection.RESULT_EPD_TRUSTED);
        // Both covered: no answer, and no fallback later either.
        detect(-9.8f, 0f, 3f, HandDetection.RESULT_EPD_TRUSTED);
        // Idling past the 800 ms deadline shows the both-covered detection never falls back to the
        // tilt, which would have added "epd" for z -9.8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList("epd", "default"), results);
    }

    @Test
    public void fallbackAfter800msAndCancel() throws InterruptedException {
        // Only the accelerometer reports: after 800 ms its tilt decides.
        new ScreenDetector(ctx).detectScreen(callback, false);
        feed(accelerometer, 0f, 0f, -6f);
        // At 799 ms nothing is reported; one more millisecond reaches the deadline and z -6 yields
        // "epd".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // A proximity reading of exactly 1 outranks the tilt.
        new ScreenDetector(ctx).detectScreen(callback, false);
        feed(accelerometer, 0f, 0f, -6f);
        feed(backProximity, 1f);
        // The proximity value 1 gives "default" by the deadline despite the negative tilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList("epd", "default"), results);
        // A hand reported late is ignored.
        assertTrue(ShadowHandDetection.report(HandDetection.RESULT_EPD_TRUSTED));
        assertEquals(2, results.size());

        // Cancelled: no listener stays and nothing is reported.
        ScreenDetector detector = new ScreenDetector(ctx);
        detector.detectScreen(callback, false);
        detector.cancel();
        // hasListener(detector) shows the detector is itself the sensor listener; after cancel it
        // is gone and the idle adds no fallback answer.
        assertFalse(shadowOf(sm).hasListener(detector));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(2, results.size());
        // A hand after cancel adds nothing either: the next entry, checked below, comes from the
        // new detection.
        assertTrue(ShadowHandDetection.report(HandDetection.RESULT_EPD_TRUSTED));

        // No accelerometer listener: the front screen at once.
        shadowOf(sm).setForceListenersToFail(true);
        new ScreenDetector(ctx).detectScreen(callback, false);
        assertEquals("default", results.get(2));
        assertTrue(ShadowHandDetection.report(HandDetection.RESULT_EPD_TRUSTED));
        assertEquals(3, results.size());
    }
}
