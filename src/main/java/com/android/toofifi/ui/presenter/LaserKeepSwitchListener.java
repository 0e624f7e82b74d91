/*
 * Switch listener that stores the laser keep state in the owner's laserSetting: 1 when switched
 * open, 0 when closed.
 */
package com.android.toofifi.ui.presenter;

import com.android.torsavel.view.widget.ShSwitchView;

class LaserKeepSwitchListener implements ShSwitchView.SwitchStateListener {
    final FuncSettingFragment owner;

    LaserKeepSwitchListener(FuncSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(boolean isOpen) {
        owner.laserSetting.setLaserKeepStatus(isOpen?1:0);
    }
}
