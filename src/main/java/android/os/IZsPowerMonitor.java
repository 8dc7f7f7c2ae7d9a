/*
 * Lets clients switch power issue reporting on and off and ask the service about its reporting
 * state, its monitors and their parameters over Binder. asInterface returns the local object in
 * the service's own process, and otherwise a Proxy. Proxy writes the interface token and any type
 * string. Stub.onTransact checks the token, runs the method and replies with the no-exception
 * marker, followed by an int for booleans or a long for getMonitorParam. Both sides must keep the
 * same codes and the same reply types.
 */
package android.os;

/**
 * Binder interface of the "zs_power" power monitor service, as ZsPowerMonitorProxy and
 * ZsPowerMonitorManager call it.
 */
public interface IZsPowerMonitor extends IInterface {

    public static abstract class Stub extends Binder implements IZsPowerMonitor {
        private static final String DESCRIPTOR = "android.os.IZsPowerMonitor";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and a given code must
         * mean the same call on both ends of the binder.
         */
        static final int TRANSACTION_enableIssueReport = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disableIssueReport = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_shouldReportPowerIssue = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isBetaMode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isMonitorEnabled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getMonitorParam = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registers under DESCRIPTOR so that asInterface in this process gets the object back
         * without a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out: a local object is returned as is, and a remote binder is wrapped in a
         * new Proxy on each call.
         */
        public static IZsPowerMonitor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IZsPowerMonitor) {
                return (IZsPowerMonitor) iin;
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
                case TRANSACTION_enableIssueReport:
                    // Every call case checks the token first, so a parcel from another interface
                    // throws before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    enableIssueReport();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disableIssueReport:
                    data.enforceInterface(DESCRIPTOR);
                    disableIssueReport();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_shouldReportPowerIssue: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = shouldReportPowerIssue();
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false, and callBoolean reads
                    // any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBetaMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isBetaMode();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMonitorEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument is the monitor type string, which callBoolean writes when
                    // withType is true.
                    boolean result = isMonitorEnabled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMonitorParam: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getMonitorParam(data.readString());
                    reply.writeNoException();
                    // This is a long, not an int, so Proxy.getMonitorParam must read it with
                    // readLong.
                    reply.writeLong(result);
                    return true;
                }
                // Answers the standard descriptor query with the descriptor alone, without the
                // no-exception marker.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IZsPowerMonitor {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Used by the two void calls: it sends only the token and rethrows any exception the
             * service reported, and both parcels are recycled on every path.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by the three boolean calls; when withType is false the type argument is never
             * written, so the calls without arguments pass null.
             */
            private boolean callBoolean(int code, String type, boolean withType)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withType) {
                        data.writeString(type);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // This line is reached only when readException found no error, so the int is
                    // the service's answer.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableIssueReport() throws RemoteException {
                call(Stub.TRANSACTION_enableIssueReport);
            }

            @Override
            public void disableIssueReport() throws RemoteException {
                call(Stub.TRANSACTION_disableIssueReport);
            }

            @Override
            public boolean shouldReportPowerIssue() throws RemoteException {
                return callBoolean(Stub.TRANSACTION_shouldReportPowerIssue, null, false);
            }

            @Override
            public boolean isBetaMode() throws RemoteException {
                return callBoolean(Stub.TRANSACTION_isBetaMode, null, false);
            }

            @Override
            public boolean isMonitorEnabled(String type) throws RemoteException {
                return callBoolean(Stub.TRANSACTION_isMonitorEnabled, type, true);
            }

            @Override
            public long getMonitorParam(String type) throws RemoteException {
                // Kept apart from callBoolean because the reply is a long; otherwise the parcel
                // layout is the same as for isMonitorEnabled.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_getMonitorParam, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void enableIssueReport() throws RemoteException;

    public void disableIssueReport() throws RemoteException;

    public boolean shouldReportPowerIssue() throws RemoteException;

    public boolean isBetaMode() throws RemoteException;

    /**
     * @param type one of ZsPowerMonitorManager.MonitorList
     */
    public boolean isMonitorEnabled(String type) throws RemoteException;

    /**
     * Takes a type string as isMonitorEnabled does and returns the service's long value for it.
     */
    public long getMonitorParam(String type) throws RemoteException;
}
