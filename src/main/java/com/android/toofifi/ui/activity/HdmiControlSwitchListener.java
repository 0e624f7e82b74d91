/*
 * Applies the HDMI control switch: sets TorsavelSupport.supportHdmiControl, calls logHdmiControl
 * and writes a log line for the chosen direction, then persists the flag as 1 or 0.
 */
package com.android.toofifi.ui.activity;

import android.util.Log;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class HdmiControlSwitchListener implements ShSwitchView.SwitchStateListener {
    HdmiControlSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        // The argument to logHdmiControl is the inverse of the flag: enabling passes 0, disabling
        // passes 1.
        if (enabled) {
            TorsavelSupport.supportHdmiControl = 1;
            TorsavelSupport.logHdmiControl(0);
            Log.e(Settings3200Activity.TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(0)");
        } else {
            TorsavelSupport.supportHdmiControl = 0;
            TorsavelSupport.logHdmiControl(1);
            Log.e(Settings3200Activity.TAG, "hdmi_ctl onSwitchStateChange() ctlHdmi(1)");
        }

        DeviceUtils.savePreference("support_hdmi_control", enabled ? 1 : 0);
    }
}
