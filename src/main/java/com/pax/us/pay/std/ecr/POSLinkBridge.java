/*
 * Binder IPC contract with two string calls, init and doTrans. Stub is the service side:
 * asInterface gives in-process callers the local object and wraps remote binders in Proxy, and
 * onTransact decodes each call. Proxy packs the descriptor token and arguments into a Parcel,
 * transacts, then reads back the exception status and the string result.
 */
package com.pax.us.pay.std.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface POSLinkBridge extends IInterface {

	public static abstract class Stub extends Binder implements POSLinkBridge {

		private static final String DESCRIPTOR = "com.pax.us.pay.std.ecr.POSLinkBridge";

		/**
		 * Proxy and onTransact share these codes, so changing one side alone sends calls to the
		 * wrong method.
		 */
		static final int TRANSACTION_init = 1;
		static final int TRANSACTION_doTrans = 2;
		
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.pax.us.pay.std.ecr.POSLinkBridge
		 * interface, generating a proxy if needed.
		 */
		public static POSLinkBridge asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local object means caller and service share a process, so calls skip Parcel
			// marshalling.
			if (((iin != null)) && (iin instanceof POSLinkBridge)) {
				return ((POSLinkBridge) iin);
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
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_init:
			{
				// Throws SecurityException if the token written by writeInterfaceToken does not
				// match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String _result = this.init();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_doTrans:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _result = this.doTrans(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements POSLinkBridge {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public String init() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
					// Rethrows any exception the service wrote. It must come before readString
					// because writeNoException was written first.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					// Both Parcels go back to the pool in finally, even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			@Override
			public String doTrans(String json) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(json);
					mRemote.transact(Stub.TRANSACTION_doTrans, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}

	public String init() throws RemoteException;
	
	public String doTrans(String json) throws RemoteException;

}
