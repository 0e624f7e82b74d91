/*
 * Close-button handler that dismisses the play-timeout dialog and leaves the saved timeout index
 * untouched.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class PlayTimeoutDismissListener implements View.OnClickListener
{
	final PlayTimeoutDialog dialog;

	PlayTimeoutDismissListener(final PlayTimeoutDialog pDialog)
	{
		this.dialog = pDialog;
	}

	@Override
	public void onClick(View v)
	{
		this.dialog.dismiss();
	}
}
