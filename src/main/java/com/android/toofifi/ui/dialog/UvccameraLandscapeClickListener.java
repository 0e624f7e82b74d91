package com.android.toofifi.ui.dialog;

import android.view.View;

class UvccameraLandscapeClickListener implements View.OnClickListener {

    final SelectUvccameraDialogActivity activity;

    @Override
    public void onClick(View v) {
        // Only ever turns the share-audio switch on; clicking again never turns it off.
        activity.shareAudioSwitch.setOn(true);
    }

    UvccameraLandscapeClickListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }
}
