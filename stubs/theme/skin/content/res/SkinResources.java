// Stand-in for skin-support's SkinResources (library not served): resolves from the loaded skin, else from the app's own resources.
package theme.skin.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinResources {

    private static Resources skinResources;
    private static String skinPackage;

    /** The skin's resources and package; null restores the app's own resources. */
    public static void setSkin(Resources resources, String packageName) {
        skinResources = resources;
        skinPackage = packageName;
    }

    /** The id of the skin's resource of the same type and name, or 0. */
    private static int skinId(Context context, int resId) {
        if (skinResources == null) return 0;
        Resources app = context.getResources();
        return skinResources.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), skinPackage);
    }

    public static int getColor(Context context, int resId) {
        int skinId = skinId(context, resId);
        if (skinId != 0) return skinResources.getColor(skinId, null);
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        int skinId = skinId(context, resId);
        if (skinId != 0) return skinResources.getDrawable(skinId, null);
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
