/*
 * Click handler that closes ClearDataExitAppDialogActivity through its static dismissAndFinish
 * helper, the same path the dismiss listener takes.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ExitAppClickListener implements View.OnClickListener {
    final ClearDataExitAppDialogActivity activity;

    ExitAppClickListener(ClearDataExitAppDialogActivity activity,long delayMillis) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClearDataExitAppDialogActivity.dismissAndFinish(activity);
    }
}
