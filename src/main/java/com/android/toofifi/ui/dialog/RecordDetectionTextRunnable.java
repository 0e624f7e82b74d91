/*
 * Runnable that sets the record button's label to the detection string; because it touches a view,
 * it must run on the UI thread.
 */
package com.android.toofifi.ui.dialog;

import com.android.toofifi.R;

class RecordDetectionTextRunnable implements Runnable {
	final SelectUvccameraDialogActivity activity;

	RecordDetectionTextRunnable(SelectUvccameraDialogActivity selectUvccameraDialogActivity2) {
		
		activity = selectUvccameraDialogActivity2;
	}

	public void run() {
		activity.recordButton.setText(R.string.tv_detection);
	}
}
