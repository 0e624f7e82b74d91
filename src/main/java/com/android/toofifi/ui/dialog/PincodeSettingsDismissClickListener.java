/*
 * Click listener that only closes its PincodeSettingsDialog, for any view that should dismiss it.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class PincodeSettingsDismissClickListener implements View.OnClickListener {

    final PincodeSettingsDialog dialog;

    PincodeSettingsDismissClickListener(PincodeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
