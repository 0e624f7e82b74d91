/*
 * Handles the join page request. When the build flag privateScreencasting is 1, it resets the
 * AirPlay whitelist if a verify IP is stored and whitelists the caller's remote address. It then
 * tells the DLNA service that this sender is alive and forwards to succ.html; with any other flag
 * value it forwards to 404.html.
 */
package com.quatetor.web.controller;

import android.text.TextUtils;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.yanzhenjie.andserver.http.HttpRequest;

public class PageController {

    private final static String TAG = DescController.class.getSimpleName();
    /**
     * Looked up once per controller instance, at construction, from the static field named
     * moduleApi on ApiManager.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    public String parseCode(HttpRequest request) {
        // Default answer whenever the privateScreencasting flag is not 1.
        String result = "forward:/404.html";

        if(BuiltConfig.i("privateScreencasting") == 1){
            // 如果有过操作再清空
            String c = ShareConfig.get_verifyIp();
            if (!TextUtils.isEmpty(c)) {
                moduleApi.mediaServiceApi.clearAirPlayWhiteList();
            }

            // The caller's remote address is whitelisted after any clearing, so after a clear it
            // is the only entry added by this request.
            moduleApi.mediaServiceApi.addAirPlayWhiteList(request.getRemoteAddr());
            //发送alive包
            moduleApi.dlnaServiceApi.notifySenderAlive(request.getRemoteAddr());
            result = "forward:/succ.html";
        }
        return result;
    }

}
