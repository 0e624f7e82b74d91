/*
 * Persists a switch toggle as 1 or 0 under show_master_control, mirrors it into
 * TorsavelSupport.showMasterControl, then refreshes the floating ball through the SDK proxy.
 */
package com.android.toofifi.ui.activity;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class MasterControlSwitchListener implements ShSwitchView.SwitchStateListener {
    MasterControlSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("show_master_control", enabled ? 1 : 0);
        TorsavelSupport.showMasterControl = enabled ? 1 : 0;
        // Reads back the field just set, so the proxy gets the same 1 or 0 that was stored.
        FtSdkProxy.getInstance().refreshFloatSmallballUi(TorsavelSupport.showMasterControl);
    }
}
