// A stand-in for the app window binder with the vendor's additions to android.view.IWindow
// (startAppSnapshot, stopAppSnapshot, startTextBoom), which no framework here has. Its Stub does
// the app process's part on the window's view: it runs AppSnapshotImpl and passes its events on
// to the IAppSnapshotWatcher.
package com.pelrivex.stubs.appsnapshot;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivex.appsnapshot.IAppSnapshotWatcher;
import com.pelrivex.appsnapshot.util.AppSnapshotImpl;

public interface IWindow extends IInterface {

    void startAppSnapshot(IAppSnapshotWatcher watcher) throws RemoteException;

    void stopAppSnapshot() throws RemoteException;

    void startTextBoom(int x, int y) throws RemoteException;

    /** One app window. Calls may come on any thread; the work is posted to the view's thread. */
    class Stub extends Binder implements IWindow {
        private static final String TAG = "IWindow";

        private final View view;

        private AppSnapshotImpl snapshot;

        /**
         * Unlike an AIDL-generated Stub, this constructor attaches no interface descriptor, so
         * queryLocalInterface on this binder gives null.
         */
        public Stub(View view) {
            this.view = view;
        }

        @Override
        public void startAppSnapshot(final IAppSnapshotWatcher watcher) {
            view.post(() -> {
                if (snapshot == null) {
                    snapshot = new AppSnapshotImpl(view.getContext(), view);
                }
                snapshot.setScrollShootListener(new AppSnapshotImpl.ScrollShootListener() {
                    @Override
                    public void onStart() {
                        try {
                            watcher.onSnapshotStart();
                        } catch (RemoteException e) {
                            Log.e(TAG, "onSnapshotStart", e);
                        }
                    }

                    @Override
                    public void onFailed(int error) {
                        try {
                            watcher.onSnapshotFailed(error);
                        } catch (RemoteException e) {
                            Log.e(TAG, "onSnapshotFailed", e);
                        }
                    }

                    @Override
                    public void onFinished(Bitmap b) {
                        try {
                            watcher.onSnapshotFinished(b);
                        } catch (RemoteException e) {
                            Log.e(TAG, "onSnapshotFinished", e);
                        }
                    }
                });
                snapshot.scrollShootStart(null);
            });
        }

        @Override
        public void stopAppSnapshot() {
            view.post(() -> {
                if (snapshot != null) {
                    snapshot.forceStop();
                }
            });
        }

        /** Finds the text under the window point; the text-boom UI itself is not here, so it is logged. */
        @Override
        public void startTextBoom(final int x, final int y) {
            view.post(() -> {
                View hit = viewAt(view, x, y);
                if (hit instanceof TextView) {
                    Log.i(TAG, "startTextBoom " + x + "," + y + ": " + ((TextView) hit).getText());
                }
            });
        }

        private static View viewAt(View v, int x, int y) {
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                int[] loc = new int[2];
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    child.getLocationInWindow(loc);
                    if (child.getVisibility() == View.VISIBLE && x >= loc[0] && x < loc[0] + child.getWidth()
                            && y >= loc[1] && y < loc[1] + child.getHeight()) {
                        return viewAt(child, x, y);
                    }
                }
            }
            return v;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
