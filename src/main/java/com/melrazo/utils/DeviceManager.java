/*
 * Static facade over JNI functions that suspend or resume touch input, enable or disable the front
 * screen, switch back fingerprint verification and wake gestures, and report hardware details. It
 * cannot be instantiated and keeps no state. Each public method makes one native call, and the int
 * results of the control calls are not passed on. The public "Epd" methods (isEpdTouchResumed,
 * resumeEpdTouch, suspendEpdTouch, getEpdTouchName) call the native functions named "Back".
 */
package com.melrazo.utils;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    private static native String nativeIsFrontTouchResumed();
    private static native int nativeResumeFrontTouch();
    private static native int nativeSuspendFrontTouch();

    private static native String nativeIsBackTouchResumed();
    private static native int nativeResumeBackTouch();
    private static native int nativeSuspendBackTouch();

    private static native int native_enableFrontScreen();
    private static native int native_turnOnFrontScreen();
    private static native int native_disableFrontScreen();

    private static native int native_turnOnBackFingerVerify();
    private static native int native_turnOffBackFingerVerify();

    private static native int native_enableFrontWakeGestrue();
    private static native int native_disableFrontWakeGestrue();
    private static native int native_enableBackWakeGestrue();
    private static native int native_disableBackWakeGestrue();

    private static native String native_getHardwareVersion();

    private static native String  native_getBackTouchName();

    private DeviceManager() {
    }

    /**
     * Counts as resumed when the native string contains the character 0 anywhere, so both "0" and
     * "10" give true. A null string gives false.
     */
    public static boolean isFrontTouchResumed() {
        String res = nativeIsFrontTouchResumed();
        return res!=null && res.contains("0");
    }

    public static void resumeFrontTouch() {
        nativeResumeFrontTouch();
    }

    public static void suspendFrontTouch() {
        nativeSuspendFrontTouch();
    }

    /**
     * Applies the same contains-"0" rule as isFrontTouchResumed, using the back-touch native.
     */
    public static boolean isEpdTouchResumed() {
        String res = nativeIsBackTouchResumed();
        return res!=null && res.contains("0");
    }

    public static void resumeEpdTouch() {
        nativeResumeBackTouch();
    }

    public static void suspendEpdTouch() {
        nativeSuspendBackTouch();
    }

    public static void enableFrontScreen() {
        native_enableFrontScreen();
    }

    public static void disableFrontScreen() {
        native_disableFrontScreen();
    }

    public static void turnOnBackFingerVerify() {
        native_turnOnBackFingerVerify();
    }

    public static void turnOffBackFingerVerify() {
        native_turnOffBackFingerVerify();
    }

    public static void enableFrontWakeGestrue() {
        native_enableFrontWakeGestrue();
    }

    public static void disableFrontWakeGestrue() {
        native_disableFrontWakeGestrue();
    }

    public static void enableBackWakeGestrue() {
        native_enableBackWakeGestrue();
    }

    public static void disableBackWakeGestrue() {
        native_disableBackWakeGestrue();
    }
    
    public static String getHardwareVersion() {
        return native_getHardwareVersion();
    }

    /**
     * Trims surrounding whitespace from the native name and passes null through unchanged.
     */
    public static String getEpdTouchName() {
        String ret = native_getBackTouchName();
        return ret == null ? null : ret.trim();
    }
}
