// A stand-in for the "touchframe" system service: keeps the lock, disable, key-mode and
// payment-menu state and the thumb and screenshot listeners, and sends a touch event to them.
package com.pelrivex.touchframe;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.MotionEvent;

public class TouchFrameService extends ITouchFrameService.Stub {
    private final RemoteCallbackList<IThumbListener> mThumbListeners = new RemoteCallbackList<>();
    private final RemoteCallbackList<IScreenshotListener> mScreenshotListeners = new RemoteCallbackList<>();
    private boolean mLocked;
    private int mDisabled = TouchFrameManager.DISABLE_NONE;
    private int mKeyMode = TouchFrameManager.KEY_MODE_BACK_BACK;
    private boolean mPaymentMenuOpen;

    @Override
    public synchronized void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public synchronized void disable(int what) {
        mDisabled = what;
    }

    @Override
    public synchronized void setKeyMode(int mode) {
        mKeyMode = mode;
    }

    @Override
    public synchronized void setOpenPaymentMenuSwith(boolean open_switch) {
        mPaymentMenuOpen = open_switch;
    }

    @Override
    public void addThumbListener(IThumbListener listener) {
        mThumbListeners.register(listener);
    }

    @Override
    public void removeThumbListener(IThumbListener listener) {
        mThumbListeners.unregister(listener);
    }

    @Override
    public void addScreenshotListener(IScreenshotListener listener) {
        mScreenshotListeners.register(listener);
    }

    @Override
    public void removeScreenshotListener(IScreenshotListener listener) {
        mScreenshotListeners.unregister(listener);
    }

    /** A touch on the frame: sent to every thumb and screenshot listener. */
    public synchronized void sendTouchEvent(MotionEvent event) throws RemoteException {
        for (int i = mThumbListeners.beginBroadcast() - 1; i >= 0; i--) {
            mThumbListeners.getBroadcastItem(i).onTouchEvent(event);
        }
        mThumbListeners.finishBroadcast();
        for (int i = mScreenshotListeners.beginBroadcast() - 1; i >= 0; i--) {
            mScreenshotListeners.getBroadcastItem(i).onTouchEvent(event);
        }
        mScreenshotListeners.finishBroadcast();
    }

    public synchronized boolean isLocked() {
        return mLocked;
    }

    public synchronized int getDisabled() {
        return mDisabled;
    }

    public synchronized int getKeyMode() {
        return mKeyMode;
    }

    public synchronized boolean isPaymentMenuOpen() {
        return mPaymentMenuOpen;
    }
}
