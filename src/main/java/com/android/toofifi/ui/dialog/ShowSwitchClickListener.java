package com.android.toofifi.ui.dialog;

import android.view.View;

/**
 * Only ever turns the share-audio switch on, never off.
 */
class ShowSwitchClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity3 activity;

    ShowSwitchClickListener(SelectUvccameraDialogActivity3 selectUvccameraDialogActivity3) {
        this.activity = selectUvccameraDialogActivity3;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareAudioSwitch.setOn(true);
    }
}
