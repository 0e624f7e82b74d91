/*
 * Sets the speaker test button's label to the stop text; as a Runnable it can be posted to the UI
 * thread, where view updates must run.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class UvccameraStopTextRunnable implements Runnable {

    final SelectUvccameraDialogActivity3 activity;

    UvccameraStopTextRunnable(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.audioSpeakerButton.setText(R.string.tv_stop);
    }
}
