package lamy.support.system;

import android.content.Context;
import android.lamy.baseservice.LamyProxyService;
import android.lamy.misc.Misc;

public class FirmwareManager {
	/**
	 * Both services are fetched once in the constructor and used without null checks.
	 */
	private Misc mMisc;
	private LamyProxyService mLamyProxyService;

	/** 9381 外设索引 */
	public static final int CAMERA9381_DEVICE_INDEX = 0x00;
	/** 单芯片外设索引 */
	public static final int SINGLE_CHIP_DEVICE_INDEX = 0x01;
	
	/** 7217 - TYPEC-BACK外设索引 */
	public static final int TYPEC_BACK_7217_DEVICE_INDEX = 0x02;
	/** 7217 - TYPEC-FRONT外设索引 */
	public static final int TYPEC_FRONT_7217_DEVICE_INDEX = 0x03;
	/** HDMI-VBYONE 外设索引 */
	public static final int HDMI_VBYONE_DEVICE_INDEX = 0x04;
	
	/** 8711 - TYPEC-BACK外设索引 */
	public static final int TYPEC_BACK_8711_DEVICE_INDEX = 0x05;
	/** 8711 - TYPEC-FRONT外设索引 */
	public static final int TYPEC_FRONT_8711_DEVICE_INDEX = 0x06;
	
	public FirmwareManager(Context context) {
		super();
		mMisc = Misc.getMisc();
		mLamyProxyService = LamyProxyService.getService();
	}
	
	/**
	 * @param deviceIndex - 索引
	 * @see FirmwareManager#CAMERA9381_DEVICE_INDEX
	 * @see FirmwareManager#SINGLE_CHIP_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_7217_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_7217_DEVICE_INDEX
	 * @see FirmwareManager#HDMI_VBYONE_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_8711_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_8711_DEVICE_INDEX
	 * @return 外设固件版本
	 * @deprecated 升级replacement
	 * {@link ExternalDeviceUpdateManager#getExternalDeviceVersion(String)}
	 */
	@Deprecated
	public String getExtCodeVersion(int deviceIndex){
		// deviceIndex is not range-checked here; use one of the *_DEVICE_INDEX constants.
		return mMisc.getExtCodeVersion(deviceIndex);
	}
	
	/**
	 * @param deviceIndex - 索引
	 * @see FirmwareManager#CAMERA9381_DEVICE_INDEX
	 * @see FirmwareManager#SINGLE_CHIP_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_7217_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_7217_DEVICE_INDEX
	 * @see FirmwareManager#HDMI_VBYONE_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_8711_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_8711_DEVICE_INDEX
	 * @return 外设固件更新进度
	 * @deprecated 升级replacement
	 * {@link ExternalDeviceUpdateManager#getExternalDeviceProcess(String)}
	 */
	@Deprecated
	public int getExtUpdateProgress(int deviceIndex){
		return mMisc.getExtUpdateProgress(deviceIndex);
	}
	
	/**
	 * @return 红外升级进度
	 */
	public int getUpdateProgress() {
		// Reports infrared progress only, read from the proxy service rather than the per-device
		// index calls.
		return mLamyProxyService.getUpdateInfraredProgress();
	}
	
	/**
	 * @param deviceIndex - 索引
	 * @see FirmwareManager#CAMERA9381_DEVICE_INDEX
	 * @see FirmwareManager#SINGLE_CHIP_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_7217_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_7217_DEVICE_INDEX
	 * @see FirmwareManager#HDMI_VBYONE_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_BACK_8711_DEVICE_INDEX
	 * @see FirmwareManager#TYPEC_FRONT_8711_DEVICE_INDEX
	 * @param type 升级类型
	 * @param path 升级包路径
	 * @return true 表示调用成功， false表示调用失败
	 * @deprecated 升级replacement
	 * {@link ExternalDeviceUpdateManager#updateExternalDevice(String, String)}
	 */
	@Deprecated
	public boolean updateExtFirmware(int deviceIndex, int type, String path){
		// The meaning of type is defined by the firmware service, not by this class.
		return mMisc.updateExtFirmware(deviceIndex, type, path);
	}

	/**
	 * 升级红外固件
	 * @param filePath 升级文件包路径
	 * @return 升级结果
	 * @deprecated 升级replacement
	 * {@link ExternalDeviceUpdateManager#updateExternalDevice(String, String)}
	 */
	@Deprecated
	public int updateFirmWare(String filePath) {
		return mLamyProxyService.updateInfraredFirmWare(filePath);
	}
}
