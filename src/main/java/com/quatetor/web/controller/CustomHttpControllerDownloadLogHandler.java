/*
 * Request handler AndServer calls for the log-download mapping. onHandle forwards the request and
 * response to CustomHttpController.downloadLog, which sets the attachment header and returns a
 * FileBody. It then wraps that body in an ObjectView for the framework to send.
 */
package com.quatetor.web.controller;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class CustomHttpControllerDownloadLogHandler extends MappingHandler {

    /**
     * Held as Object and cast to CustomHttpController in onHandle; the adapter passes an instance
     * of that type.
     */
    private Object mHost;

    public CustomHttpControllerDownloadLogHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws UnsupportedEncodingException {
        Context context = (Context)request.getAttribute("android.context");
        String rpath = request.getPath();
        HttpMethod method = request.getMethod();
        Object converter = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if(converter != null && converter instanceof MessageConverter){
            messageConverter = (MessageConverter)converter;
        }
        MultipartRequest multipartRequest = null;
        if(request instanceof MultipartRequest){
            multipartRequest = (MultipartRequest)request;
        }
        RequestBody requestBody = null;
        if(method.allowBody()){
            requestBody = request.getBody();
        }
        Map<String, String> pathMap = getPathVariable(rpath);
        ResponseBody downloadLogHandlerResult = ((CustomHttpController)mHost).downloadLog(request, response);
        // downloadLog has already set the response headers before this view is built, so the view
        // only carries the file body.
        View downloadLogHandlerView = new ObjectView(true, downloadLogHandlerResult);
        return downloadLogHandlerView;
    }
}
