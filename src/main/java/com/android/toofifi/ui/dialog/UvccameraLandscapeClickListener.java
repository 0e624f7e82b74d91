package com.android.toofifi.ui.dialog;

import android.view.View;

class UvccameraLandscapeClickListener implements View.OnClickListener {

    final SelectUvccameraDialogActivity activity;

    @Override
    public void onClick(View v) {
        // Flips the share-audio switch, as a tap on the switch does.
        activity.shareAudioSwitch.performSwitch(true);
    }

    UvccameraLandscapeClickListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
