/*
 * Stores a switch toggle as 1 or 0 under master_cast_device and mirrors the same value into
 * TorsavelSupport.masterCastDevice.
 */
package com.android.toofifi.ui.activity;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class MasterCastSwitchListener implements ShSwitchView.SwitchStateListener {
    MasterCastSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("master_cast_device", enabled ? 1 : 0);
        TorsavelSupport.masterCastDevice = enabled ? 1 : 0;
    }
}
