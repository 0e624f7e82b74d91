/*
 * Opens the time popup and then selects the saved spinnerIndex; the selection comes after show()
 * because ListPopupWindow applies it only while the popup is showing.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class SpinnerClickListener implements View.OnClickListener {
    final UpdateCheckDialog dialog;

    SpinnerClickListener(UpdateCheckDialog updateCheckDialog) {
        this.dialog = updateCheckDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.timeSpinnerPopup.show();
        this.dialog.timeSpinnerPopup.setSelection(this.dialog.spinnerIndex);
    }
}
