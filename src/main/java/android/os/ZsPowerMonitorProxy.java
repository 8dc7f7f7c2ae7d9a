/*
 * Static entry point to the power monitor service that works without a manager instance.
 * getIBinder looks the service up by name the first time and caches the interface; while the
 * lookup finds nothing the cache stays null and each call tries again. Each method uses the
 * service when present and otherwise falls back to the property-based logic in
 * ZsPowerMonitorManager, except the monitor queries, which have no fallback and return their
 * defaults.
 */
package android.os;

import android.util.Log;

public final class ZsPowerMonitorProxy {
    /**
     * Shared cached interface, set only by getIBinder.
     */
    private static IZsPowerMonitor sIZsPowerMonitor = null;

    public static final String TAG = "ZsPowerMonitor";

    private static IZsPowerMonitor getIBinder() {
        // Only a non-null interface is kept, so a service that is not yet registered is looked up
        // again on the next call.
        if (sIZsPowerMonitor == null) {
            IBinder b = ServiceManager.getService("zs_power");
            sIZsPowerMonitor = IZsPowerMonitor.Stub.asInterface(b);
        }
        return sIZsPowerMonitor;
    }

    public static void enableIssueReport() {
        try {
            if (getIBinder() != null) {
                // Reads the cached field directly, which getIBinder has just checked is non-null.
                sIZsPowerMonitor.enableIssueReport();
            } else {
                ZsPowerMonitorManager.enableIssueReport();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorProxy.enableIssueReport throw " + e);
        }
    }

    public static void disableIssueReport() {
        try {
            if (getIBinder() != null) {
                sIZsPowerMonitor.disableIssueReport();
            } else {
                ZsPowerMonitorManager.disableIssueReport();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorProxy.disableIssueReport throw " + e);
        }
    }

    public static boolean shouldReportPowerIssue() {
        boolean report = true;
        try {
            if (getIBinder() != null) {
                report = sIZsPowerMonitor.shouldReportPowerIssue();
            } else {
                report = ZsPowerMonitorManager.shouldReportPowerIssue();
            }
        } catch (RemoteException e) {
           Log.e(TAG, "ZsPowerMonitorProxy.shouldReportPowerIssue throw " + e);
           // We should monitor power issue if we can't get chance to know ZsPowerMonitorService.
        }
        return report;
    }

    public static boolean isBetaMode() {
        boolean isBeta = false;
        try {
            if (getIBinder() != null) {
                isBeta = sIZsPowerMonitor.isBetaMode();
            } else {
                // Without the service, beta mode comes from the beta property, false while unset.
                isBeta = SystemProperties.getBoolean(ZsPowerMonitorManager.BETA_PROP, false);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorProxy.isBetaMode throw " + e);
        }
        return isBeta;
    }

    /**
     * No local fallback: without the service or on a remote failure this returns false.
     */
    public static boolean isMonitorEnabled(String type) {
        boolean enable = false;
        try {
            if (getIBinder() != null) {
                enable = sIZsPowerMonitor.isMonitorEnabled(type);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorProxy.isMonitorEnable throw " + e);
        }
        return enable;
    }

    public static long getMonitorParam(String type) {
        // Starts at INVAL_PARAM (-1), which is returned when the service is missing or the call
        // fails.
        long param = ZsPowerMonitorManager.INVAL_PARAM;
        try {
            if (getIBinder() != null) {
                param = sIZsPowerMonitor.getMonitorParam(type);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "ZsPowerMonitorProxy.getMonitorParam throw " + e);
        }
        return param;
    }

    public static void mark(String id, String msg) {
        // Needs no service; it goes straight to the manager's static mark.
        ZsPowerMonitorManager.mark(id, msg);
    }
}
