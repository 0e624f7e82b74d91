/*
 * Copies a checkbox's state into the update dialog's cancelTipState_: 1 when checked, 0 when
 * cleared.
 */
package com.android.toofifi.ui.dialog;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	CheckedChangeListener(UpdateCheckDialog dialog) {
		this.owner = dialog;
	}
	@Override
	public void onCheckedChanged(CompoundButton button,
			boolean checked) {
		owner.cancelTipState_ = checked ? 1 : 0;
	}
	final UpdateCheckDialog owner;
	
}
