package com.android.toofifi.ui.activity;

import app.activation.FtSdkProxy;

import com.android.toofifi.common.GlobalConfig;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class MasterControlSwitchListener implements ShSwitchView.SwitchStateListener {
    MasterControlSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("show_master_control", enabled ? 1 : 0);
        GlobalConfig.masterControl = enabled ? 1 : 0;
        FtSdkProxy.getInstance().refreshFloatSmallballUi(GlobalConfig.masterControl);
    }
}
