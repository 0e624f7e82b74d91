/*
 * Stores user-chosen display sizes, network identity, PIN and playback preferences in static
 * fields, each getter and setter taking the same ReentrantLock so paired values like width and
 * height are read together. Several setters ignore empty or non-positive input, leaving the
 * previous value in place. The resolution checks compare the longer side, so they give the same
 * answer in portrait and landscape. keyFrameRequests records which sender IPs need a key frame:
 * requestKeyFrame adds or removes them and getRequestKeyFrame queries them.
 */
package com.quatetor.api.common;

import android.text.TextUtils;

import com.quatetor.api.utils.CommUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户设定的参数类
 */
public final class UserConfig {
    /**
     * One lock covers every field in this class, including the keyFrameRequests set.
     */
    private static ReentrantLock configLock = new ReentrantLock();
    //平台分辨率
    private static int platformWidth = 1920;
    private static int platformHeight = 1080;
    /**
     * HDMI OUT的像素大小
     */
    private static int hdmiOutWidth = 1920;
    private static int hdmiOutHeight = 1080;
    //悬浮区域
    private static int platformFloatarea = 0;
    //自己的ip地址
    private static String platformIp = "0.0.0.0";
    private static String platformPINCode = "";
    /**
     * 需要过滤的应用黑名单
     */
    private static String appBlackList = "";
    /**
     * 电影剧集视频独占模式
     */
    private static boolean movieVideoExclusiveMode = true;
    /**
     * 默认的URL音频音量
     */
    private static int urlVolumeDefault = 100;

    /**
     * -1 means no override, so getAirplayUrlMode reads BuiltConfig key airplayUrlMode instead.
     */
    private static int airplayUrlMode = -1;//获取url播放地址的模式，-1时取内置配置

    /**
     * 需要请求关键帧的发送端
     */
    private static Set<String> keyFrameRequests = new HashSet<>();

    public static int getAirplayUrlMode() {
        configLock.lock();
        int result = UserConfig.airplayUrlMode;
        if (result == -1)
            result = BuiltConfig.i("airplayUrlMode");
        configLock.unlock();
        return result;
    }

    public static String getAppBlackList() {
        String result;
        configLock.lock();
        result = appBlackList;
        configLock.unlock();
        return result;
    }

    public static int getHdmiOutHeight() {
        int result = 0;
        configLock.lock();
        result = hdmiOutHeight;
        configLock.unlock();
        return result;
    }

    public static int getHdmiOutWidth() {
        int result = 0;
        configLock.lock();
        result = hdmiOutWidth;
        configLock.unlock();
        return result;
    }

    public static int getPlatformFloatarea() {
        int result = 0;
        configLock.lock();
        result = platformFloatarea;
        configLock.unlock();
        return result;
    }

    public static int getPlatformHeight() {
        int result = 0;
        configLock.lock();
        result = platformHeight;
        configLock.unlock();
        return result;
    }

    public static String getPlatformIp() {
        String result = "";
        configLock.lock();
        result = platformIp;
        configLock.unlock();
        return result;
    }

    public static String getPlatformPINCode() {
        String result = "";
        configLock.lock();
        result = platformPINCode;
        configLock.unlock();
        return result;
    }

    public static int getPlatformPINCodeNumber() {
        int result = 0;
        configLock.lock();
        try {
            // An empty PIN, or one CommUtil.isContainLetters flags, gives 0; other strings go to
            // parseInt, and any failure (such as a value beyond int range) is caught and printed,
            // leaving 0. A PIN of 0123 gives 123.
            if (platformPINCode.length() > 0 && !CommUtil.isContainLetters(platformPINCode))
                result = Integer.parseInt(platformPINCode);
            else
                result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        configLock.unlock();
        return result;
    }

    public static int getPlatformWidth() {
        int result = 0;
        configLock.lock();
        result = platformWidth;
        configLock.unlock();
        return result;
    }

    public static boolean getRequestKeyFrame(String ip) {
        configLock.lock();
        boolean needRequest = keyFrameRequests.contains(ip);
        configLock.unlock();
        return needRequest;
    }

    public static int getUrlVolumeDefault() {
        int result = 0;
        configLock.lock();
        result = urlVolumeDefault;
        configLock.unlock();
        return result;
    }

    public static boolean is4k() {
        boolean result = false;
        configLock.lock();
        int maxSide = -1;
        if (platformHeight > platformWidth)
            maxSide = platformHeight;
        else
            maxSide = platformWidth;
        // Only a longer side of exactly 3840 matches, so 3840x2160 and 2160x3840 both count,
        // whereas isHdmiOut4k accepts 3840 or more.
        result = maxSide == 3840;
        configLock.unlock();
        return result;
    }

    public static boolean is720p() {
        boolean result = false;
        configLock.lock();
        int maxSide = -1;
        if (platformHeight > platformWidth)
            maxSide = platformHeight;
        else
            maxSide = platformWidth;
        // Matches 1280x720 or 720x1280; any other longer side gives false.
        result = maxSide == 1280;
        configLock.unlock();
        return result;
    }

    /**
     * 判别HDMI OUT的分辨率是否为4K
     */
    public static boolean isHdmiOut4k() {
        boolean result = false;
        configLock.lock();
        int maxSide = -1;
        if (hdmiOutHeight > hdmiOutWidth)
            maxSide = hdmiOutHeight;
        else
            maxSide = hdmiOutWidth;
        // Uses at least 3840, so larger outputs also count as 4K.
        result = maxSide >= 3840;
        configLock.unlock();
        return result;
    }

    public static boolean isMovieVideoExclusiveMode() {
        boolean result = false;
        configLock.lock();
        result = movieVideoExclusiveMode;
        configLock.unlock();
        return result;
    }

    public static boolean isScreenPortrait() {
        boolean result = false;
        configLock.lock();
        // Equal width and height count as landscape.
        result = platformHeight > platformWidth;
        configLock.unlock();
        return result;
    }

    public static boolean requestKeyFrame(String ip, boolean needRequest) {
        boolean result = false;
        configLock.lock();
        // Returns whether the set changed: true for adding a new IP or removing a present one,
        // false for a repeated add or removing an absent IP.
        result = needRequest ? keyFrameRequests.add(ip) : keyFrameRequests.remove(ip);
        configLock.unlock();
        return result;
    }

    public static void setAirplayUrlMode(int airplayUrlMode) {
        configLock.lock();
        UserConfig.airplayUrlMode = airplayUrlMode;
        configLock.unlock();
    }

    public static void setAppBlackList(String appBlackList) {
        configLock.lock();
        // A null or empty list is ignored, so this call cannot clear a blacklist already set.
        if (!TextUtils.isEmpty(appBlackList))
            UserConfig.appBlackList = appBlackList;
        configLock.unlock();
    }

    public static void setHdmiOutWidthHeight(int width, int height) {
        configLock.lock();
        // Each side is checked separately, so (3840, 0) changes only the width.
        if (width > 0)
            hdmiOutWidth = width;
        if (height > 0)
            hdmiOutHeight = height;
        configLock.unlock();
    }

    public static void setMovieVideoExclusiveMode(boolean enabled) {
        configLock.lock();
        movieVideoExclusiveMode = enabled;
        configLock.unlock();
    }

    public static void setPlatformFloatarea(int area) {
        configLock.lock();
        platformFloatarea = area;
        configLock.unlock();
    }

    public static void setPlatformIp(String ip) {
        configLock.lock();
        if (!TextUtils.isEmpty(ip))
            platformIp = ip;
        configLock.unlock();
    }

    public static void setPlatformPINCode(String pinCode) {
        configLock.lock();
        // Null is ignored, but an empty string is stored, which makes getPlatformPINCodeNumber
        // return 0.
        if (pinCode != null)
            platformPINCode = pinCode;
        configLock.unlock();
    }

    public static void setPlatformWidthHeight(int width, int height) {
        configLock.lock();
        // A side of 0 or below keeps its old value, as in setHdmiOutWidthHeight.
        if (width > 0)
            platformWidth = width;
        if (height > 0)
            platformHeight = height;
        configLock.unlock();
    }

    public static void setUrlVolumeDefault(int volume) {
        configLock.lock();
        urlVolumeDefault = volume;
        configLock.unlock();
    }
}
