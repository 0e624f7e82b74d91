/*
 * Runnable that sets the speaker button's label to the detection string; because it touches a
 * view, it must run on the UI thread.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class SpeakerDetectionTextRunnable implements Runnable
{
final SelectUvccameraDialogActivity activity;

SpeakerDetectionTextRunnable(final SelectUvccameraDialogActivity selectUvccameraDialogActivity) {

    this.activity = selectUvccameraDialogActivity;

}

public void run() {
    this.activity.speakerButton.setText(R.string.tv_detection);
}
}
