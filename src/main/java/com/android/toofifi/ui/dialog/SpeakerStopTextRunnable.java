/*
 * Sets the speaker button label of SelectUvccameraDialogActivity to the stop string, as a Runnable
 * that can be posted for later execution.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class SpeakerStopTextRunnable implements Runnable {
    final SelectUvccameraDialogActivity activity;

    SpeakerStopTextRunnable(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.speakerButton.setText(R.string.tv_stop);
    }
}
