/*
 * Applies the chosen screen split count when the screen-mode dialog is confirmed, then closes the
 * dialog and hides the navigation bar.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.TorsavelSupport;
import android.util.Log;
import android.view.View;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;


class VolumeConfirmClickListener implements View.OnClickListener {

    final ScreenModeSettingsDialogActivity activity;

    VolumeConfirmClickListener(ScreenModeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Accepted counts run from 1 to the platform mode. For example, with platform mode 4, a
        // selection of 0 or 5 only closes the dialog, and nothing is saved or applied.
        if (activity.selectedSplitCount > TorsavelSupport.getPlatformMode() || activity.selectedSplitCount < 1) {
            activity.dialog.dismiss();
            return;
        }
        // The count is stored as the setting, passed to the SDK and used to rebuild the screens,
        // in that order, before the dialog closes.
        TorsavelSupport.setScreenModeSetting(activity.selectedSplitCount);
        FtSdkProxy.getInstance().setScreenSplit(activity.selectedSplitCount);
        ScreenManager.getInstance().initScreens(activity.selectedSplitCount);
        activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(activity);
        if (activity.savedSplitCount != activity.selectedSplitCount) {
            Log.e(ScreenModeSettingsDialogActivity.TAG, "ScreenModeSettingsDialogActivity before call sendVideoPlayerInit()");
            Log.e(ScreenModeSettingsDialogActivity.TAG, "ScreenModeSettingsDialogActivity after call sendVideoPlayerInit()");
        }
    }
}
