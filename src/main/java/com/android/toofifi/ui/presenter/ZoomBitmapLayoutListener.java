/*
 * After each global layout pass, decodes the zoom example background drawable and gives it to the
 * zoom preview, then centers the preview at half its measured size.
 */
package com.android.toofifi.ui.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;

import com.android.toofifi.R;

class ZoomBitmapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FuncSettingFragment owner;

    ZoomBitmapLayoutListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onGlobalLayout() {
        // A new bitmap is decoded from resources on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.exanple_zoom_bg);
        owner.zoomExampleView.setZoomBitmap(bitmap);
        // Integer halves of the measured size: a 720 by 480 view gets center (360, 240).
        owner.zoomExampleView.setCenter(owner.zoomExampleView.getMeasuredWidth() / 2,
                owner.zoomExampleView.getMeasuredHeight() / 2);
    }
}
