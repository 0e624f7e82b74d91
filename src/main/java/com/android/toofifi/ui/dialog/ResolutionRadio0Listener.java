/*
 * Click handler that checks the owner's first camera radio button and logs the clicked view's id
 * as a warning.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;

import app.text.LogMessages;

class ResolutionRadio0Listener implements View.OnClickListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRadio0Listener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        Log.w(SelectUvccameraDialogActivity.TAG, LogMessages.newBuilderFrom("radiobutton[0] onclick, checkedId=").append(v.getId()).toString());
        // Requires cameraRadioButtons to hold at least one element.
        this.owner.cameraRadioButtons[0].setChecked(true);
    }
}
