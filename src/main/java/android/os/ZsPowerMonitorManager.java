/*
 * Gives access to a power monitor service and to the system properties that switch it and its
 * issue reports on or off. The static methods work on properties alone, so they run without a
 * service instance; the instance methods ask the bound IZsPowerMonitor and fall back to defaults
 * when the remote call fails. ZsPowerMonitorProxy uses the static methods as its local fallback.
 */
package android.os;

import android.content.Context;
import android.util.JunkLog;
import android.util.Log;

public final class ZsPowerMonitorManager {

    public static final String TAG = "ZsPowerMonitor";
    /**
     * Read once at class load, defaulting to true when the property is unset; later property
     * changes are not seen by this field.
     */
    public static final boolean ENABLE_SERVICE =
            SystemProperties.getBoolean("persist.sys.zs.pm.enable", true);
    public static final String BETA_PROP = "persist.sys.phone.beta.state";

    public static final String BETA_KEY_CHANGE_ACTION = "com.yulong.intent.action.BETA_KEY_CHANGE";
    public static final String REPORT_POWER_ISSUE = "persist.sys.zs.pm.report";
    public static final String MDLOG_WAKELOCK = "diag_mdlog_wakelock";

    public static final long INVAL_PARAM = -1;

    /**
     * String keys grouped under one holder class; the manager itself only passes type strings
     * through to the service.
     */
    public static final class MonitorList {
        public static final String POWER = "POWER";
        public static final String POWER0000 = "POWER0000";
        public static final String POWER0001 = "POWER0001";
        public static final String POWER0002 = "POWER0002";
        public static final String POWER0003 = "POWER0003";
        public static final String POWER0004 = "POWER0004";
        public static final String POWER0005 = "POWER0005";
        public static final String POWER0006 = "POWER0006";
        public static final String POWER0007 = "POWER0007";
        public static final String POWER0008 = "POWER0008";
        public static final String POWER0009 = "POWER0009";
    }

    final IZsPowerMonitor mService;
    final Context mContext;
    final Handler mHandler;

    public ZsPowerMonitorManager(Context context, IZsPowerMonitor service, Handler handler) {
        mContext = context;
        mService = service;
        mHandler = handler;
    }

    public static boolean serviceEnabled() {
        return ENABLE_SERVICE;
    }

    public static void disableIssueReport() {
        // Writes "0", which SystemProperties.getBoolean reads as false, so shouldReportPowerIssue
        // returns false afterwards.
        SystemProperties.set(REPORT_POWER_ISSUE, "0");
    }

    public static void enableIssueReport() {
        SystemProperties.set(REPORT_POWER_ISSUE, "1");
    }

    public static boolean shouldReportPowerIssue() {
        // Both the service switch and the report property must hold; the report property counts as
        // true while unset.
        return serviceEnabled() && SystemProperties.getBoolean(REPORT_POWER_ISSUE, true);
    }

    public boolean isMonitorEnabled(String type) {
        boolean enable = false;
        try {
            enable = mService.isMonitorEnabled(type);
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorManager.isMonitorEnable throw " + e);
        }
        // Stays false if the remote call throws.
        return enable;
    }

    public long getMonitorParam(String type) {
        long param = INVAL_PARAM;
        try {
            param = mService.getMonitorParam(type);
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorManager.getMonitorParam throw " + e);
         }
         // Stays INVAL_PARAM (-1) if the remote call throws, so callers can tell a failed query
         // from a returned value only if the service never returns -1.
         return param;
    }

    public static void mark(String id, String msg) {
        JunkLog.mark(TAG, id, msg);
    }
}
