/*
 * Passes a request to PageController.parseCode and returns the result as a view to resolve.
 * onHandle reads the context, path, method and converter attributes, reads the body when the
 * method allows one, and resolves path variables for the path. It then casts the stored host to
 * PageController and calls parseCode. The returned "forward:" string becomes an ObjectView, so the
 * page it names is served.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

public final class PageControllerParseCodeHandler extends MappingHandler {
    /**
     * Kept apart from the superclass copy so onHandle can cast it to PageController.
     */
    private Object mHost;

    public PageControllerParseCodeHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object messageConverter = request.getAttribute("http.message.converter");
        if (messageConverter != null && messageConverter instanceof MessageConverter) {
            MessageConverter converter = (MessageConverter) messageConverter;
        }
        if (request instanceof MultipartRequest) {
            MultipartRequest multipartRequest = (MultipartRequest) request;
        }
        // Only methods that may carry a body have it read; the /join route is GET only.
        if (method.allowBody()) {
            request.getBody();
        }

        getPathVariable(path);

        // The false flag treats the string as a view name, so "forward:/succ.html" or
        // "forward:/404.html" is resolved to that page instead of being sent as text.
        String result = ((PageController) mHost).parseCode(request);
        // Match custom view.
        return new ObjectView(false, result);
    }
}
