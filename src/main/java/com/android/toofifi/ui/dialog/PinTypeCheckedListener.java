/*
 * Handles a change of the checked pin-type radio button in PincodeSettingsDialog. It maps the
 * button's label to a pin type. When that differs from the global TorsavelSupport.pinType, it
 * updates the global, asks the pincode service to refresh if one exists, and shows the default
 * config's device id. The chosen type is saved to the pin_type preference on every change, even
 * when it is unchanged.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;

class PinTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PincodeSettingsDialog host;
    final View view;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        RadioButton button = (RadioButton)view.findViewById(checkedId);
        button.requestFocus();
        host.pinState = PincodeSettingsDialog.parsePinType(host, button.getText()
                .toString());
        LogMessages.logDebugAppendedInt(new StringBuilder("getPinTypeSettings pintype_settings = "), host
                .pinState, "TFFServerDialog");
        // From here on checkedId holds the parsed pin type, not a view id.
        checkedId = host.pinState;
        if (TorsavelSupport.pinType != checkedId)
        {
            TorsavelSupport.pinType = checkedId;
            PincodeService pincodeService = ClientApplication.pincodeService;
            if (pincodeService != null)
                pincodeService.refreshData2(TorsavelSupport.pinType, true);
            host.settingsCodeText.setText(TorsavelSupport.defaultConfig.devId);
        }
        DeviceUtils.savePreference("pin_type", host.pinState);
    }

    PinTypeCheckedListener(PincodeSettingsDialog host, View view) {
        this.host = host;
        this.view = view;
    }
}
