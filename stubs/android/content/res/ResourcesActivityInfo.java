// A stand-in for the link the vendor's framework keeps from an activity's Resources to that
// activity's ActivityInfo (its Resources.getActivityInfo()). The framework stamps the link when it
// makes the activity's Resources; here the host (the example or a test) sets it.
package android.content.res;

import android.content.pm.ActivityInfo;

import java.util.Map;
import java.util.WeakHashMap;

public final class ResourcesActivityInfo {
    private static final Map<Resources, ActivityInfo> sLinks = new WeakHashMap<>();

    private ResourcesActivityInfo() {}

    /** Links res to the activity it was made for; null removes the link. */
    public static synchronized void setActivityInfo(Resources res, ActivityInfo info) {
        if (info == null) {
            sLinks.remove(res);
        } else {
            sLinks.put(res, info);
        }
    }

    /** The activity that res was made for, or null when res is not an activity's. */
    public static synchronized ActivityInfo getActivityInfo(Resources res) {
        return sLinks.get(res);
    }
}
