/*
 * Supplies a Bitmap for a given x, y when a screenshot is wanted.
 */
package com.quatetor.presentersdk.listener;

import android.graphics.Bitmap;

public interface ScreenShotListener {

    /**
     * 可从此方法中截取当前屏幕截屏并返回
     * @return 屏幕截屏图
     */
    Bitmap onScreenShot(int x, int y);
}
