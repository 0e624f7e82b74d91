/*
 * Registers request interceptors for a path using the same merge rule as the adapter registrar.
 * The path's own list is copied. The "default" list, which the constructor fills with one
 * ReqInterceptor, is appended for every other path. Each interceptor is then added to the Register
 * in list order.
 */
package com.quatetor.web.andserver.processor.generator;

import android.content.Context;

import com.quatetor.web.interceptors.ReqInterceptor;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterceptorRegister implements OnRegister {

    private Map<String, List<HandlerInterceptor>> mMap = new HashMap<>();

    public InterceptorRegister() {
        List<HandlerInterceptor> dirtyConfig = new ArrayList<>();
        dirtyConfig.add(new ReqInterceptor());
        mMap.put("default", dirtyConfig);
    }

    @Override
    public void onRegister(Context context, String requestPath, Register register) {
        List<HandlerInterceptor> dirtyConfig = mMap.get(requestPath);
        if (dirtyConfig == null) {
            dirtyConfig = new ArrayList<>();
        } else {
            // Copying here keeps the addAll below from changing the stored list.
            dirtyConfig = new ArrayList<>(dirtyConfig);
        }
        List<HandlerInterceptor> defaultConfig = mMap.get("default");
        // Skipped when the path is "default", so its ReqInterceptor is added once, not twice.
        if (!"default".equals(requestPath) && defaultConfig != null && !defaultConfig.isEmpty()) {
            dirtyConfig.addAll(defaultConfig);
        }
        if (!dirtyConfig.isEmpty()) {
            for (HandlerInterceptor interceptor : dirtyConfig) {
                register.addInterceptor(interceptor);
            }
        }
    }
}
