/*
 * Applies a resolution picked on a spinner of SelectUvccameraDialogActivity2 with the same
 * sequence as the camera type listener. The zero-based position is stored as it is and sent as
 * camera parameter 2.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;

class ResolutionItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SelectUvccameraDialogActivity2 activity;

    ResolutionItemSelectedListener(SelectUvccameraDialogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLog.logDebug(SelectUvccameraDialogActivity2.TAG, "camera_type_spinner.onItemSelected() position=" + position);
        DeviceUtils.savePreference("locatByomPreview_resolutionratio", position);
        activity.loadingProgress.setVisibility(View.VISIBLE);
        activity.callCameraPreviewWithTimeout(1, 3000L);
        FtSdkProxy.getInstance().setCameraParam(2, position);
        // Removing before sending keeps a single 1220 and a single 1219 queued even when picks
        // arrive in quick succession.
        activity.getHandler().removeMessages(1220);
        activity.getHandler().removeMessages(1219);
        activity.getHandler().sendEmptyMessageDelayed(1220, 50);
        activity.getHandler().sendEmptyMessageDelayed(1219, 1000);
        activity.showOpenError = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
