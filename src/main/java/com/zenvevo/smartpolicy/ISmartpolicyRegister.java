/*
 * Applies the same Stub and Proxy Binder pattern to a two-call registration service. Here the
 * listener crosses the process boundary as a binder object, not as copied data. The serving side
 * gets back something it can call through ISmartpolicyListener.Stub.asInterface, while flagMask
 * travels as a plain 64-bit value. The Proxy writes the token and arguments, blocks in transact
 * and rethrows any remote exception. onTransact reads the arguments in the same order and
 * dispatches them.
 */
package com.zenvevo.smartpolicy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The "smartpolicyregister" service: keeps listeners with the scene factors (flag mask) they want.
 */
public interface ISmartpolicyRegister extends IInterface {
	void registerListener(ISmartpolicyListener observer, long flagMask) throws RemoteException;
	void unregisterListener(ISmartpolicyListener observer) throws RemoteException;

	public static abstract class Stub extends Binder implements ISmartpolicyRegister {
		private static final String DESCRIPTOR = "com.zenvevo.smartpolicy.ISmartpolicyRegister";
		/**
		 * Both ends must agree on these offsets from FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION+0;
		static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION+1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISmartpolicyRegister asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process caller gets the Stub itself, and its calls skip Parcel marshalling.
			if (iin != null && iin instanceof ISmartpolicyRegister) {
				return (ISmartpolicyRegister) iin;
			}
			return new ISmartpolicyRegister.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_registerListener: {
				data.enforceInterface(DESCRIPTOR);
				// The incoming binder is wrapped again as a listener, so the serving side can call
				// back into the object that registered.
				ISmartpolicyListener _arg0 = ISmartpolicyListener.Stub.asInterface(data.readStrongBinder());
				// Read after the binder, matching the Proxy's write order.
				long _arg1 = data.readLong();
				registerListener(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_unregisterListener: {
				data.enforceInterface(DESCRIPTOR);
				ISmartpolicyListener _arg0 = ISmartpolicyListener.Stub.asInterface(data.readStrongBinder());
				unregisterListener(_arg0);
				reply.writeNoException();
				return true;
			}

			// The position inside the switch does not matter; this case only reports the
			// descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISmartpolicyRegister {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void registerListener(ISmartpolicyListener observer, long flagMask) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null observer is sent as a null binder, not as an error, so the serving
					// side must handle a null listener.
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					// The full 64 bits of the mask are kept, and readLong picks them up at the
					// same position.
					_data.writeLong(flagMask);
					mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void unregisterListener(ISmartpolicyListener observer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
					// Any exception thrown remotely is rethrown here, after transact returns.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
