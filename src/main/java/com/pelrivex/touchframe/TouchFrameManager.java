/*
 * Wraps the "touchframe" system service for client code. It binds lazily through ServiceManager
 * and forwards lock, disable, key-mode and payment-menu calls over Binder. Each
 * PendingIntent.OnFinished or ScreenshotListener a caller registers is wrapped once in a Binder
 * stub and kept in a map, so removal hands the service the same stub that was added. Touch events
 * arrive on a Binder thread and are posted to a Handler tied to the registering thread's looper,
 * so listeners run on that thread. When the service cannot be found, a warning is logged and each
 * call skips the remote step.
 */
package com.pelrivex.touchframe;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;
import android.view.MotionEvent;

import java.util.HashMap;

public class TouchFrameManager{
    private static final String TAG = "TouchFrameManager";

    private final Context mContext;

    public static final int DISABLE_NONE = 0x00000000;
    public static final int DISABLE_CLICK = 0x00000001;

    public static final int KEY_MODE_BACK_BACK = 0x00000000;
    public static final int KEY_MODE_RECENT_BACK = 0x00000001;
    public static final int KEY_MODE_BACK_RECENT = 0x00000002;
    public static final int KEY_MODE_NAVIGATION_BACK_RECENT = 0x00000003;
    public static final int KEY_MODE_NAVIGATION_RECENT_BACK = 0x00000004;

    /**
     * Cached after the first successful lookup. A null result is not cached, so each later call
     * retries the lookup.
     */
    private ITouchFrameService mService;
    /**
     * Keyed by the caller's object, so registering the same listener twice reuses one transport.
     */
    private HashMap<PendingIntent.OnFinished, ThumbTransport> mThumbListener = new HashMap<>();
    private HashMap<ScreenshotListener, ScreenshotTransport> mScreenshotListener = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls share a single lookup result.
     */
    private synchronized ITouchFrameService getService() {
        if (mService == null) {
            mService = ITouchFrameService.Stub.asInterface(ServiceManager.getService("touchframe"));
            if (mService == null){
                Slog.w(TAG, "warning: no TOUCH_FRAME_SERVICE");
            }
        }
        return mService;
    }

    public TouchFrameManager(Context context) {
        mContext = context;
    }

    public void setLocked(boolean locked){
        try{
            ITouchFrameService svc = getService();
            if (svc != null) {
                svc.setLocked(locked);
            }
        }catch (RemoteException ex){
            // rethrowFromSystemServer turns the checked RemoteException into an unchecked
            // exception, so callers need no throws clause.
            throw ex.rethrowFromSystemServer();
        }
    }

    public void disable(int what){
        Slog.i(TAG, "disable " + what + " in " + mContext.getPackageName());
        try{
            ITouchFrameService svc = getService();
            if (svc != null) {
                svc.disable(what);
            }
        }catch (RemoteException ex){
            throw ex.rethrowFromSystemServer();
        }
    }

    public void setKeyMode(int mode) {
        try {
            ITouchFrameService svc = getService();
            if (svc != null) {
                svc.setKeyMode(mode);
            }
        } catch (RemoteException ex) {
            throw ex.rethrowFromSystemServer();
        }
    }

    public void setOpenPaymentMenuSwith(boolean open_switch){
        try {
            ITouchFrameService svc = getService();
            if (svc != null) {
                svc.setOpenPaymentMenuSwith(open_switch);
            }
        } catch (RemoteException ex) {
            throw ex.rethrowFromSystemServer();
        }
    }

    /**
     * Binder stub that hands each touch event to its Handler. The Handler then calls the
     * OnFinished callback with the event packed in a Bundle.
     */
    private class ThumbTransport extends IThumbListener.Stub {
        private static final int TYPE_TOUCH_EVENT = 1;

        PendingIntent.OnFinished listener;
        Handler handler;

        ThumbTransport(PendingIntent.OnFinished l){
            listener = l;
            // The no-argument Handler binds to the looper of the thread that builds the transport,
            // which is the thread calling addThumbListener. It throws if that thread has no
            // looper.
            handler = new Handler(){
                public void handleMessage(Message msg) {
                    // pass through
                    _handleMessage(msg);
                }
            };
        }

        @Override
        public void onTouchEvent(MotionEvent event) throws RemoteException {
            // Runs on a Binder thread. Posting the event moves delivery onto the handler's thread.
            Message msg = Message.obtain(handler, TYPE_TOUCH_EVENT, event);
            msg.sendToTarget();
        }

        public void _handleMessage(Message msg){
            switch (msg.what) {
                case TYPE_TOUCH_EVENT:
                    MotionEvent event = (MotionEvent)msg.obj;
                    Bundle args = new Bundle();
                    args.putParcelable("event", event);
                    // The PendingIntent and Intent arguments are null and the result code is 0.
                    // Only the Bundle carries data, so listeners must read the event from its
                    // "event" key.
                    listener.onSendFinished(null, null, 0, null, args);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Registers with the service on every call, including repeat calls for a listener that is
     * already in the map.
     */
    public void addThumbListener(PendingIntent.OnFinished l){
        ThumbTransport transport = mThumbListener.get(l);
        if (transport == null){
            transport = new ThumbTransport(l);
            mThumbListener.put(l, transport);
        }
        try{
            ITouchFrameService svc = getService();
            if (svc != null) {
                svc.addThumbListener(transport);
            }
        }catch (RemoteException ex){
            throw ex.rethrowFromSystemServer();
        }
    }

    public void removeThumbListener(PendingIntent.OnFinished l){
        // The entry leaves the map before the service call, so it is gone even if that call
        // throws. An unknown listener does nothing.
        ThumbTransport transport = mThumbListener.remove(l);
        if (transport != null){
            try{
                ITouchFrameService svc = getService();
                if (svc != null) {
                    svc.removeThumbListener(transport);
                }
            }catch (RemoteException ex){
                throw ex.rethrowFromSystemServer();
            }
        }
    }

    /**
     * Unlike ThumbTransport, this passes the MotionEvent straight to the ScreenshotListener and
     * ignores the message's what value.
     */
    private class ScreenshotTransport extends IScreenshotListener.Stub {
        private ScreenshotListener listener;
        private Handler handler;

        ScreenshotTransport(ScreenshotListener l){
            listener = l;
            handler = new Handler(){
                public void handleMessage(Message msg) {
                    // pass through
                    listener.onTouchEvent((MotionEvent)msg.obj);
                }
            };
        }

        @Override
        public void onTouchEvent(MotionEvent event) throws RemoteException {
            Message msg = Message.obtain(handler, 0, event);
            msg.sendToTarget();
        }
    }
    /**
     * Follows the same register flow as addThumbListener, using the screenshot map.
     */
    public void addScreenshotListener(ScreenshotListener l){
        ScreenshotTransport transport = mScreenshotListener.get(l);
        if (transport == null){
            transport = new ScreenshotTransport(l);
            mScreenshotListener.put(l, transport);
        }
        try{
            ITouchFrameService svc = getService();
            if (svc != null){
                svc.addScreenshotListener(transport);
            }
        }catch (RemoteException ex){
            throw ex.rethrowFromSystemServer();
        }
    }

    public void removeScreenshotListener(ScreenshotListener l){
        ScreenshotTransport transport = mScreenshotListener.remove(l);
        if (transport != null){
            try{
                ITouchFrameService svc = getService();
                if (svc != null) {
                    svc.removeScreenshotListener(transport);
                }
            }catch (RemoteException ex){
                throw ex.rethrowFromSystemServer();
            }
        }
    }

    /**
     * Called on the registering thread's looper for each touch event the service forwards to a
     * screenshot listener.
     */
    public interface ScreenshotListener {
        public void onTouchEvent(MotionEvent event);
    }
}
