/*
 * Client and service halves of the touch frame Binder interface. Callers get an ITouchFrameService
 * from asInterface, either local or a Proxy. Each Proxy method writes the interface token and its
 * one argument, sends the call, waits, and then rethrows any exception the service reported.
 * Stub.onTransact reads the token, decodes the argument by the method's code and calls the
 * implementation. Listeners travel as binders.
 */
package com.pelrivex.touchframe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The "touchframe" system service: lock, disable and key-mode state of the touch frame, and the
 * listeners it sends touch events to.
 */
public interface ITouchFrameService extends IInterface {
    void setLocked(boolean locked) throws RemoteException;
    void disable(int what) throws RemoteException;
    void setKeyMode(int mode) throws RemoteException;
    void setOpenPaymentMenuSwith(boolean open_switch) throws RemoteException;
    void addThumbListener(IThumbListener listener) throws RemoteException;
    void removeThumbListener(IThumbListener listener) throws RemoteException;
    void addScreenshotListener(IScreenshotListener listener) throws RemoteException;
    void removeScreenshotListener(IScreenshotListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements ITouchFrameService {
        private static final String DESCRIPTOR = "com.pelrivex.touchframe.ITouchFrameService";
        /**
         * Codes run from FIRST_CALL_TRANSACTION in declaration order and must match on both sides.
         * Inserting a method in the middle shifts every code after it, so a peer built with the
         * old order calls the wrong method.
         */
        static final int TRANSACTION_setLocked = IBinder.FIRST_CALL_TRANSACTION+0;
        static final int TRANSACTION_disable = IBinder.FIRST_CALL_TRANSACTION+1;
        static final int TRANSACTION_setKeyMode = IBinder.FIRST_CALL_TRANSACTION+2;
        static final int TRANSACTION_setOpenPaymentMenuSwith = IBinder.FIRST_CALL_TRANSACTION+3;
        static final int TRANSACTION_addThumbListener = IBinder.FIRST_CALL_TRANSACTION+4;
        static final int TRANSACTION_removeThumbListener = IBinder.FIRST_CALL_TRANSACTION+5;
        static final int TRANSACTION_addScreenshotListener = IBinder.FIRST_CALL_TRANSACTION+6;
        static final int TRANSACTION_removeScreenshotListener = IBinder.FIRST_CALL_TRANSACTION+7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITouchFrameService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the object only inside the service's own process;
            // elsewhere it is null and a Proxy wraps the binder.
            if (iin != null && iin instanceof ITouchFrameService) {
                return (ITouchFrameService) iin;
            }
            return new ITouchFrameService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case TRANSACTION_setLocked: {
                // enforceInterface throws SecurityException when the token written by the Proxy is
                // not DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints, and any nonzero value reads as true.
                boolean _arg0 = 0 != data.readInt();
                setLocked(_arg0);
                // Writes the empty exception header that the Proxy's readException expects; no
                // result follows, since setLocked returns nothing.
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_disable: {
                data.enforceInterface(DESCRIPTOR);
                // The int is passed on unchanged; this interface puts no range on it.
                int _arg0 = data.readInt();
                disable(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setKeyMode: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                setKeyMode(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setOpenPaymentMenuSwith: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = 0 != data.readInt();
                setOpenPaymentMenuSwith(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_addThumbListener: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder gives back the listener's binder, or null when the caller sent
                // null, in which case asInterface yields a null listener.
                IThumbListener _arg0 = IThumbListener.Stub.asInterface(data.readStrongBinder());
                addThumbListener(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_removeThumbListener: {
                data.enforceInterface(DESCRIPTOR);
                // For a listener in another process, asInterface builds a new Proxy on each call.
                // The listener given here is therefore a different object from the one given to
                // addThumbListener for the same binder, and Proxy does not override equals.
                IThumbListener _arg0 = IThumbListener.Stub.asInterface(data.readStrongBinder());
                removeThumbListener(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_addScreenshotListener: {
                data.enforceInterface(DESCRIPTOR);
                IScreenshotListener _arg0 = IScreenshotListener.Stub.asInterface(data.readStrongBinder());
                addScreenshotListener(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_removeScreenshotListener: {
                data.enforceInterface(DESCRIPTOR);
                IScreenshotListener _arg0 = IScreenshotListener.Stub.asInterface(data.readStrongBinder());
                removeScreenshotListener(_arg0);
                reply.writeNoException();
                return true;
            }

            // Answers the standard descriptor query without a token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            }
            // Codes not listed here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITouchFrameService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void setLocked(boolean locked) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(locked ? 1 : 0);
                    // Flags 0 makes the call synchronous: the caller blocks until the service's
                    // setLocked returns.
                    mRemote.transact(Stub.TRANSACTION_setLocked, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, such as a
                    // SecurityException thrown in onTransact.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void disable(int what) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // what is sent as a plain int and read back with readInt in the same slot.
                    _data.writeInt(what);
                    mRemote.transact(Stub.TRANSACTION_disable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setKeyMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setKeyMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setOpenPaymentMenuSwith(boolean open_switch) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(open_switch ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setOpenPaymentMenuSwith, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addThumbListener(IThumbListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener goes out as a null binder, so the service receives a null
                    // listener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addThumbListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeThumbListener(IThumbListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Removal is keyed by the binder alone, since that is all the parcel carries.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_removeThumbListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addScreenshotListener(IScreenshotListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same encoding as addThumbListener: the listener's binder, or null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addScreenshotListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeScreenshotListener(IScreenshotListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Like every Proxy method here, returns only after the service has finished
                    // removeScreenshotListener.
                    mRemote.transact(Stub.TRANSACTION_removeScreenshotListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
