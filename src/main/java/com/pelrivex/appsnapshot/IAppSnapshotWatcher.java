/*
 * Defines the binder contract for snapshot progress events, with a receiving Stub and a sending
 * Proxy. The Proxy writes the interface token and any arguments into a Parcel and sends it
 * one-way, so the sender neither waits nor gets a reply. Stub.onTransact checks the token, reads
 * the arguments back in the same order and calls the implementing method. The transaction codes
 * and argument layouts must agree on both sides. asInterface returns the local object within the
 * same process and wraps a remote binder in a Proxy otherwise.
 */
package com.pelrivex.appsnapshot;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppSnapshotWatcher extends IInterface {

    public static abstract class Stub extends Binder implements IAppSnapshotWatcher {
        private static final String DESCRIPTOR = "com.pelrivex.appsnapshot.IAppSnapshotWatcher";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it and
            // asInterface returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppSnapshotWatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process this yields the Stub itself, so calls are plain Java calls
            // with no Parcel.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IAppSnapshotWatcher) {
                return (IAppSnapshotWatcher) iface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onSnapshotStart:
                    // Reads and checks the token that the Proxy wrote with writeInterfaceToken,
                    // and rejects a transaction carrying another interface's token.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSnapshotStart();
                    return true;
                case TRANSACTION_onSnapshotFailed:
                {
                    data.enforceInterface(DESCRIPTOR);                	
                    this.onSnapshotFailed(data.readInt());
                    return true;
                }
                case TRANSACTION_onSnapshotFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bm = null;
                    // A leading int flags presence. 0 means the bitmap is null, and any non-zero
                    // value means Bitmap data follows, matching the Proxy's writeInt(1) or
                    // writeInt(0).
                    if (0 != data.readInt()) {
                        bm = Bitmap.CREATOR.createFromParcel(data);
                    }
                    this.onSnapshotFinished(bm);
                    return true;
                }
                // Answers the query for which interface this binder implements by writing the
                // descriptor into reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }

            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION. The Proxy and onTransact must use
         * the same value for each method, so renumbering breaks peers built with the old numbers.
         */
        static final int TRANSACTION_onSnapshotStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSnapshotFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSnapshotFinished = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static class Proxy implements IAppSnapshotWatcher {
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
            public void onSnapshotStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // receiver, and exceptions thrown by the remote method do not come back.
                    mRemote.transact(Stub.TRANSACTION_onSnapshotStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to its pool even when transact
                    // throws.
                    data.recycle();
                }

            }

            @Override
            public void onSnapshotFailed(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onSnapshotFailed, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onSnapshotFinished(Bitmap bm) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag is written before the bitmap data, in the same order that
                    // onTransact reads them.
                    if (bm != null) {
                        data.writeInt(1);
                        bm.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onSnapshotFinished, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }
        }
    }

    /**
     * Called when AppSnapshot is started
     */
    public void onSnapshotStart() throws RemoteException;

    /**
     * Called when AppSnapshot wasn't finished successfully
     * @param resultCode Should be one of the following values:
     * SNAPSHOT_REPEAT_FAILTED
     * SNAPSHOT_OCCUPIED_FAILED
     * SNAPSHOT_OOM_FAILED
     */
    public void onSnapshotFailed(int resultCode) throws RemoteException;

    /**
     * Called when AppSnapshot was finished
     * @param bitmap the AppSnapshot bitmap
     */
    public void onSnapshotFinished(Bitmap bitmap) throws RemoteException;

}
