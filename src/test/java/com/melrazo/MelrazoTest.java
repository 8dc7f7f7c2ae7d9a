/*
 * Robolectric tests for the keyguard and screen switching client, the device control nodes and the
 * cover detector. The keyguard test wraps a real EpdKeyguardService in a plain Binder registered
 * as "epd_keyguard", so every EpdManager call crosses Parcels. A second test shows that without
 * that service EpdManager still exists but does nothing. The device controls are checked through
 * the node values ShadowDeviceManager records, and the cover detector through sensor events fed to
 * the registered listener.
 */
package com.melrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.PowerManager;

import com.melrazo.sdk.EpdManager;
import com.melrazo.utils.DeviceManager;
import com.melrazo.utils.ShadowDeviceManager;
import com.melrazo.utils.SmartCoverDetector;
import com.welrevo.keyguard.EpdKeyguardService;
import com.welrevo.keyguard.IEpdKeyguardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/** Keyguard and screen switching, device controls and the smart cover. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceManager.class, instrumentedPackages = "com.melrazo.utils.DeviceManager")
public class MelrazoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshEpdManager() {
        // EpdManager is a process-wide singleton; each test starts from no instance.
        ReflectionHelpers.setStaticField(EpdManager.class, "sInstance", null);
    }

    @Test
    public void keyguardAndScreenSwitching() {
        EpdKeyguardService service = new EpdKeyguardService();
        // The service lives in another process: EpdManager reaches it through the Proxy.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        ShadowServiceManager.addBinderService("epd_keyguard", IEpdKeyguardManager.class,
                IEpdKeyguardManager.Stub.asInterface(remote));
        EpdManager epd = EpdManager.getInstance(ctx);

        assertFalse(epd.isFrontUnlocked());
        assertFalse(epd.isEpdUnlocked());
        epd.unlockFront();
        epd.unlockEpd();
        // Each side locks and unlocks on its own: both unlocks hold together and both locks clear
        // both flags.
        assertTrue(epd.isFrontUnlocked() && epd.isEpdUnlocked());
        epd.lockFront();
        epd.lockEpd();
        assertFalse(epd.isFrontUnlocked() || epd.isEpdUnlocked());

        epd.switchToEpd();
        assertTrue(epd.isEpdInteractive());
        epd.switchToFront();
        assertFalse(epd.isEpdInteractive());
        // The fingerprint on the EPD side both unlocks the EPD and makes it interactive, while the
        // front stays locked; the default fingerprint then unlocks the front and hands interaction
        // back to it.
        epd.handleEpdFingerprintInteraction();
        assertTrue(epd.isEpdUnlocked() && epd.isEpdInteractive());
        assertFalse(epd.isFrontUnlocked());
        epd.handleDefaultFingerprintInteraction();
        assertTrue(epd.isFrontUnlocked());
        assertFalse(epd.isEpdInteractive());

        assertFalse(epd.isEpdScreenDetected());
        // The flag is set on the service directly, so the next query showing true means EpdManager
        // asks the service each time and does not cache the answer.
        service.setEpdScreenDetected(true);
        assertTrue(epd.isEpdScreenDetected());

        epd.acquireWakelock(0, false);
        // The shadow hands back the lock EpdManager created, so its held state can be checked
        // after release.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        epd.releaseWakelock();
        assertFalse(wakeLock.isHeld());
        // A second release of a lock no longer held must not throw, or the test fails here.
        epd.releaseWakelock();
    }

    @Test
    public void withoutKeyguardServiceNothingHappens() {
        // With the service marked unavailable, getInstance still succeeds; the unlock and switch
        // calls have no effect and every query answers false.
        ShadowServiceManager.setServiceAvailability("epd_keyguard", false);
        EpdManager epd = EpdManager.getInstance(ctx);
        epd.unlockFront();
        epd.switchToEpd();
        assertFalse(epd.isFrontUnlocked() || epd.isEpdUnlocked() || epd.isEpdInteractive()
                || epd.isEpdScreenDetected());
        // The no-argument getInstance returns the instance already built from the context.
        assertTrue(EpdManager.getInstance() == epd);
    }

    /** Front screen, back fingerprint verify, front and back wake gestures. */
    private static String nodes() {
        // Joins the four node values with spaces, in the order the assertions expect.
        return String.join(" ", ShadowDeviceManager.getNode(ShadowDeviceManager.FRONT_SCREEN),
                ShadowDeviceManager.getNode(ShadowDeviceManager.BACK_FINGER_VERIFY),
                ShadowDeviceManager.getNode(ShadowDeviceManager.FRONT_WAKE_GESTURE),
                ShadowDeviceManager.getNode(ShadowDeviceManager.BACK_WAKE_GESTURE));
    }

    @Test
    public void deviceControls() {
        DeviceManager.suspendFrontTouch();
        DeviceManager.suspendEpdTouch();
        assertFalse(DeviceManager.isFrontTouchResumed() || DeviceManager.isEpdTouchResumed());
        DeviceManager.resumeEpdTouch();
        assertTrue(DeviceManager.isEpdTouchResumed());
        assertFalse(DeviceManager.isFrontTouchResumed());
        DeviceManager.resumeFrontTouch();
        assertTrue(DeviceManager.isFrontTouchResumed());

        DeviceManager.disableFrontScreen();
        DeviceManager.turnOnBackFingerVerify();
        DeviceManager.enableFrontWakeGestrue();
        DeviceManager.enableBackWakeGestrue();
        DeviceManager.disableFrontWakeGestrue();
        // The front wake gesture is enabled and then disabled, so its node ends at 0; the back
        // gesture stays enabled, giving "0 1 0 1".
        assertEquals("0 1 0 1", nodes());
        DeviceManager.enableFrontScreen();
        DeviceManager.turnOffBackFingerVerify();
        DeviceManager.disableBackWakeGestrue();
        assertEquals("1 0 0 0", nodes());

        // An unset touch-name node yields null rather than an empty name.
        ShadowDeviceManager.setNode(ShadowDeviceManager.BACK_TOUCH_NAME, null);
        assertNull(DeviceManager.getEpdTouchName());
        ShadowDeviceManager.setNode(ShadowDeviceManager.HARDWARE_VERSION, "PVT2\n");
        ShadowDeviceManager.setNode(ShadowDeviceManager.BACK_TOUCH_NAME, " cyttsp5\n");
        // The hardware version comes back raw, newline included, while the touch name is trimmed
        // of surrounding whitespace.
        assertEquals("PVT2\n", DeviceManager.getHardwareVersion());
        assertEquals("cyttsp5", DeviceManager.getEpdTouchName());
    }

    @Test
    public void smartCoverOpensAndCloses() {
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor hall = ShadowSensor.newInstance(33171016);
        shadowOf(sm).addSensor(hall);
        List<Integer> results = new ArrayList<>();
        SmartCoverDetector detector = new SmartCoverDetector(ctx);
        detector.startListener(results::add);
        // The first reading (all open) only seeds the state.
        for (float value : new float[] {0f, 2f, 0f, 1f, 0f}) {
            // Traced: 0 seeds the open state, 2 gives FRONT_CLOSE, 0 gives FRONT_OPEN, 1 gives
            // BACK_CLOSE and the last 0 gives BACK_OPEN.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(hall, new float[] {value}).build(), hall);
        }
        assertEquals(Arrays.asList(SmartCoverDetector.State.FRONT_CLOSE, SmartCoverDetector.State.FRONT_OPEN,
                SmartCoverDetector.State.BACK_CLOSE, SmartCoverDetector.State.BACK_OPEN), results);
        detector.cancel();
        // The detector is itself the sensor listener, and cancel unregisters it.
        assertFalse(shadowOf(sm).hasListener(detector));

        // Listening again: the reading redelivered on registration is no new transition.
        detector.startListener(results::add);
        for (float value : new float[] {0f, 2f}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(hall, new float[] {value}).build(), hall);
        }
        // After the restart, 0 matches the open state already held and reports nothing; only the 2
        // adds FRONT_CLOSE after the four earlier results.
        assertEquals(Arrays.asList(SmartCoverDetector.State.FRONT_CLOSE), results.subList(4, results.size()));
    }
}
