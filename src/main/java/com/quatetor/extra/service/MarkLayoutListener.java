package com.quatetor.extra.service;

import android.view.ViewTreeObserver;

import com.quatetor.common.log.LogUtil;

import app.text.LogMessages;

import java.util.Arrays;

/**
 * Keeps the mark layer at a fixed screen y. The panel's position while hidden is the baseline.
 */
class MarkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MirrorControlService service;

    MarkLayoutListener(MirrorControlService mirrorControlService) {
        this.service = mirrorControlService;
    }

    @Override
    public void onGlobalLayout() {
        LogUtil.i("extra_mirrorctrlServ", "addOnGlobalLayoutListener() onGlobalLayout() ");
        int[] location = new int[2];
        if (service.mRootLayout != null) {
            service.mRootLayout.getLocationOnScreen(location);
            LogMessages.logDebugAppendedIntValue(new StringBuilder().append("mRootLayout.getLocationOnScreen(location) location=").append(Arrays.toString(location)).append(", mPanelView.isShown()=").append(service.mPanelView.isShown()).append(", before mMarkLayoutParams.y="), service.mMarkLayoutParams.y, "extra_mirrorctrlServ");
            // While the panel is hidden, only the baseline is recorded. Once it is shown, any
            // drift is undone by moving the params the opposite way. For example, a baseline of 0
            // and a current y of 24 lowers params.y by 24.
            if (!service.mPanelView.isShown()) {
                service.mLastRootY = location[1];
            } else if (service.mLastRootY != location[1]) {
                int delY = location[1] - service.mLastRootY;
                service.mMarkLayoutParams.y -= delY;
                service.windowManager.updateViewLayout(service.mRootLayout, service.mMarkLayoutParams);
            }
            LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("mRootLayout.getLocationOnScreen(location) location=").append(Arrays.toString(location)).append(", mPanelView.isShown()=").append(service.mPanelView.isShown()).append(", after mMarkLayoutParams.y="), service.mMarkLayoutParams.y, "extra_mirrorctrlServ");
        }
    }
}
