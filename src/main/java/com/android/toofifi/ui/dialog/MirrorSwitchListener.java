/*
 * Switch listener that logs each change of the mirror toggle and passes the new on/off state to
 * the static setMirror, for the activity given to the constructor.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.view.widget.ShSwitchView;

class MirrorSwitchListener implements ShSwitchView.SwitchStateListener {
	final SelectUvccameraDialogActivity3 activity;

	MirrorSwitchListener(final SelectUvccameraDialogActivity3 selectUvccameraDialogActivity) {
		this.activity = selectUvccameraDialogActivity;
	}

	@Override
	public void onStateChanged(final boolean isOn) {
		AppLog.logEvent(SelectUvccameraDialogActivity3.TAG, "mirror camera change isOn="+isOn);
		SelectUvccameraDialogActivity3.setMirror(this.activity, isOn);
	}
}
