/*
 * Logs the clicked view's id at warning level, then checks camera radio button index 1 on the
 * activity, whatever view was clicked.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;

import app.text.LogMessages;

class SecondRadioClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    SecondRadioClickListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onClick(View view) {
        Log.w(SelectUvccameraDialogActivity.TAG, LogMessages.newBuilderFrom("radiobutton[1] onclick, checkedId=").append(view.getId()).toString());
        this.activity.cameraRadioButtons[1].setChecked(true);
    }
}
