package com.android.toofifi.utils;

import android.content.Context;

import com.quatetor.common.utils.CtxUtil;

/**
 * Looks up the app's resource ids by name, so code that names its layouts, views and texts as
 * strings finds them in the application package.
 */
public class ResourceUtil {

    public static Context getContext() {
        return CtxUtil.getContext();
    }

    private static int get(String name, String type) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) { return get(name, "layout"); }
    public static int getViewId(String name) { return get(name, "id"); }
    public static int getId(String name) { return get(name, "id"); }
    public static int getStringId(String name) { return get(name, "string"); }
    public static int getDrawableId(String name) { return get(name, "drawable"); }
    public static int getMipmapId(String name) { return get(name, "mipmap"); }
    public static int getColorId(String name) { return get(name, "color"); }
    public static int getDimenId(String name) { return get(name, "dimen"); }
    public static int getStyleId(String name) { return get(name, "style"); }
    public static int getArrayId(String name) { return get(name, "array"); }
}
