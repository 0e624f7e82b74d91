/*
 * Passes a named event with a map of parameters across processes and returns a string answer. Stub
 * is the receiving side: onTransact checks the interface token, reads the method name and then the
 * map, calls the subclass's handleEvent and writes back the string. asInterface returns the object
 * itself when the binder is in the same process and otherwise wraps it in Proxy2, which writes the
 * same fields in the same order and waits on transact for the reply.
 */
package com.quatetor.dlna.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface DlnaPlayerCallback extends IInterface {

	public String handleEvent(String method, Map params) throws RemoteException;
	
	public static abstract class Stub extends Binder implements DlnaPlayerCallback{
		private static final String DESCRIPTOR = "com.quatetor.dlna.ipc.IDlnaPlayerCallback";
		
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static DlnaPlayerCallback asInterface(IBinder obj){
			if(obj==null) return null;
			IInterface iface=obj.queryLocalInterface(DESCRIPTOR);
			if(iface!=null && iface instanceof DlnaPlayerCallback){
				return (DlnaPlayerCallback) iface;
			}else{
				return new DlnaPlayerCallback.Stub.Proxy2(obj);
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
			case TRANSACTION_handleEvent_2:
				data.enforceInterface(DESCRIPTOR);
				// The reads must follow the proxy's write order, string then map; swapping either
				// side would misread the parcel.
				String result=handleEvent(data.readString(), data.readHashMap(getClass().getClassLoader()));
				reply.writeNoException();
				reply.writeString(result);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy2 implements DlnaPlayerCallback{
			private IBinder remote;
			 
			Proxy2(IBinder binder){
				this.remote=binder;
			}
			
			@Override
			public IBinder asBinder() {
				return this.remote;
			}
			
			@Override
			public String handleEvent(String method, Map params) throws RemoteException {
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(method);
					data.writeMap(params);
					this.remote.transact(TRANSACTION_handleEvent_2, data, reply, 0);
					// Rethrows any exception the remote side recorded before the result string is
					// read.
					reply.readException();
					String result=reply.readString();
					return result;
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * The only call code; caller and receiver must agree on it.
		 */
		static final int TRANSACTION_handleEvent_2=IBinder.FIRST_CALL_TRANSACTION+0;
	}
}
