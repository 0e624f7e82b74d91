/*
 * Routes service events to client-side handlers by string name through the shared static
 * FtServiceApi, either on the calling thread (the result is returned) or on the ThreadPoolManager2
 * pool (the result is dropped). The media write methods call FtServiceApi directly instead.
 * start() swaps in the real FtServiceApi from ServerApiMgr and registers the broadcast receiver,
 * and release() undoes the receiver and config flags. requestScreenSurface and setScreenSurface2
 * form a handshake: the requester raises flag and sends onScreenPlay, the UI answers with a
 * surface keyed by ip, and the requester waits up to five seconds on a one-slot queue for that ip.
 */
package app.service.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.DebugConfig;
import com.quatetor.api.common.ShareConfig;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.main.api.FtServiceApi;
import com.quatetor.main.api.NullFtService;
import com.quatetor.main.api.ServerApiMgr;
import com.quatetor.main.receiver.FtBroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceBridge {

	/**
	 * Static and shared by every instance; until start() runs, calls go to NullFtService.
	 */
	private static FtServiceApi serviceApi = new NullFtService();

	/** 标识视频是否正在播放的标志 */
	private static final int PLAY_STATUS_NO = 0;
	/**
	 * Counts surface requests in progress and is read and written only under flagLock; adjustFlag
	 * keeps it at 0 or above.
	 */
	private static int flag = PLAY_STATUS_NO; // 0代表未播放，>0代表已播放
	/**
	 * Capacity 1, so it holds at most one answered ip between a setScreenSurface2 offer and the
	 * requester's poll.
	 */
	private static BlockingQueue<String> surfaceQueue = new ArrayBlockingQueue<String>(1);
	/**
	 * Serializes requestScreenSurface calls so only one waits on surfaceQueue at a time.
	 */
	private static ReentrantLock playLock = new ReentrantLock();
	private static ReentrantLock flagLock = new ReentrantLock();
	private static ReentrantLock surfaceLock = new ReentrantLock();
	/**
	 * Guarded by surfaceLock; holds surfaces by ip until takeSurface finds no request in progress
	 * and clears the map.
	 */
	private static Map<String, Surface> surfaceMap = new HashMap<String, Surface>();

	/**
	 * Per instance: start() registers it and release() unregisters it from the CtxUtil context.
	 */
	private FtBroadcastReceiver receiver = new FtBroadcastReceiver();

	/**
	 * Answer half of the handshake: stores the surface under ip and then wakes the waiting
	 * requestScreenSurface by offering the ip as a string.
	 */
	public static void setScreenSurface2(String ip, Surface surface) {
		flagLock.lock();
		int flagValue = flag; // flag 状态是可能会变的
		flagLock.unlock();
		// Without a pending requestScreenSurface, flag is 0 and the surface is dropped, so late
		// answers after a timeout are ignored.
		if (flagValue <= 0) {
			LogUtil.e("main_task", "setScreenSurface() failed, cause by: flag <= 0");
			return;
		}

		// The map entry is written before the offer, so when the requester wakes, takeSurface can
		// already find the surface.
		surfaceLock.lock();
		surfaceMap.put(ip, surface);
		surfaceLock.unlock();

		// ip有可能为null，这里防止越界，所以""提到前面
		if (surfaceQueue.offer("" + ip)) {
			LogUtil.i("main_task", "setScreenSurface() ok"
					+ ", ip=" + ip
					+ ", surface=" + surface
					+ (surface != null ? ", surface.isValid()=" + surface.isValid() : "")
					+ ", flag=" + flagValue);
		} else {
			// offer fails only when the single slot still holds an earlier ip that no requester
			// has polled; the surface stays in surfaceMap.
			LogUtil.e("main_task", "setScreenSurface() failed, cause by: surfaceBlockingQueue.offer(ip) failure"
					+ ", surface=" + surface
					+ ", ip=" + ip
					+ ", flag=" + flagValue);
		}
	}

	/**
	 * Returns the surface stored for ip, or null if there is none. surfaceLock is held across the
	 * flag read, so a concurrent setScreenSurface2 cannot add an entry between the read and the
	 * clear.
	 */
	private static Surface takeSurface(String ip) {
		surfaceLock.lock();
		Surface surface = surfaceMap.get(ip);
		flagLock.lock();
		int flagValue = flag; // 读flag, lock
		flagLock.unlock();
		// Example: one request raises flag from 0 to 1, then lowers it back to 0 before this call,
		// so the map is emptied after the lookup and no stale surfaces remain for the next
		// request.
		if (flagValue == PLAY_STATUS_NO) {
			surfaceMap.clear();
		}
		surfaceLock.unlock();

		return surface;
	}

	/**
	 * Mirrors start(): unregisters the receiver and turns off the test broadcast and the
	 * SDK-initialized flag. It leaves serviceApi as it is.
	 */
	public void release() {
		FtBroadcastReceiver receiver = this.receiver;
		Context context = CtxUtil.getContext();
		if (receiver == null) {
			// Throwing null raises a NullPointerException.
			throw null;
		}
		if (context != null) {
			context.unregisterReceiver(receiver);
		}

		DebugConfig.testBroadcast(false);
		ShareConfig.set_sdkInited(false);
	}

	/**
	 * Adds flagChange under flagLock and clamps to 0. Example: flag 0 with change -1 gives -1,
	 * which is reset to 0.
	 */
	private static void adjustFlag(int flagChange) {
		flagLock.lock(); // 读flag, lock
		flag += flagChange;
		if (flag < PLAY_STATUS_NO) {
			flag = PLAY_STATUS_NO;
		}
		flagLock.unlock();
	}

	/**
	 * Runs the named client call on the pool and returns at once. The caller gets no result and no
	 * exception from the call.
	 */
	private void callClientApiAsync2(final String name, final Object... args) {
		ThreadPoolManager2.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.v("main_task", "callClientApiAsync(" + name + ")"
						+ " execute runnable on name=" + Thread.currentThread().getName());
				serviceApi.callClientApi(name, args);
			}
		});
	}

	/**
	 * Synchronous. T is inferred at each call site, so the result is cast unchecked there. When
	 * the caller returns a primitive such as int or boolean, a null result throws
	 * NullPointerException on unboxing.
	 */
	private <T> T callClientApi(String name, Object... args) {
		return serviceApi.callClientApi(name, args);
	}

	public Bitmap takeScreenshot(int screenshotMaxHeight, int screenshotMaxWidth) {
		// The trailing null is passed as one varargs element, not as the whole args array.
		return callClientApi("screenShotByApp", screenshotMaxHeight, screenshotMaxWidth, null);
	}

	public void showPullAuthWaitView(String ip) {
		callClientApiAsync2("showPullAuthWaitView", ip);
	}

	public int showStopDialog() {
		// -1 is passed as an ordinary argument. The Object result is cast to Integer and unboxed
		// to int.
		return callClientApi("showStopDialog", -1);
	}

	public int writeAudioFrame(String ip, byte[] data, int len, int codecId, long timestamp) {
		return serviceApi.writeAudioFrame(ip, data, len, codecId, timestamp);
	}

	public int writeRemoteTouchData(int type, int x, int y) {
		return serviceApi.writeRemoteTouchData(type, x, y);
	}

	public int writeVideoFrame(String ip, byte[] data, int len, int naluSize, long timestamp) {
		return serviceApi.writeVideoFrame(ip, data, len, naluSize, timestamp);
	}

	public void notifyFuncItemSwitch(int itemId, boolean mute) {
		callClientApiAsync2("zkFuncItemSwitchNotify", itemId, mute);
	}

	public void onMiracastStatus(int iSuccess) {
		callClientApiAsync2("onMiracastStatus", iSuccess);
	}

	public void onOpenTxtDocument(String fileName) {
		callClientApi("onOpenTxtDocument", fileName);
	}

	public void onPairCallback(int pairCount, int errorCode, int errorNum) {
		callClientApi("onPairCallback", pairCount, errorCode, errorNum);
	}

	public int onPairFileRead(byte[] pData, int index, int offset, int readSize) {
		return callClientApi("onPairFileRead", pData, index, offset, readSize);
	}

	public void hidePullAuthWaitView(String ip) {
		callClientApiAsync2("hidePullAuthWaitView", ip);
	}

	public void onPairProgress(int pairCount, int curTotalSize) {
		callClientApi("onPairProgress", pairCount, curTotalSize);
	}

	public void onPingStatus(int status) {
		callClientApiAsync2("onPingStatus", status);
	}

	public boolean isFileSharing() {
		return callClientApi("isFileSharing", false);
	}

	public void onPlayWHChanged(String ip, int w, int h) {
		callClientApiAsync2("onPlayWHChanged", ip, w, h);
	}

	public void onPptStatusNotify(String ip, int status) {
		callClientApiAsync2("onPptStatusNotify", ip, status);
	}

	public void onPresenterUsbStatus(int status) {
		callClientApi("onPresenterUsbStatus", status);
	}

	/**
	 * serviceApi is replaced first, so calls queued or received after this point reach the real
	 * service. Physical size and device angle are refreshed off the calling thread. The method
	 * always returns 0.
	 */
	public int start() {
		serviceApi = ServerApiMgr.getFtServiceApi();
		DebugConfig.testBroadcast(true);
		ThreadPoolManager2.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				CommApiProc.updatePhysicalSize();
				CommApiProc.updateDeviceAngle();
			}
		});
		receiver.register(CtxUtil.getContext());
		return 0;
	}

	public void onProcessingStatus(String type, int iShow) {
		callClientApi("onProcessingStatus", type, iShow);
	}

	public void onRefreshCoverArtFromBuffer(String path, byte[] data, int size) {
		callClientApiAsync2("onRefreshCoverArtFromBuffer", path, data, size);
	}

	/**
	 * Request half of the handshake. It blocks the caller for up to five seconds while holding
	 * playLock. It returns the surface, or null with a reason code in surfacePos[0], so surfacePos
	 * must have at least one element. On success surfacePos[0] is left unchanged.
	 */
	public Surface requestScreenSurface(String ip, int screenType, int playWidth, String playHeight
			, int[] playPos, int[] surfacePos) {
		playLock.lock(); // 同时只能播放一一个视频
		LogUtil.i("main_task", "onScreenPlay() enter"
				+ ", ip=" + ip
				+ ", devType=" + screenType
				+ ", playMode=" + playWidth
				+ ", url=" + playHeight);
		String ipSurface = null;

		// Drops any ip left from an earlier answer so that only a reply to this request is
		// accepted.
		surfaceQueue.clear();
		adjustFlag(1); // 因为开始播放，所以+1
		// Dispatched after flag is raised, so setScreenSurface2 from the UI is not rejected for
		// flag <= 0.
		callClientApiAsync2("onScreenPlay", ip, screenType, playWidth, playHeight, playPos);

		// 等待 setScreenSurface 回传 ip，最多5秒
		LogUtil.i("main_task", "onScreenPlay() call surfaceBlockingQueue.poll(CommConst.TIMEOUT_ONPLAY_SURFACE, TimeUnit.SECONDS)");
		try {
			// Returns null on timeout. An interrupt is caught below and also leaves ipSurface
			// null.
			ipSurface = surfaceQueue.poll(5L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (ipSurface == null || !ipSurface.equals(ip)) {
			LogUtil.e("main_task", "onScreenPlay() failed, cause by: (responseIp == null || !responseIp.equals(ip))"
					+ ", ip=" + ip
					+ ", responseIp=" + ipSurface);
			adjustFlag(-1); // 因为播放未成功，所以-1
			// Used here only to clear surfaceMap once flag is back to 0. The returned surface is
			// discarded.
			takeSurface(ip);

			if (ipSurface == null) {
				// Code 1: no answer within five seconds, or the wait was interrupted.
				surfacePos[0] = 1;
			} else if (ipSurface.equals("null")) {
				// setScreenSurface 传入的 ip 为 null
				surfacePos[0] = 2;
			} else {
				// ui传的ip，和requestScreenSurface ip不同
				surfacePos[0] = 3;
			}

			playLock.unlock();
			return null;
		}

		// flag is lowered before takeSurface, so when no other request is in progress the map is
		// cleared right after this surface is read.
		adjustFlag(-1);
		Surface surface = takeSurface(ip);
		LogUtil.i("main_task", "onScreenPlay() exit"
				+ ", surface=" + surface
				+ ", rst[0]=" + surfacePos[0]);
		playLock.unlock();
		return surface;
	}

	public void onScreenStop(String ip, boolean release) {
		callClientApi("onScreenStop", ip, release);
	}

	public void onToastCallback(int iCode, String msg) {
		callClientApiAsync2("onToastCallback", iCode, msg);
	}

	public boolean isSupportPairIso() {
		return callClientApi("isSupportPairIso", false);
	}

	public void onTransferStatus(int type, int eventType, String errorMsg) {
		callClientApiAsync2("onTransferStatus", type, eventType, errorMsg);
	}

	public void onUrlBuffering(String url, int percent) {
		callClientApiAsync2("onUrlBuffering", url, percent);
	}

	public void onUrlDataEnded(String url) {
		callClientApiAsync2("onUrlDataEnded", url);
	}

	public void onUrlPhotoScale(String url, float scale, float centerx, float centery) {
		callClientApi("onUrlPhotoScale", url, scale, centerx, centery);
	}

	public void onUrlPlayState(String url, int isPlay) {
		callClientApiAsync2("onUrlPlayState", url, isPlay);
	}

	public void onUrlSeekTo(String url, int second) {
		callClientApiAsync2("onUrlSeekTo", url, second);
	}

	public void notifyAllPaperlessDevices(final int type) {
		callClientApi("notifyAllPaperlessDevices", type);
	}

	public void onUrlVideoRotate(String url, int degree) {
		callClientApiAsync2("onUrlVideoRotate", url, degree);
	}

	public void onUrlVolume(String url, int volume) {
		callClientApiAsync2("onUrlVolume", url, volume);
	}

	public void onWebCastStatusCallback(int status, String url) {
		callClientApiAsync2("onWebCastStatusCallback", status, url);
	}

	public void openDocumentByWPSAndroid(String path) {
		callClientApi("openDocumentByWPSAndroid", path);
	}

	public void refreshDeviceNotify(PapaDevice device) {
		callClientApi("refreshDeviceNotify", device);
	}

	public void removeDeviceOfIpNotify(String ip) {
		callClientApi("removeDeviceOfIpNotify", ip);
	}

	public void onActivatedData(String json) {
		callClientApiAsync2("onActivatedData", json);
	}

	public void onLouderSpeakerImgStatus(int status) {
		callClientApi("onLouderSpeakerImgStatus", status);
	}

	public int getWindowsIndex(String ip) {
		// -1 is passed as an ordinary argument. The result is unboxed to int.
		return callClientApi("getWindowsIndex", ip, -1);
	}

	public int getShowScreenCount() {
		return callClientApi("getShowScreenCount", 0);
	}

	public void onFileClientStatusChanged(String ip, int status) {
		callClientApiAsync2("onFileClientStatusChanged", ip, status);
	}

	/**
	 * Returns nothing, so any data from the client can come back only through the wh array.
	 */
	public void getScreenPlayWH(String ip, int[] wh) {
		callClientApi("getScreenPlayWH", ip, wh);
	}

	public boolean getHdmiStatus() {
		return callClientApi("getHdmiStatus", false);
	}

	/**
	 * The flag parameter shadows the static play-status field inside this method.
	 */
	public void onByomCallback(int flag, String byomIp) {
		callClientApi("onByomCallback", flag, byomIp);
	}

	public void onDisplayPinCode(boolean showPinCode) {
		callClientApiAsync2("onDisplayPinCode", showPinCode);
	}

	public String getApSsidPwdIp(int type) {
		String ip = "";
		// The empty string is passed as an argument, and the returned value comes from the client
		// call, not from ip.
		return callClientApi("getApSsidPwdIp", type, ip);
	}

	public String getFullScreenIp() {
		String ip = "";
		return callClientApi("getFullScreenIp", ip);
	}

	public void onFileTransferRequest(String deviceName, List<FileInfo> fileInfoList) {
		callClientApiAsync2("onFileTransferRequest", deviceName, fileInfoList);
	}

	public void onDocumentDownloadProgress(String docId, int progress) {
		callClientApi("onDocumentDownloadProgress", docId, progress);
	}

	public void onCommonNotify(int type, Object data) {
		callClientApiAsync2("onCommonNotify", type, data);
	}

	public void onFileTransferProgress(int type, int progress, String pathname, String messageId, int index, String msg) {
		callClientApi("onFileTransferProgress", type, progress, pathname, messageId, index, msg);
	}

	public int getPairFileSize(int pairCount, int index) {
		return callClientApi("getPairFileSize", pairCount, index);
	}

	public void checkActivationCallback(int errorCode, int activityType, int state, String errorMsg) {
		callClientApiAsync2("checkActivationCallback", errorCode, activityType, state, errorMsg);
	}

	public void onFileTransferStatus(int type, int fileNum, String pathname, String destPathname, int index, String msg) {
		callClientApiAsync2("onFileTransferStatus", type, fileNum, pathname, destPathname, index, msg);
	}

	public void onCameraError(int camIndex, int errId) {
		callClientApiAsync2("onCameraError", camIndex, errId);
	}

	public Map handleHttpRequest(String url, String method) {
		// The client-side handler is named onHttpRequestCallback, not handleHttpRequest. The raw
		// Map comes from an unchecked cast.
		return callClientApi("onHttpRequestCallback", url, method, null);
	}

	public void dialogStatusNotify(int dlgType, int visible) {
		callClientApiAsync2("dialogStatusNotify", dlgType, visible);
	}

	public void onCallbackAudioFormat(String ip, int playerType, int audioFormat, int sampleRate, int channels) {
		callClientApiAsync2("onCallbackAudioFormat", ip, playerType, audioFormat, sampleRate, channels);
	}

	public String getPairMd5Content(int pairCount) {
		String content = "";
		return callClientApi("getPairMd5Content", pairCount, content);
	}

	public void addDeviceNotify(PapaDevice device) {
		callClientApi("addDeviceNotify", device);
	}

	/**
	 * As with getScreenPlayWH, the only output channels are the arrays passed in.
	 */
	public void getScreenPlaySdkConfig(String ip, int[] playWH, int[] sdkConfig) {
		callClientApi("getScreenPlaySdkConfig", ip, playWH, sdkConfig);
	}

	public void adjustScreenshotSize(int[] screenshotWH) {
		// Typed as Object so the null is passed as a second varargs element.
		Object flag = null;
		callClientApi("adjustScreenshotSize", screenshotWH, flag);
	}

	public void airplayPincodeChanged(String ip) {
		callClientApiAsync2("airplayPincodeChanged", ip);
	}

	public void getScreenPlayConfig(String ip, int[] playWH, int[] dispose) {
		callClientApi("getScreenPlayConfig", ip, playWH, dispose);
	}

	public String getPapaSoftVersionContent() {
		String content = "";
		// content is passed as an argument, and the String result is cast from the client call.
		return callClientApi("getPapaSoftVersionContent", content);
	}
}
