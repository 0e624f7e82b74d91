/*
 * Holds one video stream's width, height, frame rate and MIME type, plus slice and codec flags
 * read from a negotiation JSON string. The constructor stores the dimensions, parses the JSON into
 * the flag fields, then maps the integer codec type to a MediaFormat MIME string, so every field
 * is set before any getter runs. The four typed parameter maps and the sequence number are only
 * stored and handed back through getters and setters. The getters return the stored map objects
 * themselves.
 */
package com.huawei.hisight.hisight.media;

import android.media.MediaFormat;

import com.huawei.hisight.log.HiSightLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFormats {
    private static final String TAG = "HiSight-M-MediaFormats";

    private final int videoWidth;
    private final int videoHeight;
    private final String videoCodecType;
    private final int videoFps;
    private int sequence = 0;
    private HashMap<String, Integer> intParams = new HashMap<>();
    private HashMap<String, Long> longParams = new HashMap<>();
    private HashMap<String, Float> floatParams = new HashMap<>();
    private HashMap<String, String> stringParams = new HashMap<>();
    /**
     * These defaults remain when the negotiation string is null, and for keys that a JSONException
     * stops the parser from reaching. noneSlice starts true but becomes false as soon as a JSON
     * object parses without "none_slice" set to true.
     */
    private boolean h265Supported = false;
    private boolean sliceNumSplice = false;
    private boolean sliceNumAdvance = false;
    private boolean sliceSizeSplice = false;
    private boolean sliceSizeAdvance = false;
    private boolean noneSlice = true;
    private int maxInputBufferSliceNum = 1;
    private int maxInputBufferSliceSize = 1;

    public MediaFormats(int videoWidth, int videoHeight, int videoCodecType, int videoFps, String solveNegotiationInfo) {
        HiSightLog.debug(TAG, "MediaFormats in, videoWidth is : " + videoWidth
                            + ", videoHeight is : " + videoHeight + ", videoCodecType is : " + videoCodecType
                            + ", videoFps is : " + videoFps);

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;

        solveNegotiationParams(solveNegotiationInfo);
        this.videoCodecType = convertVideoCodecType(videoCodecType);
    }

    /**
     * Only 1 and 2 are recognised, giving AVC and HEVC. Any other value, such as 0 or 3, is logged
     * as an error and yields the AVC type.
     */
    public static String convertVideoCodecType(int videoCodecType) {
        switch (videoCodecType) {
            case 1:
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case 2:
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            default:
                HiSightLog.error(TAG, "ERROR : convertVideoCodecType in, VideoCodecType is " + videoCodecType
                                     + " illegal, use default VideoCodecType");
                return MediaFormat.MIMETYPE_VIDEO_AVC; // default, H264
        }
    }

    /**
     * Each boolean is true only when its key exists and getBoolean succeeds. Keys are read in
     * order, so a non-boolean value throws partway through. Fields assigned before that point keep
     * their new values, and the rest keep their defaults.
     */
    private void solveNegotiationParams(String solveNegotiationInfo) {
        HiSightLog.debug(TAG, "solveNegotiationParams in, negotiationInfo is " + solveNegotiationInfo);

        if (solveNegotiationInfo == null) {
            HiSightLog.error(TAG, "solveNegotiationParams negotiationInfo is null");
            return;
        }

        try {
            JSONObject jsNegoInfo = new JSONObject(solveNegotiationInfo);
            this.h265Supported =
                jsNegoInfo.has("h265_supported") && jsNegoInfo.getBoolean("h265_supported");
            this.noneSlice = jsNegoInfo.has("none_slice") && jsNegoInfo.getBoolean("none_slice");
            this.sliceNumSplice =
                jsNegoInfo.has("slice_num_splice") && jsNegoInfo.getBoolean("slice_num_splice");
            this.sliceNumAdvance =
                jsNegoInfo.has("slice_num_advance") && jsNegoInfo.getBoolean("slice_num_advance");
            this.sliceSizeSplice =
                jsNegoInfo.has("slice_size_splice") && jsNegoInfo.getBoolean("slice_size_splice");
            this.sliceSizeAdvance =
                jsNegoInfo.has("slice_size_advance") && jsNegoInfo.getBoolean("slice_size_advance");
            // Without these keys both limits stay at 1.
            if (jsNegoInfo.has("max_inputbuffer_size_slice_num")) {
                this.maxInputBufferSliceNum = jsNegoInfo.getInt("max_inputbuffer_size_slice_num");
            }
            if (jsNegoInfo.has("max_inputbuffer_size_slice_size")) {
                this.maxInputBufferSliceSize = jsNegoInfo.getInt("max_inputbuffer_size_slice_size");
            }
        } catch (JSONException e) {
            HiSightLog.error(TAG, "ERROR : solveNegotiationParams, JSONException : "
                        + e.toString());
        }
    }

    public int getVideoWidth() {
        HiSightLog.debug(TAG, "getVideoWidth, VideoWidth is " + videoWidth);
        return videoWidth;
    }

    public int getVideoHeight() {
        HiSightLog.debug(TAG, "getVideoHeight, VideoHeight is " + videoHeight);
        return videoHeight;
    }

    public String getVideoCodecType() {
        HiSightLog.debug(TAG, "getVideoCodecType, VideoCodecType is " + videoCodecType);
        return videoCodecType;
    }

    public int getVideoFps() {
        HiSightLog.debug(TAG, "getVideoFps, VideoFps is " + videoFps);
        return videoFps;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int mSequence) {
        this.sequence = mSequence;
    }

    public HashMap<String, Integer> getIntParams() {
        return this.intParams;
    }

    /**
     * The raw HashMap parameter is stored without checking its value types. The typed getter
     * returns this same object.
     */
    public void setIntParams(HashMap mIntParams) {
        this.intParams = mIntParams;
    }

    public HashMap<String, Long> getLongParams() {
        return this.longParams;
    }

    public void setLongParams(HashMap mLongParams) {
        this.longParams = mLongParams;
    }

    public HashMap<String, Float> getFloatParams() {
        return this.floatParams;
    }

    public void setFloatParams(HashMap mFloatParams) {
        this.floatParams = mFloatParams;
    }

    public HashMap<String, String> getStringParams() {
        return this.stringParams;
    }

    public void setStringParams(HashMap mStringParams) {
        this.stringParams = mStringParams;
    }

    public boolean getSliceNumSplice() {
        return this.sliceNumSplice;
    }

    public boolean getSliceNumAdvance() {
        return this.sliceNumAdvance;
    }

    public boolean getSliceSizeAdvance() {
        return this.sliceSizeAdvance;
    }

    /**
     * Only the two advance flags count here; the splice flags play no part.
     */
    public boolean usesSliceNumbering() {
        return getSliceNumAdvance() || getSliceSizeAdvance();
    }
}
