/*
 * Carries three blocking calls between processes over Binder, using the usual Stub and Proxy pair.
 * A caller passes an IBinder to Stub.asInterface. If the object lives in the same process, the
 * caller gets the Stub itself; otherwise it gets a Proxy. The Proxy writes the interface token and
 * the arguments into a Parcel, sends them under a fixed transaction code and rethrows any
 * exception that comes back in the reply. On the serving side, onTransact checks the token, reads
 * the arguments in the same order, calls the concrete implementation and writes the reply. The
 * write order in Proxy and the read order in onTransact must match field for field.
 */
package com.welrevo.notification;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Binder interface of the notification listener service that {@link YotaNotificationListenerManager}
 * wraps: services register with the packages whose notifications they consume, and fetch the
 * active ones by key, optionally trimmed of bitmaps and long texts. Every call waits for the reply.
 */
public interface IYotaNotificationListener extends IInterface {
    void registerListener(ComponentName service, String[] packages) throws RemoteException;
    void unregisterListener(ComponentName service) throws RemoteException;
    StatusBarNotification[] getActiveNotifications(String[] keys, boolean trim) throws RemoteException;

    public static abstract class Stub extends Binder implements IYotaNotificationListener {
        /**
         * Every Proxy call writes this token first, and enforceInterface checks it on arrival; it
         * is also the answer to INTERFACE_TRANSACTION, so both ends must carry the same string.
         */
        private static final String DESCRIPTOR = "com.welrevo.notification.IYotaNotificationListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must agree on both ends; renumbering
         * one sends calls from an unchanged peer to the wrong method.
         */
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getActiveNotifications = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so same-process callers skip marshalling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IYotaNotificationListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process case: calls run directly on the caller's thread, with no Parcel copy and
            // no transact.
            if (iin != null && iin instanceof IYotaNotificationListener)
                return (IYotaNotificationListener) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without a token check, since it only reports which interface this
                // binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    // A Parcel whose leading token is not DESCRIPTOR is rejected here, so a call
                    // meant for another interface with the same code never reaches
                    // registerListener.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the component first and then the package array, in the order the Proxy
                    // wrote them.
                    ComponentName service = ComponentName.readFromParcel(data);
                    String[] packages = data.createStringArray();
                    registerListener(service, packages);
                    // The no-exception header must come before any result, because the Proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName service = ComponentName.readFromParcel(data);
                    unregisterListener(service);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActiveNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] keys = data.createStringArray();
                    // The boolean travels as an int: the Proxy sends 1 or 0, and any nonzero value
                    // reads as true.
                    boolean trim = 0 != data.readInt();
                    StatusBarNotification[] _result = getActiveNotifications(keys, trim);
                    reply.writeNoException();
                    // A null result is written as a null-array marker, and the Proxy's
                    // createTypedArray then returns null.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYotaNotificationListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerListener(ComponentName service, String[] packages) throws RemoteException {
                // Both Parcels come from the shared pool; the finally block returns them even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null component is written as a null marker and read back as null.
                    ComponentName.writeToParcel(service, _data);
                    _data.writeStringArray(packages);
                    mRemote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    // Rethrows an exception written by the remote side; it must run before any
                    // result is read, because the header comes first in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(ComponentName service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ComponentName.writeToParcel(service, _data);
                    mRemote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public StatusBarNotification[] getActiveNotifications(String[] keys, boolean trim) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(keys);
                    _data.writeInt(trim ? 1 : 0);
                    mRemote.transact(TRANSACTION_getActiveNotifications, _data, _reply, 0);
                    _reply.readException();
                    // Each element is rebuilt through StatusBarNotification.CREATOR, in the same
                    // order as the server's array.
                    return _reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
