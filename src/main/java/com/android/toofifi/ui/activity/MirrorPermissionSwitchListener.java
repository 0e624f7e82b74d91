/*
 * Converts a switch toggle to 1 or 0, then persists it under support_mirror_permission, mirrors it
 * into TorsavelSupport.supportMirrorPermission and passes it to the FtSdkProxy singleton.
 */
package com.android.toofifi.ui.activity;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class MirrorPermissionSwitchListener implements ShSwitchView.SwitchStateListener {
    MirrorPermissionSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        int value = enabled ? 1 : 0;
        DeviceUtils.savePreference("support_mirror_permission", value);
        TorsavelSupport.supportMirrorPermission = value;
        FtSdkProxy.getInstance().setMirrorPermissionStatus(value);
    }
}
