/*
 * Applies the mode chosen in the settings activity. It saves the mode to preferences, stores it in
 * the static TorsavelSupport.screenShowMode and passes it to ScreenManager. It then dismisses the
 * dialog and hides the activity's navigation bar.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import app.screen.ScreenManager;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class ScreenModeClickListener implements View.OnClickListener {
    final ScreenShowModeSettingsDialogActivity activity;

    ScreenModeClickListener(ScreenShowModeSettingsDialogActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        DeviceUtils.savePreference("screen_show_mode", activity.selectedMode);
        // The static has to be set before setDisplayMode, which is called with that field.
        TorsavelSupport.screenShowMode = activity.selectedMode;
        ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenShowMode);
        activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(this.activity);
    }
}
