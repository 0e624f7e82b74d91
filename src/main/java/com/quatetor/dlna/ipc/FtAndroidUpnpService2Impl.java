/*
 * Reuses the inherited UPnP service, only setting a separate log tag before the parent onCreate
 * runs.
 */
package com.quatetor.dlna.ipc;

import com.quatetor.dlna.cling.FtAndroidUpnpServiceImpl;

public class FtAndroidUpnpService2Impl extends FtAndroidUpnpServiceImpl{
	
	@Override
	public void onCreate() {
		logTag="dlna_UPNP2";
		super.onCreate();
	}
	
}
