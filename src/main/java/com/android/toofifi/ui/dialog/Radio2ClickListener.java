/*
 * Click handler that checks the third resolution radio on the camera activity, whatever view was
 * clicked, without logging.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class Radio2ClickListener implements View.OnClickListener {

	private final SelectUvccameraDialogActivity3 activity;

	Radio2ClickListener(SelectUvccameraDialogActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resolutionRadios[2].setChecked(true);
	}
}
