/*
 * OK handler for the PIN type dialog of PINTypeSettingsDialogActivity. It saves the chosen pinType
 * to preferences, dismisses the dialog, hides the navigation bar, and logs the chosen and current
 * values before deciding whether to apply the choice.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import app.text.LogMessages;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;

class PinTypeOkClickListener implements View.OnClickListener {
    final PINTypeSettingsDialogActivity activity;

    PinTypeOkClickListener(PINTypeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The preference is written even when the value is unchanged, unlike the global field
        // below.
        DeviceUtils.savePreference("pin_type", activity.pinType);
        activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(activity);
        String tag = PINTypeSettingsDialogActivity.TAG;
        // The log is written before the comparison, so it shows the old global value.
        LogMessages.logDebugAppendedInt(LogMessages.newBuilderFrom("PositiveButton pintype_settings = ").append(activity.pinType).append(" , ClientConfig.pin_type = "), TorsavelSupport.pinType, tag);
        // Only a real change updates TorsavelSupport.pinType and refreshes the pincode service. A
        // null service skips the refresh, but the new value is kept.
        if (TorsavelSupport.pinType != activity.pinType) {
            TorsavelSupport.pinType = activity.pinType;
            PincodeService pincodeService = ClientApplication.pincodeService;
            if (pincodeService != null) {
                pincodeService.refreshData2(TorsavelSupport.pinType, true);
            }
        }

    }
}
