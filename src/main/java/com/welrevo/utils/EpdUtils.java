/*
 * Finds the display of type 1000 and builds a context or window manager bound to it. Each helper
 * returns null, or false, when no such display exists.
 */
package com.welrevo.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

public class EpdUtils {

    private EpdUtils() {
    }

    public static Context getEpdContext(final Context ctx) {
        // No EPD means a null return, as in createEpdWindowManager.
        final Display display = getEpdDisplay(ctx);
        return display == null ? null : ctx.createDisplayContext(display);
    }

    public static Display getEpdDisplay(final Context ctx) {
        final DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        // Displays are checked in the order DisplayManager lists them, and the first match wins,
        // so any further type-1000 displays are ignored.
        for (final Display display : dm.getDisplays()) {
            // 1000 is the display type of the EPD
            if (display.getType() == 1000) {
                return display;
            }
        }
        return null;
    }

    public static boolean isEpdDisplay(final Context ctx, final int displayId) {
        final DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        // An unknown displayId gives null here, which yields false rather than an exception.
        Display display = dm.getDisplay(displayId);
        return display != null && display.getType() == 1000;
    }

    public static WindowManager createEpdWindowManager(final Context context) {
        if (getEpdDisplay(context) == null) {
            return null;
        }
        Context epdContext = context.createDisplayContext(getEpdDisplay(context));
        return (WindowManagerImpl) epdContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
