/*
 * Puts two platform helpers behind one camera API. A LamyCameraManager handles camera listing,
 * selection, working mode, version, upgrade and plug listeners, while a Misc instance handles
 * binding info, license, the attach motor and sound localization. getUsbInfo links the two sides
 * by looking up a camera by its device ID and matching its vendor and product IDs against the
 * devices the system UsbManager reports. Most methods pass the helper's result straight through;
 * when a helper reference is null they log and return a fallback value instead of throwing.
 */
package lamy.support.camera;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.lamy.camera.LamyCameraManager;
import android.lamy.misc.Misc;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import lamy.support.callback.IDevicesChangeListener;
import lamy.support.entity.EntityDevice;
import lamy.support.utils.LogUtils;

public class CameraManager {
    /**
     * Result codes for checkCameraLicense. Only CALL_FAIL is produced by this class, when Misc is
     * missing; other values are whatever Misc reports.
     */
    public static final int CODE_CHECK_CAMERA_LICENSE_OK = 0;
    public static final int CODE_CHECK_CAMERA_LICENSE_IOCTRL_FAIL = -1;
    public static final int CODE_CHECK_CAMERA_LICENSE_FAIL = 1;
    public static final int CODE_CHECK_CAMERA_LICENSE_ALGORITHM_FAIL = 2;
    public static final int CODE_CHECK_CAMERA_LICENSE_CALL_FAIL = -100;


    private static final String TAG = "CameraManager";

    private Context mContext;
    private LamyCameraManager mCamera;
    /**
     * Obtained once through Misc.getMisc(); every Misc-backed method checks it for null before
     * use.
     */
    private final Misc mMisc;

    public CameraManager(Context context) {
        mContext = context;
        mCamera = new LamyCameraManager();
        mMisc = Misc.getMisc();
    }

    /**
     * 获取摄像头版本号
     *
     * @return 摄像头版本号 no2 为当前已插入usb摄像头版本号, no3为摄像机版本号
     */
    public String getCameraVersion() {
        // Calls the platform with a null argument and returns its string as is.
        return mCamera.getCameraVersion(null);
    }

    /**
     * 查询 UsbDevice 对象
     *
     * @param deviceID lamy生成的deviceID
     * @return UsbDevice 对象
     */
    public UsbDevice getUsbInfo(String deviceID) {
        // Stays null unless a USB device with the camera's vendor and product ID is found; the
        // early return below hands back this null.
        UsbDevice usbDevice = null;
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        Iterator<UsbDevice> deviceIterator = usbManager.getDeviceList().values().iterator();
        // The camera list supplies the vidPid string for the given device ID; the first entry
        // whose ID matches wins.
        List<EntityDevice> cameraDevices = getAllCamera();
        String vid = "";
        String pid = "";
        EntityDevice camera = null;
        for (EntityDevice entityDevice : cameraDevices) {
            if (TextUtils.equals(deviceID, entityDevice.getDeviceId())) {
                camera = entityDevice;
                break;
            }
        }
        if (camera != null) {
            // vidPid must hold two hex fields split by a colon, for example "1d6b:0002" gives vid
            // "1d6b" and pid "0002".
            vid = camera.getVidPid().split(":")[0];
            pid = camera.getVidPid().split(":")[1];
        }
        // If no camera matched, both strings are still empty, so the method returns null without
        // scanning USB devices.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(pid)) {
            return usbDevice;
        }
        // These hold decimal text despite the names: "1d6b" parsed in base 16 is 7531, which is
        // compared with String.valueOf(getVendorId()); pid "0002" becomes "2".
        String hexVid = String.valueOf(Integer.parseInt(vid, 16));
        String hexPid = String.valueOf(Integer.parseInt(pid, 16));
        // Returns the first system USB device whose product and vendor IDs both equal the
        // camera's; if none matches, the result is null.
        while (deviceIterator.hasNext()) {
            usbDevice = deviceIterator.next();
            if (hexPid.equals(String.valueOf(usbDevice.getProductId())) && hexVid.equals(String.valueOf(usbDevice.getVendorId()))) {
                return usbDevice;
            }
        }
        return null;
    }

    /**
     * 升级摄像头
     *
     * @param path 升级包路径
     * @return 是否成功
     */
    public boolean updateCamera(String path) {
        // Any non-negative platform result counts as success; negative values map to false.
        return mCamera.upgradeCamera(null, path) >= 0;
    }

    /**
     * 获取摄像头工作模式
     *
     * @return 摄像头工作模式
     */
    public String getCameraMode() {
        // Without the platform manager the mode is reported as an empty string.
        if (mCamera == null) {
            LogUtils.d("camera is null");
            return "";
        }
        return mCamera.getCameraMode();
    }

    /**
     * 设置钱眼摄像头工作模式
     *
     * @param mode 摄像头工作模式,0:前视模式,1:环视模式
     * @return 1-成功, 0-标记错误, -1-底层抓图错误 -2-处理错误
     */
    public int setCameraMode(int mode) {
        // The fallback is -1, which the documented codes also list as a low-level capture error.
        if (mCamera == null) {
            LogUtils.d("camera is null");
            return -1;
        }
        return mCamera.setCameraMode(mode);
    }

    /**
     * 获取所有摄像头设备 (鱼眼和4k)
     *
     * @return 摄像头设备的信息
     */
    public List<EntityDevice> getAllCamera() {
        if (mCamera == null) {
            LogUtils.d("camera is null");
            return null;
        }
        return mCamera.getAllCamera();
    }

    /**
     * 获取当前摄像头设备
     *
     * @return 摄像头设备信息
     */
    public EntityDevice getCamera() {
        if (mCamera == null) {
            LogUtils.d("camera is null");
            return null;
        }
        return mCamera.getCamera();
    }

    /**
     * 设置当前摄像头设备
     *
     * @return 设置结果
     */
    public boolean setCamera(EntityDevice entityDevice) {
        if (mCamera == null) {
            LogUtils.d("camera is null");
            return false;
        }
        // Same rule as updateCamera: a non-negative platform code becomes true.
        return mCamera.setCamera(entityDevice) >= 0;
    }

    /**
     * 注册摄像头插拔监听
     *
     * @param listener 摄像头插拔事件
     */
    public void registerDeviceListener(IDevicesChangeListener listener) {
        // Plug events then arrive through IDevicesChangeListener.notifyChange with a State value;
        // pass the same object to unregisterDeviceListener to stop them.
        mCamera.registerDeviceListener(listener);
    }

    /**
     * 取消注册摄像头插拔监听
     *
     * @param listener 摄像头插拔事件
     */
    public void unregisterDeviceListener(IDevicesChangeListener listener) {
        mCamera.unregisterDeviceListener(listener);
    }

    /**
     * 获取9381摄像头绑定信息，需要在摄像头接入时调用
     */
    public String get9381CameraBindInfo() {
        if (mMisc == null) {
            LogUtils.w("get9381CameraBindInfo fail, because Misc is null");
            return "";
        }
        return mMisc.get9381CameraBindInfo();
    }

    /**
     * 设置9381摄像头授权码，需要在摄像头接入时调用
     *
     * @param license 授权码
     */
    public boolean set9381CameraLicense(String license) {
        if (mMisc == null) {
            LogUtils.w("get9381CameraBindInfo fail, because Misc is null");
            return false;
        }
        return mMisc.set9381CameraLicense(license);
    }

    /**
     * 获取摄像头版本信息
     *
     * @return no2, no3
     */
    public String get9381CameraDeviceVersion() {
        if (mMisc == null) {
            LogUtils.w("get9381CameraBindInfo fail, because Misc is null");
            return "";
        }
        return mMisc.get9381CameraDeviceVersion();
    }

    /**
     * 设置摄像头吸合动作，无论在什么情况下都需要灵敏处理。
     *
     * @param motor 0   不关闭相机吸合电机
     *              1   关闭相机吸合电机
     */
    public boolean setCameraMotorStatus(int motor) {
        if (mMisc == null) {
            LogUtils.w("setCameraMotorStatus fail, because Misc is null");
            return false;
        }
        return mMisc.setCameraMotorStatus(motor);
    }

    /**
     * 查询摄像头是否关闭了吸合电机
     */
    public int getCameraMotorStatus() {
        // -1 signals that Misc was unavailable; other values come from Misc.
        if (mMisc == null) {
            LogUtils.w("getCameraMotorStatus fail, because Misc is null");
            return -1;
        }
        return mMisc.getCameraMotorStatus();
    }

    /**
     * 设置声音定位类型
     *
     * @param status 0， 关闭声音定位功能
     *               1， 打开人体检测的声音定位功能
     *               2， 打开屏幕跟随的声音定位功能
     */
    public boolean setSoundlocalization(int status) {
        if (mMisc == null) {
            LogUtils.w("setSoundlocalization fail, because Misc is null");
            return false;
        }
        return mMisc.setSoundlocalization(status);
    }

    /**
     * Forwards status to Misc.enableSoundlocalization unchanged, with the same false fallback as
     * setSoundlocalization when Misc is null.
     */
    public boolean enableSoundlocalization(int status) {
        if (mMisc == null) {
            LogUtils.w("enableSoundlocalization fail ,because Misc is null");
            return false;
        }
        return mMisc.enableSoundlocalization(status);
    }

    /**
     * 检查前置摄像头授权
     *
     * @return int
     * CODE_CHECK_CAMERA_LICENSE_OK 0
     * CODE_CHECK_CAMERA_LICENSE_IOCTRL_FAIL -1
     * CODE_CHECK_CAMERA_LICENSE_FAIL 1
     * CODE_CHECK_CAMERA_LICENSE_ALGORITHM_FAIL 2
     * CODE_CHECK_CAMERA_LICENSE_CALL_FAIL -100
     */
    public int checkCameraLicense() {
        // The fallback -100 lies outside the 0 to 2 and -1 codes, so a missing Misc stays distinct
        // from a failed check.
        if (mMisc == null) {
            LogUtils.w("checkCameraLicense fail, because Misc is null");
            return CODE_CHECK_CAMERA_LICENSE_CALL_FAIL;
        }
        return mMisc.checkCameraLicense();
    }
}
