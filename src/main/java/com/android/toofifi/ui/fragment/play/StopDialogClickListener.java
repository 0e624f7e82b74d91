/*
 * Dialog button handler that finishes the play screen through the fragment's doFinish2 with a
 * source label, whichever button was pressed.
 */
package com.android.toofifi.ui.fragment.play;

import android.content.DialogInterface;

class StopDialogClickListener implements DialogInterface.OnClickListener {
    final PlayScreenFragment fragment;

    StopDialogClickListener(PlayScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.doFinish2("showStopDialog");
    }


}
