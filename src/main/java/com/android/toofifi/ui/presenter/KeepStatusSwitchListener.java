/*
 * Switch listener that stores the keep-status toggle in the owning FuncSettingFragment's
 * lightSetting: 1 when the switch turns on, 0 when it turns off.
 */
package com.android.toofifi.ui.presenter;

import com.android.torsavel.view.widget.ShSwitchView;

class KeepStatusSwitchListener implements ShSwitchView.SwitchStateListener {
    final FuncSettingFragment fragment;

    KeepStatusSwitchListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean open) {
        this.fragment.lightSetting.setLightKeepStatus(open ? 1 : 0);
    }
}
