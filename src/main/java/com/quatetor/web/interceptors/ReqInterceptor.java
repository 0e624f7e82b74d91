package com.quatetor.web.interceptors;

import com.quatetor.common.log.LogUtil;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

/**
 * Logs each request; none is stopped here.
 */
public class ReqInterceptor implements HandlerInterceptor {
    @Override
    public boolean onIntercept(HttpRequest request, HttpResponse response, RequestHandler handler) {
        LogUtil.d("ReqInterceptor", request.getMethod() + " " + request.getPath() + " from " + request.getRemoteAddr());
        return false;
    }
}
