// A stand-in for the vendor's ActivityManager.freezeRegisterListener(), which no framework here
// has: it registers the listener with the app freeze controller that the host names.
package android.app;

import android.os.freeze.IYLAppFreezeListener;
import android.os.freeze.YLAppFreezeControllerService;

public final class ActivityManagerFreeze {
    private static volatile YLAppFreezeControllerService sController;

    private ActivityManagerFreeze() {
    }

    /** The controller of this device, as the host registers it. */
    public static void setController(YLAppFreezeControllerService controller) {
        sController = controller;
    }

    /** Called in place of am.freezeRegisterListener(listener). */
    public static void freezeRegisterListener(ActivityManager am, IYLAppFreezeListener listener) {
        sController.registerListener(listener);
    }
}
