/*
 * Progress of a device update: a status code, a percent value and an error message, carried to and
 * from JSON.
 */
package lamy.support.entity;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityDeviceUpdateProgress {

    /**
     * The status codes defined here are 1, 2, 6 and 7; values outside them are still stored
     * unchanged.
     */
    public static final int UPDATE_PREPARE = 1;
    public static final int UPDATE_RUNNING = 2;
    public static final int UPDATE_DONE = 6;
    public static final int UPDATE_FAIL = 7;

    private int status;
    private int percent;
    private String errMsg;

    public EntityDeviceUpdateProgress(int status, int percent, String errMsg) {
        this.status = status;
        this.percent = percent;
        this.errMsg = errMsg;
    }

    /**
     * Never returns null: a string that yields no JSONObject gives status 0, percent 0 and the
     * message "parse json error", and missing keys read as 0 and "".
     */
    public static EntityDeviceUpdateProgress fromJsonStr(String jsonStr) {
        final JSONObject root = JsonUtils.newJsonObject(jsonStr);
        if (root == null) {
            return new EntityDeviceUpdateProgress(0, 0, "parse json error");
        }
        return new EntityDeviceUpdateProgress(
                root.optInt("status"),
                root.optInt("percent"),
                root.optString("errMsg")
        );
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toJsonStr() {
        final JSONObject root = new JSONObject();
        JsonUtils.addParamToJsonObj(root, "status", status);
        JsonUtils.addParamToJsonObj(root, "percent", percent);
        // errMsg is omitted when null, so a copy parsed by fromJsonStr reads it back as an empty
        // string.
        if (errMsg != null) {
            JsonUtils.addParamToJsonObj(root, "errMsg", errMsg);
        }
        return root.toString();
    }
}
