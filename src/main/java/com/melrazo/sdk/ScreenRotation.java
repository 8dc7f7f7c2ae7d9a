/*
 * Wraps an underlying ScreenRotation helper built from the Context and relays its rotated and
 * timed-out events to the caller's callback. The shorter listen overloads supply TIMEOUT_DEFAULT,
 * a null toast message and a vibrateTime of -1 before delegating. mCallback only records that a
 * listen is active, so cancel can skip the underlying call when none is.
 */
package com.melrazo.sdk;

import android.content.Context;

/**
 * Thin wrapper that forwards to the welrevo ScreenRotation of the same name.
 */
public final class ScreenRotation {
    public static final long TIMEOUT_DEFAULT= 6000;

    public interface ScreenRotationCallback {
        public void onRotated();
        public void onTimedOut();
    }
    
    private com.welrevo.utils.ScreenRotation mInstance;    
    private ScreenRotationCallback mCallback;

    public ScreenRotation(Context ctx) {
        mInstance = new com.welrevo.utils.ScreenRotation(ctx);        
    }
    
    public void listen(ScreenRotationCallback callback) {
        listen(callback, TIMEOUT_DEFAULT);
    }

    public void listen(ScreenRotationCallback callback, long timeout) {
        listen(callback, timeout, null, -1);
    }

    public void listen(final ScreenRotationCallback callback, long timeout, String toastMsg,
                long vibrateTime) {
        // A null callback returns without reaching the underlying listen, so any earlier listen
        // keeps running.
        if (callback == null) {
            return;
        }
        mCallback = callback;
        // Forward events from the underlying implementation to the caller's callback
        com.welrevo.utils.ScreenRotation.ScreenRotationCallback instanceCallback =
                new com.welrevo.utils.ScreenRotation.ScreenRotationCallback() {
            @Override
            public void onRotated() {
                callback.onRotated();
            }

            @Override
            public void onTimedOut() {
                callback.onTimedOut();
            }
        };
        mInstance.listen(instanceCallback, timeout, toastMsg, vibrateTime);
    }

    /**
     * Does nothing unless listen has been given a non-null callback since the last cancel.
     */
    public void cancel() {
        if (mCallback == null) {
            return;
        }
        mInstance.cancel();
        mCallback = null;
    }

    /**
     * Forwards whether or not a listen is active.
     */
    public void cancelToast() {
        mInstance.cancelToast();
    }
}
