/*
 * Sets up AndServer's website and upload limits. When webServerType is 1, files come from a "web"
 * directory on storage: under webServerPath when that is set, or under the external storage root
 * otherwise. Any other value serves bundled assets under /web/ through CustomAssetsWebsite.
 * Multipart uploads are then limited and written to a cache subdirectory.
 */
package com.quatetor.web.server;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.common.log.LogUtil;
import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

import java.io.File;

public class ServerWebConfig implements WebConfig {
    @Override
    public void onConfig(Context context, Delegate delegate) {

        LogUtil.d("do", "webServerType:"+BuiltConfig.i("webServerType"));
        if (BuiltConfig.i("webServerType") == 1) {
            File dir = null;
            String p = BuiltConfig.s("webServerPath");
            // An empty or null webServerPath falls back to the external storage root, giving a
            // path such as <root>/web.
            if (TextUtils.isEmpty(p)) {
                dir = new File(Environment.getExternalStorageDirectory(), "web");
            }else {
                dir = new File(p, "web");
            }

            String path = dir.getAbsolutePath();
            LogUtil.i("do", "websiteDirectory="+path);
            delegate.addWebsite(new StorageWebsite( path));
        }
        else {
            delegate.addWebsite(new CustomAssetsWebsite(context, "/web/" ));
        }
        // 20 * 1048576 is 20,971,520 bytes (20 MiB) for both the total and the per-file limit; 20
        // * 1024 is 20,480 bytes, and anything larger goes to the temp directory.
        Multipart multipart = Multipart.newBuilder()
                .allFileMaxSize(20 * 1048576)  // 允许上传的文件总大小
                .fileMaxSize(20 * 1048576)     // 允许上传的单个文件大小
                .maxInMemorySize(20 * 1024)     // 缓冲区大小
                .uploadTempDir(new File(context.getCacheDir(), "_server_upload_cache_"))    // 上传文件的临时目录
                .build();
        delegate.setMultipart(multipart);
    }
}
