/*
 * Dialog button handler that only dismisses the exit-play dialog and finishes its activity,
 * without the Miracast stop call made by ExitPlayClickListener.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class ExitPlayConfirmListener implements DialogInterface.OnClickListener {
    final ExitPlayDialogActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ExitPlayDialogActivity.dismissAndFinish(activity);
    }

    ExitPlayConfirmListener(ExitPlayDialogActivity activity) {
        this.activity = activity;
    }
}
