/*
 * Defines a binder interface with one one-way call that reports whether mirroring has started. A
 * receiver subclasses Stub and implements onMirroringStateChanged. A sender passes the receiver's
 * IBinder to asInterface and calls the method on what it gets back. Across processes that is a
 * Proxy, which writes the descriptor token and the flag into a parcel; the receiving Stub's
 * onTransact checks the token, reads the flag back as a boolean and calls the implementation.
 */
package com.welrevo.mirroring;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMirroringStateCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMirroringStateCallback {
        private static final String DESCRIPTOR = "com.welrevo.mirroring.IMirroringStateCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object when caller
            // and stub share a process, so no parcel is used.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMirroringStateCallback interface,
         * generating a proxy if needed.
         */
        public static com.welrevo.mirroring.IMirroringStateCallback asInterface(IBinder obj) {
            if ((obj ==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.welrevo.mirroring.IMirroringStateCallback) {
                return ((com.welrevo.mirroring.IMirroringStateCallback) iin);
            }
            return new com.welrevo.mirroring.IMirroringStateCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_onMirroringStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMirroringStateChanged: {
                    // Throws if the parcel lacks the token the Proxy writes, so data meant for
                    // another interface is never read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any nonzero int reads as true, which matches the 1 or 0 the Proxy writes.
                    _arg0 = 0 != data.readInt();
                    // Nothing goes into reply, because the one-way Proxy sends no reply parcel.
                    this.onMirroringStateChanged(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMirroringStateCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMirroringStateChanged(boolean started) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((started) ? (1) : (0)));
                    // FLAG_ONEWAY returns without waiting for the receiver, so errors inside its
                    // implementation never reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onMirroringStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onMirroringStateChanged(boolean started) throws RemoteException;
}
