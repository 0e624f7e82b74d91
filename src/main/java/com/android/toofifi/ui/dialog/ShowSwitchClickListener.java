package com.android.toofifi.ui.dialog;

import android.view.View;

/**
 * Flips the share-audio switch, as a tap on the switch does.
 */
class ShowSwitchClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity3 activity;

    ShowSwitchClickListener(SelectUvccameraDialogActivity3 selectUvccameraDialogActivity3) {
        this.activity = selectUvccameraDialogActivity3;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareAudioSwitch.performSwitch(true);
    }
}
