/*
 * Registers the platform query endpoint with AndServer. One Mapping for GET on /api/getPlatform,
 * with and without a trailing slash, is tied to a handler that shares a single DescController.
 * Unlike the other adapters, it attaches a CrossOrigin policy to that handler. The overridden
 * getters give the framework the host and this one-entry mapping table.
 */
package com.quatetor.web.controller;

import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;
import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DescControllerAdapter extends MappingAdapter {
    private DescController mHost = new DescController();
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public DescControllerAdapter() {
        Mapping getPlatformGetPlatformMapping = new Mapping();
        Path getPlatformGetPlatformPath = new Path();
        getPlatformGetPlatformPath.addRule("/api/getPlatform");
        getPlatformGetPlatformPath.addRule("/api/getPlatform/");
        getPlatformGetPlatformMapping.setPath(getPlatformGetPlatformPath);
        Method getPlatformGetPlatformMethod = new Method();
        getPlatformGetPlatformMethod.addRule("GET");
        getPlatformGetPlatformMapping.setMethod(getPlatformGetPlatformMethod);
        Addition getPlatformGetPlatformAddition = new Addition();
        CrossOrigin getPlatformGetPlatformCrossOrigin = new CrossOrigin();
        // Empty origin and header arrays are passed instead of null, so the policy lists no
        // specific origins or headers.
        String[] getPlatformGetPlatformCrossOriginOrigins = {};
        getPlatformGetPlatformCrossOrigin.setOrigins(getPlatformGetPlatformCrossOriginOrigins);
        String[] getPlatformGetPlatformCrossOriginAllowedHeaders = {};
        getPlatformGetPlatformCrossOrigin.setAllowedHeaders(getPlatformGetPlatformCrossOriginAllowedHeaders);
        String[] getPlatformGetPlatformCrossOriginExposedHeaders = {};
        getPlatformGetPlatformCrossOrigin.setExposedHeaders(getPlatformGetPlatformCrossOriginExposedHeaders);
        // Only GET is listed for cross-origin requests, matching the mapping's single method.
        HttpMethod[] getPlatformGetPlatformCrossOriginMethods = {
                HttpMethod.GET
        };
        getPlatformGetPlatformCrossOrigin.setMethods(getPlatformGetPlatformCrossOriginMethods);
        // Credentials are allowed. A maxAge of 1800 is in seconds, so a browser may cache the
        // preflight answer for 30 minutes.
        getPlatformGetPlatformCrossOrigin.setAllowCredentials(true);
        getPlatformGetPlatformCrossOrigin.setMaxAge(1800);

        mMappingMap.put(getPlatformGetPlatformMapping, new DescControllerGetPlatformHandler(mHost, getPlatformGetPlatformMapping, getPlatformGetPlatformAddition, getPlatformGetPlatformCrossOrigin));
    }

    @Override
    protected DescController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
