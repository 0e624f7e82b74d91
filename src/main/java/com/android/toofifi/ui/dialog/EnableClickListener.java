/*
 * Any click enables the activity's mirrorSwitch through setEnabledState(true), whichever view
 * fired it.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class EnableClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		activity.mirrorSwitch.setEnabledState(true);
	}

	EnableClickListener(SelectUvccameraDialogActivity activity) {
		this.activity = activity;
	}
	
	final SelectUvccameraDialogActivity activity;
}
