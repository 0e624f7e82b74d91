/*
 * Builds small JSON event messages and passes them to the MediaListener given at construction as a
 * string payload with a numeric event id. Each public method fills a fresh JSONObject with an
 * EVENT name plus its parameters, logs the serialized text, calls onMediaEvent and returns true. A
 * JSONException while building is logged and returned as false, and the listener is not called.
 * The listener field is the only state the methods share.
 */
package com.huawei.hisight.hisight.media.tools;

import app.text.LogMessages;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.HiSightLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaJsonTools {
    private final MediaListener listener;

    public MediaJsonTools(MediaListener listener) {
        if (listener == null) {
            HiSightLog.error("HiSight-M-JsonTools", "ERROR : MediaListener is null");
        }

        this.listener = listener;
    }

    /**
     * The window mode is copied into WINDOW_MODE without any range check, and the message goes out
     * under event id 10009.
     */
    public boolean useSourceResolution(int windowMode) {
        HiSightLog.debug("HiSight-M-JsonTools", "useSourceResolution in, multiWindowMode is " + windowMode);
        JSONObject obj = new JSONObject();

        try {
            obj.put("EVENT", "USE_SOURCE_RESOLUTION");
            obj.put("WINDOW_MODE", windowMode);
            String jsonStr = obj.toString();
            HiSightLog.debug("HiSight-M-JsonTools", "useSourceResolution, json string is " + jsonStr);
            this.listener.onMediaEvent(10009, jsonStr);
            return true;
        } catch (JSONException e) {
            HiSightLog.error("HiSight-M-JsonTools", app.text.LogMessages.newBuilderFrom("ERROR : useSourceResolution, JSONException : ")
                    .append(e.toString()).toString());
            return false;
        }
    }

    public boolean changeResolutionWhenPlaying(int width, int height, int multiWindowMode) {
        // Logs the three inputs on one line before validation, so rejected sizes still show up in
        // the log.
        LogMessages.appendIntAndLog(LogMessages.concatStringIntStringIntString("changeResolutionWhenPlaying in, width is ", width, ", height is ", height, ", multiWindowMode is "), multiWindowMode, "HiSight-M-JsonTools");
        // Width and height must both be positive and even.
        if (height <= 0 || width <= 0 || (height & 1) != 0 || (width & 1) != 0) {
            // For example, 1920x1080 passes on to the listener, while 1921x1080 or 0x1080 returns
            // false here with no event sent.
            return false;
        } else {
            JSONObject obj = new JSONObject();

            try {
                obj.put("EVENT", "CHANGE_RESOLUTION_WHILE_PLAYING");
                obj.put("RESOLUTION_WIDTH", width);
                obj.put("RESOLUTION_HEIGHT", height);
                obj.put("WINDOW_MODE", multiWindowMode);
                String jsonStr = obj.toString();
                HiSightLog.debug("HiSight-M-JsonTools", "changeResolutionWhenPlaying, json string is " + jsonStr);
                // Width, height and window mode go out together under event id 10005.
                this.listener.onMediaEvent(10005, jsonStr);
                return true;
            } catch (JSONException e) {
                HiSightLog.error("HiSight-M-JsonTools", app.text.LogMessages.newBuilderFrom("ERROR : changeResolutionWhenPlaying, JSONException : ")
                        .append(e.toString()).toString());
                return false;
            }
        }
    }
}
