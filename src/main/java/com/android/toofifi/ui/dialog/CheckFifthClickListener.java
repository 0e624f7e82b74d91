/*
 * Click listener that checks the fifth resolution radio button (index 4) of the host activity, so
 * the activity's resolutionRadios array must hold at least five entries.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class CheckFifthClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity3 activity;

    @Override
    public void onClick(View view) {
        activity.resolutionRadios[4].setChecked(true);
    }

    CheckFifthClickListener(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }
}
