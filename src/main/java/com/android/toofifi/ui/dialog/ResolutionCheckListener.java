/*
 * Handles a change of the resolution radio group by waiting 10000 ms on the activity's
 * delayedRunner, then saving the choice, showing loadingBar, requesting a preview with a 3000 ms
 * timeout, passing the value to FtSdkProxy and rescheduling two handler messages. All of this
 * state belongs to SelectUvccameraDialogActivity.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

class ResolutionCheckListener implements RadioGroup.OnCheckedChangeListener {

    final SelectUvccameraDialogActivity activity;

    ResolutionCheckListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }


    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // value is 1 only when checkedId is the resolution_ratio2 id; resolution_ratio1 or any
        // other id gives 0. Both are captured by the lambda, so each delayed run uses the choice
        // made at its own change.
        int value = checkedId != ResourceUtil.getViewId("resolution_ratio1")
                && checkedId == ResourceUtil.getViewId("resolution_ratio2") ? 1 : 0;

        activity.delayedRunner.postDelayed(
                () -> {
                    AppLog.logDebug(
                            SelectUvccameraDialogActivity.TAG,
                            "rg_resolution_ratio.onCheckedChanged() checkedId="
                                    + checkedId
                                    + ", index="
                                    + value);
                    DeviceUtils.savePreference(
                            "locatByomPreview_resolutionratio", value);
                    // The loadingBar change is posted through the activity handler, so it runs on
                    // that handler's thread rather than the delayedRunner's.
                    activity.getHandler().post(() -> activity.loadingBar.setVisibility(View.VISIBLE));
                    activity.requestPreviewWithTimeout(1, 3000L);
                    FtSdkProxy.getInstance()
                            .setCameraParam(2, value);
                    // Each code is removed before it is sent, so any copy still queued is dropped
                    // and the code stays queued once after this run; 1220 fires after 50 ms and
                    // 1219 after 1000 ms.
                    activity.getHandler().removeMessages(1220);
                    activity.getHandler().removeMessages(1219);
                    activity.getHandler().sendEmptyMessageDelayed(1220, 50L);
                    activity.getHandler().sendEmptyMessageDelayed(1219, 1000L);
                    activity.showOpenError = true;
                },
                10000);

    }
}
