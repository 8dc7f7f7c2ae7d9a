// A stand-in for the "smartpolicyregister" system service: keeps each listener with its mask of
// scene factors and passes a scene change to the listeners whose mask holds the factor. It calls
// them as a service in another process would: through a binder that hides the listener object,
// so each call is parceled (AppInfo crosses as a Parcel).
package com.zenvevo.smartpolicy;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

public class SmartPolicyRegisterService extends ISmartpolicyRegister.Stub {
    private final RemoteCallbackList<ISmartpolicyListener> mListeners = new RemoteCallbackList<>();

    @Override
    public void registerListener(ISmartpolicyListener observer, long flagMask) {
        mListeners.register(observer, flagMask);
    }

    @Override
    public void unregisterListener(ISmartpolicyListener observer) {
        mListeners.unregister(observer);
    }

    /** A scene change: factor is one SCENE_FACTOR_* bit, state the scene state, app the app in front. */
    public synchronized void changeScene(long factor, long state, AppInfo app) throws RemoteException {
        int n = mListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                if (((Long) mListeners.getBroadcastCookie(i) & factor) == 0) {
                    continue;
                }
                ISmartpolicyListener l = ISmartpolicyListener.Stub.asInterface(
                        new Remote(mListeners.getBroadcastItem(i).asBinder()));
                l.onModeChanged(factor, state, app != null ? app.packageName : null);
                l.onModeChanged2(factor, state, app);
            }
        } finally {
            mListeners.finishBroadcast();
        }
    }

    /** The listener's binder as another process sees it: no local object, only transact. */
    private static class Remote extends Binder {
        private final IBinder mTarget;

        Remote(IBinder target) {
            mTarget = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return mTarget.transact(code, data, reply, flags);
        }
    }
}
