/*
 * Persists a switch toggle as 1 or 0 under support_chromecast and mirrors it into
 * TorsavelSupport.supportChromecast.
 */
package com.android.toofifi.ui.activity;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.view.widget.ShSwitchView;

class ChromecastSwitchListener implements ShSwitchView.SwitchStateListener {
    ChromecastSwitchListener(Settings3200Activity activity) {
    }

    @Override
    public void onStateChanged(boolean enabled) {
        int value = enabled ? 1 : 0;
        DeviceUtils.savePreference("support_chromecast", value);
        TorsavelSupport.supportChromecast = value;
        // The SDK proxy takes the raw boolean here rather than the int form that was stored.
        FtSdkProxy.getInstance().setChromecastSwitch(enabled);
    }
}
