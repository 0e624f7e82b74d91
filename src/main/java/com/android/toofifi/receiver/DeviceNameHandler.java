/*
 * Handles messages on the looper passed to its constructor: for message code 1316 it pushes the
 * current device name from TorsavelSupport into FtSdkProxy and logs it, and every other code is
 * ignored.
 */
package com.android.toofifi.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;

class DeviceNameHandler extends Handler {

	DeviceNameHandler(NetworkChangedReceiver networkChangedReceiver, Looper myLooper) {
		super(myLooper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1316: { // 设置设备名
			FtSdkProxy.getInstance().setDeviceName(TorsavelSupport.getDeviceName());
			AppLog.logInfo(NetworkChangedReceiver.getTag(), " FtsdkApiProxy.getInstance().setDeviceName(ClientConfig.getDevName()) name = "
					+ TorsavelSupport.getDeviceName());
		}
			break;
		}

	}
}
