/*
 * Declares the remote operations of a display manager service (locking, mirroring, touch panel,
 * gestures, sleep, system UI and display focus) and the binder plumbing that carries them between
 * processes. On the server side, Stub.onTransact checks the interface token, reads each call's
 * arguments in a fixed order and invokes the method the service implements. On the client side,
 * Stub.asInterface returns either that local object or a Proxy, which writes the same arguments in
 * the same order under the matching transaction code. Nineteen calls are one-way. The other ten
 * wait for a reply, so server exceptions and boolean results can travel back.
 */
package com.welrevo.epdmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, when reached through Proxy, the call crosses a
 * process boundary and can fail in transport, for example when the server process has died.
 */
public interface IEpdManager extends IInterface {
    /**
     * unregisterEpdManagerCallbacks receives only the package name, so the string passed here is
     * the only value the two calls have in common.
     */
    void registerEpdManagerCallbacks(String callerPackageName, IEpdManagerCallback callback) throws RemoteException;
    void unregisterEpdManagerCallbacks(String callerPackageName) throws RemoteException;

    /**
     * This and the other void methods up to releaseRotationWakelock, plus the gesture, sleep and
     * wake calls, go out one-way through Proxy. The caller regains control before the server has
     * acted and does not see exceptions the server throws.
     */
    void lockEpd() throws RemoteException;
    void unlockEpd() throws RemoteException;
    /**
     * One of three boolean queries. Proxy blocks on it until the server answers, so calling it on
     * a thread that must not wait can stall that thread.
     */
    boolean isEpdLocked() throws RemoteException;
    void startMirroring() throws RemoteException;
    void stopMirroring() throws RemoteException;
    void onEpdLocked() throws RemoteException;
    void onEpdUnlocked() throws RemoteException;

    void lockEpdTouchPanel() throws RemoteException;
    void unlockEpdTouchPanel() throws RemoteException;

    void lockFront() throws RemoteException;
    void unlockFront() throws RemoteException;

    /**
     * Both ints travel in parameter order. The Stub reads currentFocusMode first, so swapping the
     * writes or the reads would exchange the two values without any error.
     */
    void handleCameraEvent(int currentFocusMode, int cameraState) throws RemoteException;
    void acquireRotationWakelock(int setting) throws RemoteException;
    void releaseRotationWakelock() throws RemoteException;

    boolean isEpdThreeFingerLockEnabled() throws RemoteException;

    /**
     * The token crosses as a strong binder reference. Passing the same IBinder object to
     * enableGesture and later to disableGesture gives the server the same reference both times,
     * which it can compare.
     */
    void enableGesture(int gesture, IBinder token) throws RemoteException;
    void disableGesture(int gesture, IBinder token) throws RemoteException;

    void goToSleep() throws RemoteException;
    void wakeUp() throws RemoteException;
    /**
     * From here to the end of the interface every call waits for the server. Proxy sends these
     * calls with flags 0 and rethrows any exception the Stub recorded in the reply.
     */
    void setEpdLockIconVisibility(boolean isVisible) throws RemoteException;

    void hideEpdSystemUI(boolean fadeInOut, IBinder token) throws RemoteException;
    void showEpdSystemUI(boolean forceLock) throws RemoteException;
    /**
     * Unlike registerEpdManagerCallbacks, this takes no package name and is a blocking call, so
     * the caller knows the server has returned before it continues.
     */
    void startConsumingEpdCallbacks(IEpdManagerCallback callback) throws RemoteException;
    void stopConsumingEpdCallbacks() throws RemoteException;

    void forceEpdDisplayFocus() throws RemoteException;
    void releaseEpdDisplayFocus() throws RemoteException;

    boolean isMirroring() throws RemoteException;

    /**
     * A service extends Stub, implements the 29 interface methods and hands the Stub out as its
     * binder. Remote calls then arrive through onTransact on a binder thread of the service's
     * process.
     */
    public static abstract class Stub extends Binder implements IEpdManager {
        /**
         * The interface token written first in every request and checked by enforceInterface.
         * Proxy and Stub must use the identical string, or every call except INTERFACE_TRANSACTION
         * throws a SecurityException on the server side.
         */
        private static final String DESCRIPTOR = "com.welrevo.epdmanager.IEpdManager";
        /**
         * These are transaction codes 1 through 29, one per method. A client and server in
         * different processes must agree on every number, so inserting or renumbering an entry
         * breaks any peer built against a different numbering.
         */
        static final int TRANSACTION_registerEpdManagerCallbacks = 1;
        static final int TRANSACTION_unregisterEpdManagerCallbacks = 2;
        static final int TRANSACTION_lockEpd = 3;
        static final int TRANSACTION_unlockEpd = 4;
        static final int TRANSACTION_isEpdLocked = 5;
        static final int TRANSACTION_startMirroring = 6;
        static final int TRANSACTION_stopMirroring = 7;
        static final int TRANSACTION_onEpdLocked = 8;
        static final int TRANSACTION_onEpdUnlocked = 9;

        static final int TRANSACTION_lockEpdTouchPanel = 10;
        static final int TRANSACTION_unlockEpdTouchPanel = 11;

        static final int TRANSACTION_lockFront = 12;
        static final int TRANSACTION_unlockFront = 13;

        static final int TRANSACTION_handleCameraEvent = 14;
        static final int TRANSACTION_acquireRotationWakelock = 15;
        static final int TRANSACTION_releaseRotationWakelock = 16;

        static final int TRANSACTION_isEpdThreeFingerLockEnabled = 17;

        static final int TRANSACTION_enableGesture = 18;
        static final int TRANSACTION_disableGesture = 19;

        static final int TRANSACTION_goToSleep = 20;
        static final int TRANSACTION_wakeUp = 21;
        static final int TRANSACTION_setEpdLockIconVisibility = 22;

        static final int TRANSACTION_hideEpdSystemUI = 23;
        static final int TRANSACTION_showEpdSystemUI = 24;
        static final int TRANSACTION_startConsumingEpdCallbacks = 25;
        static final int TRANSACTION_stopConsumingEpdCallbacks = 26;

        static final int TRANSACTION_forceEpdDisplayFocus = 27;
        static final int TRANSACTION_releaseEpdDisplayFocus = 28;

        static final int TRANSACTION_isMirroring = 29;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it later within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise the result is either the local implementation
         * or a new Proxy around the binder.
         */
        public static IEpdManager asInterface(IBinder obj) {
            if (obj == null) return null;
            // In the server's own process this yields the Stub registered by attachInterface, so
            // calls go straight to the implementation with no parcels or transactions.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEpdManager)
                return (IEpdManager)iin;
            // Any other binder, typically one owned by another process, is wrapped so that each
            // call is marshalled into a Parcel. A new Proxy is created on every call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder. Proxy.asBinder instead returns the remote binder it
            // wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This answers the standard query for the interface name by writing the
                // descriptor. No token check is done, since the caller may not yet know which
                // interface it is talking to.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerEpdManagerCallbacks: {
                    // The token sits at the start of the parcel, so it must be consumed before any
                    // argument is read. A mismatch throws and stops the call before the
                    // implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    String callerPackageName = data.readString();
                    // The callback arrives as a raw binder and is turned back into an
                    // IEpdManagerCallback before it is handed to the implementation.
                    IEpdManagerCallback callback = IEpdManagerCallback.Stub.asInterface(data.readStrongBinder());
                    registerEpdManagerCallbacks(callerPackageName, callback);
                    // No reply is written. Proxy sends this code one-way with no reply parcel, so
                    // nothing would read it.
                    return true;
                }
                case TRANSACTION_unregisterEpdManagerCallbacks: {
                    data.enforceInterface(DESCRIPTOR);
                    String callerPackageName = data.readString();
                    unregisterEpdManagerCallbacks(callerPackageName);
                    return true;
                }
                case TRANSACTION_lockEpd: {
                    data.enforceInterface(DESCRIPTOR);
                    lockEpd();
                    return true;
                }
                case TRANSACTION_unlockEpd: {
                    data.enforceInterface(DESCRIPTOR);
                    unlockEpd();
                    return true;
                }
                case TRANSACTION_isEpdLocked: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, 1 for true and 0 for false.
                    boolean _result = isEpdLocked();
                    // writeNoException must precede the result, because Proxy calls readException
                    // before readInt. Reversing the order would make Proxy read the result as the
                    // exception header.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startMirroring: {
                    data.enforceInterface(DESCRIPTOR);
                    startMirroring();
                    return true;
                }
                case TRANSACTION_stopMirroring: {
                    data.enforceInterface(DESCRIPTOR);
                    stopMirroring();
                    return true;
                }
                case TRANSACTION_onEpdLocked: {
                    data.enforceInterface(DESCRIPTOR);
                    onEpdLocked();
                    return true;
                }
                case TRANSACTION_onEpdUnlocked: {
                    data.enforceInterface(DESCRIPTOR);
                    onEpdUnlocked();
                    return true;
                }
                case TRANSACTION_lockEpdTouchPanel: {
                    data.enforceInterface(DESCRIPTOR);
                    lockEpdTouchPanel();
                    return true;
                }
                case TRANSACTION_unlockEpdTouchPanel: {
                    data.enforceInterface(DESCRIPTOR);
                    unlockEpdTouchPanel();
                    return true;
                }
                case TRANSACTION_lockFront: {
                    data.enforceInterface(DESCRIPTOR);
                    lockFront();
                    return true;
                }
                case TRANSACTION_unlockFront: {
                    data.enforceInterface(DESCRIPTOR);
                    unlockFront();
                    return true;
                }
                case TRANSACTION_handleCameraEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order matches the two writeInt calls in Proxy.handleCameraEvent, focus
                    // mode first and camera state second.
                    int currentFocusMode = data.readInt();
                    int cameraState = data.readInt();
                    handleCameraEvent(currentFocusMode, cameraState);
                    return true;
                }
                case TRANSACTION_acquireRotationWakelock: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is passed through unchanged. Its meaning is left to the
                    // implementation of acquireRotationWakelock.
                    int setting = data.readInt();
                    acquireRotationWakelock(setting);
                    return true;
                }
                case TRANSACTION_releaseRotationWakelock: {
                    data.enforceInterface(DESCRIPTOR);
                    releaseRotationWakelock();
                    return true;
                }
                case TRANSACTION_isEpdThreeFingerLockEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // This follows the same reply layout as isEpdLocked: an exception header
                    // first, then a 1 or 0 int.
                    boolean _result = isEpdThreeFingerLockEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_enableGesture: {
                    data.enforceInterface(DESCRIPTOR);
                    int gesture = data.readInt();
                    // readStrongBinder returns the sender's binder reference, so the same token
                    // sent to enableGesture and disableGesture arrives as the same object.
                    IBinder token = data.readStrongBinder();
                    enableGesture(gesture, token);
                    return true;
                }
                case TRANSACTION_disableGesture: {
                    data.enforceInterface(DESCRIPTOR);
                    int gesture = data.readInt();
                    IBinder token = data.readStrongBinder();
                    disableGesture(gesture, token);
                    return true;
                }
                case TRANSACTION_goToSleep: {
                    data.enforceInterface(DESCRIPTOR);
                    goToSleep();
                    return true;
                }
                case TRANSACTION_wakeUp: {
                    data.enforceInterface(DESCRIPTOR);
                    wakeUp();
                    return true;
                }
                case TRANSACTION_setEpdLockIconVisibility: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, so 2 would also make the icon visible. Proxy
                    // only ever sends 1 or 0.
                    boolean isVisible = (0 != data.readInt());
                    setEpdLockIconVisibility(isVisible);
                    // Although the method returns nothing, the header is still written because
                    // Proxy waits for a reply and calls readException on it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hideEpdSystemUI: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean fadeInOut = (0 != data.readInt());
                    // The boolean is read before the token, matching Proxy.hideEpdSystemUI, which
                    // writes fadeInOut first.
                    IBinder token = data.readStrongBinder();
                    hideEpdSystemUI(fadeInOut, token);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showEpdSystemUI: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean forceLock = (0 != data.readInt());
                    showEpdSystemUI(forceLock);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startConsumingEpdCallbacks: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike registerEpdManagerCallbacks, no package name precedes the binder, so
                    // the callback is the first value after the token.
                    IEpdManagerCallback epdManagerCallback = IEpdManagerCallback.Stub.asInterface(data.readStrongBinder());
                    startConsumingEpdCallbacks(epdManagerCallback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopConsumingEpdCallbacks: {
                    data.enforceInterface(DESCRIPTOR);
                    stopConsumingEpdCallbacks();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceEpdDisplayFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    forceEpdDisplayFocus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseEpdDisplayFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    releaseEpdDisplayFocus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isMirroring: {
                    data.enforceInterface(DESCRIPTOR);
                    // This is the third boolean query, encoded the same way as isEpdLocked, with 1
                    // for true.
                    boolean _result = isMirroring();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which covers the framework's
            // own transactions and returns false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEpdManager {
            /**
             * The binder of the remote Stub. Every transact call goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IEpdManager. It reports the same DESCRIPTOR the requests carry.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerEpdManagerCallbacks(String callerPackageName, IEpdManagerCallback epdManagerCallback) throws RemoteException {
                // Parcels come from a pool via obtain and are returned with recycle in the finally
                // block, so an exception from transact does not leak them.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callerPackageName);
                    // A null callback is sent as a null binder rather than failing here. What the
                    // server does with it depends on its implementation.
                    _data.writeStrongBinder((epdManagerCallback != null ? epdManagerCallback.asBinder() : null));
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the server. Only transport failures can surface as RemoteException.
                    mRemote.transact(TRANSACTION_registerEpdManagerCallbacks, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterEpdManagerCallbacks(String callerPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callerPackageName);
                    // This is one-way like registration, so an unregister sent right after a
                    // register reaches the same binder in the order sent.
                    mRemote.transact(TRANSACTION_unregisterEpdManagerCallbacks, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void lockEpd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way transactions to the same binder are delivered one at a time in the
                    // order sent. A lockEpd followed by unlockEpd from this proxy therefore
                    // reaches the server in that order.
                    mRemote.transact(TRANSACTION_lockEpd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unlockEpd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_unlockEpd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isEpdLocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call. The calling thread waits until the Stub
                    // has written the reply.
                    mRemote.transact(TRANSACTION_isEpdLocked, _data, _reply, 0);
                    // If the server's implementation threw an exception that binder can carry,
                    // readException rethrows it here in the caller. Otherwise it consumes the
                    // no-exception header.
                    _reply.readException();
                    // Decodes the int the Stub wrote: 1 gives true and 0 gives false.
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled whether transact succeeded or threw. A result read
                    // before the throw is discarded with the exception.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startMirroring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_startMirroring, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stopMirroring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopMirroring, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEpdLocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onEpdLocked and onEpdUnlocked are sent to the server like any other one-way
                    // call, with only the interface token and no arguments.
                    mRemote.transact(TRANSACTION_onEpdLocked, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEpdUnlocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onEpdUnlocked, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void lockEpdTouchPanel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This call has no arguments. The request holds only the token, and the Stub's
                    // case reads nothing after enforceInterface.
                    mRemote.transact(TRANSACTION_lockEpdTouchPanel, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unlockEpdTouchPanel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_unlockEpdTouchPanel, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void lockFront() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_lockFront, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unlockFront() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_unlockFront, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            @Override
            public void handleCameraEvent(int currentFocusMode, int cameraState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written before cameraState. Changing this order without changing the Stub's
                    // reads would swap the two values on the server.
                    _data.writeInt(currentFocusMode);
                    _data.writeInt(cameraState);
                    mRemote.transact(TRANSACTION_handleCameraEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void acquireRotationWakelock(int setting) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is sent as is, with no range check on this side.
                    _data.writeInt(setting);
                    mRemote.transact(TRANSACTION_acquireRotationWakelock, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void releaseRotationWakelock() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_releaseRotationWakelock, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isEpdThreeFingerLockEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This blocks like isEpdLocked: flags 0, a reply parcel, then readException
                    // and readInt in that order.
                    mRemote.transact(TRANSACTION_isEpdThreeFingerLockEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void enableGesture(int gesture, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gesture);
                    // The token is written after the gesture int, matching the read order in the
                    // Stub's enableGesture case.
                    _data.writeStrongBinder(token);
                    mRemote.transact(TRANSACTION_enableGesture, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void disableGesture(int gesture, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gesture);
                    // Passing the same token object given to enableGesture lets the server match
                    // this request to that one.
                    _data.writeStrongBinder(token);
                    mRemote.transact(TRANSACTION_disableGesture, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void goToSleep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // goToSleep and wakeUp are one-way, so they return before the server has
                    // acted. Calling one right after the other still delivers them in order.
                    mRemote.transact(TRANSACTION_goToSleep, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void wakeUp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_wakeUp, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setEpdLockIconVisibility(boolean isVisible) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0. The Stub treats any nonzero value as true.
                    _data.writeInt(isVisible ? 1 : 0);
                    // This is the first void call that waits. The reply carries only the exception
                    // header, which lets server exceptions reach the caller.
                    mRemote.transact(TRANSACTION_setEpdLockIconVisibility, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hideEpdSystemUI(boolean fadeInOut, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fadeInOut ? 1 : 0);
                    _data.writeStrongBinder(token);
                    // fadeInOut is written as an int before the token, matching the Stub's read
                    // order.
                    mRemote.transact(TRANSACTION_hideEpdSystemUI, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showEpdSystemUI(boolean forceLock) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(forceLock ? 1 : 0);
                    // forceLock is the only argument. The caller blocks until the server's
                    // showEpdSystemUI returns.
                    mRemote.transact(TRANSACTION_showEpdSystemUI, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startConsumingEpdCallbacks(IEpdManagerCallback epdManagerCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with registration, a null callback is sent as a null binder. This call,
                    // unlike registration, waits for the server.
                    _data.writeStrongBinder((epdManagerCallback != null ? epdManagerCallback.asBinder() : null));
                    mRemote.transact(TRANSACTION_startConsumingEpdCallbacks, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopConsumingEpdCallbacks() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This blocks, so when it returns the server has finished its
                    // stopConsumingEpdCallbacks call, or an exception has been rethrown.
                    mRemote.transact(TRANSACTION_stopConsumingEpdCallbacks, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void forceEpdDisplayFocus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This is a blocking call with no arguments. The reply is checked only for an
                    // exception.
                    mRemote.transact(TRANSACTION_forceEpdDisplayFocus, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void releaseEpdDisplayFocus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This mirrors forceEpdDisplayFocus: same layout, blocking, with only the
                    // exception header read back.
                    mRemote.transact(TRANSACTION_releaseEpdDisplayFocus, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMirroring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the caller wait for the mirroring state rather than return at
                    // once.
                    mRemote.transact(TRANSACTION_isMirroring, _data, _reply, 0 );
                    _reply.readException();
                    // As in the other queries, 0 gives false and any other int gives true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
