package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

/**
 * Sets the speaker button's label to the stop text.
 */
class StopTextRunnable2 implements Runnable {
    final SelectUvccameraDialogActivity activity;

    StopTextRunnable2(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.speakerButton.setText(R.string.tv_stop);
    }
}
