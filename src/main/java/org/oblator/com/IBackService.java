/*
 * Defines one binder call that takes a string and returns a boolean. The caller side uses Proxy
 * and the serving side uses Stub. Proxy writes the descriptor token and the string, transacts with
 * code TRANSACTION_sendMessage, then reads an exception marker and an int. Stub.onTransact checks
 * the token, reads the string in the same order, calls the local sendMessage, and writes the
 * marker and the result back.
 */
package org.oblator.com;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * aidl接口服务
 * 
 */
public interface IBackService extends IInterface {
	/**
	 * Implemented by a Stub subclass in the serving process; callers reach it through asInterface,
	 * which returns either that object or a Proxy.
	 */
	public boolean sendMessage(String msg) throws RemoteException;

	public static abstract class Stub extends android.os.Binder implements IBackService {
		/**
		 * Used as the interface token on both sides; enforceInterface in onTransact rejects a
		 * parcel whose token does not match it.
		 */
		private static final String DESCRIPTOR = "org.oblator.com.IBackService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// find it when caller and stub share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an org.oblator.com.IBackService
		 * interface, generating a proxy if needed.
		 */
		public static IBackService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder lives in this process, so its object is returned
			// directly and no parcels are used.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBackService))) {
				return ((IBackService) iin);
			}
			// Any other binder is wrapped so that each call is marshalled through transact.
			return new IBackService.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.sendMessage(_arg0);
				reply.writeNoException();
				// A boolean is sent as an int: 1 for true, 0 for false. Proxy turns any non-zero
				// int back into true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes other than the two handled here go to the Binder base class.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBackService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean sendMessage(String msg) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					// The token must be written first, because enforceInterface on the stub side
					// reads it before the argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					// Rethrows an exception that was recorded by writeNoException's counterpart on
					// the stub side, before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Both parcels came from Parcel.obtain, so they are returned in finally, even
					// when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * The only call code this interface defines; the same constant is used by Proxy to send
		 * and by onTransact to dispatch.
		 */
		static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
	}
}
