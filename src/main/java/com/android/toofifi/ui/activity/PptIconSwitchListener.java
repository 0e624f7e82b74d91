/*
 * Stores a switch toggle as 1 or 0 under ppt_icon_show and mirrors it into
 * TorsavelSupport.pptIconShow, for the PTB4619 settings screen.
 */
package com.android.toofifi.ui.activity;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class PptIconSwitchListener implements ShSwitchView.SwitchStateListener {
    PptIconSwitchListener(PTB4619SettingsActivity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        DeviceUtils.savePreference("ppt_icon_show", enabled ? 1 : 0);
        TorsavelSupport.pptIconShow = enabled ? 1 : 0;
    }
}
