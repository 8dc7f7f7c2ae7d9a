// A stand-in for the device's control natives of DeviceManager: a Robolectric shadow (needs the
// class in instrumentedPackages) keeping the device's control nodes: touch panels ("0" resumed,
// "1" suspended), front screen, back fingerprint verify and wake gestures ("1" on, "0" off), and
// the hardware version and back-touch name that the host's part sets.
package com.melrazo.utils;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceManager.class)
public class ShadowDeviceManager {
    public static final String FRONT_TOUCH = "front_touch_suspend";
    public static final String BACK_TOUCH = "back_touch_suspend";
    public static final String FRONT_SCREEN = "front_screen";
    public static final String BACK_FINGER_VERIFY = "back_finger_verify";
    public static final String FRONT_WAKE_GESTURE = "front_wake_gesture";
    public static final String BACK_WAKE_GESTURE = "back_wake_gesture";
    public static final String HARDWARE_VERSION = "hardware_version";
    public static final String BACK_TOUCH_NAME = "back_touch_name";

    private static final Map<String, String> sNodes = new HashMap<>();

    static {
        sNodes.put(FRONT_TOUCH, "0");
        sNodes.put(BACK_TOUCH, "0");
        sNodes.put(FRONT_SCREEN, "1");
        sNodes.put(BACK_FINGER_VERIFY, "0");
        sNodes.put(FRONT_WAKE_GESTURE, "0");
        sNodes.put(BACK_WAKE_GESTURE, "0");
    }

    public static synchronized String getNode(String name) {
        return sNodes.get(name);
    }

    /** The host's part: what the device reports, e.g. its hardware version. */
    public static synchronized void setNode(String name, String value) {
        sNodes.put(name, value);
    }

    private static int write(String name, String value) {
        setNode(name, value);
        return 0;
    }

    @Implementation
    protected static String nativeIsFrontTouchResumed() {
        return getNode(FRONT_TOUCH);
    }

    @Implementation
    protected static int nativeResumeFrontTouch() {
        return write(FRONT_TOUCH, "0");
    }

    @Implementation
    protected static int nativeSuspendFrontTouch() {
        return write(FRONT_TOUCH, "1");
    }

    @Implementation
    protected static String nativeIsBackTouchResumed() {
        return getNode(BACK_TOUCH);
    }

    @Implementation
    protected static int nativeResumeBackTouch() {
        return write(BACK_TOUCH, "0");
    }

    @Implementation
    protected static int nativeSuspendBackTouch() {
        return write(BACK_TOUCH, "1");
    }

    @Implementation
    protected static int native_enableFrontScreen() {
        return write(FRONT_SCREEN, "1");
    }

    @Implementation
    protected static int native_disableFrontScreen() {
        return write(FRONT_SCREEN, "0");
    }

    @Implementation
    protected static int native_turnOnBackFingerVerify() {
        return write(BACK_FINGER_VERIFY, "1");
    }

    @Implementation
    protected static int native_turnOffBackFingerVerify() {
        return write(BACK_FINGER_VERIFY, "0");
    }

    @Implementation
    protected static int native_enableFrontWakeGestrue() {
        return write(FRONT_WAKE_GESTURE, "1");
    }

    @Implementation
    protected static int native_disableFrontWakeGestrue() {
        return write(FRONT_WAKE_GESTURE, "0");
    }

    @Implementation
    protected static int native_enableBackWakeGestrue() {
        return write(BACK_WAKE_GESTURE, "1");
    }

    @Implementation
    protected static int native_disableBackWakeGestrue() {
        return write(BACK_WAKE_GESTURE, "0");
    }

    @Implementation
    protected static String native_getHardwareVersion() {
        return getNode(HARDWARE_VERSION);
    }

    @Implementation
    protected static String native_getBackTouchName() {
        return getNode(BACK_TOUCH_NAME);
    }
}
