/*
 * Screenshot popup callback that, when a capture happens, hides both sidebar views of the sidebar
 * service.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.SidebarService;


import android.view.View;

import com.android.toofifi.sidebar.popup.ScreenshotPopupWindow;

public class ScreenshotDismissListener implements ScreenshotPopupWindow.ScreenshotCallback {
    final SidebarService service;

    public ScreenshotDismissListener(SidebarService service) {
        this.service = service;
    }

    @Override
    public void onCapture() {
        // INVISIBLE keeps each view's size and position, so the window layout stays unchanged
        // while they are hidden.
        this.service.leftSidebarView.setVisibility(View.INVISIBLE);
        this.service.rightSidebarView.setVisibility(View.INVISIBLE);
    }
}
