/*
 * Scales dimension values from a fixed reference layout to the device's real screen size, and
 * converts between dp and px using the display density.
 */
package com.quatetor.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DimenUtil {
    public static int dimenXYConver(float dimen, boolean isHorizontal) {
        WindowManager mWm = (WindowManager) CtxUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWm.getDefaultDisplay().getRealSize(point);
        int width = 1920;
        int height = 1080;
        // The reference size is 1920x1080, swapped to 1080x1920 in portrait and doubled when the
        // longer real side is 3840. For example, a 1280x720 landscape screen scales a horizontal
        // 300 to 300*1280/1920 = 200.
        if (point.x < point.y) {
            width = 1080;
            height = 1920;
        }

        if (Math.max(point.x, point.y) == 3840) {
            width = 2 * width;
            height = 2 * height;
        }

        int ret = 0;
        if (isHorizontal) {
            ret = (int) (dimen * (point.x * 1.0f / (width * 1.0f)));
        } else {
            ret = (int) (dimen * (point.y * 1.0f / (height * 1.0f)));
        }
        return ret;
    }

    public static int dimenIdConver(int id, boolean isHorizontal) {
        float dimen = CtxUtil.getContext().getResources().getDimension(id);
        return dimenXYConver(dimen, isHorizontal);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest integer for positive values, so 10 dp
        // at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
