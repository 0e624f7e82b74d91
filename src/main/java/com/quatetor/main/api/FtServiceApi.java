package com.quatetor.main.api;

import com.quatetor.api.bean.PapaDevice;

import java.util.List;
import java.util.Map;

/**
 * Contract between the host app and the SDK. In the shown implementations, callClientApi and
 * callServerApi return the last argument when there is no result, so callers pass their default
 * last.
 */
public interface FtServiceApi {

	/**
	 * FtServiceImpl returns 0 on success and 1 when the config cannot be appended; NullFtService
	 * returns 1003. A null map is accepted.
	 */
	public int initSdk(Map<String, Object> cfgMap);

	// interface for callbacks
	static public interface FtSdkListener { // callback for Main
		/**
		 * 回调接口(call client common api).
		 * @param subAction 子动作
		 * @param args 参数
		 * @param <T> 返回类型
		 * @return 返回
		 */
		public <T> T callClientApi(String subAction, Object... args);
	}

	public int registerFtSdkListener(FtSdkListener listener);

	// interface for CallClientCommonAPI
	public <T> T callClientApi(String subAction, Object... args);

	// interface for CallServerCommonAPI
	/**
	 * 调用接口(call server common api).
	 * @param subAction 子动作
	 * @param args 参数
	 * @param <T> 返回类型
	 * @return 返回
	 */
	public <T> T callServerApi(String subAction, Object... args);

	/**
	 * True only for NullFtService among the shown implementations; it lets callers detect that no
	 * working service is registered.
	 */
	public boolean isNull();

	/**
	 * The listeners receive data from the SDK, while the write methods below push data into it.
	 */
	static public interface FtVideoFrameListener { // listener for VideoFrame
		/**
		 *
		 * @param whoIp 具体应用
		 * @param yuvData 画面数据
		 * @param videoWidth 画面宽度
		 * @param videoHeight 画面高度
		 * @param startFlag 开始标记
		 */
		public int readVideoFrame(String whoIp, byte[] yuvData, int videoWidth,
				int videoHeight, long startFlag);
	}

	/**
	 *
	 * @param listener
	 * @return 0 on success
	 */
	public int registerFtVideoFrameListener(FtVideoFrameListener listener);

	static public interface FtAudioFrameListener { // listener for AudioFrame
		/**
		 *
		 * @param whoIp 具体应用
		 * @param dstAudio 音频
		 * @param dstSize 
		 * @param audioInfo 音频信息
		 * @param startFlag 开始数据
		 */
		public int readAudioFrame(String whoIp, byte[] dstAudio, int dstSize,
				int audioInfo, long startFlag);
	}

	/**
	 *
	 * @param listener 监听
	 * @return 0 on success
	 */
	public int registerFtAudioFrameListener(FtAudioFrameListener listener);

	static public interface FtRemoteTouchListener { // listener for RemoteTouch
		/**
		 *
		 * @param x x坐标
		 * @param y y坐标
		 * @param action 事件类型
		 */
        int readRemoteTouchData(int x, int y, int action);
	}

	/**
	 *
	 * @param listener
	 * @return 0 on success
	 */
	public int registerFtRemoteTouchListener(FtRemoteTouchListener listener);

	// interfaces for writing data to SDK
	/**
	 * SDK添加视频数据
	 * @param playUrl 播放用url
	 * @param yuvData 画面数据
	 * @param videoWidth 画面宽度
	 * @param videoHeight 画面高度
	 * @param startFlag timestamp
	 */
	public int writeVideoFrame(String playUrl, byte[] yuvData, int videoWidth,
			int videoHeight, long startFlag);

	/**
	 * SDK添加音频数据
	 * @param playUrl 播放用url
	 * @param dstAudio 音频数据
	 * @param dstSize
	 * @param audioInfo 音频信息
	 * @param startFlag timestamp
	 */
	public int writeAudioFrame(String playUrl, byte[] dstAudio, int dstSize,
			int audioInfo, long startFlag);

	/**
	 * SDK更新远程控制事件
	 * @param x           X轴坐标
	 * @param y           Y轴坐标
	 * @param touchAction 事件类型
	 */
	public int writeRemoteTouchData(int x, int y, int touchAction);

	/**
	 * 把会议中设备信息返回
	 * @return
	 */
	public List<PapaDevice> getDeviceInfoList();
}
