// Stand-in for skin-support's SkinResources (library not served): resolves from the app's own resources.
package theme.skin.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinResources {

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
