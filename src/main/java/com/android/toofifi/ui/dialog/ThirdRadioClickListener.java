/*
 * Checks camera radio button index 2 on the activity whenever the attached view is clicked,
 * whatever that view's id.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ThirdRadioClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    ThirdRadioClickListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.cameraRadioButtons[2].setChecked(true);
    }
}
