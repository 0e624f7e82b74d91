/*
 * Click handler that checks the owner's camera radio button at index 4, so the array must hold at
 * least five elements.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ResolutionRadio4Listener implements View.OnClickListener {
    final SelectUvccameraDialogActivity owner;

    ResolutionRadio4Listener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        this.owner.cameraRadioButtons[4].setChecked(true);
    }
}
