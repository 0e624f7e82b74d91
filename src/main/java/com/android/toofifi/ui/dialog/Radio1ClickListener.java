/*
 * Click handler that logs the clicked view's id and checks the second resolution radio on the
 * camera activity, whatever view was clicked.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;

class Radio1ClickListener implements View.OnClickListener {

	private final SelectUvccameraDialogActivity3 activity;

	Radio1ClickListener(SelectUvccameraDialogActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.w(SelectUvccameraDialogActivity3.TAG,"radiobutton[1] onclick, checkedId=" + v.getId());
		activity.resolutionRadios[1].setChecked(true);
	}
}
