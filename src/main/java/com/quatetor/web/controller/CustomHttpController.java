/*
 * Serves a diagnostic bundle over HTTP. downloadLog zips a fixed set of log, config and
 * shared-preference files from the app's private storage into a zip in the cache directory and
 * returns it as a file download. If no zip file exists afterward, the first log file in the list
 * is returned alone under its own name.
 */
package com.quatetor.web.controller;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.FileUtil;
import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CustomHttpController {
    private final String TAG = "CustomHttpController";

    ResponseBody downloadLog(HttpRequest request, HttpResponse response) throws UnsupportedEncodingException {
        String androidPrivateFilePath = CtxUtil.getContext().getFilesDir() + "";
        // Shared preferences are taken from the shared_prefs folder under the parent of the files
        // directory.
        String androidPrivateSpPath = CtxUtil.getContext().getFilesDir().getParent() + "/shared_prefs";

        File[] fileSourceList = {
                new File(androidPrivateFilePath + "/acmesdk.log"),
                new File(androidPrivateFilePath + "/Contoso.log"),
                new File(androidPrivateFilePath + "/config.ini"),
                new File(androidPrivateSpPath + "/ACME_SDK_SP.xml"),
                new File(androidPrivateSpPath + "/Contoso_SP.xml")
        };
        // The zip is written to the same fixed path on every call.
        File zipFile = new File(CtxUtil.getContext().getCacheDir() + "/FT_LOG/FT_LOG.zip");
        FileUtil.zipFiles(fileSourceList, zipFile);

        FileBody fileBody;
        String fileName;
        // The check runs after zipping. If zipFiles left no file at that path, the fallback below
        // sends only the first log file.
        if (zipFile.exists()) {
            fileBody = new FileBody(zipFile);
            fileName = zipFile.getName();
        } else {
            fileBody = new FileBody(new File(androidPrivateFilePath + "/acmesdk.log"));
            fileName = "acmesdk.log";
        }

        LogUtil.d(TAG, "downloadLog: zipFile.exists=" + zipFile.exists() + ", fileName=" + fileName);
        // 设置响应头
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8.toString()));
        return fileBody;
    }
}
