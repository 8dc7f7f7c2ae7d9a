/*
 * Wraps the system window-manager binder so a caller can look up a remote window, either by token
 * or as the currently focused one, and then start or stop a snapshot or start a text boom on it.
 * Snapshot results come back asynchronously. The window calls the single Watcher binder object,
 * which forwards each event to whichever Callback was most recently passed to startAppSnapshot. A
 * caller must obtain an AppWindow from a lookup method before any start or stop call has an
 * effect, and the only state shared across threads is mCallback.
 */
package com.pelrivex.appsnapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import com.pelrivex.stubs.appsnapshot.IWindow;
import com.pelrivex.stubs.appsnapshot.IWindowManager;

public class AppSnapshotWatcher {

    private static final boolean DEBUG = true;
    private static final String TAG = "AppSnapshotWatcher";

    //constant for AppSnapshotWatcher.Callback.onAppSnapshotFailed(int errorCode)
    /**
     * AppSnapshotTask is running
     */
    public static final int SNAPSHOT_REPEAT_FAILTED = 0;
    /**
     * AppSnapshotTask was occupied by other app
     */
    public static final int SNAPSHOT_OCCUPIED_FAILED = 1;
    /**
     * Not enough memory
     */
    public static final int SNAPSHOT_OOM_FAILED = 2;


    private Watcher mWatcher;
    private IWindowManager mWm;
    /**
     * Written on the caller's thread by startAppSnapshot and read by Watcher on binder threads, so
     * volatile keeps the latest value visible there. Each new start replaces the previous
     * callback, so only the last caller hears events from any window.
     */
    private volatile Callback mCallback;

    public AppSnapshotWatcher(Context context) {
        // The same Watcher instance is handed to every window, so snapshot events from all windows
        // funnel into one mCallback.
        mWatcher = new Watcher();
        // The lookup methods check mWm for null before using it and return null in that case.
        mWm = IWindowManager.Stub.asInterface(ServiceManager
                    .getService(Context.WINDOW_SERVICE));
    }

    public static interface Callback {
        /**
         * Called when app snapshot started.
         */
        public void onAppSnapshotStart();

        /**
         * Called when app snapshot finished
         * @param bm
         */
        public void onAppSnapshotFinished(Bitmap bm);
        
        /**
         * Called when app snapshot failed
         * @param errorCode Should be one of the following values:
         * SNAPSHOT_REPEAT_FAILTED
         * SNAPSHOT_OCCUPIED_FAILED
         * SNAPSHOT_OOM_FAILED
         */
        public void onAppSnapshotFailed(int errorCode);

    }

    /**
     * Handle returned by the lookup methods and passed back to start, stop and text boom. The
     * lookups never build one around a null client; they return null instead.
     */
    public class AppWindow {
        IWindow window;

        public AppWindow(IWindow client) {
            this.window = client;
        }
    }

    /**
     * 
     * @param appBinder the token of the app window to look up
     * @return The AppWindow object, or null if it can NOT be found.
     */
    public AppWindow getAppSnapshotWindow(IBinder appBinder) {
        // A missing window manager, a RemoteException and a window that was not found all return
        // null, so callers can tell them apart only from the log.
        if (mWm != null) {
            try {
                IWindow client = mWm.getAppSnapshotWindow(appBinder);
                if (client == null)
                    return null;
                return new AppWindow(client);
            } catch (RemoteException ex) {
                Log.e(TAG, "getAppSnapshotWindow got an exception");
            }
        } else {
            Log.e(TAG, "Can NOT got window manager");
        }
        return null;
    }

    public void startAppSnapshot(AppWindow appWindow, Callback callback) {
        Log.i(TAG, "startAppSnapshot appWindow=" +appWindow + " callback=" + callback);

        // Stored before the remote call so that a start or finish event arriving at once finds it.
        // The callback stays set even when appWindow is null or the call throws.
        mCallback = callback;
        try {
            // A null handle or window makes start a silent no-op, and no callback fires.
            if (appWindow != null) {
                if (appWindow.window != null) {
                    appWindow.window.startAppSnapshot(mWatcher);
                }
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "startAppSnapshot got an exception");
        }
    }

    /**
     * Stop leaves mCallback set, so events arriving after the stop still reach the last callback.
     */
    public void stopAppSnapshot(AppWindow appWindow) {
        Log.i(TAG, "stopAppSnapshot appWindow=" +appWindow);
        try {
            if (appWindow != null) {
                if (appWindow.window != null) {
                    appWindow.window.stopAppSnapshot();
                }
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "stopAppSnapshot got an exception");
        }
    }
    
    public AppWindow getCurrentFocusedWindow(){
    	if (mWm != null) {
            try {
                IWindow client = mWm.getCurrentFocusedWindow();
                if (client == null)
                    return null;
                return new AppWindow(client);
            } catch (RemoteException ex) {
                Log.e(TAG, "getCurrentFocusedWindow got an exception");
            }
        } else {
            Log.e(TAG, "Can NOT got window manager");
        }
        return null;
    }
    /**
     * The offsets pass through unchanged. This call has no callback, so a RemoteException is only
     * logged.
     */
    public void startTextBoom(AppWindow appWindow, int widowOffectX, int windowOffectY){
        Log.i(TAG, "startTextBoom appWindow=" +appWindow );
        try {
            if (appWindow != null) {
                if (appWindow.window != null) {
                    appWindow.window.startTextBoom(widowOffectX,windowOffectY);
                }
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "startAppSnapshot got an exception");
        }    	
    }

    /**
     * Each method reads mCallback once into a local, so a concurrent change between the null check
     * and the call cannot be observed.
     */
    private class Watcher extends IAppSnapshotWatcher.Stub {
        @Override
        public void onSnapshotStart() throws RemoteException {
            Log.i(TAG, "onSnapshotStart");
            Callback callback = mCallback;
            if (callback != null) {
                callback.onAppSnapshotStart();
            }

        }

        @Override
        public void onSnapshotFailed(int errorCode) throws RemoteException {
            Log.i(TAG, "onSnapshotFailed");
            Callback callback = mCallback;
            if (callback != null) {
                callback.onAppSnapshotFailed(errorCode);
            }
        }

        @Override
        public void onSnapshotFinished(Bitmap bm) throws RemoteException {
            Log.i(TAG, "onSnapshotFinished");
            Callback callback = mCallback;
            if (callback != null) {
                callback.onAppSnapshotFinished(bm);
            }
        }
    }
}
