/*
 * Runs one native hand detection at a time on a worker thread and hands its int result to a
 * Callback. The native handle is created once, at class load, and shared by every run. When the
 * native call returns, postResult invokes the callback and resets the state so that a new run can
 * start.
 */
package com.welrevo.utils;

public class HandDetection {
    public static final int RESULT_FRONT_TRUSTED = 0;
    public static final int RESULT_FRONT_UNTRUSTED = 1;
    public static final int RESULT_EPD_TRUSTED = 2;
    public static final int RESULT_EPD_UNTRUSTED = 3;

    private HandDetection() {
    }

    private static native long nativeInit();
    private static native int nativeStartDetection(long data);
    private static native void nativeDeinit(long data);

    private static final long sData = nativeInit();
    private static volatile boolean sIsRunning = false; // Running state
    private static volatile Callback sCallback;
    private static Thread sWorkerThread;

    private static final Runnable sDetectionRunnable = new Runnable() {
        @Override
        public void run() {
            postResult(nativeStartDetection(sData));
        }
    };

    public static synchronized boolean startDetection(final Callback callback) {
        // The callback is stored even when false is returned for an active run, so that run
        // reports to the newest callback.
        sCallback = callback;
        if (sIsRunning == false && sCallback != null) {
            sIsRunning = true;
            sWorkerThread = new Thread(sDetectionRunnable);
            sWorkerThread.start();
            return true;
        }
        return false;
    }

    private static synchronized void postResult(final int result) {
        if (sCallback != null) {
            sCallback.onHandDetectionResult(result);
        }
        sIsRunning = false;
        sCallback = null;
        sWorkerThread = null;
    }

    /**
     * Only the callback is cleared: the native detection keeps running, and postResult then skips
     * delivery but still resets the state.
     */
    public static synchronized void cancel() {
        sCallback = null;
    }

    interface Callback {
        void onHandDetectionResult(int result);
    }
}
