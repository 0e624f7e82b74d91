/*
 * On click, hands the settings activity, its handler and the OnLineActiveActivity class to
 * SettingsSwitchHelper.openActivityWithDelay, which performs the actual start.
 */
package com.android.toofifi.ui.activity;

import android.view.View;

import com.android.toofifi.ui.dialog.OnLineActiveActivity;
import com.android.toofifi.utils.SettingsSwitchHelper;

class OnLineActiveClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    OnLineActiveClickListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SettingsSwitchHelper.openActivityWithDelay(this.activity.getHandler(), this.activity, OnLineActiveActivity.class);
    }
}
