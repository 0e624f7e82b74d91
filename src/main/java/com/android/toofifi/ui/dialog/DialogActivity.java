/*
 * Hosts a PincodeSettingsDialog over a blank view and seeds it with the shared default config.
 * Dismissal is handled by a DialogDismissListener that is given this activity. The lifecycle hooks
 * mostly log and hide the navigation bar, while onUserLeaveHint and onDestroy also dismiss the
 * dialog. onMessage reacts to three codes: 1100 shows a length-limit toast, 1184 refreshes the
 * displayed code, and 1127 dismisses the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;

public class DialogActivity extends BaseActivity{

	public static final String TAG = DialogActivity.class.getSimpleName();
	
	/**
	 * The field is declared as Dialog but is cast to PincodeSettingsDialog. The casts hold because
	 * onCreate is the only place that assigns it.
	 */
	Dialog dialog;
	private Context context2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Log.e(TAG, "onCreate()" );
		
		context2 = DialogActivity.this;
		
		View emptyView = new View(context2);
		setContentView(emptyView);
		
		dialog = new PincodeSettingsDialog(this);
		// A touch outside the dialog cancels it, which also triggers the dismiss listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogDismissListener(this));
		((PincodeSettingsDialog)(dialog)).setDevInfo2(TorsavelSupport.defaultConfig);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()" );
		// The navigation bar is hidden again in onPause, onResume, onUserLeaveHint and onDestroy,
		// so it stays hidden across each lifecycle transition.
		TorsavelSupport.hideActivityNavBar(this);
		if(this.dialog != null){
			this.dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		TorsavelSupport.hideActivityNavBar(this);
		super.onPause();
		Log.e(TAG, "onPause()" );
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart()" );
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()" );
		TorsavelSupport.hideActivityNavBar(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart()" );
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()" );
	}

	@Override
	protected void onUserLeaveHint() {
		TorsavelSupport.hideActivityNavBar(this);
		super.onUserLeaveHint();
		Log.e(TAG, "onUserLeaveHint()" );
		// onUserLeaveHint runs when the user leaves, for example by pressing home, so the dialog
		// is closed instead of waiting behind other screens.
		if(this.dialog != null){
			this.dialog.dismiss();
		}
	}

	@Override
	protected void onMessage(Message msg){
		switch(msg.what){
			case 1100:
				String str = String.format(getText(R.string.input_max_limit).toString(), msg.obj);
				showToast(str);
				break;
			case 1184:
				// The refresh is done on the existing dialog, so the settings code changes in
				// place without building a new dialog.
				if(this.dialog != null){
					((PincodeSettingsDialog)(this.dialog)).refreshSettingsCode();
				}
				break;
				
			case 1127:
				Log.e(TAG, "handleStateMessage case ClientConfig.MSG_FINISH_DIALOG_ACTIVITY");
				if(this.dialog != null){
					this.dialog.dismiss();
				}
			break;

			default:
				break;
		}
	}

}
