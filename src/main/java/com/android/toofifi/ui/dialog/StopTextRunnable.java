/*
 * Runnable that sets the text of SelectUvccameraDialogActivity2's checkSpeakerButton to tv_stop;
 * it touches a view, so it must run on the UI thread.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class StopTextRunnable implements Runnable {
    final SelectUvccameraDialogActivity2 activity;

    StopTextRunnable(SelectUvccameraDialogActivity2 activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.checkSpeakerButton.setText(R.string.tv_stop);
    }
}
