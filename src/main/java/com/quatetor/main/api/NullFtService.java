/*
 * Null-object FtServiceApi that ServerApiMgr hands out whenever no real service is active, so
 * callers always hold a non-null reference and can test isNull() instead.
 */
package com.quatetor.main.api;

import com.quatetor.api.bean.PapaDevice;

import java.util.List;
import java.util.Map;

public class NullFtService implements FtServiceApi {

	@Override
	public int initSdk(Map<String, Object> cfgMap) {
		// Setup and every listener registration report 1003, while the write methods below return
		// 0 and drop the data.
		return 1003;
	}

	@Override
	public <T> T callServerApi(String subAction, Object... args) {
		// With no bridge to answer, the last argument serves as the caller's default:
		// callServerApi("x", 7) returns 7, and a call with no arguments gives null.
		return (args != null && args.length>0)?(T)args[args.length-1] : null; // return the last argument as default 
	}

	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public int registerFtSdkListener(FtSdkListener listener) {
		return 1003;
	}

	@Override
	public int registerFtVideoFrameListener(FtVideoFrameListener listener) {
		return 1003;
	}
	
	@Override
	public int registerFtAudioFrameListener(FtAudioFrameListener listener) {
		return 1003;
	}

	@Override
	public int registerFtRemoteTouchListener(FtRemoteTouchListener listener) {
		return 1003;
	}

	@Override
	public int writeVideoFrame(String whoIp, byte[] yuvData, int videoWidth, int videoHeight, long startFlag) {
		return 0; 
	}

	@Override
	public int writeAudioFrame(String whoIp, byte[] dstAudio, int dstSize, int audioInfo, long startFlag) {
		return 0; 
	}

	@Override
	public int writeRemoteTouchData(int x, int y, int touchAction) {
		return 0; 
	}

	@Override
	public <T> T callClientApi(String subAction, Object... args) {
		return (args != null && args.length>0)?(T)args[args.length-1] : null; // return the last argument as default
	}

	@Override
	public List<PapaDevice> getDeviceInfoList() { 
		return null;
	}

}
