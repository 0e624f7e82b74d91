/*
 * Dialog button handler for MasterCastDeviceActivity: runs pair step 0 on the owning activity and
 * then, when a dialog was passed in, dismisses it.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

class MasterCastCancelListener implements DialogInterface.OnClickListener {
    final MasterCastDeviceActivity owner;

    MasterCastCancelListener(MasterCastDeviceActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MasterCastDeviceActivity.runPairStep(this.owner, 0);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
