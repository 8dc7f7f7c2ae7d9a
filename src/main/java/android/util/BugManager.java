/*
 * Wraps a bug-reporting class that is loaded at runtime from a jar under /system/framework and
 * reached only through reflection. The first successful construction loads the class and caches
 * its constructor and both report methods in static fields, and each instance then builds its own
 * delegate from moduleName and extra. Failures are logged rather than thrown, and report and
 * reportenc do nothing when their method was not found.
 */
package android.util;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BugManager {
    private static final String TAG = "BugManager";
    private static final String HAWKEYE_JAR = "/system/framework/hawkeye.jar";
    private static final String HAWKEYE_BUGMANAGER_CLASS = "com.pelrivex.hawkeye.BugManager";

    private static boolean mIsLoaded = false;
    private static Method mReportFunc = null;
    private static Method mReportEncFunc = null;
    private static Constructor<Class> mConstructor = null;
    private Object mHawkeye = null;

    public BugManager(String moduleName, String extra) {

        // mIsLoaded becomes true only after all three lookups succeed, so a failed load is tried
        // again on the next construction.
        if (!mIsLoaded) {
            try {
                Class<?> hawkeyeClass = null;
                PathClassLoader hawkeyeClassLoader = new PathClassLoader(
                        HAWKEYE_JAR, ClassLoader.getSystemClassLoader());
                hawkeyeClass = hawkeyeClassLoader.loadClass(HAWKEYE_BUGMANAGER_CLASS);

                mConstructor =
                        (Constructor<Class>) hawkeyeClass.getConstructor(String.class, String.class);

                // Both methods must take (int, String), and getDeclaredMethod finds them only when
                // they are declared on the loaded class itself, not inherited.
                Class<?>[] clazz = new Class[] { int.class, String.class };
                mReportFunc = hawkeyeClass.getDeclaredMethod("report", clazz);
                mReportEncFunc = hawkeyeClass.getDeclaredMethod("reportenc", clazz);

                mIsLoaded = true;

            } catch (Exception e) {
                Log.e(TAG, "reflect failed - " + e);
            }
        }

        try {
            if (null != mConstructor) {
                // Each instance gets its own delegate; if this step fails, mHawkeye stays null,
                // and the report calls' invoke errors are caught and logged.
                mHawkeye = mConstructor.newInstance(moduleName, extra);
            }
        } catch (Exception e) {
            Log.e(TAG, "contructor invoke failed - " + e);
        }

    }

    public void report(int tag, String msg) {
        try {
            if (null != mReportFunc) {
                mReportFunc.invoke(mHawkeye, tag, msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "report invoke failed - " + e);
        }
    }

    public void reportenc(int tag, String msg) {
        try {
            if (null != mReportEncFunc) {
                mReportEncFunc.invoke(mHawkeye, tag, msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "report invoke failed - " + e);
        }
    }

}
