/*
 * Applies the media code format chosen in a radio group of SelectUvccameraDialogActivity. The
 * checked button maps to index 0 or 1, which is saved as a preference and sent to the SDK as
 * camera parameter 3. The loading bar is then shown and handler messages 1220 and 1219 are
 * requeued at 50 ms and 1000 ms.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

class MediaCodeFormatCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SelectUvccameraDialogActivity activity;

    MediaCodeFormatCheckedListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Any id other than code_format2 yields index 0, including code_format1 and any unknown
        // id.
        int position = 0;
        if (checkId == ResourceUtil.getViewId("code_format1")) {
            position = 0;
        } else if (checkId == ResourceUtil.getViewId("code_format2")) {
            position = 1;
        }
        AppLog.logDebug(SelectUvccameraDialogActivity.TAG, "rg_media_code_format.onCheckedChanged() checkedId="
                + checkId + ", index=" + position);
        DeviceUtils.savePreference("locatByomPreview_format", position);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.requestPreviewWithTimeout(1, 3000L);
        FtSdkProxy.getInstance().setCameraParam(3, position);
        activity.getHandler().removeMessages(1220);
        activity.getHandler().removeMessages(1219);
        activity.getHandler().sendEmptyMessageDelayed(1220, 50);
        activity.getHandler().sendEmptyMessageDelayed(1219, 1000);
        activity.showOpenError = true;
    }
}
