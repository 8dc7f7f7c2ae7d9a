/*
 * Defines a one-way binder callback for mode changes and implements both of its sides by hand.
 * Proxy turns a call into a Parcel sent with FLAG_ONEWAY, and Stub.onTransact reads that Parcel
 * back in the same order and calls the local implementation. asInterface chooses between them and
 * returns the object itself when the binder lives in the same process. Both sides depend on the
 * same DESCRIPTOR token and transaction codes, so changing either on one side alone breaks
 * delivery.
 */
package com.zenvevo.smartpolicy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartpolicyListener extends IInterface {
	void onModeChanged(long even, long value, String packageName) throws RemoteException;
	void onModeChanged2(long even, long value, AppInfo appInfo) throws RemoteException;
	
	public static abstract class Stub extends Binder implements ISmartpolicyListener {
        private static final String DESCRIPTOR = "com.zenvevo.smartpolicy.ISmartpolicyListener";
        static final int TRANSACTION_onModeChanged = IBinder.FIRST_CALL_TRANSACTION+0;
        static final int TRANSACTION_onModeChanged2 = IBinder.FIRST_CALL_TRANSACTION+1;
        
		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it and same-process callers skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ISmartpolicyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISmartpolicyListener) {
                return (ISmartpolicyListener) iin;
            }
            return new ISmartpolicyListener.Stub.Proxy(obj);
        }
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_onModeChanged: {
				// Rejects a Parcel whose leading interface token is not DESCRIPTOR, the token the
				// Proxy writes with writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				long _arg0 = data.readLong();
				long _arg1 = data.readLong();
				String _arg2 = data.readString();
				onModeChanged(_arg0, _arg1, _arg2);
				return true;
			}
			
			case TRANSACTION_onModeChanged2: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0 = data.readLong();
				long _arg1 = data.readLong();
				AppInfo _arg2;
				// The Proxy writes 1 before a non-null AppInfo and 0 for null, so any nonzero
				// marker means an AppInfo body follows.
				if (0 != data.readInt()) {
					_arg2 = AppInfo.CREATOR.createFromParcel(data);
				} else {
					_arg2 = null;
				}
				onModeChanged2(_arg0, _arg1, _arg2);
				return true;
			}
			
			// Answers descriptor queries; any other unknown code falls through to Binder's default
			// handling.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ISmartpolicyListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onModeChanged(long even, long value, String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(even);
					_data.writeLong(value);
					_data.writeString(packageName);
					// With FLAG_ONEWAY and no reply Parcel, the call returns without waiting, and
					// nothing from the receiver comes back.
					mRemote.transact(Stub.TRANSACTION_onModeChanged, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
			
			public void onModeChanged2(long even, long value, AppInfo appInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(even);
					_data.writeLong(value);
					if (appInfo != null) {
						_data.writeInt(1);
						appInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onModeChanged2, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		// Default no-op so implementations only need to handle onModeChanged
		@Override
		public void onModeChanged2(long even, long value, AppInfo appInfo) throws RemoteException {
		}
	}
}
