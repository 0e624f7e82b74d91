/*
 * Holds one device's settings as public mutable fields: name, PIN code and whether it is used, the
 * float flag, PIN server address and status, the online device limit and the id. toString renders
 * these fields as one log string.
 */
package com.android.torsavel.bean;

import app.text.LogMessages;

public class DevInfo {

    public int state;
    public String devName;
    public int devPinCode;
    public boolean isShowFloat;
    public boolean isUsePinCode;
    public String pinServerIp;
    public int pinStatus;
    public int maxOnlineDevNumLimit;
    public int maxOnlineDevNum;
    public String devId;

    /**
     * The maxOnlineDevNum parameter is stored in maxOnlineDevNumLimit, so state and
     * maxOnlineDevNum stay 0 until they are assigned directly.
     */
    public DevInfo(String dev_name, int dev_pinCode, boolean isShowFlaot, boolean isUsePinCode,
                   String pinServerIp, int pinStatu, int maxOnlineDevNum, String devId) {
        this.devName = dev_name;
        this.devPinCode = dev_pinCode;
        this.isShowFloat = isShowFlaot;
        this.isUsePinCode = isUsePinCode;
        this.pinServerIp = pinServerIp;
        this.pinStatus = pinStatu;
        this.maxOnlineDevNumLimit = maxOnlineDevNum;
        this.devId = devId;
    }

    @Override
    public String toString(){
        // Only devName and pinServerIp pass through the LogMessages helpers. State, devId and
        // maxOnlineDevNum are left out, and the limit is printed under the label maxOnlineDevNum.
        StringBuilder builder = LogMessages.newBuilderFrom("DevInfo{dev_name='");
        LogMessages.appendWithSeparator(builder, devName, '\'', ", dev_pinCode='");
        builder.append(devPinCode).append('\'')
                .append(", isShowFlaot=").append(isShowFloat).append('\'')
                .append(", isUsePinCode=").append(isUsePinCode).append('\'')
                .append(", pinServerIp=");
        LogMessages.appendWithSeparator(builder, pinServerIp, '\'', ", pinStatus=");
        builder.append(pinStatus).append('\'')
                .append(", maxOnlineDevNum=").append(maxOnlineDevNumLimit).append('\'')
                .append('}');
        return builder.toString();
    }
}
