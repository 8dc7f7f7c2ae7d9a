/*
 * Carries whitelist edits and queries between a client and the service process over Binder.
 * asInterface hands back the local object when the service is in the same process, and otherwise
 * wraps the binder in Proxy. Proxy packs each call's arguments after the interface token and sends
 * them with a transaction code. Stub.onTransact unpacks the same arguments in the same order, runs
 * the method, writes the no-exception marker and, for the four queries, one int. Proxy and Stub
 * must agree on every code and every field order.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the game trigger service, which keeps the game-mode whitelist, as
 * android.os.GameTriggerManager calls it. A "pkgActivityName" names an entry as one string.
 */
public interface IGameTriggerManager extends IInterface {

    public static abstract class Stub extends Binder implements IGameTriggerManager {
        private static final String DESCRIPTOR = "android.app.IGameTriggerManager";

        /**
         * onTransact treats every code from save to getDisplay as its own and writes an int reply
         * for every code at or above isInWhiteListed, so these numbers must stay contiguous and
         * the query codes must stay last.
         */
        static final int TRANSACTION_save = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_add = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_remove = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeAsPkgAct = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeAll = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isInWhiteListed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isInWhiteListedAsPkgAct = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isInWhiteListedAsObject = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getDisplay = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * Registers this object under DESCRIPTOR so that asInterface in the same process finds it
         * through queryLocalInterface and skips the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that forwards each call as a transaction.
         */
        public static IGameTriggerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGameTriggerManager) {
                return (IGameTriggerManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Counterpart of Proxy.withGameOps; it reads the GameOps fields in the order
         * GameOps.writeToParcel wrote them.
         */
        private static GameOps readGameOps(Parcel data) {
            // A leading int marks whether a GameOps follows, and 0 means null.
            return data.readInt() != 0 ? GameOps.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // This is answered before the range check because INTERFACE_TRANSACTION lies outside
            // the call codes; the reply is just the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside save through getDisplay are not calls of this interface, so they go to
            // Binder's own handling.
            if (code < TRANSACTION_save || code > TRANSACTION_getDisplay) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's parcel does not start with this interface's token, which
            // Proxy.begin writes.
            data.enforceInterface(DESCRIPTOR);
            // Holds the int reply of the query calls; booleans become 1 or 0, and void calls leave
            // it unused.
            int result = 0;
            switch (code) {
                case TRANSACTION_save:
                    save(data.createTypedArrayList(GameOps.CREATOR));
                    break;
                case TRANSACTION_add:
                    add(readGameOps(data));
                    break;
                case TRANSACTION_addList:
                    addList(data.createTypedArrayList(GameOps.CREATOR));
                    break;
                case TRANSACTION_update:
                    update(readGameOps(data));
                    break;
                case TRANSACTION_remove:
                    // Java evaluates arguments left to right, so the first string read is the
                    // package name, as Proxy.remove writes it.
                    remove(data.readString(), data.readString());
                    break;
                case TRANSACTION_removeAsPkgAct:
                    removeAsPkgAct(data.readString());
                    break;
                case TRANSACTION_removeAll:
                    removeAll();
                    break;
                case TRANSACTION_isInWhiteListed:
                    result = isInWhiteListed(data.readString(), data.readString()) ? 1 : 0;
                    break;
                case TRANSACTION_isInWhiteListedAsPkgAct:
                    result = isInWhiteListedAsPkgAct(data.readString()) ? 1 : 0;
                    break;
                case TRANSACTION_isInWhiteListedAsObject:
                    result = isInWhiteListedAsObject(readGameOps(data)) ? 1 : 0;
                    break;
                case TRANSACTION_getDisplay:
                    result = getDisplay(data.readString());
                    break;
            }
            reply.writeNoException();
            // Only the four query codes, which are the highest ones, send a value; void calls
            // reply with the exception marker alone, which Proxy.finish matches by skipping
            // readInt.
            if (code >= TRANSACTION_isInWhiteListed) {
                reply.writeInt(result);
            }
            return true;
        }

        /**
         * Client side: each method builds a parcel with begin, appends its arguments and passes
         * the parcel to finish, which owns and recycles it.
         */
        private static class Proxy implements IGameTriggerManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request starts with the interface token that onTransact checks with
             * enforceInterface.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Writes 1 and the entry's fields, or 0 for null, which Stub.readGameOps turns back
             * into null; it returns the same parcel so calls can be chained.
             */
            private static Parcel withGameOps(Parcel data, GameOps gameOps) {
                if (gameOps != null) {
                    data.writeInt(1);
                    gameOps.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            /**
             * Sends data and returns the int reply of the calls that have one, else 0.
             */
            private int finish(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows on this side any exception the service wrote instead of the
                    // no-exception marker, before any result is read.
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    // Both parcels are recycled even on failure, so callers must not touch data
                    // after passing it here.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void save(List<GameOps> gameOpss) throws RemoteException {
                Parcel data = begin();
                // Each element is written as a typed entry; Stub reads the list back with
                // createTypedArrayList and GameOps.CREATOR.
                data.writeTypedList(gameOpss);
                finish(Stub.TRANSACTION_save, data, false);
            }

            @Override
            public void add(GameOps gameOps) throws RemoteException {
                finish(Stub.TRANSACTION_add, withGameOps(begin(), gameOps), false);
            }

            @Override
            public void addList(List<GameOps> gameOpss) throws RemoteException {
                Parcel data = begin();
                data.writeTypedList(gameOpss);
                finish(Stub.TRANSACTION_addList, data, false);
            }

            @Override
            public void update(GameOps gameOps) throws RemoteException {
                finish(Stub.TRANSACTION_update, withGameOps(begin(), gameOps), false);
            }

            @Override
            public void remove(String packageName, String activityName) throws RemoteException {
                Parcel data = begin();
                data.writeString(packageName);
                data.writeString(activityName);
                finish(Stub.TRANSACTION_remove, data, false);
            }

            @Override
            public void removeAsPkgAct(String pkgActivityName) throws RemoteException {
                Parcel data = begin();
                data.writeString(pkgActivityName);
                finish(Stub.TRANSACTION_removeAsPkgAct, data, false);
            }

            @Override
            public void removeAll() throws RemoteException {
                // Sends only the interface token, with no arguments and no result.
                finish(Stub.TRANSACTION_removeAll, begin(), false);
            }

            @Override
            public boolean isInWhiteListed(String packageName, String activityName)
                    throws RemoteException {
                Parcel data = begin();
                data.writeString(packageName);
                data.writeString(activityName);
                // Stub sends 1 for true and 0 for false, so any nonzero int here means true.
                return finish(Stub.TRANSACTION_isInWhiteListed, data, true) != 0;
            }

            @Override
            public boolean isInWhiteListedAsPkgAct(String pkgActivityName) throws RemoteException {
                Parcel data = begin();
                data.writeString(pkgActivityName);
                return finish(Stub.TRANSACTION_isInWhiteListedAsPkgAct, data, true) != 0;
            }

            @Override
            public boolean isInWhiteListedAsObject(GameOps gameOps) throws RemoteException {
                return finish(Stub.TRANSACTION_isInWhiteListedAsObject,
                        withGameOps(begin(), gameOps), true) != 0;
            }

            @Override
            public int getDisplay(String pkgActivityName) throws RemoteException {
                Parcel data = begin();
                data.writeString(pkgActivityName);
                return finish(Stub.TRANSACTION_getDisplay, data, true);
            }
        }
    }

    /**
     * Replaces the whole whitelist with the given entries.
     */
    public void save(List<GameOps> gameOpss) throws RemoteException;

    /**
     * Adds one entry; a null entry travels as the 0 marker and reaches the service as null.
     */
    public void add(GameOps gameOps) throws RemoteException;

    /**
     * Sends the whole list in one transaction, under its own code that is separate from save.
     */
    public void addList(List<GameOps> gameOpss) throws RemoteException;

    /**
     * Changes the entry naming the same package and activity.
     */
    public void update(GameOps gameOps) throws RemoteException;

    public void remove(String packageName, String activityName) throws RemoteException;

    public void removeAsPkgAct(String pkgActivityName) throws RemoteException;

    public void removeAll() throws RemoteException;

    public boolean isInWhiteListed(String packageName, String activityName) throws RemoteException;

    public boolean isInWhiteListedAsPkgAct(String pkgActivityName) throws RemoteException;

    public boolean isInWhiteListedAsObject(GameOps gameOps) throws RemoteException;

    public int getDisplay(String pkgActivityName) throws RemoteException;
}
