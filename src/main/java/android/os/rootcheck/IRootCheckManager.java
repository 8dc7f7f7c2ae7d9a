/*
 * Carries one yes-or-no query, rootCheck, over Binder. A caller gets an IRootCheckManager from
 * asInterface: the service object itself when it lives in the same process, otherwise a Proxy that
 * writes the interface token, sends the call and reads the answer. On the service side
 * Stub.onTransact checks the token, runs rootCheck and writes the answer back as an int.
 */
package android.os.rootcheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the root check service (RootCheckService), as RootCheckManager calls it.
 */
public interface IRootCheckManager extends IInterface {

    public static abstract class Stub extends Binder implements IRootCheckManager {
        private static final String DESCRIPTOR = "android.os.rootcheck.IRootCheckManager";

        /**
         * Proxy and onTransact must use the same code, or the call never reaches rootCheck.
         */
        static final int TRANSACTION_rootCheck = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRootCheckManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRootCheckManager) {
                return (IRootCheckManager) iin;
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
                case TRANSACTION_rootCheck: {
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR, so a call meant for another interface never runs rootCheck.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = rootCheck();
                    // writeNoException must come before the int, because the proxy reads the
                    // exception header first and the answer after it.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRootCheckManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean rootCheck() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_rootCheck, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true; the stub writes 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns true when a set-uid or set-gid file is found in a $PATH folder.
     */
    public boolean rootCheck() throws RemoteException;
}
