/*
 * A Runnable that, when run, sets the activity's audioSpeakerButton text to the tv_detection
 * string, so it has to run on the UI thread.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class DetectionTextRunnable implements Runnable {
    final SelectUvccameraDialogActivity3 activity;

    DetectionTextRunnable(SelectUvccameraDialogActivity3 activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        this.activity.audioSpeakerButton.setText(R.string.tv_detection);
    }
}
