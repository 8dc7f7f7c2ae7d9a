/*
 * Delivers touch events to a listener across processes without waiting for it. A Proxy on the
 * sending side parcels a null flag plus the event and posts it one way. Stub.onTransact on the
 * listener side unparcels them in the same order and hands the event to onTouchEvent. In the
 * listener's own process asInterface returns the listener itself, so calls stay direct.
 */
package com.pelrivex.touchframe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Callback of the "touchframe" service: gets each touch event the service sends.
 */
public interface IThumbListener extends IInterface {
    void onTouchEvent(MotionEvent event) throws RemoteException;

    public static abstract class Stub extends Binder implements IThumbListener {
        private static final String DESCRIPTOR = "com.pelrivex.touchframe.IThumbListener";
        /**
         * This code ties the Proxy's transact to the matching case in onTransact.
         */
        static final int TRANSACTION_onTouchEvent = IBinder.FIRST_CALL_TRANSACTION+0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IThumbListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IThumbListener) {
                return (IThumbListener) iin;
            }
            return new IThumbListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case TRANSACTION_onTouchEvent: {
                data.enforceInterface(DESCRIPTOR);
                MotionEvent _arg0;
                // The int written before the event tells whether one follows; zero stands for a
                // null event, passed on as null.
                if (0 != data.readInt()) {
                    _arg0 = MotionEvent.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                onTouchEvent(_arg0);
                // Returns true without touching reply, because the caller sent the call one way.
                return true;
            }

            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IThumbListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onTouchEvent(MotionEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply, the sender does not block on the listener
                    // and learns nothing of its failures.
                    mRemote.transact(Stub.TRANSACTION_onTouchEvent, _data,
                            null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel returns to the pool even if writing the
                    // event or transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
