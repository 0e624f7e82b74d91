package com.android.toofifi.ui.dialog;

import com.android.toofifi.common.AppLog;
import com.android.toofifi.view.widget.ShSwitchView;

class ShareAudioSwitchListener implements ShSwitchView.SwitchStateListener {

    final SelectUvccameraDialogActivity activity;

    ShareAudioSwitchListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isOn) {
        AppLog.logInfo(SelectUvccameraDialogActivity.TAG, "onSwitchStateChangeShareAudio isOn=" + isOn);
        // Logs and forwards the new switch state to the activity; nothing is stored here.
        SelectUvccameraDialogActivity.setShareAudio(activity, isOn);

    }
}
