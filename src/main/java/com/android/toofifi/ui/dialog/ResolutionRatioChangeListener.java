/*
 * Maps the checked camera source button to a preview source number and applies it after a delay.
 * Applying it saves the number statically and as a preference, shows the loading bar, requests a
 * preview, tells the SDK and queues two handler messages.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

class ResolutionRatioChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRatioChangeListener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids map as native 1, uvc 2 and hdmi 3, and any other id also yields 1. For example,
        // checking camera_hdmi sets index to 3.
        int index = 1;
        if (checkedId != ResourceUtil.getViewId("camera_native")) {
            if (checkedId == ResourceUtil.getViewId("camera_uvc")) {
                index = 2;
            } else if (checkedId == ResourceUtil.getViewId("camera_hdmi")) {
                index = 3;
            }
        }

        // A final copy is needed because the lambda cannot capture index, which is reassigned
        // above.
        final int index_f = index;

        // The work runs 10000 ms after the change. Each change posts its own runnable, and nothing
        // here cancels one that is already pending.
        this.owner.delayedRunner.postDelayed(() -> {
            Log.d(SelectUvccameraDialogActivity.TAG, "rg_resolution_ratio.onCheckedChanged()"
                    + " checkedId=" + checkedId + ", index=" + index_f);
            TorsavelSupport.locatByomPreviewUvcNative = index_f;

           DeviceUtils.savePreference("locatByomPreview_uvc_native", index_f);

            this.owner.getHandler().post(() -> this.owner.loadingBar.setVisibility(View.VISIBLE));
            this.owner.requestPreviewWithTimeout(1, 3000L);
            FtSdkProxy.getInstance().setCameraParam(0, index_f);
            // Removing messages 1220 and 1219 before re-sending them keeps one pending copy of
            // each, due 50 ms and 1000 ms from now.
            this.owner.getHandler().removeMessages(1220);
            this.owner.getHandler().removeMessages(1219);
            this.owner.getHandler().sendEmptyMessageDelayed(1220, 50L);
            this.owner.getHandler().sendEmptyMessageDelayed(1219, 1000L);
            this.owner.showOpenError = true;
        }, 10000);
    }
}
