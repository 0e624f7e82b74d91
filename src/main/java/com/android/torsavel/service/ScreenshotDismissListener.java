package com.android.torsavel.service;

import android.view.View;

import com.android.torsavel.sidebar.popup.ScreenshotPopupWindow;

class ScreenshotDismissListener implements ScreenshotPopupWindow.ScreenshotCallback {
    final SidebarService service;

    ScreenshotDismissListener(SidebarService service) {
        this.service = service;
    }

    @Override
    public void onCapture() {
        // INVISIBLE hides both sidebars but keeps their size and position in the layout.
        this.service.leftSidebarView.setVisibility(View.INVISIBLE);
        this.service.rightSidebarView.setVisibility(View.INVISIBLE);
    }
}
