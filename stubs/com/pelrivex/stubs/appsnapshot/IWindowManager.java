// A stand-in for the vendor's window manager service: the long-screenshot additions to
// android.view.IWindowManager (getAppSnapshotWindow, getCurrentFocusedWindow), which no framework
// here has. Its Stub keeps the app windows by token and knows the focused one; the host adds the
// windows and registers it as the "window" service.
package com.pelrivex.stubs.appsnapshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;

public interface IWindowManager extends IInterface {

    IWindow getAppSnapshotWindow(IBinder token) throws RemoteException;

    IWindow getCurrentFocusedWindow() throws RemoteException;

    class Stub extends Binder implements IWindowManager {
        private static final String DESCRIPTOR = "com.pelrivex.stubs.appsnapshot.IWindowManager";

        private final HashMap<IBinder, IWindow> windows = new HashMap<>();

        private IWindow focused;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service in this process, or null: there is no remote side here. */
        public static IWindowManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // Where the binder is not local, this gives null, while an AIDL-generated asInterface
            // would wrap it in a Proxy.
            return iface instanceof IWindowManager ? (IWindowManager) iface : null;
        }

        /** Adds an app window under its token. The window added last has the focus. */
        public void addWindow(IBinder token, IWindow window) {
            windows.put(token, window);
            focused = window;
        }

        @Override
        public IWindow getAppSnapshotWindow(IBinder token) {
            return windows.get(token);
        }

        @Override
        public IWindow getCurrentFocusedWindow() {
            return focused;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
