package com.android.toofifi.ui.dialog;

import com.android.toofifi.common.AppLog;
import com.android.toofifi.view.widget.ShSwitchView;

class CameraShareSwitchListener implements ShSwitchView.SwitchStateListener
{
    final SelectUvccameraDialogActivity activity;

    @Override
    public void onSwitchStateChange(boolean isOn)
    {
        AppLog.debug(SelectUvccameraDialogActivity.TAG, "swv_share_camera onSwitchStateChange isOn=" + isOn);
        SelectUvccameraDialogActivity.scheduleUvccameraSwitch(activity, isOn);
    }

    CameraShareSwitchListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
