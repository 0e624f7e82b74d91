/*
 * Global-layout listener that gives the owning FuncSettingFragment's searchlight preview its
 * background bitmap and centers it once the preview has been measured.
 */
package com.android.toofifi.ui.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;

import com.android.toofifi.R;

class ZoomImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FuncSettingFragment fragment;

    ZoomImageLayoutListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Measured sizes are only valid after layout, so this work happens in the layout callback.
        // The resource is decoded again on every callback.
        Bitmap bitmap = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.exanple_searchlight_bg);
        this.fragment.searchlightExampleView.setZoomBitmap(bitmap);
        // The center is half the measured size. A 400 x 300 preview gets center (200, 150) after
        // integer division.
        this.fragment.searchlightExampleView.setCenter(this.fragment.searchlightExampleView.getMeasuredWidth() / 2, this.fragment.searchlightExampleView.getMeasuredHeight() / 2);
    }
}
