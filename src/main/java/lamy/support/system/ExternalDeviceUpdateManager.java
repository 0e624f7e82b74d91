package lamy.support.system;

import android.lamy.externaldeviceupdate.LamyExternalDeviceUpdateManager;

/**
 * 外设升级类
 */
public class ExternalDeviceUpdateManager {
	/** camera */
	public static final String DEVICE_TYPE_CAMERA = "deviceCamera";
	/** 单片机 */
	public static final String DEVICE_TYPE_SINGLE_CHIP = "deviceSingleChip";
	/** 背typeC升级类型 */
	public static final String DEVICE_TYPE_BACK_TYPEC = "deviceBackTypeC";
	/** 前typeC升级类型 */
	public static final String DEVICE_TYPE_FRONT_TYPEC = "deviceFrontTypeC";
	/** vbyone2hdmi升级类型 */
	public static final String DEVICE_TYPE_VBYONE_2_HDMI = "deviceVbyone2HDMI";
	/** 红外固件 */
	public static final String DEVICE_TYPE_INFRARED_FRAME = "deviceInfraredFrame";

	/**
	 * Fetched once; no call here checks it for null, so a missing service fails on first use.
	 */
	private LamyExternalDeviceUpdateManager deviceUpdateManager;

	public ExternalDeviceUpdateManager() {
		super();
		deviceUpdateManager = LamyExternalDeviceUpdateManager.getService();
	}

	/**
	 * {@link #DEVICE_TYPE_CAMERA}
	 * @param type - 升级类
	 * @return 升级进度
	 */
	public int getExternalDeviceProcess(String type){
		// type should be one of the DEVICE_TYPE_ strings above.
		return deviceUpdateManager.getExternalDeviceProcess(type);
	}

	/**
	 * {@link #DEVICE_TYPE_CAMERA}
	 * @param type - 升级类
	 * @return 获取外设版本号
	 */
	public String getExternalDeviceVersion(String type){
		return deviceUpdateManager.getExternalDeviceVersion(type);
	}

	/**
	 * @deprecated
	 * @see #getExternalDeviceProcess(String)
	 * @return 获取红外升级进度
	 */
	@Deprecated
	public int getInfraredFrameProgress(){
		return deviceUpdateManager.getInfraredFrameProgress();
	}

	/**
	 * {@link #DEVICE_TYPE_CAMERA}
	 * @param type - 升级类
	 * @return 非升级中外设版本号
	 */
	public String getUpgradedDeviceVersion(String type) {
		// Delegates with an empty extra parameter rather than null.
		return getUpgradedDeviceVersion(type, "");
	}

	/**
	 * {@link #DEVICE_TYPE_BACK_TYPEC}
	 * {@link #DEVICE_TYPE_FRONT_TYPEC}
	 *
	 * @param type - 升级类
	 * @param param - 附加参数
	 *
	 * @return 非升级中外设版本号
	 */
	public String getUpgradedDeviceVersion(String type, String param) {
		return deviceUpdateManager.getUpgradedDeviceVersion(type, param);
	}

	/**
	 * @param type 升级类型
	 * @return 升级设备
	 */
	public int updateExternalDevice(String type){
		// Delegates with an empty path rather than null, leaving the file choice to the service.
		return updateExternalDevice(type, "");
	}

	/**
	 * {@link #DEVICE_TYPE_CAMERA}
	 * {@link #DEVICE_TYPE_INFRARED_FRAME}
	 * {@link #DEVICE_TYPE_BACK_TYPEC}
	 * {@link #DEVICE_TYPE_FRONT_TYPEC}
	 * @param type  - 升级类
	 * @param path - 升级文件路径
	 */
	public int updateExternalDevice(String type, String path){
		return deviceUpdateManager.updateExternalDevice(type, path);
	}

	/**
	 * @deprecated
	 * @see #updateExternalDevice(String)
	 * 升级红外
	 * @param path - 红外文件路径
	 * @return 升级结果
	 */
	@Deprecated
	public int updateInfraredFrame(String path){
		return deviceUpdateManager.updateInfraredFrame(path);
	}
}
