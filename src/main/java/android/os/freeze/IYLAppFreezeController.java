/*
 * Carries app freeze requests and queries for a uid, often with a package name, between a client
 * and the controller over Binder. asInterface returns the local controller in its own process, and
 * otherwise a Proxy. Proxy builds each request with begin, which writes the token, the uid and
 * optionally the package name. It then hands the request to finish, which sends it and reads any
 * int reply. Stub.onTransact reads the same fields in the same order, so the order uid, package
 * name, extra int must never change on one side alone.
 */
package android.os.freeze;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the app freeze controller, as YLAppFreezManager calls it.
 */
public interface IYLAppFreezeController extends IInterface {

    public static abstract class Stub extends Binder implements IYLAppFreezeController {
        private static final String DESCRIPTOR = "android.os.freeze.IYLAppFreezeController";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and a code must name
         * the same call in Proxy and Stub.
         */
        static final int TRANSACTION_freezeApp = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unfreezeApp = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSpecificScene = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addUidtoRemoteViewUnfreezeList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isRemoteViewUnfreezeListContainUid = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unfreezeAppFully = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getFlagsOfRestriction = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registers under DESCRIPTOR so that a caller in the same process gets this object from
         * asInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when queryLocalInterface finds one, and
         * otherwise a new Proxy.
         */
        public static IYLAppFreezeController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IYLAppFreezeController) {
                return (IYLAppFreezeController) iin;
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
                case TRANSACTION_freezeApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // The values are read into locals first so the order matches Proxy.freezeApp:
                    // uid, then package name, then the flag.
                    int uid = data.readInt();
                    String packageName = data.readString();
                    freezeApp(uid, packageName, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unfreezeApp: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    unfreezeApp(uid, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSpecificScene: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int here is checkFlag, which Proxy writes through begin(int) in
                    // the uid slot.
                    boolean result = isSpecificScene(data.readInt());
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0, and the Proxy reads any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // There is no result, so only the no-exception marker is written and Proxy calls
                // finish with hasResult false.
                case TRANSACTION_addUidtoRemoteViewUnfreezeList:
                    data.enforceInterface(DESCRIPTOR);
                    addUidtoRemoteViewUnfreezeList(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isRemoteViewUnfreezeListContainUid: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isRemoteViewUnfreezeListContainUid(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unfreezeAppFully: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    unfreezeAppFully(uid, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFlagsOfRestriction: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    // The flags go back as a raw int, and finish returns it unchanged.
                    int result = getFlagsOfRestriction(uid, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Answers the descriptor query without a no-exception marker.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYLAppFreezeController {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Starts every request: the token first, then the int that each call of this interface
             * passes first, which is a uid or, for isSpecificScene, the check flag.
             */
            private Parcel begin(int uid) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(uid);
                return data;
            }

            /**
             * Used by calls keyed by uid and package; callers append any further arguments after
             * it.
             */
            private Parcel begin(int uid, String packageName) {
                Parcel data = begin(uid);
                data.writeString(packageName);
                return data;
            }

            /**
             * Sends data and returns the int reply of the calls that have one, else 0.
             */
            private int finish(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Throws here any exception the controller reported, before a result is read.
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    // data is recycled here as well, so callers hand over the parcel and must not
                    // reuse it.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void freezeApp(int uid, String packageName, int flag) throws RemoteException {
                Parcel data = begin(uid, packageName);
                // Written after the package name to match the third read in onTransact.
                data.writeInt(flag);
                finish(Stub.TRANSACTION_freezeApp, data, false);
            }

            @Override
            public void unfreezeApp(int uid, String packageName) throws RemoteException {
                finish(Stub.TRANSACTION_unfreezeApp, begin(uid, packageName), false);
            }

            @Override
            public boolean isSpecificScene(int checkFlag) throws RemoteException {
                // Any nonzero reply means true.
                return finish(Stub.TRANSACTION_isSpecificScene, begin(checkFlag), true) != 0;
            }

            @Override
            public void addUidtoRemoteViewUnfreezeList(int uid) throws RemoteException {
                finish(Stub.TRANSACTION_addUidtoRemoteViewUnfreezeList, begin(uid), false);
            }

            @Override
            public boolean isRemoteViewUnfreezeListContainUid(int uid) throws RemoteException {
                return finish(Stub.TRANSACTION_isRemoteViewUnfreezeListContainUid, begin(uid),
                        true) != 0;
            }

            @Override
            public void unfreezeAppFully(int uid, String packageName) throws RemoteException {
                finish(Stub.TRANSACTION_unfreezeAppFully, begin(uid, packageName), false);
            }

            @Override
            public int getFlagsOfRestriction(int uid, String packageName) throws RemoteException {
                return finish(Stub.TRANSACTION_getFlagsOfRestriction, begin(uid, packageName), true);
            }
        }
    }

    /**
     * @param flag RESTRACT_ bits of YLAppFreezManager, OR-ed together
     */
    public void freezeApp(int uid, String packageName, int flag) throws RemoteException;

    /**
     * Sends the uid, then the package name; the reply carries no value.
     */
    public void unfreezeApp(int uid, String packageName) throws RemoteException;

    public boolean isSpecificScene(int checkFlag) throws RemoteException;

    public void addUidtoRemoteViewUnfreezeList(int uid) throws RemoteException;

    public boolean isRemoteViewUnfreezeListContainUid(int uid) throws RemoteException;

    /**
     * Same parcel layout as unfreezeApp but with its own code, so the controller can tell the two
     * calls apart.
     */
    public void unfreezeAppFully(int uid, String packageName) throws RemoteException;

    /**
     * Returns the RESTRACT_ bits set for the app, 0 when none.
     */
    public int getFlagsOfRestriction(int uid, String packageName) throws RemoteException;
}
