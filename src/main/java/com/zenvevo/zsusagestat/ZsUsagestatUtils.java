package com.zenvevo.zsusagestat;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.os.UserHandle;

public class ZsUsagestatUtils {
    /**
     * Reads true when the property is unset, so only an explicit false disables this.
     */
    public static final boolean ZSUSAGESTATUS_ENABLED =
            SystemProperties.getBoolean("ro.journey.zsusagestat", true);

    public static String ACTION_FRAMEWORK_ACTIVITY_RESUME= "zenvevo.intent.action.ZSUSAGE_ACTIVITY_RESUMED";
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String EXTRA_ACTIVITY_NAME = "activity_name";

    private static final String PACKAGENAME_ZSAPPUSAGECOLLECTOR = "com.zenvevo.zsappusagecollector";

    public static void sendActivityResumedBroadcast(Context ctx, String packageName, String activityClassName) {
        Intent i = new Intent(ACTION_FRAMEWORK_ACTIVITY_RESUME);
        // Delivery is limited to the collector package rather than every receiver of the action.
        i.setPackage(PACKAGENAME_ZSAPPUSAGECOLLECTOR);
        i.putExtra(EXTRA_PACKAGE_NAME, packageName);
        i.putExtra(EXTRA_ACTIVITY_NAME, activityClassName);
        // Sent to the owner user, whatever user ctx runs under.
        ctx.sendBroadcastAsUser(i, UserHandle.OWNER);
    }
}
