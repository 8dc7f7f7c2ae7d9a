// A stand-in for the system server's "zs_power" power monitor service (IZsPowerMonitor): it keeps
// the issue-report switch, the beta flag and the monitored types with their parameters.
package android.os;

import java.util.HashMap;
import java.util.Map;

public class ZsPowerMonitorService extends IZsPowerMonitor.Stub {
    private boolean mReport = true;
    private boolean mBeta;
    private final Map<String, Long> mMonitors = new HashMap<>();

    /** The device's beta state, as the host sets it. */
    public synchronized void setBetaMode(boolean beta) {
        mBeta = beta;
    }

    /** Starts monitoring type (one of ZsPowerMonitorManager.MonitorList) with its parameter. */
    public synchronized void setMonitor(String type, long param) {
        mMonitors.put(type, param);
    }

    @Override
    public synchronized void enableIssueReport() {
        mReport = true;
    }

    @Override
    public synchronized void disableIssueReport() {
        mReport = false;
    }

    @Override
    public synchronized boolean shouldReportPowerIssue() {
        return mReport;
    }

    @Override
    public synchronized boolean isBetaMode() {
        return mBeta;
    }

    @Override
    public synchronized boolean isMonitorEnabled(String type) {
        return mMonitors.containsKey(type);
    }

    @Override
    public synchronized long getMonitorParam(String type) {
        Long param = mMonitors.get(type);
        return param != null ? param : ZsPowerMonitorManager.INVAL_PARAM;
    }
}
