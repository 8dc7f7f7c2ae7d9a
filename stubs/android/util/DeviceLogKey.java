// A stand-in for the vendor's Log.getKey(), which no framework here has: the device's log
// encryption key. None is built in; the host sets it. Without one, getKey() gives null.
package android.util;

public final class DeviceLogKey {
    private static volatile String sKey;

    private DeviceLogKey() {
    }

    /** JunkLog reads the key once, when it is loaded: set it before. */
    public static void setKey(String key) {
        sKey = key;
    }

    public static String getKey() {
        return sKey;
    }
}
