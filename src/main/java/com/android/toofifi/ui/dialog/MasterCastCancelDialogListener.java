/*
 * Dismisses a dialog when it is cancelled; the activity passed to the constructor is not kept.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class MasterCastCancelDialogListener implements DialogInterface.OnCancelListener {
    MasterCastCancelDialogListener(MasterCastDeviceActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
