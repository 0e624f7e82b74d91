/*
 * Click handler that logs the clicked view's id and checks the first resolution radio on the
 * camera activity, whatever view was clicked.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;

class Radio0ClickListener implements View.OnClickListener {

	private final SelectUvccameraDialogActivity3 activity;

	Radio0ClickListener(SelectUvccameraDialogActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.w(SelectUvccameraDialogActivity3.TAG,"radiobutton[0] onclick, checkedId=" + v.getId());
		activity.resolutionRadios[0].setChecked(true);
	}
}
