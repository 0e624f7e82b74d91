package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.torsavel.common.TorsavelSupport;

class DismissClickListener implements View.OnClickListener {
	DismissClickListener(ScreenShowModeSettingsDialogActivity activity) {
		this.activity = activity;
		this.owner = null;
	}

	DismissClickListener(UpdateCheckDialog owner) {
		this.activity = null;
		this.owner = owner;
	}
	
	final ScreenShowModeSettingsDialogActivity activity;

	final UpdateCheckDialog owner;

	/**
	 * For the update-check dialog any click closes the owning dialog. No other action is taken.
	 */
	@Override
	public void onClick(View v) {		
		if (owner != null) {
			owner.dismiss();
			return;
		}
		activity.dialog.dismiss();
		TorsavelSupport.hideActivityNavBar(activity);
	}
	
};
