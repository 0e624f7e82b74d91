// Stand-in for the TV platform's LamySystemManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.system;

import android.lamy.DeviceState;

public class LamySystemManager {
    public LamySystemManager(android.content.Context context) {
    }

    public static class OpLicense {
        public void setData(byte[] p0) {
            DeviceState.put(DeviceState.key("LamySystemManager", "Data"), p0);
        }
        public int getSize() {
            return DeviceState.get(DeviceState.key("LamySystemManager", "Size"), 0);
        }
        public void setSize(int p0) {
            DeviceState.put(DeviceState.key("LamySystemManager", "Size"), p0);
        }
        public int getRetcode() {
            return DeviceState.get(DeviceState.key("LamySystemManager", "Retcode"), 0);
        }
        public byte[] getDate() {
            return DeviceState.get(DeviceState.key("LamySystemManager", "Date"), (byte[]) null);
        }
    }

    public boolean cleanBootAnimation(boolean p0, boolean p1) {
        return true;
    }

    public boolean cleanUBootLogo() {
        return true;
    }

    public byte[] decryptDataByCertificate(byte[] p0) {
        return null;
    }

    public byte[] encryptDataByPrivateKeyRSA(byte[] p0) {
        return null;
    }

    public void errorCallback(int p0) {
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

    public String getEmbeddedLicense(int p0) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "EmbeddedLicense", p0), "");
    }

    public String getEshareLicense() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "EshareLicense"), "");
    }

    public int getExtSensorVal(String p0) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "ExtSensorVal", p0), 0);
    }

    public String getFaradayPassword() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "FaradayPassword"), "");
    }

    public int getFollowUsb() {
        return DeviceState.get(DeviceState.key("LamySystemManager", "FollowUsb"), 0);
    }

    public boolean getHdcpKeyState(int p0) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "HdcpKeyState", p0), false);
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
    public OpLicense getOPLicense(String p0, String p1) {
        return DeviceState.get(DeviceState.key("OpLicense", "OPLicense", p0, p1), (OpLicense) null);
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

    public String getSystemValue(String p0, String p1) {
        return DeviceState.get(DeviceState.key("LamySystemManager", "SystemValue", p0), p1);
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

    public boolean mst6190Update(String p0) {
        return true;
    }

    public void openTvSettingView() {
        DeviceState.put(DeviceState.key("LamySystemManager", "TvSettingView"), true);
    }

    public void restoreSystemSettings() {
    }

    public boolean setBoardSerialNum(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "BoardSerialNum"), p0);
        return true;
    }

    public boolean setBootAnimation(String p0, boolean p1, boolean p2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "BootAnimation", p0, p1), p2);
        return true;
    }

    public int setControlTouch(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "ControlTouch"), p0);
        return 0;
    }

    public boolean setDefaultLanguage(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "DefaultLanguage"), p0);
        return true;
    }

    public boolean setDeviceName(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "DeviceName"), p0);
        return true;
    }

    public int setEmbeddedLicense(String p0, int p1) {
        DeviceState.put(DeviceState.key("LamySystemManager", "EmbeddedLicense", p0), p1);
        return 0;
    }

    public int setEshareLicense(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "EshareLicense"), p0);
        return 0;
    }

    public int setFaradayPassword(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "FaradayPassword"), p0);
        return 0;
    }

    public boolean setFollowUsb(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "FollowUsb"), p0);
        return true;
    }

    public boolean setHdcpKey(int p0, String p1) {
        DeviceState.put(DeviceState.key("LamySystemManager", "HdcpKey", p0), p1);
        return true;
    }

    public void setMDMEvent(lamy.support.enums.MDMEventItem p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "MDMEvent"), p0);
    }

    public boolean setNoSignalWaitTime(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "NoSignalWaitTime"), p0);
        return true;
    }

    public int setOPLicense(String p0, String p1, String p2) {
        return -1;
    }

    public int setOpsStartMode(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "OpsStartMode"), p0);
        return 0;
    }

    public boolean setPowerOnState(lamy.support.enums.EnumSystemPowerOnItem p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "PowerOnState"), p0);
        return true;
    }

    public void setPwdLockScreen(int p0, String p1) {
        DeviceState.put(DeviceState.key("LamySystemManager", "PwdLockScreen", p0), p1);
    }

    public boolean setRS232Control(boolean p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "RS232Control"), p0);
        return true;
    }

    public boolean setSerialNumber(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SerialNumber"), p0);
        return true;
    }

    public void setSystemValue(String p0, String p1) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SystemValue", p0), p1);
    }

    public boolean setTouchControl(boolean p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "TouchControl"), p0);
        return true;
    }

    public boolean setUBootLogo(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "UBootLogo"), p0);
        return true;
    }

    public boolean setUSBEnable(boolean p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "USB"), p0);
        return true;
    }

    public int setUsbLinkSwitch(String p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "UsbLinkSwitch"), p0);
        return 0;
    }

    public void setVolume(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "Volume"), p0);
    }

    public byte[] signDataByPrivateKey(byte[] p0) {
        return null;
    }

    public void startSplitScreenMode(int p0, String p1, String p2) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SplitScreenMode", p0, p1, p2), true);
    }

    public void stopSplitMode(int p0) {
        DeviceState.put(DeviceState.key("LamySystemManager", "SplitMode", p0), false);
    }

    public void unlockedLockScreen(int p0, String p1) {
    }

    public void updatePwdLockScreen(int p0, String p1, String p2) {
    }

    public boolean vgaAutoAdjust() {
        return true;
    }
}
