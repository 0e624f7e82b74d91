/*
 * Serializable device record with id, name, numeric type, description and address, used as the
 * IBean of the device sources. Each constructor fills a different subset of fields, and an unset
 * type stays 0. matchDevice looks up a device in a list by id. toString builds a log string with
 * the text fields quoted. buildDeviceDescription turns an AudioDeviceInfo's capabilities into a
 * one-line summary.
 */
package com.android.toofifi.httpapi.bean;

import android.media.AudioDeviceInfo;
import android.os.Build;
import android.text.TextUtils;

import app.text.LogMessages;

import com.android.toofifi.httpapi.inter.IBean;

import java.util.Arrays;
import java.util.List;

public class ByomDeviceBean implements IBean {

    private String id;
    private String name;
    private String describe;
    private int type;
    private String address;

    public ByomDeviceBean() {
    }

    public ByomDeviceBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public ByomDeviceBean(String id, String deviceName) {
        this.id = id;
        this.name = deviceName;
    }

    public ByomDeviceBean(String id, String name, int type, String address) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.address = address;
    }

    public ByomDeviceBean(String id, String name, int type, String describe, String address) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.describe = describe;
        this.address = address;
    }

    /**
     * @param list   遍历对象
     * @param device 查找对象
     * @return 匹配不到返回null
     */
    public static ByomDeviceBean matchDevice(List<ByomDeviceBean> list, ByomDeviceBean device) {
        if (list == null || device == null) return null;
        for (ByomDeviceBean bean : list) {
            // Matching is by id alone. List entries with a null or empty id are skipped even when
            // the searched id is also empty; for example, list ids "", "7" and search id "7"
            // return the second entry.
            if (!TextUtils.isEmpty(bean.getId()) && bean.getId().equals(device.getId())) {
                return bean;
            }
        }
        return null;
    }

    public String getAddress() {
        return address;
    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // The LogMessages calls alternate between literal field labels and values, with the text
        // fields in single quotes and the numeric type unquoted.
        final StringBuilder sb = LogMessages.newBuilderFrom("ByomDeviceBean{id='");
        LogMessages.appendSeparated(sb, id, '\'', ", name='");
        LogMessages.appendSeparated(sb, name, '\'', ", type=");
        sb.append(type);
        sb.append(", describe='");
        LogMessages.appendSeparated(sb, describe, '\'', ", address='");
        return LogMessages.appendCharsAndGet(sb, address, '\'', '}');
    }

    /**
     * Does not read or set any field of this bean; a caller wanting the summary stored must pass
     * it to setDescribe.
     */
    public String buildDeviceDescription(AudioDeviceInfo deviceInfo) {
        StringBuilder sb = new StringBuilder();
        // Below API 23 the AudioDeviceInfo capability getters are unavailable, so the result is an
        // empty string. Above that the output looks like "Channels: [1, 2], Rates: [48000],
        // Encodings: [2]", where an empty array prints as "[]".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            sb.append("Channels: ")
                    .append(Arrays.toString(deviceInfo.getChannelCounts()))
                    .append(", ")
                    .append("Rates: ")
                    .append(Arrays.toString(deviceInfo.getSampleRates()))
                    .append(", ")
                    .append("Encodings: ")
                    .append(Arrays.toString(deviceInfo.getEncodings()));
            // Audio profiles exist only from API 31, and just their count is added, for example ",
            // Profiles: 3".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sb.append(", ")
                        .append("Profiles: ")
                        .append(deviceInfo.getAudioProfiles().size());
            }
        }
        return sb.toString();
    }
}
