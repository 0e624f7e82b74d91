/*
 * Asks a yes/no question about the master-device setting in a SimpleDialog over a blank activity.
 * Cancel, both buttons and dismissal are handled by listener classes that receive this activity.
 * The dialog closes on onUserLeaveHint, on onDestroy, or when message 1113 or 1127 arrives. onStop
 * always clears TorsavelSupport.masterCastPending. runPairStep stores a step value in the
 * StateHolder singleton.
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.dialog.SimpleDialog;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.StateHolder;
import com.android.torsavel.common.TorsavelSupport;

public class MasterCastDeviceActivity extends BaseActivity {
	public static final String TAG = MasterCastDeviceActivity.class.getSimpleName();

	private SimpleDialog dialog;
	private Context context3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(TAG, "onCreate() to startPair ...");
		
		context3 = MasterCastDeviceActivity.this;
		
		View view = new View(context3);
		setContentView(view);
		
		
		// The builder is given the activity itself, so the dialog belongs to this activity's
		// window.
		final SimpleDialog.Builder builder = new SimpleDialog.Builder(this, 0);
		builder.setTitle(R.string.master_device_setting);
		builder.setOnCancelListener(new MasterCastCancelDialogListener(MasterCastDeviceActivity.this));
		builder.setNegativeButton(R.string.btn_text_no, new MasterCastCancelListener(MasterCastDeviceActivity.this));
		builder.setPositiveButton(R.string.btn_text_yes, new MasterCastConfirmListener(MasterCastDeviceActivity.this));
		this.dialog = builder.create();

		if(!dialog.isShowing()){
			dialog.show();
		}

		// The dismiss listener is attached after show(), but it is still in place for later
		// dismissals from onUserLeaveHint, onDestroy or onMessage.
		this.dialog.setOnDismissListener(new MasterCastDismissListener(MasterCastDeviceActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.debug(TAG, "onDestroy()" );
		TorsavelSupport.hideActivityNavBar(this);
		if(this.dialog != null){
			this.dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		// The navigation bar is hidden in onPause, onResume, onUserLeaveHint and onDestroy, so
		// each transition leaves it hidden.
		TorsavelSupport.hideActivityNavBar(this);
		super.onPause();
		AppLog.debug(TAG, "onPause()" );
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppLog.debug(TAG, "onRestart()" );
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.debug(TAG, "onResume()" );
		TorsavelSupport.hideActivityNavBar(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLog.debug(TAG, "onStart()" );
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLog.debug(TAG, "onStop()" );
		// Leaving the screen always clears masterCastPending, whichever button was pressed.
		TorsavelSupport.masterCastPending = false;
	}

	@Override
	protected void onUserLeaveHint() {
		TorsavelSupport.hideActivityNavBar(this);
		super.onUserLeaveHint();
		AppLog.debug(TAG, "onUserLeaveHint()" );
		if(this.dialog != null){
			this.dialog.dismiss();
		}
	}
	
	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		// Codes 1113 and 1127 share one path, so either one dismisses the dialog.
		case 1113:
		case 1127:
			// The log line includes the dialog reference, so a null dialog is visible when this
			// message arrives before onCreate.
			AppLog.debug(TAG, LogMessages.newBuilderFrom("handleStateMessage deal ClientConfig.MSG_CLOSE_MASTERCAST_PAIR_DIALOG, dialog=").append(dialog).toString());
			if(this.dialog != null){
				this.dialog.dismiss();
			}
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Sets the StateHolder singleton's value to step inside a block synchronized on that same
	 * instance, so the write does not interleave with other code locking it. The activity argument
	 * is not read here.
	 */
	static void runPairStep(MasterCastDeviceActivity activity, int step) {
		synchronized (StateHolder.getInstance())
		{
			StateHolder.getInstance().setValue(step);
		}
	}

}
