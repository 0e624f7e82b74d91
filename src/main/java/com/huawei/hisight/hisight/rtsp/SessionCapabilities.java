package com.huawei.hisight.hisight.rtsp;

import app.text.LogMessages;
import com.huawei.hisight.hisight.media.MediaFormats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * RTSP session capability.
 */
public class SessionCapabilities {
    /**
     * Every default here is sent unchanged in the his_video_formats reply until a setter overrides
     * it. With no setter called, the reply reports width 1920 and height 720.
     */
    private int status = 0;
    private int port;
    private int height = 720;
    private int width = 1920;
    private int codecs = 1;
    private int fps = 30;
    private int audioCodecs = 1;
    private int gop = 30;
    /**
     * Defaults to 0.0. It is appended straight after "hisight" in the GET_PARAMETER URI and the
     * OPTIONS Require header, so 1.0 is written as "hisight1.0".
     */
    private double scale;
    private int bitrate = 0;
    private int vbrMin = 0;
    private int vbrMax = 0;
    private int dpi = 0;
    private int scrHeight = 0;
    private int scrWidth = 0;
    private int wifiFrequency = 0;
    private boolean uibcSupported = false; // whether support uibc
    private boolean genericSupported = false;
    private boolean hidcSupported = false;
    private boolean vendorSupported = false;
    /**
     * These three lists are never reassigned: reset() empties them in place. A reference obtained
     * from a getter therefore stays live and sees later changes.
     */
    private LinkedList<String> genericCapList = new LinkedList<>();
    private LinkedList<String> hidcCapList = new LinkedList<>();
    private LinkedList<String> vendorCapList = new LinkedList<>();
    /**
     * A HashSet keeps no insertion order. his_feature lists its values in whatever order iteration
     * returns.
     */
    private Set<Integer> featureSet = new HashSet<>();
    /**
     * 0 means no VTP, and the encoder then omits his_vtp. 1 is sent as "supported" and any other
     * non-zero value as "supportAV".
     */
    private int vtpFlag = 0;
    /**
     * While null, the encoder leaves his_player_controller_capability out of the reply.
     */
    private String playerControllerCap = null;
    /**
     * While null, the encoder leaves his_media_capability out of the reply.
     */
    private String mediaCapability = null;
    private MediaFormats mediaConfig;
    private int timeout = 0;

    /**
     * setMediaConfig hands these maps to the config. A map replaced later through a setter is not
     * passed on to an already set config.
     */
    private HashMap<String, Integer> intParams = new HashMap<>();
    private HashMap<String, Long> longParams = new HashMap<>();
    private HashMap<String, Float> floatParams = new HashMap<>();
    private HashMap<String, String> stringParams = new HashMap<>();

    private int mode;

    /**
     * Returns the live list, not a copy. The encoder reads it while building his_uibc_capability.
     */
    public LinkedList<String> getVendorCapList() {
        return vendorCapList;
    }

    public Set<Integer> getFeatureSet() {
        return featureSet;
    }

    public int getScrHeight() {
        return scrHeight;
    }

    public int getScrWidth() {
        return scrWidth;
    }

    public int getWifiFrequency() {
        return wifiFrequency;
    }

    /**
     * Clears the UIBC capabilities.
     */
    public void reset() {
        setUibcSupported(false);
        setGenericSupported(false);
        getGenericCapList().clear();
        setHidcSupported(false);
        getHidcCapList().clear();
        setVendorSupported(false);
        getVendorCapList().clear();
    }

    public MediaFormats getMediaConfig() {
        return mediaConfig;
    }

    public int getTimeout() {
        return timeout;
    }

    public HashMap<String, Integer> getIntParams() {
        return intParams;
    }

    public HashMap<String, Long> getLongParams() {
        return longParams;
    }

    public HashMap<String, Float> getFloatParams() {
        return floatParams;
    }

    public HashMap<String, String> getStringParams() {
        return stringParams;
    }

    /**
     * Describes the remote control capabilities.
     *
     * @return ret
     */
    public String toString2() {
        StringBuilder ret = LogMessages.newBuilderFrom("RemoteControl ");

        ret.append(uibcSupported);
        ret.append(",generic=").append(genericSupported);
        ret.append(", size=").append(genericCapList.size());
        ret.append(",hidc=").append(hidcSupported);
        ret.append(",size=").append(hidcCapList.size());
        ret.append(",vendor=").append(isVendorSupported());
        ret.append(",size=").append(vendorCapList.size());

        return ret.toString();
    }

    /**
     * Sets the HiSight version.
     *
     * @param scale HiSight version
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Sets the status.
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets Media config.
     *
     * @param mediaConfig MediaFormats
     */
    public void setMediaConfig(MediaFormats mediaConfig) {
        this.mediaConfig = mediaConfig;
        if (this.mediaConfig != null) {
            mediaConfig.setSequence(getTimeout());
            mediaConfig.setIntParams(getIntParams());
            mediaConfig.setFloatParams(getFloatParams());
            mediaConfig.setLongParams(getLongParams());
            mediaConfig.setStringParams(getStringParams());
        }
    }

    /**
     * Sets player controller capability.
     *
     * @param playerControllerCap String
     */
    public void setPlayerControllerCap(String playerControllerCap) {
        this.playerControllerCap = playerControllerCap;
    }

    /**
     * Sets the IntParams.
     *
     * @param intParams Integer type param
     */
    public void setIntParams(HashMap<String, Integer> intParams) {
        this.intParams = intParams;
    }

    /**
     * Sets UibcSupported.
     *
     * @param value Supported flag
     */
    public void setUibcSupported(boolean value) {
        this.uibcSupported = value;
    }

    /**
     * Describes the video format settings.
     *
     * @return string
     */
    public String toCodecString() {
        StringBuilder info = LogMessages.newBuilderFrom("codecs ");
        info.append(codecs).append(",fps ").append(fps).append(",gop ").append(gop);
        info.append(",bitrate ").append(bitrate).append(",min-bitrate ");
        info.append(vbrMin).append(",max-bitrate ").append(vbrMax);
        info.append(",dpi ").append(dpi).append(",scr-width").append(scrWidth);
        info.append(",scr-height").append(scrHeight).append(",width");
        info.append(width).append(",height ").append(height);

        return info.toString();
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets media capability.
     *
     * @param mediaCapability media capability string
     */
    public void setMediaCapability(String mediaCapability) {
        this.mediaCapability = mediaCapability;
    }

    /**
     * Sets the LongParams.
     *
     * @param longParams Long type param
     */
    public void setLongParams(HashMap<String, Long> longParams) {
        this.longParams = longParams;
    }

    /**
     * Sets GenericSupported.
     *
     * @param genericSupported generic supported flag.
     */
    public void setGenericSupported(boolean genericSupported) {
        this.genericSupported = genericSupported;
    }

    public String getPlayerControllerCap() {
        return playerControllerCap;
    }

    /**
     * Sets the FloatParams.
     *
     * @param floatParams Float type param
     */
    public void setFloatParams(HashMap<String, Float> floatParams) {
        this.floatParams = floatParams;
    }

    /**
     * Sets HidcSupported.
     *
     * @param hidcSupported hidcSupported
     */
    public void setHidcSupported(boolean hidcSupported) {
        this.hidcSupported = hidcSupported;
    }

    /**
     * Sets the height.
     *
     * @param height int
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public String getMediaCapability() {
        return mediaCapability;
    }

    /**
     * Sets the StringParams.
     *
     * @param stringParams String type param
     */
    public void setStringParams(HashMap<String, String> stringParams) {
        this.stringParams = stringParams;
    }

    /**
     * Sets VendorSupported.
     *
     * @param vendorSupported vendorSupported
     */
    public void setVendorSupported(boolean vendorSupported) {
        this.vendorSupported = vendorSupported;
    }

    /**
     * Sets the width.
     *
     * @param width int
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Sets the Codecs.
     *
     * @param codecs Codecs type
     */
    public void setCodecs(int codecs) {
        this.codecs = codecs;
    }

    /**
     * Obtain the status.
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the Fps.
     *
     * @param fps Fps type param
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets the GOP.
     *
     * @param gop GOP type
     */
    public void setGop(int gop) {
        this.gop = gop;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets the Bitrate.
     *
     * @param bitrate int type param
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets the VbrMin.
     *
     * @param vbrMin int type param
     */
    public void setVbrMin(int vbrMin) {
        this.vbrMin = vbrMin;
    }

    public int getCodecs() {
        return codecs;
    }

    /**
     * Sets the VbrMax.
     *
     * @param vbrMax int type param
     */
    public void setVbrMax(int vbrMax) {
        this.vbrMax = vbrMax;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Sets the DPI.
     *
     * @param dpi int type param
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getGop() {
        return gop;
    }

    /**
     * Sets the AudioCodecs.
     *
     * @param audioCodecs Audio codecs type
     */
    public void setAudioCodecs(int audioCodecs) {
        this.audioCodecs = audioCodecs;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Sets the VTP.
     *
     * @param vtpFlag int type param
     */
    public void setVtpFlag(int vtpFlag) {
        this.vtpFlag = vtpFlag;
    }

    public int getVbrMin() {
        return vbrMin;
    }

    /**
     * Sets the Mode.
     *
     * @param mode Mode type
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getVbrMax() {
        return vbrMax;
    }

    /**
     * Sets the ScrHeight.
     *
     * @param scrHeight screen height
     */
    public void setScrHeight(int scrHeight) {
        this.scrHeight = scrHeight;
    }

    public int getDpi() {
        return dpi;
    }

    /**
     * Sets the ScrWidth.
     *
     * @param scrWidth screen width
     */
    public void setScrWidth(int scrWidth) {
        this.scrWidth = scrWidth;
    }

    public int getAudioCodecs() {
        return audioCodecs;
    }

    /**
     * Sets the WifiFrequency.
     *
     * @param wifiFrequency Wifi frequency symbol
     */
    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public boolean isUibcSupported() {
        return uibcSupported;
    }

    /**
     * Sets timeout.
     *
     * @param timeout timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isGenericSupported() {
        return genericSupported;
    }

    public boolean isHidcSupported() {
        return hidcSupported;
    }

    public boolean isVendorSupported() {
        return vendorSupported;
    }

    /**
     * Any non-zero flag counts as VTP support, not only 1.
     */
    public boolean hasVtp() {
        return vtpFlag != 0;
    }

    public int getVtpFlag() {
        return vtpFlag;
    }

    public int getMode() {
        return mode;
    }

    public LinkedList<String> getGenericCapList() {
        return genericCapList;
    }

    public LinkedList<String> getHidcCapList() {
        return hidcCapList;
    }

}
