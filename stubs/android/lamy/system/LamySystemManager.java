// Stand-in for the TV platform's LamySystemManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.system;

import android.lamy.DeviceState;

public class LamySystemManager {
    public LamySystemManager(android.content.Context context) {
    }

    /** One licence request: the data sent, its size, and the answer with its return code. */
    public static class OpLicense {
        private byte[] mData;
        private int mSize;
        private int mRetcode = -1;

        public void setData(byte[] data) {
            mData = data;
        }

        public int getSize() {
            return mSize;
        }

        public void setSize(int size) {
            mSize = size;
        }

        public int getRetcode() {
            return mRetcode;
        }

        public byte[] getDate() {
            return mData;
        }
    }

    public boolean cleanBootAnimation(boolean value1, boolean value2) {
        return true;
    }

    public boolean cleanUBootLogo() {
        return true;
    }

    public byte[] decryptDataByCertificate(byte[] value) {
        return null;
    }

    public byte[] encryptDataByPrivateKeyRSA(byte[] value) {
        return null;
    }

    public void errorCallback(int value) {
    }

    public String getAndroidVersion() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "AndroidVersion"), "");
    }

    public String getApiVersion() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "ApiVersion"), "");
    }

    public int getBoardHwid() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "BoardHwid"), 0);
    }

    public String getBoardSerialNum() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "BoardSerialNum"), "");
    }

    public int getCompileTime() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "CompileTime"), 0);
    }

    public String getDefaultLanguage() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DefaultLanguage"), "");
    }

    public String getDeviceBoardName() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DeviceBoardName"), "");
    }

    public String getDeviceName() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DeviceName"), "");
    }

    public String getDevicePublicCertificate2String() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DevicePublicCertificate2String"), "");
    }

    public String getDevicePublicCertificate2StringNew() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DevicePublicCertificate2StringNew"), "");
    }

    public int getDeviceTemperature() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DeviceTemperature"), 0);
    }

    public String getDeviceVendor() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "DeviceVendor"), "");
    }

    public String getEmbeddedLicense(int value) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "EmbeddedLicense", value), "");
    }

    public String getEshareLicense() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "EshareLicense"), "");
    }

    public int getExtSensorVal(String value) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "ExtSensorVal", value), 0);
    }

    public String getFaradayPassword() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "FaradayPassword"), "");
    }

    public int getFollowUsb() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "FollowUsb"), 0);
    }

    public boolean getHdcpKeyState(int value) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "HdcpKeyState", value), false);
    }

    public String getHwid() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "Hwid"), "");
    }

    public String getKernelVersion() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "KernelVersion"), "");
    }

    public int getLockScreenType() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "LockScreenType"), 0);
    }

    public boolean getMst6190UpdateStatus() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "Mst6190UpdateStatus"), false);
    }

    public int getNoSignalWaitTime() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "NoSignalWaitTime"), 0);
    }

    /** The licence server is not on this host: every request is refused. */
    public OpLicense getOPLicense(String value1, String value2) {
        return DeviceState.get(DeviceState.key("OpLicense", "OPLicense", value1, value2), (OpLicense) null);
    }

    public int getOpsStartMode() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "OpsStartMode"), 0);
    }

    public lamy.support.enums.EnumSystemPowerOnItem getPowerOnState() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "PowerOnState"), lamy.support.enums.EnumSystemPowerOnItem.values()[0]);
    }

    public String getRS232Info() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "RS232Info"), "");
    }

    public String getSdkVersion() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "SdkVersion"), "");
    }

    public String getSecurityVersion() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "SecurityVersion"), "");
    }

    public String getSerialNumber() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "SerialNumber"), "");
    }

    public String getSystemValue(String value1, String value2) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "SystemValue", value1), value2);
    }

    public String getUsbLinkSwitch() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "UsbLinkSwitch"), "");
    }

    public boolean isFrontTouchPlugIn() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "FrontTouchPlugIn"), false);
    }

    public boolean isMainboardTouchPlugIn() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "MainboardTouchPlugIn"), false);
    }

    public boolean isRS232Control() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "RS232Control"), false);
    }

    public boolean isTouchControl() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "TouchControl"), false);
    }

    public boolean isUSBEnable() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "USB"), false);
    }

    public void lockScreen() {
    }

    public boolean mst6190Update(String value) {
        return true;
    }

    public void openTvSettingView() {
        DeviceState.put(DeviceState.key("LamySystemManager", "TvSettingView"), true);
    }

    public void restoreSystemSettings() {
    }

    public boolean setBoardSerialNum(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "BoardSerialNum"), value);
        return true;
    }

    public boolean setBootAnimation(String value1, boolean value2, boolean value3) {
        DeviceState.put(DeviceState.key("LamySystemManager", "BootAnimation", value1, value2), value3);
        return true;
    }

    public int setControlTouch(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "ControlTouch"), value);
        return 0;
    }

    public boolean setDefaultLanguage(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "DefaultLanguage"), value);
        return true;
    }

    public boolean setDeviceName(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "DeviceName"), value);
        return true;
    }

    public int setEmbeddedLicense(String value1, int value2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "EmbeddedLicense", value1), value2);
        return 0;
    }

    public int setEshareLicense(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "EshareLicense"), value);
        return 0;
    }

    public int setFaradayPassword(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "FaradayPassword"), value);
        return 0;
    }

    public boolean setFollowUsb(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "FollowUsb"), value);
        return true;
    }

    public boolean setHdcpKey(int value1, String value2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "HdcpKey", value1), value2);
        return true;
    }

    public void setMDMEvent(lamy.support.enums.MDMEventItem value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "MDMEvent"), value);
    }

    public boolean setNoSignalWaitTime(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "NoSignalWaitTime"), value);
        return true;
    }

    public int setOPLicense(String value1, String value2, String value3) {
        return -1;
    }

    public int setOpsStartMode(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "OpsStartMode"), value);
        return 0;
    }

    public boolean setPowerOnState(lamy.support.enums.EnumSystemPowerOnItem value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "PowerOnState"), value);
        return true;
    }

    public void setPwdLockScreen(int value1, String value2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "PwdLockScreen", value1), value2);
    }

    public boolean setRS232Control(boolean value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "RS232Control"), value);
        return true;
    }

    public boolean setSerialNumber(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SerialNumber"), value);
        return true;
    }

    public void setSystemValue(String value1, String value2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SystemValue", value1), value2);
    }

    public boolean setTouchControl(boolean value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "TouchControl"), value);
        return true;
    }

    public boolean setUBootLogo(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "UBootLogo"), value);
        return true;
    }

    public boolean setUSBEnable(boolean value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "USB"), value);
        return true;
    }

    public int setUsbLinkSwitch(String value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "UsbLinkSwitch"), value);
        return 0;
    }

    public void setVolume(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "Volume"), value);
    }

    public byte[] signDataByPrivateKey(byte[] value) {
        return null;
    }

    public void startSplitScreenMode(int value1, String value2, String value3) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SplitScreenMode", value1, value2, value3), true);
    }

    public void stopSplitMode(int value) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SplitMode", value), false);
    }

    public void unlockedLockScreen(int value1, String value2) {
    }

    public void updatePwdLockScreen(int value1, String value2, String value3) {
    }

    public boolean vgaAutoAdjust() {
        return true;
    }
}
