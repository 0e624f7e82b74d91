package com.android.toofifi.ui.dialog;

import com.android.toofifi.common.AppLog;
import com.android.toofifi.view.widget.ShSwitchView;

class ShareAudioSwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity3 owner;

    ShareAudioSwitchListener(SelectUvccameraDialogActivity3 activity) {
        this.owner = activity;
    }

    @Override
    public void onSwitchStateChanged(boolean isOn) {
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "onSwitchStateChangeShareAudio isOn=" + isOn);
        SelectUvccameraDialogActivity3.setShareAudio(this.owner, isOn);
    }
}
