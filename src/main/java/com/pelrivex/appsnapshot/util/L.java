/*
 * Forwards info messages to android.util.Log under the caller's tag.
 */
package com.pelrivex.appsnapshot.util;

import android.util.Log;

/**
 * Log lines of the long-screenshot engine.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
