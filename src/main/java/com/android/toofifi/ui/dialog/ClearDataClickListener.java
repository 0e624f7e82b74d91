/*
 * Click handler for the clear-data dialog. In paperless launcher mode it first kicks out all
 * paperless clients. It then dismisses and finishes the dialog activity and runs "pm clear" on
 * this app's own package through the shell.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import app.activation.FtSdkProxy;

import com.android.torsavel.bean.LauncherMode;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ShellExecutor;

class ClearDataClickListener implements View.OnClickListener {

    /** The Clear Data Activity */
    final ClearDataExitAppDialogActivity activity;

    /**
     * Constructor
     */
    ClearDataClickListener(
            ClearDataExitAppDialogActivity clearDataExitAppDialogActivity) {

        /** The Clear Data Activity */
        activity = clearDataExitAppDialogActivity;
    }

    @Override
    public void onClick(View v) {

        if (TorsavelSupport.launcherMode == LauncherMode.PAPERLESS) {
            FtSdkProxy.getInstance().kickOutAllPaperlessClients();
        }

        // The dialog is closed before the command runs, because pm clear stops the app's process
        // and later code may not get to run.
        ClearDataExitAppDialogActivity.dismissAndFinish(activity);

        // The command is built from the running package name, so only this app's data is cleared.
        String str = "pm clear " + activity.getPackageName();

        AppLog.logMessage(ClearDataExitAppDialogActivity.logTag, "str=" + str);

        ShellExecutor.execute(str);
    }
}
