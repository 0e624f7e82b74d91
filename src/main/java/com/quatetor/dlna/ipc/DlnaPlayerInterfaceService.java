/*
 * Exposes the DLNA control interface to other processes as a bound Android service. Every incoming
 * call is logged and forwarded to the DlnaManager singleton, so the service holds no state of its
 * own beyond one binder object. onCreate sets up logging before any call can arrive.
 */
package com.quatetor.dlna.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.dlna.cling.DlnaManager;

public class DlnaPlayerInterfaceService extends Service{
	/**
	 * One Stub is created per service instance and the same object is returned to every client
	 * that binds.
	 */
	private IBinder mBinder = new DlnaPlayerInterface.Stub(){
		@Override
		public void bindDlnaService(String dlnaDevName) throws RemoteException {
			LogUtil.i("dlna_serv", "bindDlnaService() dlnaDevName="+dlnaDevName);
			// The second argument is always true for calls arriving through this binder.
			DlnaManager.getInstance().bindDlnaService2(dlnaDevName, true);
		}

		@Override
		public void rebindDlnaService(String dlnaDevName) throws RemoteException {
			LogUtil.i("dlna_serv", "rebindDlnaService() dlnaDevName="+dlnaDevName);
			DlnaManager.getInstance().rebindDlnaService2(dlnaDevName, true);
		}

		@Override
		public void unbindDlnaService() throws RemoteException {
			LogUtil.i("dlna_serv", "unbindDlnaService()");
			// An unbind request from a client stops the DLNA service itself through the manager.
			DlnaManager.getInstance().stopDlnaService();
		}

		@Override
		public void setDlnaPlayerCallback(
				com.quatetor.dlna.ipc.DlnaPlayerCallback iDlnaPlayerCallback)
				throws RemoteException {
			LogUtil.i("dlna_serv", "setDlnaPlayerCallback() iDlnaPlayerCallback="+iDlnaPlayerCallback);
			// The callback may be null when the client cleared it; it is passed on unchanged.
			DlnaManager.getInstance().setDlnaPlayerCallback(iDlnaPlayerCallback);			
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i("dlna_serv", "onBind() mBinder="+mBinder);
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		// Logging is initialised before the first log call in this service.
		LogUtil.init(CtxUtil.getContext());
		LogUtil.i("dlna_serv", "onCreate()");
		super.onCreate();
	}
}
