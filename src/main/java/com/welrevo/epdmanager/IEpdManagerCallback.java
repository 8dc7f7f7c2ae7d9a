/*
 * Defines a binder interface through which one process sends five argument-free event
 * notifications to another. The nested Stub is the receiving end: an object extending it registers
 * under the descriptor string, and onTransact maps each incoming transaction code to the matching
 * abstract method. Proxy is the sending end that asInterface returns for a binder in another
 * process. Each Proxy method writes the descriptor token and sends the matching code as a one-way
 * transaction. Because every call is one-way with no reply parcel, senders do not wait for the
 * handler and get no result or exception back from it.
 */
package com.welrevo.epdmanager;

import android.os.IBinder;

public interface IEpdManagerCallback extends android.os.IInterface
{
    /**
     * Subclassed on the receiving side; a subclass supplies the five callbacks and is the binder
     * object handed to senders.
     */
    public abstract static class Stub extends android.os.Binder implements com.welrevo.epdmanager.IEpdManagerCallback
    {
        /**
         * Both ends must use the identical string: it is the token Proxy writes, the token
         * onTransact enforces, and the key asInterface looks up.
         */
        private static final java.lang.String DESCRIPTOR = "com.welrevo.epdmanager.IEpdManagerCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering here lets queryLocalInterface on this binder return this object, so
            // asInterface skips the proxy when caller and receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.welrevo.epdmanager.IEpdManagerCallback interface,
         * generating a proxy if needed.
         */
        public static com.welrevo.epdmanager.IEpdManagerCallback asInterface(android.os.IBinder obj)
        {
            // A null binder yields a null interface rather than a proxy wrapping nothing.
            if ((obj==null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, so calls go straight to the
            // object without any parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.welrevo.epdmanager.IEpdManagerCallback))) {
                return ((com.welrevo.epdmanager.IEpdManagerCallback)iin);
            }
            // Each call wraps the remote binder in a new Proxy; nothing is cached between calls.
            return new Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers descriptor queries from the framework with the same string the proxy
                // sends.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEpdLocked:
                {
                    // Checks the token written by the proxy and throws on a mismatch instead of
                    // dispatching; no reply is written because the sender transacts one-way.
                    data.enforceInterface(DESCRIPTOR);
                    this.onEpdLocked();
                    return true;
                }
                case TRANSACTION_onEpdUnlocked:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onEpdUnlocked();
                    return true;
                }
                case TRANSACTION_onMirroringStarted:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onMirroringStarted();
                    return true;
                }
                case TRANSACTION_onMirroringStopped:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onMirroringStopped();
                    return true;
                }
                case TRANSACTION_onAppStartedOnEpd:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAppStartedOnEpd();
                    return true;
                }
            }
            // Codes not matched above fall through to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.welrevo.epdmanager.IEpdManagerCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void onEpdLocked() throws android.os.RemoteException
            {
                // The parcel is recycled in finally, so it returns to the pool even when transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reply is null because FLAG_ONEWAY makes transact return without waiting
                    // for the receiver to run the callback.
                    mRemote.transact(Stub.TRANSACTION_onEpdLocked, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onEpdUnlocked() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEpdUnlocked, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onMirroringStarted() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onMirroringStarted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onMirroringStopped() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onMirroringStopped, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onAppStartedOnEpd() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onAppStartedOnEpd, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
        /**
         * Stub and Proxy resolve calls by these numbers, so both must agree on each one; the
         * offset from FIRST_CALL_TRANSACTION keeps them clear of reserved system codes such as
         * INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_onEpdLocked = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEpdUnlocked = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onMirroringStarted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onMirroringStopped = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onAppStartedOnEpd = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public void onEpdLocked() throws android.os.RemoteException;
    public void onEpdUnlocked() throws android.os.RemoteException;
    public void onMirroringStarted() throws android.os.RemoteException;
    public void onMirroringStopped() throws android.os.RemoteException;
    public void onAppStartedOnEpd() throws android.os.RemoteException;
}
