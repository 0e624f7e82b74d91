/*
 * Answers the platform query with a JSON envelope containing code 200, the message "succ" and the
 * supported-device list from AndServerManager. When the reply is non-empty, the caller's remote
 * address is recorded through ShareConfig.
 */
package com.quatetor.web.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.web.model.PlatformRes;
import com.quatetor.web.model.SupportDevice;
import com.quatetor.web.server.AndServerManager;
import com.yanzhenjie.andserver.http.HttpRequest;

import java.util.List;

/**
 * 设备controller
 */
public class DescController {

    private static final String TAG = "DescController";

    public String getPlatform(HttpRequest request) {
        List<SupportDevice> deviceList = AndServerManager.getInstance().getSupportDevices();
        String msg = makeContent(deviceList);
        // An empty device list still yields an envelope with the code and message, so recording
        // the address does not depend on any devices being present.
        if (!TextUtils.isEmpty(msg)){
            LogUtil.d(TAG,"last ip:" + request.getRemoteAddr());
            ShareConfig.set_verifyIp(request.getRemoteAddr());
        }
        return msg;
    }

    public String makeContent(List<SupportDevice> supportDeviceList) {
        PlatformRes res = new PlatformRes();
        res.setCode(200);
        res.setMsg("succ");
        res.setData(supportDeviceList);
        String msg = JSON.toJSONString(res);
        LogUtil.d("DescController"," makeContent() msg : " + msg);
        return msg;
    }

}
