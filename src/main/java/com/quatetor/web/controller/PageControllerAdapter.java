/*
 * Registers the one route of PageController with AndServer. The constructor builds a Mapping for
 * GET on /join and /join/, an empty Addition and a CrossOrigin policy. It binds them to a
 * PageControllerParseCodeHandler that shares this adapter's PageController. The framework then
 * reads the route table through getMappingMap and the controller through getHost.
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

public final class PageControllerAdapter extends MappingAdapter {
    /**
     * One controller instance serves every request routed through this adapter.
     */
    private PageController mHost = new PageController();
    /**
     * LinkedHashMap keeps the mappings in the order they are put, which here is a single entry.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public PageControllerAdapter() {
        Mapping mapping_ = new Mapping();
        Path path = new Path();
        // Both spellings are listed so the route matches with or without a trailing slash.
        path.addRule("/join");
        path.addRule("/join/");
        mapping_.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping_.setMethod(method);
        Addition addition_ = new Addition();
        CrossOrigin crossOrigin = new CrossOrigin();
        // Origin and header lists are left empty, POST and GET are the listed methods, credentials
        // are allowed, and the preflight max age is 1800 seconds, that is 30 minutes.
        crossOrigin.setOrigins(new String[0]);
        crossOrigin.setAllowedHeaders(new String[0]);
        crossOrigin.setExposedHeaders(new String[0]);
        crossOrigin.setMethods(new HttpMethod[]{HttpMethod.POST, HttpMethod.GET});
        crossOrigin.setAllowCredentials(true);
        crossOrigin.setMaxAge(1800L);
        mMappingMap.put(mapping_, new PageControllerParseCodeHandler(mHost, mapping_, addition_, crossOrigin));
    }

    @Override
    protected PageController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
