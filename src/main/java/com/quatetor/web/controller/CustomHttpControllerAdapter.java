/*
 * Registers the log-download endpoint with AndServer. The constructor builds a single Mapping for
 * GET on the download/log.zip path, with and without a trailing slash, declares an octet-stream
 * produced type, and ties it to a download handler that shares one CustomHttpController. The
 * overridden getters expose that host and the mapping table to the framework.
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

public final class CustomHttpControllerAdapter extends MappingAdapter {
    private CustomHttpController mHost = new CustomHttpController();
    /**
     * Insertion-ordered map holding exactly one mapping.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public CustomHttpControllerAdapter() {
        Mapping downloadLogDownloadLogMapping = new Mapping();
        Path downloadLogDownloadLogPath = new Path();
        downloadLogDownloadLogPath.addRule("//download/log.zip");
        downloadLogDownloadLogPath.addRule("//download/log.zip/");
        downloadLogDownloadLogMapping.setPath(downloadLogDownloadLogPath);
        Method downloadLogDownloadLogMethod = new Method();
        downloadLogDownloadLogMethod.addRule("GET");
        downloadLogDownloadLogMapping.setMethod(downloadLogDownloadLogMethod);
        Mime downloadLogDownloadLogConsume = new Mime();
        downloadLogDownloadLogConsume.addRule("application/octet-stream");
        downloadLogDownloadLogMapping.setProduce(downloadLogDownloadLogConsume);
        Addition downloadLogDownloadLogAddition = new Addition();

        // A null CrossOrigin is passed, whereas the platform endpoint's adapter configures one.
        mMappingMap.put(downloadLogDownloadLogMapping, new CustomHttpControllerDownloadLogHandler(mHost, downloadLogDownloadLogMapping, downloadLogDownloadLogAddition, null));
    }

    @Override
    protected CustomHttpController getHost() {
        return mHost;
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }
}
