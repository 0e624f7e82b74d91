/*
 * Asks the user to confirm stopping playback in a SimpleDialog over a blank activity that keeps
 * the screen on. Button and cancel handling lives in separate listener classes that receive this
 * activity. dismissAndFinish and onStop both dismiss the dialog and finish the activity.
 */
package com.android.toofifi.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;

public class ExitPlayDialogActivity extends Activity{

	private SimpleDialog dialog =null;

	// Dismisses the dialog and closes the activity.
	static void dismissAndFinish(ExitPlayDialogActivity activity) {
		if(activity.dialog !=null){
			activity.dialog.dismiss();
		}
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays awake for as long as this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View view = new View(ExitPlayDialogActivity.this);
		setContentView(view);
		final SimpleDialog.Builder builder = new SimpleDialog.Builder(this, 0);
		builder.setTitle(R.string.stop_play_tip);
		builder.setNegativeButton(R.string.str_cancel, new ExitPlayConfirmListener(ExitPlayDialogActivity.this));
		builder.setOnCancelListener(new ExitPlayCancelListener(ExitPlayDialogActivity.this));
		builder.setPositiveButton(R.string.confirm, new ExitPlayClickListener(ExitPlayDialogActivity.this));
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers onStop arriving before onCreate has assigned the dialog.
		if(dialog !=null){
			dialog.dismiss();
		}
		finish();
	}

}
