package com.android.toofifi.ui.activity;

import com.android.toofifi.common.GlobalConfig;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class PptIconSwitchListener implements ShSwitchView.SwitchStateListener {
    PptIconSwitchListener(PTB4619SettingsActivity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("ppt_icon_show", enabled ? 1 : 0);
        GlobalConfig.pptIcon = enabled ? 1 : 0;
    }
}
