package android.os;

/**
 * Local system service interface of the power monitor, exposed within
 * the system server.
 */
public abstract class ZsPowerMonitorInternal {
    /**
     * Returns true if the device is plugged in.
     */
    public abstract boolean isPowered();

    /**
     * Returns true if usb is connected.
     */
    public abstract boolean isUsbConnected();

    /**
     * Returns the current plug type.
     */
    public abstract int getPlugType();

    /**
     * Returns battery level as a percentage.
     */
    public abstract int getBatteryLevel();

    /**
     * Returns the current setting of STAY_ON_WHILE_PLUGGED_IN.
     */
    public abstract int getStayOnSetting();


    /**
     * getMaxWakeups() on the returned AlarmStats stays 0 until calStats() has run on it.
     */
    public abstract AlarmStats getAlarmStats();

    public abstract String getEarliestWakeLock(int num);

    public abstract String getAllWakeLocks();
}
