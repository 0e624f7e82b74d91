package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener: clears the activity's dialog and finishes the activity.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	/** The Dialog Activity */
	final DialogActivity activity;
	
	/**
	 * Constructor
	 */
	DialogDismissListener(final DialogActivity dialogActivity) {
		
		DialogActivity dialogActivity2 = dialogActivity;
		this.activity = dialogActivity2;
	}

	/**
	 * Clears the reference first so the finishing activity holds no dismissed dialog, then
	 * finishes it.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
		activity.dialog = null;
		activity.finish();
	}
}
