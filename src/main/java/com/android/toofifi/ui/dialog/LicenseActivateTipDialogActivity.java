/*
 * Shows a loading view in a dialog while license activation runs. The dialog closes when message
 * 1086 arrives, when the key listener acts, or through the lifecycle. Key and dismiss events go to
 * LicenseTip listener classes that receive this activity. onStop finishes the activity, onDestroy
 * dismisses the dialog, and onResume hides the navigation bar.
 */
package com.android.toofifi.ui.dialog;

import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;

public class LicenseActivateTipDialogActivity extends BaseActivity {

	static final String TAG = LicenseActivateTipDialogActivity.class.getSimpleName();

	SimpleDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("proc_activate", "LicenseActivateTipDialogActivity onCreate()");
		super.onCreate(savedInstanceState);
		this.setContentView(new View(LicenseActivateTipDialogActivity.this));
		Log.e("proc_activate", "LicenseActivateTipDialogActivity showRequestLicenseDialog()");
		dialog = new SimpleDialog(LicenseActivateTipDialogActivity.this, 0);
		// Outside touches do not cancel the dialog, so only the key listener, message 1086 or the
		// lifecycle can close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new LicenseTipKeyListener(LicenseActivateTipDialogActivity.this));
		dialog.setOnDismissListener(new LicenseTipDismissListener(LicenseActivateTipDialogActivity.this));
		View contentView = this.getLayoutInflater().inflate(R.layout.license_activate_loading_view, null);
		dialog.addCustomView(contentView);
		dialog.show();
	}

	@Override
	protected void onMessage(Message msg) {
		// 1086 is also the code OnLineActiveActivity broadcasts from its cancel button, so
		// cancelling there closes this dialog too.
		if (msg.what == 1086) {
			Log.e("proc_activate",
					"LicenseActivateTipDialogActivity handleStateMessage() case ClientConfig.MSG_ACTIVATING_CLOSE");
			Log.e("proc_activate", "LicenseActivateTipDialogActivity dismissDialog()");
			// The isShowing check skips dismissing a dialog that is already closed.
			if (this.dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("proc_activate", "LicenseActivateTipDialogActivity onDestroy()");
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TorsavelSupport.hideActivityNavBar(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		// This only delegates to the superclass, so nothing extra is saved.
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onStop(){
		super.onStop();
		// Finishing on stop keeps the tip screen from reappearing once activation has moved it out
		// of view.
		finish();
	}
}
