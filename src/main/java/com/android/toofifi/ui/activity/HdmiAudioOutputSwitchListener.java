/*
 * Stores a switch toggle as 1 or 0 under support_hdmi_audio_output, with no shared field or SDK
 * call updated.
 */
package com.android.toofifi.ui.activity;

import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class HdmiAudioOutputSwitchListener implements ShSwitchView.SwitchStateListener {
    HdmiAudioOutputSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("support_hdmi_audio_output", enabled ? 1 : 0);
    }
}
