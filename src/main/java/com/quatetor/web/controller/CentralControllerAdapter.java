/*
 * Binds the CentralController endpoint into AndServer's MappingAdapter. The constructor builds one
 * Mapping that accepts POST on the tranScreen-api path, with or without a trailing slash, marks
 * JSON as the produced type, and stores the mapping with its handler. The framework reads the host
 * and the mapping table through the two overridden getters.
 */
package com.quatetor.web.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CentralControllerAdapter extends MappingAdapter {
    private CentralController mHost = new CentralController();
    /**
     * LinkedHashMap keeps mappings in insertion order; here it holds a single entry.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public CentralControllerAdapter() {
        Mapping centralControlCentralControlMapping = new Mapping();
        Path centralControlCentralControlPath = new Path();
        centralControlCentralControlPath.addRule("//tranScreen-api");
        centralControlCentralControlPath.addRule("//tranScreen-api/");
        centralControlCentralControlMapping.setPath(centralControlCentralControlPath);
        Method centralControlCentralControlMethod = new Method();
        centralControlCentralControlMethod.addRule("POST");
        centralControlCentralControlMapping.setMethod(centralControlCentralControlMethod);
        Mime centralControlCentralControlConsume = new Mime();
        centralControlCentralControlConsume.addRule("application/json");
        centralControlCentralControlMapping.setProduce(centralControlCentralControlConsume);
        Addition centralControlCentralControlAddition = new Addition();

        // The handler shares mHost, so every request is served by the same CentralController
        // instance. No cross-origin settings are given.
        mMappingMap.put(centralControlCentralControlMapping, new CentralControllerCentralControlHandler(mHost, centralControlCentralControlMapping, centralControlCentralControlAddition, null));
    }

    @Override
    protected CentralController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
