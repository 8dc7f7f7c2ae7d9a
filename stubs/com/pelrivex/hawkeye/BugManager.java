// A stand-in for the device's com.pelrivex.hawkeye.BugManager (in /system/framework/hawkeye.jar):
// it logs each report it gets under the logger "hawkeye". android.util.BugManager finds it
// through its class loader's parent, the system class loader, which loads no Android shadows:
// so it logs with java.util.logging rather than android.util.Log.
package com.pelrivex.hawkeye;

import java.util.logging.Logger;

public class BugManager {
    private static final Logger LOG = Logger.getLogger("hawkeye");
    private final String mModule;
    private final String mExtra;

    public BugManager(String moduleName, String extra) {
        mModule = moduleName;
        mExtra = extra;
    }

    public void report(int tag, String msg) {
        LOG.info(mModule + "/" + mExtra + " report " + tag + ": " + msg);
    }

    public void reportenc(int tag, String msg) {
        LOG.info(mModule + "/" + mExtra + " reportenc " + tag + ": " + msg);
    }
}
