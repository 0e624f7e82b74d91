/*
 * Receives state changes from the camera-share switch. It logs the new state under the host
 * activity's tag, then passes the on/off value with the activity to
 * SelectUvccameraDialogActivity.applyShareCamera.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.view.widget.ShSwitchView;

class CameraShareSwitchListener implements ShSwitchView.SwitchStateListener
{
    final SelectUvccameraDialogActivity activity;

    @Override
    public void onStateChanged(boolean isOn)
    {
        AppLog.debug(SelectUvccameraDialogActivity.TAG, "swv_share_camera onSwitchStateChange isOn=" + isOn);
        SelectUvccameraDialogActivity.applyShareCamera(activity, isOn);
    }

    CameraShareSwitchListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
