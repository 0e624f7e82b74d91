/*
 * Handles the JSON command endpoint. It parses the body as a RequestBean, forwards the method name
 * and params to the main service API, and wraps the returned map in a ResponseBean that is
 * serialized back to JSON. Result codes separate an empty body, an empty method, a failure
 * reported by the service, and any exception thrown while handling.
 */
package com.quatetor.web.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.web.controller.bean.RequestBean;
import com.quatetor.web.controller.bean.ResponseBean;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.util.Collections;
import java.util.Map;

public class CentralController {
    // 响应结果键名
    public final static String RESPKEY_ERROR_MESSAGE = "errorMessage";
    /**
     * Keys the service may put in its result map; both are removed from the map before it becomes
     * the response data.
     */
    public final static String RESPKEY_ERROR_CODE = "errorCode";

    // 请求响应码
    private final static int CODE_SUCCESS = 0;//成功
    private final static int CODE_EMPTY_BODY = 1001;//请求body为空
    private final static int CODE_EMPTY_METHOD = 1002;//请求方法为空
    private final static int CODE_SERVER_ERROR = 1003;//处理请求时服务内部异常
    private final static int CODE_CALL_METHOD_ERROR = 1004;//调用方法异常

    private final String TAG = "CentralController";
    /**
     * Read by reflection from a static field of ApiManager once per controller instance, when the
     * instance is constructed.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    public String centralControl(HttpRequest request, HttpResponse response) {
        ResponseBean responseBean = new ResponseBean();
        try {
            String reqBody = request.getBody().string();
            LogUtil.d(TAG, "centralControl: body=" + reqBody);
            RequestBean requestBean = JSON.parseObject(reqBody, RequestBean.class);
            // A blank body, or one that parses to null, gets CODE_EMPTY_BODY. The request index is
            // echoed only when the body is usable.
            if (TextUtils.isEmpty(reqBody) || requestBean == null) {
                responseBean.setCode(CODE_EMPTY_BODY);
                responseBean.setMessage("The request body cannot be empty");
            } else {
                responseBean.setIndex(requestBean.getIndex());
                if (!TextUtils.isEmpty(requestBean.getMethod())) {
                    Map result = moduleApi.mainServiceApi.onHttpRequestCallback(requestBean.getMethod(), requestBean.getParams());
                    responseBean.setCode(CODE_SUCCESS);
                    responseBean.setMessage("success");
                    if (result != null) {
                        // Worked case: a result of {errorMessage: "x", errorCode: 7, a: 1} yields
                        // code 7, message "x" and data {a: 1}. An errorCode alone overrides the
                        // code but keeps the message "success".
                        if (result.containsKey(RESPKEY_ERROR_MESSAGE)) {
                            responseBean.setCode(CODE_CALL_METHOD_ERROR);
                            responseBean.setMessage((String) result.get(RESPKEY_ERROR_MESSAGE));
                            result.remove(RESPKEY_ERROR_MESSAGE);
                            responseBean.setData(Collections.emptyMap());
                        }
                        if (result.containsKey(RESPKEY_ERROR_CODE)) {
                            // The cast expects the service to store the code as an Integer; any
                            // other type throws, and the reply becomes CODE_SERVER_ERROR.
                            responseBean.setCode((Integer) result.get(RESPKEY_ERROR_CODE));
                            result.remove(RESPKEY_ERROR_CODE);
                        }
                        responseBean.setData(result);
                    }
                } else {
                    responseBean.setCode(CODE_EMPTY_METHOD);
                    responseBean.setMessage("The request method cannot be empty");
                }
            }
            LogUtil.d(TAG, "centralControl: responseBean=" + responseBean.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "centralControl() failed e=" + e.toString());
            responseBean.setCode(CODE_SERVER_ERROR);
            responseBean.setMessage("处理请求发生异常");
        }
        return JSON.toJSONString(responseBean);
    }
}
