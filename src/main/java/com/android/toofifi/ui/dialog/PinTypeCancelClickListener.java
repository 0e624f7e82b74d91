/*
 * Cancel handler for the PIN type dialog: it dismisses the dialog without saving anything and
 * hides the activity's navigation bar again.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.torsavel.common.TorsavelSupport;

class PinTypeCancelClickListener implements View.OnClickListener {
    final PINTypeSettingsDialogActivity activity;

    PinTypeCancelClickListener(PINTypeSettingsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        TorsavelSupport.hideActivityNavBar(activity);
    }
}
