/*
 * Logs each share-camera switch change at debug level and passes the new on/off state, together
 * with the held activity, to the static scheduleShareCameraSwitch on
 * SelectUvccameraDialogActivity3.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.view.widget.ShSwitchView;

class ShareCameraSwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity3 activity;

    ShareCameraSwitchListener(SelectUvccameraDialogActivity3 selectUvccameraDialogActivity3) {
        this.activity = selectUvccameraDialogActivity3;
    }

    @Override
    public void onStateChanged(boolean z) {
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "swv_share_camera onSwitchStateChange isOn=" + z);
        SelectUvccameraDialogActivity3.scheduleShareCameraSwitch(this.activity, z);
    }
}
