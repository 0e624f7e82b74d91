/*
 * Click handler that checks the owner's camera radio button at index 3, so the array must hold at
 * least four elements.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ResolutionRadio3Listener implements View.OnClickListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRadio3Listener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        this.owner.cameraRadioButtons[3].setChecked(true);
    }
}
