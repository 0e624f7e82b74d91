package com.android.toofifi.ui.dialog;

import android.view.View;

import com.android.toofifi.common.TorsavelSupport;

class DismissClickListener implements View.OnClickListener {
	DismissClickListener(ScreenShowModeSettingsDialogActivity activity) {
		this.activity = activity;
	}
	
	final ScreenShowModeSettingsDialogActivity activity;
	@Override
	public void onClick(View v) {		
		activity.dialog.dismiss();
		TorsavelSupport.hideActivityNavBar(activity);
	}
	
};
