/*
 * Holds screen size and video-encoding settings for a video stream and carries them across
 * processes as a Parcelable. The settings are dimensions, codec type, frame rate, GOP, DPI,
 * bitrate bounds, a codec configure flag, remote-control support and four typed key/value maps of
 * extra media format entries. The public constructor sets only the four dimensions; everything
 * else starts from field defaults and changes through setters. writeToParcel writes twelve ints,
 * the four maps and the remote-control flag, and the private parcel constructor reads them back in
 * exactly that order, so both must change together.
 */
package com.huawei.castpluskit;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

import java.util.HashMap;

public class HiSightCapability implements Parcelable {
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Equals 5 × 1024 × 1024; mVideoBitrate repeats this literal instead of referencing the
     * constant, so changing one leaves the other as it was.
     */
    private static final int DEFAULT_VIDEO_BITRATE = 5242880;

    private static final int DEFAULT_VIDEO_FPS = 30;

    public static final Parcelable.Creator<HiSightCapability> CREATOR = new Parcelable.Creator<HiSightCapability>() {
        public HiSightCapability createFromParcel(Parcel parcel) {
            return new HiSightCapability(parcel);
        }

        public HiSightCapability[] newArray(int size) {
            return new HiSightCapability[size];
        }
    };

    private int mDisplayDpi;

    /**
     * True for objects built locally; a parcel restores true only when it carries exactly 1.
     */
    private boolean mIsSupportRemoteCtrl = true;

    /**
     * Along with mMinVideoBitrate, mVideoGop and mDisplayDpi, stays 0 unless a setter or parcel
     * supplies it.
     */
    private int mMaxVideoBitrate = 0;

    private int mMediaCodecConfigureFlag = 0;

    /**
     * The four maps group extra format entries by value type; setters only add to them, and a
     * repeated key replaces the earlier value.
     */
    private HashMap<String, Float> mMediaFormatFloatMap = new HashMap<String, Float>();

    private HashMap<String, Integer> mMediaFormatIntegerMap = new HashMap<String, Integer>();

    private HashMap<String, Long> mMediaFormatLongMap = new HashMap<String, Long>();

    private HashMap<String, String> mMediaFormatStringMap = new HashMap<String, String>();

    private int mMinVideoBitrate = 0;

    private int mScreenHeight;

    private int mScreenWidth;

    private int mVideoBitrate = 5242880;

    /**
     * Codec type starts at 1 and frame rate at 30, the value of DEFAULT_VIDEO_FPS.
     */
    private int mVideoCodecType = 1;

    private int mVideoFps = 30;

    private int mVideoGop;

    private int mVideoHeight;

    private int mVideoWidth;

    public HiSightCapability(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    private HiSightCapability(Parcel parcel) {
        // Field initializers run first, then every field is overwritten from the parcel, so a
        // received object carries the sender's values, not these defaults.
        boolean supportRemoteCtrl = true;
        this.mScreenWidth = parcel.readInt();
        this.mScreenHeight = parcel.readInt();
        this.mVideoWidth = parcel.readInt();
        this.mVideoHeight = parcel.readInt();
        this.mVideoCodecType = parcel.readInt();
        this.mVideoFps = parcel.readInt();
        this.mVideoGop = parcel.readInt();
        this.mDisplayDpi = parcel.readInt();
        this.mVideoBitrate = parcel.readInt();
        this.mMinVideoBitrate = parcel.readInt();
        this.mMaxVideoBitrate = parcel.readInt();
        this.mMediaCodecConfigureFlag = parcel.readInt();
        // Each readHashMap replaces the initialized map with a new one; entries come back with the
        // boxed types writeMap stored, so the generic types hold as long as only the typed setters
        // filled the maps.
        this.mMediaFormatIntegerMap = parcel.readHashMap(HashMap.class.getClassLoader());
        this.mMediaFormatLongMap = parcel.readHashMap(HashMap.class.getClassLoader());
        this.mMediaFormatFloatMap = parcel.readHashMap(HashMap.class.getClassLoader());
        this.mMediaFormatStringMap = parcel.readHashMap(HashMap.class.getClassLoader());
        // Only an int of exactly 1 means support; 0 or any other value turns it off.
        if (parcel.readInt() != 1)
            supportRemoteCtrl = false;
        this.mIsSupportRemoteCtrl = supportRemoteCtrl;
    }

    public int describeContents() {
        return 0;
    }

    public int getDisplayDpi() {
        return this.mDisplayDpi;
    }

    public boolean getIsSupportRemoteCtrl() {
        return this.mIsSupportRemoteCtrl;
    }

    public int getMaxVideoBitrate() {
        return this.mMaxVideoBitrate;
    }

    public int getMediaCodecConfigureFlag() {
        return this.mMediaCodecConfigureFlag;
    }

    public HashMap<String, Float> getMediaFormatFloatMap() {
        // The map getters return the live instances, so a caller's edits change this object and
        // what it parcels.
        return this.mMediaFormatFloatMap;
    }

    public HashMap<String, Integer> getMediaFormatIntegerMap() {
        return this.mMediaFormatIntegerMap;
    }

    public HashMap<String, Long> getMediaFormatLongMap() {
        return this.mMediaFormatLongMap;
    }

    public HashMap<String, String> getMediaFormatStringMap() {
        return this.mMediaFormatStringMap;
    }

    public int getMinVideoBitrate() {
        return this.mMinVideoBitrate;
    }

    public int getScreenHeight() {
        return this.mScreenHeight;
    }

    public int getScreenWidth() {
        return this.mScreenWidth;
    }

    public int getVideoBitrate() {
        return this.mVideoBitrate;
    }

    public int getVideoCodecType() {
        return this.mVideoCodecType;
    }

    public int getVideoFps() {
        return this.mVideoFps;
    }

    public int getVideoGop() {
        return this.mVideoGop;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    public void setDisplayDpi(int displayDpi) {
        this.mDisplayDpi = displayDpi;
    }

    public void setIsSupportRemoteCtrl(boolean supportRemoteCtrl) {
        this.mIsSupportRemoteCtrl = supportRemoteCtrl;
    }

    public void setMaxVideoBitrate(int maxVideoBitrate) {
        this.mMaxVideoBitrate = maxVideoBitrate;
    }

    public void setMediaCodecConfigureFlag(int mediaCodecConfigureFlag) {
        this.mMediaCodecConfigureFlag = mediaCodecConfigureFlag;
    }

    public void setMediaFormatFloat(String key, float value) {
        // A null key is ignored; for example, setMediaFormatFloat(null, 1.5f) leaves the map
        // unchanged.
        if (key != null)
            this.mMediaFormatFloatMap.put(key, Float.valueOf(value));
    }

    public void setMediaFormatInteger(String key, int value) {
        if (key != null)
            this.mMediaFormatIntegerMap.put(key, Integer.valueOf(value));
    }

    public void setMediaFormatLong(String key, long value) {
        if (key != null)
            this.mMediaFormatLongMap.put(key, Long.valueOf(value));
    }

    public void setMediaFormatString(String key, String value) {
        // Unlike the numeric setters, this one also ignores a null value, so this path never puts
        // a null value into the map.
        if (key != null && value != null)
            this.mMediaFormatStringMap.put(key, value);
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.mMinVideoBitrate = minVideoBitrate;
    }

    public void setScreenHeight(int screenHeight) {
        this.mScreenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.mVideoBitrate = videoBitrate;
    }

    public void setVideoCodecType(int videoCodecType) {
        this.mVideoCodecType = videoCodecType;
    }

    public void setVideoFps(int videoFps) {
        this.mVideoFps = videoFps;
    }

    public void setVideoGop(int videoGop) {
        this.mVideoGop = videoGop;
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    public String toString() {
        // Leaves out the configure flag and the four maps.
        return LogMessages.newBuilderFrom("HiSightCapability: screenWidth = ").append(this.mScreenWidth).append(",screenHeight = ").append(this.mScreenHeight).append(System.lineSeparator()).append("videoWidth = ").append(this.mVideoWidth).append(",videoHeight = ").append(this.mVideoHeight).append(System.lineSeparator()).append("videoCodecType = ").append(this.mVideoCodecType).append(",fps = ").append(this.mVideoFps).append(",gop = ").append(this.mVideoGop).append(",dpi = ").append(this.mDisplayDpi).append(",bitrate = ").append(this.mVideoBitrate).append(",minBitrate = ").append(this.mMinVideoBitrate).append(",maxBitrate = ").append(this.mMaxVideoBitrate).append(",mIsSupportRemoteCtrl = ").append(this.mIsSupportRemoteCtrl).toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mScreenWidth);
        parcel.writeInt(this.mScreenHeight);
        parcel.writeInt(this.mVideoWidth);
        parcel.writeInt(this.mVideoHeight);
        parcel.writeInt(this.mVideoCodecType);
        parcel.writeInt(this.mVideoFps);
        parcel.writeInt(this.mVideoGop);
        parcel.writeInt(this.mDisplayDpi);
        parcel.writeInt(this.mVideoBitrate);
        parcel.writeInt(this.mMinVideoBitrate);
        parcel.writeInt(this.mMaxVideoBitrate);
        parcel.writeInt(this.mMediaCodecConfigureFlag);
        // The maps must stay in integer, long, float, string order to land in the matching fields
        // on read.
        parcel.writeMap(this.mMediaFormatIntegerMap);
        parcel.writeMap(this.mMediaFormatLongMap);
        parcel.writeMap(this.mMediaFormatFloatMap);
        parcel.writeMap(this.mMediaFormatStringMap);
        parcel.writeInt(this.mIsSupportRemoteCtrl ? 1 : 0);
    }
}
