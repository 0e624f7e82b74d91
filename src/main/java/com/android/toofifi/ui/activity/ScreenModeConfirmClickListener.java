/*
 * Confirm button of the screen-mode dialog: applies the mode chosen earlier in the activity's
 * currentScreenMode unless it exceeds what the platform supports, updates which layout parts are
 * visible, then closes the dialog.
 */
package com.android.toofifi.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;

class ScreenModeConfirmClickListener implements View.OnClickListener {
    final HorionSettingsActivity activity;
    final Dialog dialog;

    ScreenModeConfirmClickListener(HorionSettingsActivity settingsActivity, Dialog alertDialog) {
        this.activity = settingsActivity;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int screenMode = TorsavelSupport.getPlatformMode();
        // Example: a choice of 9 with a platform mode of 4 logs an error and returns, leaving the
        // dialog open and the setting unchanged.
        if (this.activity.currentScreenMode > screenMode) {
            AppLog.error("HorionSettingsActivity", LogMessages.newBuilderFrom("bt_ok call set_ScreenModeSettings() failed, cause by (i_screenNum > screenMode), i_screenNum=").append(this.activity.currentScreenMode).append(",screenMode=").append(screenMode).toString());
            return;
        }
        // The setting, the SDK split and the screen layout all receive the same mode, in that
        // order.
        TorsavelSupport.setScreenModeSetting(this.activity.currentScreenMode);
        FtSdkProxy.getInstance().setScreenSplit(this.activity.currentScreenMode);
        ScreenManager.getInstance().initScreens(this.activity.currentScreenMode);
        // The centre views show for modes 4, 6 and 9.
        this.activity.threeScreenCenterLayout.setVisibility(this.activity.currentScreenMode >= 4 ? View.VISIBLE : View.GONE);
        this.activity.threeScreenCenterLine.setVisibility(this.activity.currentScreenMode >= 4 ? View.VISIBLE : View.GONE);
        // The multi-control bar and panel may be absent, so each is checked for null; both are
        // shown for every mode except 1.
        if (this.activity.multiControlBarLayout != null) {
            this.activity.multiControlBarLayout.setVisibility(this.activity.currentScreenMode != 1 ? View.VISIBLE : View.GONE);
        }
        if (this.activity.multiControlLayout != null) {
            this.activity.multiControlLayout.setVisibility(this.activity.currentScreenMode != 1 ? View.VISIBLE : View.GONE);
        }
        this.dialog.cancel();
    }
}
