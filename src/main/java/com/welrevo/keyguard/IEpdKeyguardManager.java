/*
 * Client and service halves of a twelve-call Binder interface. Every Proxy method goes through one
 * helper that writes the token and at most one boolean, sends the call and reads one int back.
 * Stub.onTransact checks the code range and token, runs the matching method, and always answers
 * with the exception header and an int, which is 0 for calls that return nothing. Both sides thus
 * rely on a fixed reply layout of header plus int.
 */
package com.welrevo.keyguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the "epd_keyguard" system service: the keyguards of the front and the back
 * (EPD) screen, which screen is active, and the back screen's interactive and detected state.
 * Every call waits for the service's reply.
 */
public interface IEpdKeyguardManager extends IInterface {
    void switchToFront() throws RemoteException;
    void switchToEpd() throws RemoteException;
    void handleDefaultFingerprintInteraction() throws RemoteException;
    void handleEpdFingerprintInteraction() throws RemoteException;

    boolean isDefaultKeyguardShowing() throws RemoteException;
    void showDefaultKeyguard() throws RemoteException;
    void hideDefaultKeyguard(boolean animate) throws RemoteException;

    boolean isEpdKeyguardShowing() throws RemoteException;
    void showEpdKeyguard() throws RemoteException;
    void hideEpdKeyguard(boolean animate) throws RemoteException;

    boolean isEpdInteractive() throws RemoteException;
    boolean isEpdScreenDetected() throws RemoteException;

    public static abstract class Stub extends Binder implements IEpdKeyguardManager {
        private static final String DESCRIPTOR = "com.welrevo.keyguard.IEpdKeyguardManager";

        /**
         * These are plain numbers 1 to 12, starting at the value of FIRST_CALL_TRANSACTION.
         * onTransact's range check takes the first and last of them as bounds, so a new call needs
         * a code past 12 and the upper bound moved to it.
         */
        static final int TRANSACTION_switchToFront = 1;
        static final int TRANSACTION_switchToEpd = 2;
        static final int TRANSACTION_handleDefaultFingerprintInteraction = 3;
        static final int TRANSACTION_handleEpdFingerprintInteraction = 4;
        static final int TRANSACTION_isDefaultKeyguardShowing = 5;
        static final int TRANSACTION_showDefaultKeyguard = 6;
        static final int TRANSACTION_hideDefaultKeyguard = 7;
        static final int TRANSACTION_isEpdKeyguardShowing = 8;
        static final int TRANSACTION_showEpdKeyguard = 9;
        static final int TRANSACTION_hideEpdKeyguard = 10;
        static final int TRANSACTION_isEpdInteractive = 11;
        static final int TRANSACTION_isEpdScreenDetected = 12;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEpdKeyguardManager asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEpdKeyguardManager)
                return (IEpdKeyguardManager) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled before the range check, because its code lies far outside 1 to 12.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range go to Binder untouched, without a token check.
            if (code < TRANSACTION_switchToFront || code > TRANSACTION_isEpdScreenDetected) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
            // method runs.
            data.enforceInterface(DESCRIPTOR);
            // Stays false for the calls that return nothing, so their reply carries 0.
            boolean _result = false;
            switch (code) {
                case TRANSACTION_switchToFront: switchToFront(); break;
                case TRANSACTION_switchToEpd: switchToEpd(); break;
                case TRANSACTION_handleDefaultFingerprintInteraction: handleDefaultFingerprintInteraction(); break;
                case TRANSACTION_handleEpdFingerprintInteraction: handleEpdFingerprintInteraction(); break;
                case TRANSACTION_isDefaultKeyguardShowing: _result = isDefaultKeyguardShowing(); break;
                case TRANSACTION_showDefaultKeyguard: showDefaultKeyguard(); break;
                // Only the two hide calls read an argument; for them the proxy writes exactly one
                // int, the animate flag.
                case TRANSACTION_hideDefaultKeyguard: hideDefaultKeyguard(0 != data.readInt()); break;
                case TRANSACTION_isEpdKeyguardShowing: _result = isEpdKeyguardShowing(); break;
                case TRANSACTION_showEpdKeyguard: showEpdKeyguard(); break;
                case TRANSACTION_hideEpdKeyguard: hideEpdKeyguard(0 != data.readInt()); break;
                case TRANSACTION_isEpdInteractive: _result = isEpdInteractive(); break;
                case TRANSACTION_isEpdScreenDetected: _result = isEpdScreenDetected(); break;
            }
            reply.writeNoException();
            // Every reply carries an int; the proxy reads it only for the boolean queries.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        private static class Proxy implements IEpdKeyguardManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends code with an optional boolean argument (null for none), waits for the reply
             * and returns its int as a boolean.
             */
            private boolean call(int code, Boolean arg) throws RemoteException {
                // Both parcels are recycled in finally, whether the call returns or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null arg writes nothing. onTransact reads an int only for the hide codes,
                    // so the two must agree for each code.
                    if (arg != null) _data.writeInt(arg ? 1 : 0);
                    // Flags 0: the caller blocks until the service method has run and replied.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception written by the service, such as the SecurityException
                    // from a token mismatch.
                    _reply.readException();
                    // Read for every call, since every reply carries the int.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void switchToFront() throws RemoteException {
                // The returned boolean is dropped for calls that return nothing.
                call(TRANSACTION_switchToFront, null);
            }

            @Override
            public void switchToEpd() throws RemoteException {
                call(TRANSACTION_switchToEpd, null);
            }

            @Override
            public void handleDefaultFingerprintInteraction() throws RemoteException {
                call(TRANSACTION_handleDefaultFingerprintInteraction, null);
            }

            @Override
            public void handleEpdFingerprintInteraction() throws RemoteException {
                call(TRANSACTION_handleEpdFingerprintInteraction, null);
            }

            @Override
            public boolean isDefaultKeyguardShowing() throws RemoteException {
                return call(TRANSACTION_isDefaultKeyguardShowing, null);
            }

            @Override
            public void showDefaultKeyguard() throws RemoteException {
                call(TRANSACTION_showDefaultKeyguard, null);
            }

            @Override
            public void hideDefaultKeyguard(boolean animate) throws RemoteException {
                // animate is boxed to a non-null Boolean, so the int is always written.
                call(TRANSACTION_hideDefaultKeyguard, animate);
            }

            @Override
            public boolean isEpdKeyguardShowing() throws RemoteException {
                return call(TRANSACTION_isEpdKeyguardShowing, null);
            }

            @Override
            public void showEpdKeyguard() throws RemoteException {
                call(TRANSACTION_showEpdKeyguard, null);
            }

            @Override
            public void hideEpdKeyguard(boolean animate) throws RemoteException {
                call(TRANSACTION_hideEpdKeyguard, animate);
            }

            @Override
            public boolean isEpdInteractive() throws RemoteException {
                // A dead service shows up as a RemoteException from transact rather than as a
                // false answer.
                return call(TRANSACTION_isEpdInteractive, null);
            }

            @Override
            public boolean isEpdScreenDetected() throws RemoteException {
                // Like isEpdInteractive, any nonzero reply int counts as true.
                return call(TRANSACTION_isEpdScreenDetected, null);
            }
        }
    }
}
