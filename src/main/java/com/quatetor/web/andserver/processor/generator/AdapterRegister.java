/*
 * Supplies AndServer with the handler adapters for a request path when the server registers its
 * components. The constructor fills only the "default" key of the map, with four controller
 * adapters. onRegister copies the path's own list, appends the default list for any other path,
 * and hands each adapter to the Register in that order.
 */
package com.quatetor.web.andserver.processor.generator;

import android.content.Context;

import com.quatetor.web.controller.CentralControllerAdapter;
import com.quatetor.web.controller.CustomHttpControllerAdapter;
import com.quatetor.web.controller.DescControllerAdapter;
import com.quatetor.web.controller.PageControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    public AdapterRegister() {
        List<HandlerAdapter> dirtyConfig = new ArrayList<>();
        dirtyConfig.add(new DescControllerAdapter());
        dirtyConfig.add(new CustomHttpControllerAdapter());
        dirtyConfig.add(new CentralControllerAdapter());
        dirtyConfig.add(new PageControllerAdapter());
        mMap.put("default", dirtyConfig);
    }

    @Override
    public void onRegister(Context context, String requestPath, Register register) {
        List<HandlerAdapter> dirtyConfig = mMap.get(requestPath);
        if (dirtyConfig == null) {
            dirtyConfig = new ArrayList<>();
        }
        // Copying keeps addAll below from growing the stored list, so repeated registrations do
        // not pile up duplicates.
        dirtyConfig = new ArrayList<>(dirtyConfig);
        List<HandlerAdapter> defaultConfig = mMap.get("default");
        // For "default" itself the defaults are not appended again, so its four adapters are added
        // once rather than twice.
        if (defaultConfig != null && !defaultConfig.isEmpty() && !"default".equals(requestPath)) {
            dirtyConfig.addAll(defaultConfig);
        }
        if (!dirtyConfig.isEmpty()) {
            for (HandlerAdapter adapter : dirtyConfig) {
                register.addAdapter(adapter);
            }
        }
    }
}
