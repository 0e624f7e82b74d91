/*
 * Implements MainServiceApi by holding at most one ServiceBridge and forwarding nearly every
 * interface call to it. The lifecycle runs in order: createTask builds the bridge, initTask marks
 * it initialized and starts it, and destroyTask releases it and resets both fields so the cycle
 * can repeat. Each forwarding method checks only that the bridge exists, not the init flag, so
 * calls made after createTask but before initTask still reach the bridge. With no bridge, queries
 * return a fixed default (null, false or 0) and notifications are silently dropped.
 */
package com.quatetor.main.impl;

import android.graphics.Bitmap;
import android.view.Surface;

import app.service.bridge.ServiceBridge;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.face.MainServiceApi;
import com.quatetor.common.log.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * MainServiceApi的实现,将调用转发给ServiceBridge
 *
 */

public class MainServiceImpl implements  MainServiceApi
{
	/**
	 * True only between a successful initTask and the next destroyTask; it stops initTask from
	 * starting the same bridge twice.
	 */
	private boolean mInited=false;
	/**
	 * The single bridge instance, null both before createTask and after destroyTask; every
	 * forwarding method tests this field before delegating.
	 */
	private ServiceBridge mServiceBridge=null;
	
	
	/**
	 * Private, so no outside code can create an instance with new; a fresh instance has no bridge
	 * and is not initialized, so createTask must run before initTask can succeed.
	 */
	private MainServiceImpl(){}

	//region ======service插件接口实现======
	@Override
	public boolean isNull() {
		// Always reports a real implementation, whatever state the bridge is in.
		return false;
	}

	/**
	 * Returns 0 after creating the bridge; if one already exists it is left untouched and 1004 is
	 * returned, the same value initTask uses to refuse. For example, two createTask calls in a row
	 * yield 0 and then 1004.
	 */
	@Override
	public int createTask() {
		if(mServiceBridge != null){
			return 1004;
		}
		mServiceBridge = new ServiceBridge();
		return 0;
	}

	/**
	 * Does nothing when there is no bridge. Otherwise release runs before the field is cleared,
	 * and mInited is reset so that a later createTask followed by initTask starts a fresh bridge.
	 */
	@Override
	public void destroyTask() {
		if(mServiceBridge != null){
			mServiceBridge.release();
			mServiceBridge = null;
			mInited = false;
		}
	}
	
	/**
	 * Succeeds only once per created bridge: with no bridge, or after an earlier success, it
	 * returns 1004 without logging or starting anything.
	 */
	@Override
	public int initTask() {
		// 如果任务实例不存在或任务已经初始化,直接返回
		if(mServiceBridge == null || mInited){
			return 1004;
		}

		// Logs fixed build stamps under the class tag, once per successful initialization.
		LogUtil.i("MainServiceImpl", "API_BUILD_TIME=20260127-17:39:55");
		LogUtil.i("MainServiceImpl", "COMMON_BUILD_TIME=20260127-17:39:55");

		// The flag is set before start() is called, so from here on any further initTask call
		// returns 1004 until destroyTask clears it.
		mInited = true;
		// 调用起始函数
		mServiceBridge.start();
		return 0;
	}
	//endregion

	//region ======mainService插件接口实现为ServiceBridge类方法======
	@Override
	public String getApSsidPwdIp(int dataMask) {
		// The mask is passed through unchanged; without a bridge the result is null rather than an
		// empty string.
		return mServiceBridge != null ? mServiceBridge.getApSsidPwdIp(dataMask):null;
	}

	@Override
	public Bitmap screenShotByApp(int width, int height) {
		// Delegates to the bridge's takeScreenshot with the requested size; a null result means
		// either there is no bridge or the bridge itself returned null.
		return mServiceBridge != null ? mServiceBridge.takeScreenshot(width, height):null;
	}

	@Override
	public void notifyAllPaperlessDevices(int jAction){
		if(mServiceBridge != null){
			mServiceBridge.notifyAllPaperlessDevices(jAction);
		}
	}

	@Override
	public String getPapaSoftVersionContent() {
		return mServiceBridge != null ? mServiceBridge.getPapaSoftVersionContent():null;
	}

	@Override
	public boolean getHdmiStatus() {
		// Short-circuit evaluation keeps a null bridge from being dereferenced, so a missing
		// bridge reads as false, the same as a genuine false status.
		return mServiceBridge != null && mServiceBridge.getHdmiStatus();
	}

	@Override
	public boolean isFileSharing() {
		return mServiceBridge != null && mServiceBridge.isFileSharing();
	}

	@Override
	public void onPptStatusNotify(String appName, int connected){
		if(mServiceBridge != null){
			mServiceBridge.onPptStatusNotify(appName, connected);
		}
	}

	@Override
	public void onLouderSpeakerImgStatus(int notifyConnects){
		if(mServiceBridge != null){
			mServiceBridge.onLouderSpeakerImgStatus(notifyConnects);
		}
	}

	@Override
	public int getShowScreenCount(){
		// A missing bridge yields 0, so callers cannot tell it apart from a bridge that reports
		// zero screens.
		return mServiceBridge != null ? mServiceBridge.getShowScreenCount():0;
	}

	@Override
	public String getFullScreenIp(){
		return mServiceBridge != null ? mServiceBridge.getFullScreenIp():null;
	}

	@Override
	public void onPingStatus(int status){
		if(mServiceBridge != null){
			mServiceBridge.onPingStatus(status);
		}
	}

	@Override
	public void onPresenterUsbStatus(int connected){
		if(mServiceBridge != null){
			mServiceBridge.onPresenterUsbStatus(connected);
		}
	}

	@Override
	public void onMiracastStatus(int connected){
		if(mServiceBridge != null){
			mServiceBridge.onMiracastStatus(connected);
		}
	}

	@Override
	public int showStopDialog(){
		// Without a bridge no dialog is shown and 0 is returned.
		return mServiceBridge != null ? mServiceBridge.showStopDialog():0;
	}

	@Override
	public void dialogStatusNotify(int dialogIndex, int status){
		if(mServiceBridge != null){
			mServiceBridge.dialogStatusNotify(dialogIndex, status);
		}
	}

	@Override
	public boolean isSupportPairIso(){
		return mServiceBridge != null && mServiceBridge.isSupportPairIso();
	}

	@Override
	public int getPairFileSize(int taskId, int filMD5){
		// Both pair-file calls default to 0 without a bridge; in onPairFileRead the caller's data
		// buffer is then left exactly as passed.
		return mServiceBridge != null ? mServiceBridge.getPairFileSize(taskId, filMD5) : 0;
	}

	@Override
	public int onPairFileRead(byte[] data, int length, int taskId, int filMD5){
		return mServiceBridge != null ? mServiceBridge.onPairFileRead(data, length, taskId, filMD5) : 0;
	}

	@Override
	public String getPairMd5Content(int taskId){
		// Null without a bridge, the same as for the other string queries.
		return mServiceBridge != null ? mServiceBridge.getPairMd5Content(taskId) : null;
	}

	@Override
	public int getWindowsIndex(String windowsId){
		return mServiceBridge != null ? mServiceBridge.getWindowsIndex(windowsId) : 0;
	}

	@Override
	public void onPairProgress(int taskId, int num){
		if(mServiceBridge != null){
			mServiceBridge.onPairProgress(taskId, num);
		}
	}

	@Override
	public void onPairCallback(int clientType, int operCount, int state){
		if(mServiceBridge != null){
			mServiceBridge.onPairCallback(clientType, operCount, state);
		}
	}

	// 结果始终返回0
	@Override
	public int writeRemoteTouchData(int type, int x, int y){
		if(mServiceBridge != null){
			mServiceBridge.writeRemoteTouchData(type, x, y);
		}
		return 0;
	}

	//Camera接口
	@Override
	public void onCameraError(int camId, int errCode){
		if(mServiceBridge != null){
			mServiceBridge.onCameraError(camId, errCode);
		}
	}

	//取音频帧
	@Override
	public int writeAudioFrame(String pcmName, byte[] data, int dataLength, int type, long pts){
		// Without a bridge the audio frame is dropped and 0 is returned; otherwise the buffer,
		// length, type and timestamp go to the bridge unchanged.
		return mServiceBridge != null ? mServiceBridge.writeAudioFrame(pcmName, data, dataLength, type, pts) : 0;
	}

	//取视频帧
	@Override
	public int writeVideoFrame(String channel, byte[] data, int dataLength, int type, long pts){
		// Video frames follow the same rule as audio frames: they are dropped with a result of 0
		// when no bridge exists.
		return mServiceBridge != null ? mServiceBridge.writeVideoFrame(channel, data, dataLength, type, pts) : 0;
	}

	@Override
	public void onTransferStatus(int transId,int status,String extraData){
		if(mServiceBridge != null){
			mServiceBridge.onTransferStatus(transId, status, extraData);
		}
	}

	@Override
	public void showPullAuthWaitView(String autherStr){
		if(mServiceBridge != null){
			mServiceBridge.showPullAuthWaitView(autherStr);
		}
	}

	@Override
	public void hidePullAuthWaitView(String authStr){
		if(mServiceBridge != null){
			mServiceBridge.hidePullAuthWaitView(authStr);
		}
	}

	@Override
	public void airplayPincodeChanged(String pinCode){
		if(mServiceBridge != null){
			mServiceBridge.airplayPincodeChanged(pinCode);
		}
	}

	@Override
	public void onDisplayPinCode(boolean show){
		if(mServiceBridge != null){
			mServiceBridge.onDisplayPinCode(show);
		}
	}

	@Override
	public void onProcessingStatus(String packageName,int status){
		if(mServiceBridge != null){
			mServiceBridge.onProcessingStatus(packageName,status);
		}
	}

	@Override
	public void onOpenTxtDocument(String filePath){
		if(mServiceBridge != null){
			mServiceBridge.onOpenTxtDocument(filePath);
		}
	}

	@Override
	public void openDocumentByWPSAndroid(String filePath){
		if(mServiceBridge != null){
			mServiceBridge.openDocumentByWPSAndroid(filePath);
		}
	}

	@Override
	public void onDocumentDownloadProgress(String filePath, int progress){
		if(mServiceBridge != null){
			mServiceBridge.onDocumentDownloadProgress(filePath, progress);
		}
	}

	@Override
	public void addDeviceNotify(PapaDevice device){
		if(mServiceBridge != null){
			mServiceBridge.addDeviceNotify(device);
		}
	}

	@Override
	public void refreshDeviceNotify(PapaDevice device){
		if(mServiceBridge != null){
			mServiceBridge.refreshDeviceNotify(device);
		}
	}

	@Override
	public void removeDeviceOfIpNotify(String ip){
		if(mServiceBridge != null){
			mServiceBridge.removeDeviceOfIpNotify(ip);
		}
	}

	@Override
	public void onWebCastStatusCallback(int mPeerType, String extra){
		if(mServiceBridge != null){
			mServiceBridge.onWebCastStatusCallback(mPeerType, extra);
		}
	}

	@Override
	public void onToastCallback(int type,String msg){
		if(mServiceBridge != null){
			mServiceBridge.onToastCallback(type,msg);
		}
	}

	@Override
	public void onByomCallback(int status,String msg){
		if(mServiceBridge != null){
			mServiceBridge.onByomCallback(status,msg);
		}
	}

	@Override
	public void onCallbackAudioFormat(String channel, int pcmBuffSize, int codecType, int channels, int sampleRate) {
		if(mServiceBridge != null){
			mServiceBridge.onCallbackAudioFormat(channel, pcmBuffSize, codecType, channels, sampleRate);
		}
	}

	@Override
	public void zkFuncItemSwitchNotify(int packageId, boolean visible){
		if(mServiceBridge != null){
			// The interface name differs from the bridge method it reaches, notifyFuncItemSwitch;
			// the arguments keep their order.
			mServiceBridge.notifyFuncItemSwitch(packageId, visible);;
		}
	}

	@Override
	public void onFileTransferRequest(String peerId,List<FileInfo> selectedFiles){
		if(mServiceBridge != null){
			mServiceBridge.onFileTransferRequest(peerId, selectedFiles);
		}
	}

	@Override
	public void onFileTransferStatus(int transferId,int status,String fileName,String peerId,int errorCode,String errorMsg){
		if(mServiceBridge != null){
			mServiceBridge.onFileTransferStatus(transferId,status,fileName,peerId,errorCode,errorMsg);
		}
	}

	@Override
	public void onFileTransferProgress(int transferId,int progress,String fileName,String peerId,int errorCode,String value){
		if(mServiceBridge != null){
			mServiceBridge.onFileTransferProgress(transferId,progress,fileName,peerId,errorCode,value);
		}
	}

	@Override
	public void onFileClientStatusChanged(String peerId, int peerType){
		if(mServiceBridge != null){
			mServiceBridge.onFileClientStatusChanged(peerId, peerType);
		}
	}

	@Override
	public void onRefreshCoverArtFromBuffer(String file,byte[] dataBuffer,int index){
		if(mServiceBridge != null){
			mServiceBridge.onRefreshCoverArtFromBuffer(file, dataBuffer, index);
		}
	}
	
	/**
	 * The ports and configs arrays are handed to the bridge as they are; without a bridge they
	 * come back exactly as the caller passed them.
	 */
	@Override
	public void getScreenPlaySdkConfig(String deviceId,int[] ports,int[] configs){
		if(mServiceBridge != null){
			mServiceBridge.getScreenPlaySdkConfig(deviceId,ports,configs);
		}
	}

	@Override
	public void getScreenPlayConfig(String deviceId, int[] ports, int[] configs) {
		if(mServiceBridge != null){
			mServiceBridge.getScreenPlayConfig(deviceId,ports,configs);
		}
	}

	@Override
	public void getScreenPlayWH(String channelKey,int[] wh){
		// The wh array follows the same out-array pattern, so without a bridge the caller sees its
		// own initial values.
		if(mServiceBridge != null){
			mServiceBridge.getScreenPlayWH(channelKey, wh);
		}
	}
	
	@Override
	public void onPlayWHChanged(String channelKey,int width,int height){
		if(mServiceBridge != null){
			mServiceBridge.onPlayWHChanged(channelKey, width, height);
		}
	}

	@Override
	public Surface onScreenPlay(String deviceId,int type,int port,String channelKey,int[] wh,int[] rotations){
		// Starts as null so the method yields no surface when no bridge exists; otherwise it
		// returns whatever requestScreenSurface gives for these arguments.
		Surface ret=null;
		if(mServiceBridge != null){
			ret=mServiceBridge.requestScreenSurface(deviceId, type, port, channelKey, wh, rotations);
		}
		return ret;
	}

	@Override
	public void onScreenStop(String channelKey,boolean disConnect){
		if(mServiceBridge != null){
			mServiceBridge.onScreenStop(channelKey, disConnect);
		}
	}
	
	@Override
	public void onUrlBuffering(String url,int percent){
		if(mServiceBridge != null){
			mServiceBridge.onUrlBuffering(url, percent);
		}
	}

	@Override
	public void onUrlPlayState(String url,int state){
		if(mServiceBridge != null){
			mServiceBridge.onUrlPlayState(url, state);
		}
	}

	@Override
	public void onUrlDataEnded(String url){
		if(mServiceBridge != null){
			mServiceBridge.onUrlDataEnded(url);
		}
	}

	@Override
	public void onUrlSeekTo(String url,int seekTime){
		if(mServiceBridge != null){
			mServiceBridge.onUrlSeekTo(url, seekTime);
		}
	}

	@Override
	public void onUrlVolume(String url,int volume){
		if(mServiceBridge != null){
			mServiceBridge.onUrlVolume(url, volume);
		}
	}

	@Override
	public void onUrlPhotoScale(String url,float dScale,float fX,float fY) {
		if(mServiceBridge != null){
			mServiceBridge.onUrlPhotoScale(url, dScale, fX, fY);
		}
	}

	@Override
	public void adjustScreenshotSize(int[] lpWH){
		// The lpWH array is passed through for the bridge to work on; with no bridge it stays
		// unchanged.
		if(mServiceBridge != null){
			mServiceBridge.adjustScreenshotSize(lpWH);
		}		
	}
	
	@Override
	public Map onHttpRequestCallback(String httpMethod,String param){
		Map ret=null;
		if(mServiceBridge != null){
			// Routed to handleHttpRequest; the raw Map is returned as the bridge built it, or null
			// when there is no bridge.
			ret=mServiceBridge.handleHttpRequest(httpMethod, param);
		}
		return ret;
	}
	
	@Override
	public void onUrlVideoRotate(String url,int rotation){
		if(mServiceBridge != null){
			mServiceBridge.onUrlVideoRotate(url, rotation);
		}
	}
    
    @Override
    public void checkActivationCallback(int checkStatus,int type,int modeStatus,String activationId){
        if(mServiceBridge != null){
            mServiceBridge.checkActivationCallback(checkStatus, type, modeStatus, activationId);
        }
    }
    
    @Override
    public void onCommonNotify(int businType,Object notifyArg){
        // notifyArg is an untyped Object passed through without checks, so what it must hold for
        // each businType is decided by the bridge.
        if(mServiceBridge != null){
            mServiceBridge.onCommonNotify(businType, notifyArg);
        }
    }

    @Override
    public void onActivatedData(String deviceId){
        // Like every notification here, this is dropped once destroyTask has cleared the bridge.
        if(mServiceBridge != null){
            mServiceBridge.onActivatedData(deviceId);
        }
    }

	//endregion
}
