/*
 * Reacts to a new pin-type radio choice: the checked button's label is turned into a pin type by
 * Settings3200Activity.getPincodeType and stored in the activity's versionCounter. Only when that
 * differs from the global TorsavelSupport.pinType is the global updated, the pincode service
 * refreshed if it exists, and the code text reset to the default config's device id.
 */
package com.android.toofifi.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;

class PinTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final Settings3200Activity activity;
    final View rootView;

    PinTypeCheckedListener(Settings3200Activity settings3200Activity, View view) {
        this.activity = settings3200Activity;
        this.rootView = view;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id is looked up under the root view given at construction, so it must belong
        // to a button inside that view.
        RadioButton radioButton = (RadioButton) this.rootView.findViewById(i);
        radioButton.requestFocus();
        this.activity.versionCounter = Settings3200Activity.getPincodeType(this.activity, radioButton.getText().toString());
        String TAG2 = Settings3200Activity.TAG;
        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("getPinTypeSettings pintype_settings = ").append(this.activity.versionCounter).append("; ClientConfig.pin_type="), TorsavelSupport.pinType, TAG2);
        // Choosing the type already in use stops here, after the log line.
        if (TorsavelSupport.pinType != this.activity.versionCounter) {
            TorsavelSupport.pinType = this.activity.versionCounter;
            PincodeService pincodeService = ClientApplication.pincodeService;
            if (pincodeService != null) {
                pincodeService.refreshData2(TorsavelSupport.pinType, true);
            }
            this.activity.pinCodeText.setText(TorsavelSupport.defaultConfig.devId);
        }
    }
}
