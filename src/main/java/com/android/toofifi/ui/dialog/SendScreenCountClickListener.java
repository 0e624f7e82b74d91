package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class SendScreenCountClickListener implements View.OnClickListener {

    final SendScreenCountSettingsDialogActivity activity;

    SendScreenCountClickListener(SendScreenCountSettingsDialogActivity sendScreenCountSettingsDialogActivity) {

        this.activity = sendScreenCountSettingsDialogActivity;
    }

    @Override
    public void onClick(View arg0) {

        // Persists the count and updates TorsavelSupport.sendscreenCount so both agree, then closes
        // the dialog and hides the navigation bar.
        DeviceUtils.savePreference("sendscreen_count", this.activity.selectedCount);

        TorsavelSupport.sendscreenCount = this.activity.selectedCount;

        this.activity.dialog.dismiss();

        TorsavelSupport.hideActivityNavBar(this.activity);
    }
}
