/*
 * Dialog button handler that dismisses the exit-play dialog and finishes its activity, then calls
 * FtSdkProxy.notifyMiracastStop with null and 0.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import app.activation.FtSdkProxy;

class ExitPlayClickListener implements DialogInterface.OnClickListener {
    final ExitPlayDialogActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ExitPlayDialogActivity.dismissAndFinish(activity);
        FtSdkProxy.getInstance().notifyMiracastStop(null, 0);
    }

    ExitPlayClickListener(ExitPlayDialogActivity activity) {
        this.activity = activity;
    }
}
