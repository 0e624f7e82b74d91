/*
 * Holds process-wide runtime settings as static fields with static getters and setters, so threads
 * share values without passing objects around. Two locking schemes exist side by side: most scalar
 * and object fields go through one ReentrantReadWriteLock, while the per-sender maps keyed by IP
 * string and a few flags use synchronized static methods on the class monitor. Several getters
 * fall back to BuiltConfig while their field still holds -1 or is empty, so a setter is needed
 * only to override the built-in value. supportNewFunc and support1501Func combine the activated
 * split-screen count with ARSType to decide whether a feature is available.
 */
package com.quatetor.api.common;

import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.AudioDeviceInfo;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 运行时的参数配置
 */
public final class ShareConfig {

    /**
     * Readers of the fields it covers take the read lock and writers the write lock;
     * set_physical_wh relies on this so a reader sees width and height change together.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static String verifyIp = "";
    private static String deviceName = "";
    /**
     * get_papaSoftVer maps type 1 to this field, 2 to papaSoftVer2, 3 to papaSoftVer3 and 4 to
     * papaSoftVer4; set_papaSoftVersion takes them in the declared order 1, 3, 2, 4.
     */
    private static String papaSoftVer1 = "3.4.4.0";//默认值
    private static String papaSoftVer3 = "3.4.4.0";//默认值
    private static String papaSoftVer2 = "2.4.4.0";//默认值
    private static String papaSoftVer4 = "2.4.4.0";//默认值
    /**
     * 对电脑端的固定广播端口
     */
    public static Map<String, Integer> pcSoftBroadcastPortMap = new ConcurrentHashMap<>();
    /**
     * Running total changed by set_hasHardDecoderH265Add, which adds each delta as given, and
     * overwritten by set_hasHardDecoderH265Count.
     */
    private static int hasHardDecoderH265Count = 0;
    //当前工作线程是否要全部停止
    private static boolean allStopingNowByUser = false;
    //物理屏分辨率
    private static int physicalWidth = 1920;
    /**
     * Stays at 1920x1080 until set_physical_wh replaces both values in one locked step.
     */
    private static int physicalHeight = 1080;
    //设备旋转的角度
    private static int deviceAngle = 0;
    //固定镜像角度
    private static int fixMirrorAngle = -1;
    //固定无线角度
    private static int fixWirelessAngle = -1;
    //是否初始化过了
    private static boolean sdkInited = false;
    //初始化序号
    private static int sdkInitIndex = 0;
    /**
     * Returned by get_licenseUrl and replaced only through set_licenseUrl.
     */
    private static String licenseUrl = "https://license-server.example";
    //授权服务探测地址（主、备）
    private static String[] licenseCheckUrls = {"https://license-primary.example", "https://license-backup.example"};
    //埋点上传地址
    private static String buryingPointUrl = "https://pay.vendor.example/auth-api/api/liveDevice/signUp";
    //网页投屏信令服务器地址
    private static String webCastServerUrl = "wss://cast.example:64443";
    //ars版本
    private static int ARSType = 0;
    //airplay版本，-1时取内置配置
    private static int airplayVersion = -1;
    //硬解投屏，是否已经有在投屏了
    private static boolean hwCastIsPlaying = false;
    //激活后，权限可以允许的最大分屏
    private static int screenSplitNumByActivated = 0;
    //用户设定的最大分屏倍数数量
    private static int screenSplitNumByUser = 99;
    /**
     * The projection, its display and the permission Intent are held by reference only; this class
     * neither creates nor releases them.
     */
    private static MediaProjection mediaProjection = null;
    private static VirtualDisplay virtualDisplay = null;
    private static Intent mediaProjectionData = null;
    //是否分享声音的值
    private static int shareAudioSound = 0;
    //当前需要分享声音的ip地址
    private static String shareAudioIp = null;
    //确认键的键值
    private static int okKeycodeValue = KeyEvent.KEYCODE_DPAD_CENTER;
    /*
     * 默认遥控器的状态
     */
    private static int mirrorCtrlStateDefault = 2;
    //发送端是否支持播放鉴权
    private static Map<String, Integer> senderSupportPlayAuth = new ConcurrentHashMap<>();
    //弱网播放超时
    private static int timeoutSecond = BuiltConfig.i("poornetworkPlayTimeout");

    //MAC地址来源，-1时取内置配置
    private static int macAddrFrom = -1;
    //当前设备的播放鉴权状态
    private static Map<String, Integer> curDevicePlayAuthStatus = new ConcurrentHashMap<>();
    //电脑的画面的右侧距离需要切掉的像素数
    private static Map<String, Integer> cropRightMap = new ConcurrentHashMap<>();
    /**
     * Pixels to cut from the bottom edge per sender IP; an IP with no entry reads as 0 through
     * getCropBottomMap.
     */
    private static Map<String, Integer> cropBottomMap = new ConcurrentHashMap<>();
    //发送端是否支持newzk
    private static Map<String, Integer> senderSupportNewzkMap = new ConcurrentHashMap<>();
    //刷新mouse的标记
    private static Map<String, Integer> refreshMouseMap = new ConcurrentHashMap<>();


    /**
     * 调试信息
     */
    public static String[] playTraces = new String[5];

    /**
     * isUdpDevice tests membership; addUdpDevice and removeUdpDevice skip null or empty IPs.
     */
    public static Set<String> udpDeviceSet = new HashSet<>();
    /**
     * Both stay null until the matching setter stores a device.
     */
    private static AudioDeviceInfo speakerPreferredDevice = null, micPreferredDevice = null;
    /**
     * 私屏投屏，可以在启动前设置，未设置(-1)时取缺省配置
     */
    private static int privateScreenCastingMode = -1;

    /**
     * A null or empty ip is skipped, so the set only ever gains non-empty strings; adding an IP
     * that is already present leaves the set unchanged.
     */
    public static void addUdpDevice(String ip) {
        rwLock.writeLock().lock();
        if (!TextUtils.isEmpty(ip))
            udpDeviceSet.add(ip);
        rwLock.writeLock().unlock();
    }

    public static synchronized int getCropBottomMap(String ip) {//上下
        // ConcurrentHashMap rejects a null key, so the empty check comes first and keeps get from
        // throwing; an unknown IP yields 0. The value is looked up twice, but both lookups happen
        // under the class monitor, which setCropBottomMap also holds.
        return (TextUtils.isEmpty(ip) ||cropBottomMap.get(ip)==null)?0:cropBottomMap.get(ip);
    }

    public static synchronized int getCropRightMap(String ip) {//左右
        // Same lookup rule as getCropBottomMap: a null, empty or unknown IP gives 0.
        return (TextUtils.isEmpty(ip) ||cropRightMap.get(ip)==null)?0:cropRightMap.get(ip);
    }

    public static synchronized int getCurDevicePlayAuthStatus(String ip) {
        // A null, empty or unrecorded IP reports status 0.
        return (TextUtils.isEmpty(ip) || curDevicePlayAuthStatus == null || curDevicePlayAuthStatus.get(ip) == null) ? 0 : curDevicePlayAuthStatus.get(ip);
    }

    public static boolean getHWCastIsPlaying() {
        return hwCastIsPlaying;
    }

    public static synchronized int getMacAddrFrom() {
        // -1 means no override, so the BuiltConfig value is read again on each call; calling
        // setMacAddrFrom(-1) later brings the built-in value back.
        return macAddrFrom == -1? BuiltConfig.i("macAddrFrom"):macAddrFrom;
    }
    public static int getPrivateScreenCastingMode() {
        // Uses the same -1 fallback as getMacAddrFrom, reading BuiltConfig key
        // privateScreencasting whenever no mode has been set.
        return privateScreenCastingMode == -1? BuiltConfig.i("privateScreencasting"):privateScreenCastingMode;
    }

    public static synchronized int getSender_support_play_auth(String ip) {
        // A sender that has not been recorded reports 0.
        return (TextUtils.isEmpty(ip) || senderSupportPlayAuth == null || senderSupportPlayAuth.get(ip) == null) ? 0 : senderSupportPlayAuth.get(ip);
    }

    /**
     * The field is read from BuiltConfig once, when the class initializes, unlike the -1
     * fallbacks, so afterwards it changes only through setTimeoutSecond.
     */
    public static synchronized int getTimeoutSecond() {
        return timeoutSecond;
    }

    public static int get_ARSType() {
        int arsType = 0;
        rwLock.readLock().lock();
        arsType = ShareConfig.ARSType;
        rwLock.readLock().unlock();
        return arsType;
    }

    public static int get_airplayVersion() {
        int result = 0;
        rwLock.readLock().lock();
        result = airplayVersion;
        // -1 means no override, so each call reads the built-in airplayVersion until
        // set_airplayVersion stores another value.
        if(result == -1)
            result = BuiltConfig.i("airplayVersion");
        rwLock.readLock().unlock();
        return result;
    }

    public static String get_deviceName() {
        String result = "";
        rwLock.readLock().lock();
        result = deviceName;
        // An empty name is replaced by BuiltConfig deviceName and written back to the field, so
        // later calls return it directly; storing an empty name through set_deviceName makes the
        // next call fall back again.
        if(TextUtils.isEmpty(result)){
            result = BuiltConfig.s("deviceName");
            deviceName = result;
        }
        rwLock.readLock().unlock();
        return result;
    }

    public static int get_device_angle() {
        int result = 0;
        rwLock.readLock().lock();
        result = deviceAngle;
        rwLock.readLock().unlock();
        return result;
    }

    /**
     * Returns -1 until set_fix_mirror_angle stores another value; get_fix_wireless_angle follows
     * the same rule.
     */
    public static int get_fix_mirror_angle() {
        int result = -1;
        rwLock.readLock().lock();
        result = fixMirrorAngle;
        rwLock.readLock().unlock();
        return result;
    }

    public static int get_fix_wireless_angle() {
        int result = -1;
        rwLock.readLock().lock();
        result = fixWirelessAngle;
        rwLock.readLock().unlock();
        return result;
    }

    public static int get_hasHardDecoderH265Count() {
        int result = 0;
        rwLock.readLock().lock();
        result = hasHardDecoderH265Count;
        rwLock.readLock().unlock();
        return result;
    }

    public static String get_licenseUrl() {
        String result = "";
        rwLock.readLock().lock();
        result = licenseUrl;
        rwLock.readLock().unlock();
        return result;
    }

    public static String[] get_licenseCheckUrls() {
        String[] result;
        rwLock.readLock().lock();
        // The array is cloned so a caller cannot change the stored primary and backup pair; the
        // strings inside are shared.
        result = licenseCheckUrls.clone();
        rwLock.readLock().unlock();
        return result;
    }

    public static String get_buryingPointUrl() {
        String result = "";
        rwLock.readLock().lock();
        result = buryingPointUrl;
        rwLock.readLock().unlock();
        return result;
    }

    public static String get_webCastServerUrl() {
        String result = "";
        rwLock.readLock().lock();
        result = webCastServerUrl;
        rwLock.readLock().unlock();
        return result;
    }

    public static MediaProjection get_mediaProjection() {
        MediaProjection result = null;
        rwLock.readLock().lock();
        result = mediaProjection;
        rwLock.readLock().unlock();
        return result;
    }

    public static Intent get_mediaProjectionData() {
        Intent result = null;
        rwLock.readLock().lock();
        result = mediaProjectionData;
        rwLock.readLock().unlock();
        return result;
    }

    public static AudioDeviceInfo get_micPreferredDevice() {
        AudioDeviceInfo result = null;
        rwLock.readLock().lock();
        result = micPreferredDevice;
        rwLock.readLock().unlock();
        return result;
    }

    public static synchronized int get_mirrorCtrlStateDefault() {
        return mirrorCtrlStateDefault;
    }

    public static int get_ok_keycode_value() {
        int result = 0;
        rwLock.readLock().lock();
        result = okKeycodeValue;
        rwLock.readLock().unlock();
        return result;
    }

    /**
     * Types 1 to 4 select one stored version; any other type returns the empty string.
     */
    public static String get_papaSoftVer(int type) {
        String ret = "";
        rwLock.readLock().lock();
        if (type == 1) {
            ret = papaSoftVer1;
        } else if (type == 2) {
            ret = papaSoftVer2;
        } else if (type == 3) {
            ret = papaSoftVer3;
        } else if (type == 4) {
            ret = papaSoftVer4;
        }
        rwLock.readLock().unlock();
        return ret;
    }

    public static int get_physical_h() {
        int result = 0;
        rwLock.readLock().lock();
        result = physicalHeight;
        rwLock.readLock().unlock();
        return result;
    }

    public static int get_physical_w() {
        int result = 0;
        rwLock.readLock().lock();
        result = physicalWidth;
        rwLock.readLock().unlock();
        return result;
    }
    public static synchronized int get_refresh_mouse_map(String ip) {
        // A null, empty or unknown IP gives 0.
        return (TextUtils.isEmpty(ip)||refreshMouseMap.get(ip)==null)?0:refreshMouseMap.get(ip);
    }

    public static int get_screenSplitNumByUser() {
        rwLock.readLock().lock();
        // The effective limit is the smaller of the activated and user values. With the defaults 0
        // and 99 it returns 0; with 4 activated and the user value at 99 it returns 4.
        int min = Math.min(screenSplitNumByActivated, screenSplitNumByUser);
        rwLock.readLock().unlock();
        return min;
    }

    public static synchronized int get_sdkInitIndex() {
        return sdkInitIndex;
    }

    public static synchronized int get_sender_support_newzk_map(String ip) {
        // A null, empty or unknown IP gives 0.
        return (TextUtils.isEmpty(ip)||senderSupportNewzkMap.get(ip)==null)?0:senderSupportNewzkMap.get(ip);
    }

    public static String get_shareAudioIp() {
        rwLock.readLock().lock();
        String shareAudioIp = ShareConfig.shareAudioIp;
        rwLock.readLock().unlock();
        return shareAudioIp;
    }

    public static int get_shareAudioSound() {
        int shareAudioSound = 0;
        rwLock.readLock().lock();
        shareAudioSound = ShareConfig.shareAudioSound;
        rwLock.readLock().unlock();
        return shareAudioSound;
    }

    public static AudioDeviceInfo get_speakerPreferredDevice() {
        AudioDeviceInfo result = null;
        rwLock.readLock().lock();
        result = speakerPreferredDevice;
        rwLock.readLock().unlock();
        return result;
    }

    public static String get_verifyIp() {
        rwLock.readLock().lock();
        String verifyIp = ShareConfig.verifyIp;
        rwLock.readLock().unlock();
        return verifyIp;
    }

    public static VirtualDisplay get_virtualDisplay() {
        VirtualDisplay result = null;
        rwLock.readLock().lock();
        result = virtualDisplay;
        rwLock.readLock().unlock();
        return result;
    }

    public static boolean isUdpDevice(String ip) {
        boolean ret = false;
        rwLock.readLock().lock();
        // addUdpDevice never adds null, so a null ip gives false here rather than an exception.
        ret = udpDeviceSet.contains(ip);
        rwLock.readLock().unlock();
        return ret;
    }

    public static boolean is_allStopingNowByUser() {
        boolean result = false;
        rwLock.readLock().lock();
        result = allStopingNowByUser;
        rwLock.readLock().unlock();
        return result;
    }

    public static boolean is_defaultOpenDlna() {
        int openDlnaService = BuiltConfig.i("openDlnaService");
        // True for openDlnaService values 1 and 2.
        return openDlnaService == 1 || openDlnaService == 2;
    }

    public static boolean is_remoteDlna() {
        int openDlnaService = BuiltConfig.i("openDlnaService");
        // True for values 2 and 4, so value 2 makes both is_defaultOpenDlna and is_remoteDlna
        // true.
        return openDlnaService == 2 || openDlnaService == 4;
    }

    public static synchronized boolean is_sdkInited() {
        return sdkInited;
    }

    public static void removeUdpDevice(String ip) {
        rwLock.writeLock().lock();
        if (!TextUtils.isEmpty(ip))
            udpDeviceSet.remove(ip);
        rwLock.writeLock().unlock();
    }

    public static synchronized void setCropBottomMap(String ip, int cropBottom) {
        // Unlike the getter, a null ip is not filtered here, and ConcurrentHashMap throws
        // NullPointerException for it; the same holds for every map setter below.
        cropBottomMap.put(ip, cropBottom);
    }

    public static synchronized void setCropRightMap(String ip, int cropRight) {
        cropRightMap.put(ip, cropRight);
    }

    public static synchronized void setCurDevicePlayAuthStatus(String ip, int curDevicePlayAuthStatus) {
        ShareConfig.curDevicePlayAuthStatus.put(ip, curDevicePlayAuthStatus);
    }

    public static void setHWCastIsPlaying(boolean be) {
        ShareConfig.hwCastIsPlaying = be;
    }

    public static synchronized void setMacAddrFrom(int macAddrFrom) {
        ShareConfig.macAddrFrom = macAddrFrom;
    }

    public static void setPrivateScreenCastingMode(int privateScreenCastingMode) {
        ShareConfig.privateScreenCastingMode = privateScreenCastingMode;
    }

    public static synchronized void setSender_support_play_auth(String ip, int senderSupportPlayAuth) {
        ShareConfig.senderSupportPlayAuth.put(ip, senderSupportPlayAuth);
    }

    public static synchronized void setTimeoutSecond(int timeoutSecond) {
        ShareConfig.timeoutSecond = timeoutSecond;
    }

    public static void set_ARSType(int arsType) {
        rwLock.writeLock().lock();
        ShareConfig.ARSType = arsType;
        rwLock.writeLock().unlock();
    }

    public static void set_airplayVersion(int v) {
        rwLock.writeLock().lock();
        ShareConfig.airplayVersion = v;
        rwLock.writeLock().unlock();
    }

    public static void set_allStopingNowByUser(boolean allStopingNowByUser) {
        rwLock.writeLock().lock();
        ShareConfig.allStopingNowByUser = allStopingNowByUser;
        rwLock.writeLock().unlock();
    }

    public static void set_deviceName(String deviceName) {
        rwLock.writeLock().lock();
        ShareConfig.deviceName = deviceName;
        rwLock.writeLock().unlock();
    }

    public static void set_device_angle(int deviceAngle) {
        rwLock.writeLock().lock();
        ShareConfig.deviceAngle = deviceAngle;
        rwLock.writeLock().unlock();
    }

    public static void set_fix_mirror_angle(int angle) {
        rwLock.writeLock().lock();
        ShareConfig.fixMirrorAngle = angle;
        rwLock.writeLock().unlock();
    }

    public static void set_fix_wireless_angle(int angle) {
        rwLock.writeLock().lock();
        ShareConfig.fixWirelessAngle = angle;
        rwLock.writeLock().unlock();
    }

    public static void set_hasHardDecoderH265Add(int hasHardDecoderH265CountAdd) {
        rwLock.writeLock().lock();
        // The read and the add both happen under the write lock, so two concurrent calls cannot
        // overwrite each other's change; a count of 1 plus a delta of -1 gives 0.
        hasHardDecoderH265Count = ShareConfig.hasHardDecoderH265Count + hasHardDecoderH265CountAdd;
        rwLock.writeLock().unlock();
    }

    public static void set_hasHardDecoderH265Count(int hasHardDecoderH265Count) {
        rwLock.writeLock().lock();
        ShareConfig.hasHardDecoderH265Count = hasHardDecoderH265Count;
        rwLock.writeLock().unlock();
    }

    public static void set_licenseUrl(String licenseUrl) {
        rwLock.writeLock().lock();
        ShareConfig.licenseUrl = licenseUrl;
        rwLock.writeLock().unlock();
    }

    public static void set_licenseCheckUrls(String primaryUrl, String backupUrl) {
        rwLock.writeLock().lock();
        // Both URLs are replaced together in a new array, so get_licenseCheckUrls never returns a
        // mix of old and new values.
        ShareConfig.licenseCheckUrls = new String[]{primaryUrl, backupUrl};
        rwLock.writeLock().unlock();
    }

    public static void set_buryingPointUrl(String buryingPointUrl) {
        rwLock.writeLock().lock();
        ShareConfig.buryingPointUrl = buryingPointUrl;
        rwLock.writeLock().unlock();
    }

    public static void set_webCastServerUrl(String webCastServerUrl) {
        rwLock.writeLock().lock();
        ShareConfig.webCastServerUrl = webCastServerUrl;
        rwLock.writeLock().unlock();
    }

    public static void set_mediaProjection(MediaProjection mediaProjection) {
        rwLock.writeLock().lock();
        ShareConfig.mediaProjection = mediaProjection;
        rwLock.writeLock().unlock();
    }

    public static void set_mediaProjectionData(Intent mediaProjectionData) {
        rwLock.writeLock().lock();
        ShareConfig.mediaProjectionData = mediaProjectionData;
        rwLock.writeLock().unlock();
    }

    public static void set_micPreferredDevice(AudioDeviceInfo micPreferredDevice) {
        rwLock.writeLock().lock();
        ShareConfig.micPreferredDevice = micPreferredDevice;
        rwLock.writeLock().unlock();
    }

    public static synchronized void set_mirrorCtrlStateDefault(int value) {
        ShareConfig.mirrorCtrlStateDefault = value;
    }

    public static void set_ok_keycode_value(int okKeycodeValue) {
        rwLock.writeLock().lock();
        ShareConfig.okKeycodeValue = okKeycodeValue;
        rwLock.writeLock().unlock();
    }

    /**
     * A null argument leaves the matching version unchanged, so one version can be updated by
     * passing null for the other three.
     */
    public static void set_papaSoftVersion(String papaSoftVer1, String papaSoftVer3, String papaSoftVer2, String papaSoftVer4) {
        rwLock.writeLock().lock();
        if (papaSoftVer1 != null)
            ShareConfig.papaSoftVer1 = papaSoftVer1;
        if (papaSoftVer3 != null)
            ShareConfig.papaSoftVer3 = papaSoftVer3;
        if (papaSoftVer2 != null)
            ShareConfig.papaSoftVer2 = papaSoftVer2;
        if (papaSoftVer4 != null)
            ShareConfig.papaSoftVer4 = papaSoftVer4;
        rwLock.writeLock().unlock();
    }

    public static void set_physical_wh(int width, int height) {
        rwLock.writeLock().lock();
        ShareConfig.physicalWidth = width;
        ShareConfig.physicalHeight = height;
        rwLock.writeLock().unlock();
    }

    public static synchronized void set_refresh_mouse_map(String ip, int refreshMouse) {
        ShareConfig.refreshMouseMap.put(ip, refreshMouse);
    }

    public static void set_screenSplitNumByActivated(int cfgValue) {
        rwLock.writeLock().lock();
        screenSplitNumByActivated = cfgValue;
        rwLock.writeLock().unlock();
    }

    public static void set_screenSplitNumByUser(int cfgValue) {
        rwLock.writeLock().lock();
        screenSplitNumByUser = cfgValue;
        rwLock.writeLock().unlock();
    }

    public static synchronized void set_sdkInitIndex(int sdkInitIndex) {
        ShareConfig.sdkInitIndex = sdkInitIndex;
    }

    public static synchronized void set_sdkInited(boolean sdkInited) {
        ShareConfig.sdkInited = sdkInited;
    }

    public static synchronized void set_sender_support_newzk_map(String ip, int senderSupportNewzk) {
        ShareConfig.senderSupportNewzkMap.put(ip, senderSupportNewzk);
    }

    public static void set_shareAudioIp(String shareAudioIp) {
        rwLock.writeLock().lock();
        ShareConfig.shareAudioIp = shareAudioIp;
        rwLock.writeLock().unlock();
    }

    public static void set_shareAudioSound(int shareAudioSound) {
        rwLock.writeLock().lock();
        ShareConfig.shareAudioSound = shareAudioSound;
        rwLock.writeLock().unlock();
    }

    public static void set_speakerPreferredDevice(AudioDeviceInfo preferredDevice) {
        rwLock.writeLock().lock();
        ShareConfig.speakerPreferredDevice = preferredDevice;
        rwLock.writeLock().unlock();
    }

    public static void set_verifyIp(String verifyIp) {
        rwLock.writeLock().lock();
        ShareConfig.verifyIp = verifyIp;
        rwLock.writeLock().unlock();
    }

    public static void set_virtualDisplay(VirtualDisplay virtualDisplay) {
        rwLock.writeLock().lock();
        ShareConfig.virtualDisplay = virtualDisplay;
        rwLock.writeLock().unlock();
    }

    public static boolean support1501Func() {
        // Requires at least one activated split and ARSType 0; with 0 activated splits the result
        // is false whatever ARSType is.
        boolean ret = screenSplitNumByActivated >= 1;
        if (ret) {
            ret = ARSType == 0;
        }
        return ret;
    }

    /**
     * 判断是否支持扩展功能
     *
     * @param type 功能序号
     */
    public static boolean supportNewFunc(int type) {
        boolean ret = false;
        // Comma-separated codes, one per feature index, read from BuiltConfig on each call.
        String funCode = BuiltConfig.s("fun_function_type");
        String[] funs = funCode.split(",");

        // Uses the built-in list when the configured one has no entry at index type, or is empty;
        // an empty string still splits into one element, so length alone would not catch it at
        // index 0.
        if (funs.length <= type || TextUtils.isEmpty(funCode)) {
            funs = "1504,1509,1509".split(",");
        }

        //拆解数据
        //区分15/17类型
        int code = 0;
        //区分数量
        int limitNum = 99;
        // The built-in list has three entries, so a type of 3 or more skips parsing and keeps code
        // 0 and the limit 99.
        if (funs.length > type) {
            // Prefix 15 gives code 0 and prefix 17 gives code 1; any other prefix leaves code 0.
            if (funs[type].startsWith("15")) {
                code = 0;
            } else if (funs[type].startsWith("17")) {
                code = 1;
            }
            if (funs[type].length() > 2) {
                String num = funs[type].substring(2);
                // The digits after the two-character prefix become the limit, so 1504 gives 4 and
                // 1509 gives 9; a tail that is not a number makes parseInt throw
                // NumberFormatException to the caller.
                limitNum = Integer.parseInt(num);
            }
        }

        //分屏判断
        int screenSplitNum = screenSplitNumByActivated;
        // Code 0 also requires ARSType 0. With 4 activated splits, entry 1504 gives true only when
        // ARSType is 0, while 1704 gives true for any ARSType.
        if (code == 0) {
            if ( screenSplitNum >= limitNum && ARSType==0 ) {
                ret = true;
            }

        } else {
            if (screenSplitNum >= limitNum) {
                ret = true;
            }
        }

        return ret;
    }

}
