/*
 * Click listener that checks the fourth resolution radio button (index 3) of the host activity, so
 * the activity's resolutionRadios array must hold at least four entries.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class CheckFourthClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity3 activity;

    @Override
    public void onClick(View view) {
        activity.resolutionRadios[3].setChecked(true);
    }

    CheckFourthClickListener(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }
}
