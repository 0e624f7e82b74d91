/*
 * Mirrors the share-audio-privacy switch as 1 (on) or 0 (off) into three places in turn: the
 * in-memory TorsavelSupport flag, the saved preference "support_audio_privacy", and the SDK proxy.
 */
package com.android.toofifi.ui.dialog;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class AudioPrivacySwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity activity;

    @Override // com.android.toofifi.view.widget.ShSwitchView.SwitchStateListener
    public void onStateChanged(boolean isOn) {
        AppLog.logInfo(SelectUvccameraDialogActivity.TAG, "onSwitchStateChangeShareAudioPrivacy isOn=" + isOn);
        // All three targets get the same 1/0 value, so memory, storage and SDK agree after each
        // toggle.
        TorsavelSupport.supportAudioPrivacy = isOn ? 1 : 0;
        DeviceUtils.savePreference("support_audio_privacy", isOn ? 1 : 0);
        FtSdkProxy.getInstance().setShareAudioPrivacySwitch(isOn ? 1 : 0);
    }

    AudioPrivacySwitchListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
