/*
 * Gives apps one front end to the platform system services. Most calls go to a LamySystemManager
 * built from the given Context. Shell, GPIO and board-specific toggles go through Misc, task
 * records and the eMMC CID come from LamyProxyService, and key interception goes to
 * LamyKeyManager. All four backends are fetched once in the constructor and held in final fields,
 * so every method reaches the same instances. Most methods check their backend for null first,
 * log, and return a fixed fallback (false, -1, null or an empty string) instead of calling
 * through. The video vskip pair keeps a sysfs module parameter and a persistent property in step.
 */
package lamy.support.system;

import android.content.Context;
import android.lamy.baseservice.LamyProxyService;
import android.lamy.key.LamyKeyManager;
import android.lamy.misc.Misc;
import android.lamy.system.LamySystemManager;
import android.lamy.utils.SystemProperties;
import android.os.Build;
import android.text.TextUtils;

import app.text.LogMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lamy.support.enums.EnumSystemPowerOnItem;
import lamy.support.enums.MDMEventItem;
import lamy.support.utils.LogUtils;

public class SystemManager {
    public static final String SENSOR_PEN1_ALS_VAL = "pen1_als_val";
    public static final String SENSOR_PEN1_PS_VAL = "pen1_ps_val";
    public static final String SENSOR_PEN2_ALS_VAL = "pen2_als_val";
    public static final String SENSOR_PEN2_PS_VAL = "pen2_ps_val";
    private static final String TAG = "SystemManager";
    /**
     * Backends fixed at construction: the proxy serves task records and the eMMC CID, mSystem
     * serves most calls, mMisc runs shell commands and GPIO reads, and the key manager handles key
     * interception.
     */
    private final LamyProxyService mLamyProxyService;
    private final LamySystemManager mSystem;
    private final Misc mMisc;
    private final LamyKeyManager mLamyKeyManager;

    /**
     * Only LamySystemManager receives the Context; the other three come from static factory calls
     * that ignore it.
     */
    public SystemManager(Context context) {
        mLamyProxyService = LamyProxyService.getService();
        mSystem = new LamySystemManager(context);
        mMisc = Misc.getMisc();
        mLamyKeyManager = LamyKeyManager.init();
    }

    /**
     * Returns false both when Misc is unavailable and when the check itself returns false, so
     * callers cannot tell the two cases apart.
     */
    public boolean checkTianLaiCfg() {
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return false;
        }
        return mMisc.checkTianLaiCfg();
    }

    public boolean cleanBootAnimation(boolean cleanSys, boolean cleanData) {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return false;
        }
        return mSystem.cleanBootAnimation(cleanSys, cleanData);
    }

    public boolean cleanUBootLogo() {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return false;
        }
        return mSystem.cleanUBootLogo();
    }

    /**
     * Forwarded with no null check on mSystem, as are the other certificate, signing and key calls
     * below.
     */
    public byte[] decryptDataByCertificate(byte[] data) {
        return mSystem.decryptDataByCertificate(data);
    }

    public void enableVideoForceVSkip(boolean enable) {
        LogUtils.d("enableVideoForceVSkip enable:" + enable);
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return;
        }
        Misc.Cmd cmd = new Misc.Cmd();
        // Writes 1 or 0 into the aml_media force_vskip_cnt module parameter through a shell echo.
        cmd.req = enable ? "echo 1 > /sys/module/aml_media/parameters/force_vskip_cnt" :
                "echo 0 > /sys/module/aml_media/parameters/force_vskip_cnt";
        // The property is persisted only when runShell reports success, so a failed write leaves
        // the stored setting unchanged; getVideoForceVSkip reads the sysfs value, not this
        // property.
        if (mMisc.runShell(cmd)) {
            SystemProperties.set("persist.sys.video.vskip", enable ? "true" : "false");
        }
    }

    public byte[] encryptDataByPrivateKeyRSA(byte[] data) {
        return mSystem.encryptDataByPrivateKeyRSA(data);
    }

    public void errorCallback(int errorCode) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.errorCallback(errorCode);
    }

    /**
     * Falls back to a new empty list when the proxy is missing, so getTopActivity treats a missing
     * service the same as having no tasks.
     */
    public List<String> getAllTaskRecord() {
        if (mLamyProxyService != null) {
            return mLamyProxyService.getAllTaskRecord();
        }
        LogUtils.e("mLamyProxyService is null");
        return new ArrayList<String>();
    }

    public String getAndroidVersion() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getAndroidVersion();
    }

    public String getApiVersion() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getApiVersion();
    }

    public int getBoardHwid() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getBoardHwid();
    }

    public String getBoardSerialNum() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getBoardSerialNum();
    }

    public boolean getCamFlwPwrCtrl() {
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return false;
        }
        return mMisc.getCamFlwPwrCtrl();
    }

    public int getCompileTime() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getCompileTime();
    }

    /**
     * Unlike the other string getters, the fallback is the text "-1" rather than null, so a caller
     * that only checks for null will not notice the missing service.
     */
    public String getDefaultLanguage() {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return "-1";
        }
        return mSystem.getDefaultLanguage();
    }

    /**
     * Falls back to an empty string rather than null; getUsbLinkSwitch does the same.
     */
    public String getDeviceBoardName() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return "";
        }
        return mSystem.getDeviceBoardName();
    }

    public String getDeviceName() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getDeviceName();
    }

    public String getDevicePublicCertificate() {
        return mSystem.getDevicePublicCertificate2String();
    }

    public String getDevicePublicCertificateNew() {
        return mSystem.getDevicePublicCertificate2StringNew();
    }

    public int getDeviceTemperature() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getDeviceTemperature();
    }

    public String getDeviceVendor() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getDeviceVendor();
    }

    /**
     * The enum is converted with getValue, so ESHARE_LICENSE is sent as 1 and
     * DEEPHUB_MEETING_LICENSE as 7; a null type throws only when mSystem is present, since the
     * null check runs first.
     */
    public String getEmbeddedLicense(LicenseType type) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getEmbeddedLicense(type.getValue());
    }

    /**
     * Calls the proxy directly, so if LamyProxyService.getService() gave null in the constructor
     * this throws NullPointerException; getAllTaskRecord guards against that case.
     */
    public String getEmmcCid() {
        return mLamyProxyService.getEmmcCid();
    }

    public String getEshareLicense() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getEshareLicense();
    }

    public int getExtSensorVal(String type) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getExtSensorVal(type);
    }

    public String getFaradayPassword() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getFaradayPassword();
    }

    public int getFollowUsb() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getFollowUsb();
    }

    /**
     * The type code is passed through unchanged, with no null check on mSystem.
     */
    public boolean getHdcpKeyState(int type) {
        return mSystem.getHdcpKeyState(type);
    }

    public String getHwid() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getHwid();
    }

    public String getKernelVersion() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getKernelVersion();
    }

    public int getLockScreenType() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getLockScreenType();
    }

    /**
     * Reads the GPIO level for the given id through Misc; -1 means Misc was unavailable, and any
     * other value is whatever getGPIOLevel reports.
     */
    public int getMagneticPenStatus(int id) {
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return -1;
        }
        return mMisc.getGPIOLevel(id);
    }

    public boolean getMst6190UpdateStatus() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.getMst6190UpdateStatus();
    }

    /**
     * Builds a version string from the first 18 characters of Build.DISPLAY, a dot, and the
     * compile date as yyMMdd.
     */
    public String getMst6190Version() {
        String buildDisplay = Build.DISPLAY;
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        // getCompileTime returns -1 when mSystem is null, and the platform may also report 0;
        // either fails the time > 0 test below and gives an empty date part.
        int time = getCompileTime();
        // The compile time is in seconds; the 1000L literal makes the multiply run in long,
        // because a value such as 1,700,000,000 times 1000 would overflow int (max 2,147,483,647).
        // SimpleDateFormat uses the default time zone, so the six digits can shift across
        // midnight.
        String compileDate = time > 0 ? formatter.format(new Date(time * 1000L)) : "";
        // A 20-character display string keeps only its first 18 characters, while a 10-character
        // one is kept whole; with no compile time the result still ends in a bare dot.
        String result = (buildDisplay.length() >= 18 ? buildDisplay.substring(0, 18) : buildDisplay) + "." + compileDate;
        return result;
    }

    public int getNoSignalWaitTime() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getNoSignalWaitTime();
    }

    /**
     * Wraps the platform OpLicense in this package's OpLicense; a null from the platform comes
     * back as null, and mSystem is not null-checked here.
     */
    public OpLicense getOPLicense(String key, String appName) {
        LamySystemManager.OpLicense license = mSystem.getOPLicense(key, appName);
        return (license != null) ? new OpLicense(license) : null;
    }

    public int getOpsStartMode() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.getOpsStartMode();
    }

    public EnumSystemPowerOnItem getPowerOnState() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getPowerOnState();
    }

    public String getRS232Info() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getRS232Info();
    }

    public String getSdkVersion() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getSdkVersion();
    }

    public String getSecurityVersion() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getSecurityVersion();
    }

    public String getSerialNumber() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getSerialNumber();
    }

    /**
     * defaultValue is applied only by the platform; when mSystem is missing the result is null,
     * not defaultValue.
     */
    public String getSystemValue(String key, String defaultValue) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return null;
        }
        return mSystem.getSystemValue(key, defaultValue);
    }

    /**
     * 返回任务记录中的第一项，无记录时返回null
     */
    public String getTopActivity() {
        // getAllTaskRecord gives an empty list when the proxy is missing; the null check here
        // still covers a null list coming back from the service itself.
        List<String> records = getAllTaskRecord();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        }
        return null;
    }

    public String getUsbLinkSwitch() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return "";
        }
        return mSystem.getUsbLinkSwitch();
    }

    /**
     * Reads the live sysfs value rather than persist.sys.video.vskip, so it reflects the driver
     * even if the property and the parameter differ.
     */
    public boolean getVideoForceVSkip() {
        LogUtils.d("getVideoForceVSkip");
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return false;
        }
        Misc.Cmd cmd = new Misc.Cmd();
        cmd.req = "cat /sys/module/aml_media/parameters/force_vskip_cnt";
        // Uses the static Misc.getMisc() rather than mMisc and ignores runShell's result; the
        // answer is judged only from cmd.rsp below.
        Misc.getMisc().runShell(cmd);
        LogUtils.d(LogMessages.newBuilderFrom("getVideoForceVSkip:").append(cmd.rsp).toString());

        if (TextUtils.isEmpty(cmd.rsp)) {
            return false;
        }
        String buf = "1";
        // Newlines are stripped before comparing, so "1\n" gives true while "0\n", " 1" or "10"
        // give false.
        if (buf.equals(cmd.rsp.replaceAll("\n", ""))) {
            return true;
        }
        return false;
    }

    public boolean isFrontTouchPlugIn() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.isFrontTouchPlugIn();
    }

    public boolean isMainboardTouchPlugIn() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.isMainboardTouchPlugIn();
    }

    public boolean isRS232Control() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.isRS232Control();
    }

    public boolean isTouchControl() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.isTouchControl();
    }

    public boolean isUSBEnable() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.isUSBEnable();
    }

    public void lockScreen() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.lockScreen();
    }

    public boolean mst6190Update(String filePath) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.mst6190Update(filePath);
    }

    /**
     * Does nothing and logs nothing when mSystem is missing, unlike the other void calls, which
     * log first.
     */
    public void openTvSettingView() {
        if (mSystem != null) {
            mSystem.openTvSettingView();
        }
    }

    /**
     * Returns -1 when Misc is unavailable; any other value comes from Misc.resetTeana.
     */
    public int resetTeana(boolean reset) {
        if (mMisc == null) {
            LogUtils.d("Misc is null");
            return -1;
        }
        return mMisc.resetTeana(reset);
    }

    public void restoreSystemSettings() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.restoreSystemSettings();
    }

    public boolean setBoardSerialNum(String serialNumber) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setBoardSerialNum(serialNumber);
    }

    public boolean setBootAnimation(String zipFile, boolean isManual, boolean isReboot) {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return false;
        }
        return mSystem.setBootAnimation(zipFile, isManual, isReboot);
    }

    public int setControlTouch(int flag) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setControlTouch(flag);
    }

    public boolean setDefaultLanguage(String language) {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return false;
        }
        return mSystem.setDefaultLanguage(language);
    }

    /**
     * Writes persist.sys.split.default directly without going through any backend, so it does not
     * depend on mSystem.
     */
    public void setDefaultSplitMode(String model) {
        SystemProperties.set("persist.sys.split.default", model);
    }

    public boolean setDeviceName(String name) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setDeviceName(name);
    }

    /**
     * The value is stored under the numeric code of type; -1 is returned only when mSystem is
     * missing, and other results come from the platform.
     */
    public int setEmbeddedLicense(String value, LicenseType type) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setEmbeddedLicense(value, type.getValue());
    }

    public int setEshareLicense(String value) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setEshareLicense(value);
    }

    public int setFaradayPassword(String passwd) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setFaradayPassword(passwd);
    }

    public boolean setFollowUsb(int usb) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setFollowUsb(usb);
    }

    public boolean setHdcpKey(int type, String value) {
        return mSystem.setHdcpKey(type, value);
    }

    /**
     * Goes straight to the key manager with no null check; the returned flag is whatever
     * LamyKeyManager reports.
     */
    public boolean setInterceptKeyCode(int keyCode, boolean intercept) {
        return mLamyKeyManager.setInterceptKeyCode(keyCode, intercept);
    }

    public void setMDMEvent(MDMEventItem item) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.setMDMEvent(item);
    }

    public boolean setNoSignalWaitTime(int second) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setNoSignalWaitTime(second);
    }

    public int setOPLicense(String key, String value, String name) {
        return mSystem.setOPLicense(key, value, name);
    }

    public int setOpsStartMode(int mode) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setOpsStartMode(mode);
    }

    public boolean setPowerOnState(EnumSystemPowerOnItem status) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setPowerOnState(status);
    }

    public void setPwdLockScreen(int type, String pwd) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.setPwdLockScreen(type, pwd);
    }

    public boolean setRS232Control(boolean enable) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setRS232Control(enable);
    }

    public boolean setSerialNumber(String serialNumber) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setSerialNumber(serialNumber);
    }

    public void setSystemValue(String key, String attribute) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.setSystemValue(key, attribute);
    }

    public boolean setTouchControl(boolean enable) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setTouchControl(enable);
    }

    public boolean setUBootLogo(String path) {
        if (mSystem == null) {
            LogUtils.e("mSystem is null");
            return false;
        }
        return mSystem.setUBootLogo(path);
    }

    public boolean setUSBEnable(boolean enable) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.setUSBEnable(enable);
    }

    public int setUsbLinkSwitch(String enable) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return -1;
        }
        return mSystem.setUsbLinkSwitch(enable);
    }

    public void setVolume(int volume) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.setVolume(volume);
    }

    public byte[] signDataByPrivateKey(byte[] data) {
        return mSystem.signDataByPrivateKey(data);
    }

    public void startSplitScreenMode(int mode, String leftPkg, String rightPkg) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.startSplitScreenMode(mode, leftPkg, rightPkg);
    }

    public void stopSplitMode(int mode) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.stopSplitMode(mode);
    }

    public void unlockedLockScreen(int type, String pwd) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.unlockedLockScreen(type, pwd);
    }

    public void updatePwdLockScreen(int type, String oldPwd, String newPwd) {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return;
        }
        mSystem.updatePwdLockScreen(type, oldPwd, newPwd);
    }

    public boolean vgaAutoAdjust() {
        if (mSystem == null) {
            LogUtils.d("system is null");
            return false;
        }
        return mSystem.vgaAutoAdjust();
    }

    /**
     * Numeric codes sent to the platform by getEmbeddedLicense and setEmbeddedLicense. The
     * platform receives getValue, not the ordinal (ESHARE_LICENSE has ordinal 0 but value 1).
     * Renumbering an entry changes what is read or written; reordering the entries does not.
     */
    public enum LicenseType {
        ESHARE_LICENSE(1),
        MONTAGE_LICENSE(2),
        DISPLAY_LICENSE(3),
        MYSCRIPT_LICENSE(4),
        ANDROID_ID(5),
        YUN_APP_CODE(6),
        DEEPHUB_MEETING_LICENSE(7);
        private int mValue;

        LicenseType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
