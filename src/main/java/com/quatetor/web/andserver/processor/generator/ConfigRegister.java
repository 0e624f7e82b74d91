/*
 * Applies a WebConfig to the server for a request path, falling back to the "default" entry, which
 * is the only one the constructor stores. The config fills a fresh Delegate. Each website it
 * produces is registered as an adapter, and the delegate's multipart setting is passed on.
 */
package com.quatetor.web.andserver.processor.generator;

import android.content.Context;

import com.quatetor.web.server.ServerWebConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegister implements OnRegister {

    private Map<String, WebConfig> mMap = new HashMap<>();

    public ConfigRegister() {
        mMap.put("default", new ServerWebConfig());
    }

    @Override
    public void onRegister(Context context, String requestPath, Register register) {
        WebConfig dirtyConfig = mMap.get(requestPath);
        if (dirtyConfig == null) {
            // Any unknown path, such as "/x", gets the ServerWebConfig stored under "default".
            dirtyConfig = mMap.get("default");
        }
        if (dirtyConfig != null) {
            Delegate delegate = Delegate.newInstance();
            dirtyConfig.onConfig(context, delegate);
            List<Website> websiteList = delegate.getWebsites();
            if (websiteList != null && !websiteList.isEmpty()) {
                for (Website website : websiteList) {
                    register.addAdapter(website);
                }
            }
            // Runs even when no websites were added, so the multipart setting is copied whenever a
            // config is found.
            register.setMultipart(delegate.getMultipart());
        }
    }
}
