/*
 * Collects version-check fields through setters and serializes them to a JSON string with the keys
 * code, latestVersion, currentVersion, downloadUrl and md5.
 */
package com.android.torsavel.bean;

import com.android.torsavel.common.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean {
    /**
     * Until a setter or the int constructor runs, code serializes as -1 and each string field as
     * an empty string.
     */
    private int code = -1;
    private String latestVersion = "";
    private String currentVersion = "";
    private String downloadUrl = "";
    private String md5 = "";

    public VersionBean() {
    }

    public VersionBean(int i) {
        code = i;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * If a put throws, the error is logged and the JSON holding the keys added before the failure
     * is still returned, so callers get a string either way.
     */
    public String toJsonString2() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("latestVersion", latestVersion);
            object.put("currentVersion", currentVersion);
            object.put("downloadUrl", downloadUrl);
            object.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.logError("CheckVersionBean", "toJsonString() JSONException = " + e.getMessage());
        }
        return object.toString();
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
