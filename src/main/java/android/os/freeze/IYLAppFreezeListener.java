/*
 * Delivers freeze and unfreeze notices for a uid to a listener over one-way Binder calls. The
 * sender wraps the listener's binder with asInterface and calls onFreezeSet or onUnfreezeSet,
 * which Proxy.send packs as the token plus the uid. The listener's Stub.onTransact checks the
 * token and runs the matching method. No reply is ever written or read, so a listener can neither
 * return data nor report an error to the sender.
 */
package android.os.freeze;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback told of each freeze and unfreeze of a uid by the app freeze controller.
 */
public interface IYLAppFreezeListener extends IInterface {

    public static abstract class Stub extends Binder implements IYLAppFreezeListener {
        private static final String DESCRIPTOR = "android.os.freeze.IYLAppFreezeListener";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and the sender and the listener must agree
         * on them.
         */
        static final int TRANSACTION_onFreezeSet = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onUnfreezeSet = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives back the local listener in the same process, where the call then runs directly and
         * synchronously on the caller's thread; otherwise it returns a Proxy.
         */
        public static IYLAppFreezeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IYLAppFreezeListener) {
                return (IYLAppFreezeListener) iin;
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
                case TRANSACTION_onFreezeSet:
                    data.enforceInterface(DESCRIPTOR);
                    // Writes nothing to reply, because Proxy.send passes no reply parcel and does
                    // not wait.
                    onFreezeSet(data.readInt());
                    return true;
                case TRANSACTION_onUnfreezeSet:
                    data.enforceInterface(DESCRIPTOR);
                    onUnfreezeSet(data.readInt());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYLAppFreezeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both callbacks share this layout, token then uid, and differ only in the code.
             */
            private void send(int code, int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    // One-way: the controller does not wait for the listener.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only data needs recycling, since a one-way call has no reply parcel.
                    data.recycle();
                }
            }

            @Override
            public void onFreezeSet(int uid) throws RemoteException {
                send(Stub.TRANSACTION_onFreezeSet, uid);
            }

            @Override
            public void onUnfreezeSet(int uid) throws RemoteException {
                send(Stub.TRANSACTION_onUnfreezeSet, uid);
            }
        }
    }

    public void onFreezeSet(int uid) throws RemoteException;

    public void onUnfreezeSet(int uid) throws RemoteException;
}
