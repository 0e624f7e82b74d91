/*
 * Carries four control calls (bind, rebind and unbind a named DLNA service, and set an event
 * callback) from a client process to a service over a binder. Stub unpacks each call in onTransact
 * by its code and calls the matching abstract method; Proxy2 packs the interface token and
 * arguments into a parcel and blocks on transact until the reply comes back. asInterface picks the
 * local object in the same process and the proxy otherwise. The callback is sent as a raw binder
 * and turned back into a DlnaPlayerCallback on the receiving side, so the service can later call
 * the client through it.
 */
package com.quatetor.dlna.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DlnaPlayerInterface extends IInterface {

	public static abstract class Stub extends Binder implements DlnaPlayerInterface{
		private static final String DESCRIPTOR = "com.quatetor.dlna.ipc.IDlnaPlayerInterface";
		
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static DlnaPlayerInterface asInterface(IBinder obj){
			if(obj==null) return null;
			// Non-null only when the binder was created in this process by a Stub, which avoids
			// parcelling entirely.
			IInterface iface=obj.queryLocalInterface(DESCRIPTOR);
			if(iface!=null && iface instanceof DlnaPlayerInterface){
				return (DlnaPlayerInterface) iface;
			}else{
				return new DlnaPlayerInterface.Stub.Proxy2(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch(code){
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			// Each case checks the token first, so a caller using another descriptor is rejected
			// before any argument is read.
			case TRANSACTION_bindDlnaService:
				data.enforceInterface(DESCRIPTOR);
				bindDlnaService(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_unbindDlnaService:
				data.enforceInterface(DESCRIPTOR);
				unbindDlnaService();
				reply.writeNoException();
				return true;
			case TRANSACTION_rebindDlnaService:
				data.enforceInterface(DESCRIPTOR);
				rebindDlnaService(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_setDlnaPlayerCallback:
				data.enforceInterface(DESCRIPTOR);
				// The received binder is wrapped with the callback's own asInterface, giving a
				// Proxy2 for a remote client and null when the proxy sent a null binder.
				setDlnaPlayerCallback(DlnaPlayerCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);		
			}
		}
		
		private static class Proxy2 implements DlnaPlayerInterface{
			private IBinder remote;

			Proxy2(IBinder binder){
				this.remote=binder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void bindDlnaService(String dlnaDevName) throws RemoteException {
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(dlnaDevName);
					// Flag 0 makes this a two-way call, so the caller waits until the service has
					// run bindDlnaService.
					this.remote.transact(TRANSACTION_bindDlnaService, data, reply, 0); 
					// Throws here if the service side wrote an exception instead of
					// writeNoException.
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void rebindDlnaService(String dlnaDevName)
					throws RemoteException {
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(dlnaDevName);
					this.remote.transact(TRANSACTION_rebindDlnaService, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unbindDlnaService() throws RemoteException {
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(TRANSACTION_unbindDlnaService, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setDlnaPlayerCallback(DlnaPlayerCallback iDlnaPlayerCallback) throws RemoteException {
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is written as a null binder so the service can clear it.
					data.writeStrongBinder(iDlnaPlayerCallback != null ? iDlnaPlayerCallback.asBinder() : null);
					this.remote.transact(TRANSACTION_setDlnaPlayerCallback, data, reply, 0); 
					reply.readException();					
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * Codes are assigned in a different order from the method declarations below (unbind is
		 * +1, rebind is +2); the proxy and onTransact both use these constants, so they stay
		 * matched.
		 */
		static final int TRANSACTION_bindDlnaService=IBinder.FIRST_CALL_TRANSACTION+0;
		static final int TRANSACTION_unbindDlnaService=IBinder.FIRST_CALL_TRANSACTION+1;
		static final int TRANSACTION_rebindDlnaService=IBinder.FIRST_CALL_TRANSACTION+2;
		static final int TRANSACTION_setDlnaPlayerCallback=IBinder.FIRST_CALL_TRANSACTION+3;
	}	
	
	/**
	 * All four calls can throw RemoteException when the remote process is gone or the transaction
	 * fails.
	 */
	public void bindDlnaService(String dlnaDevName) throws RemoteException;
	public void rebindDlnaService(String dlnaDevName) throws RemoteException;
	public void unbindDlnaService()  throws RemoteException;
	public void setDlnaPlayerCallback(DlnaPlayerCallback iDlnaPlayerCallback) throws RemoteException;
}
