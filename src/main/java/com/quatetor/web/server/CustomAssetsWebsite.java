/*
 * Decides whether a request path names a bundled asset under the web root. intercept normalizes
 * the path and maps it to an asset path. It tries that file, then the directory's index.html, and
 * returns true only if one of them opens. The stream is closed straight away, because this method
 * only checks that the file exists.
 */
package com.quatetor.web.server;

import android.content.Context;

import com.quatetor.common.log.LogUtil;
import core.web.support.util.PathUtil;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.util.IOUtils;

import java.io.InputStream;

public class CustomAssetsWebsite extends AssetsWebsite {

    private final AssetsReader mAssetsReader;
    private final String webRoot;

    public CustomAssetsWebsite(Context context, String rootPath) {
        super(context, rootPath, "index.html");
        this.mAssetsReader = new AssetsReader(context.getAssets());
        this.webRoot = trimSlash(rootPath);
    }


    @Override
    public boolean intercept(HttpRequest request) {

        String httpPath = PathUtil.normalizePath(request.getPath());
        LogUtil.d("CustomAssetsWebsite","httpPath:"+httpPath);
        String targetPath;
        // Paths not starting with /web or web are appended to webRoot, so "/index.html" becomes
        // webRoot + "/index.html".
        if (httpPath == null ||  (!httpPath.startsWith("/web")   && !httpPath.startsWith("web"))) {
            targetPath =  new StringBuilder().append(webRoot).append(httpPath).toString();
        }else {
            // A "/web" prefix is swapped for webRoot, so "/web/css/a.css" becomes webRoot +
            // "/css/a.css"; a path starting with "web" without a slash is kept as is.
            targetPath = httpPath.startsWith("/web") ? this.webRoot + httpPath.substring(4) : httpPath;
        }

        LogUtil.d("CustomAssetsWebsite","targetPath="+targetPath);
        LogUtil.d("CustomAssetsWebsite","httpPath="+httpPath);
        InputStream inputStream = this.mAssetsReader.getInputStream(targetPath);
        if (inputStream == null) {
            // Fall back to the directory's index file
            targetPath = new StringBuilder().append(addEndSlash(targetPath)).append(getIndexFileName()).toString();
            inputStream = this.mAssetsReader.getInputStream(targetPath);
            if (inputStream == null) {
                inputStream = null;
            }
        }

        // Closed in every case, because only the fact that the file opened is needed.
        IOUtils.closeQuietly(inputStream);

        return inputStream != null;

    }
}
