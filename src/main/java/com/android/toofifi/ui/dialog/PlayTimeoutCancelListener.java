/*
 * Cancel-button handler that dismisses the play-timeout dialog without saving the selected index.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class PlayTimeoutCancelListener implements View.OnClickListener
{
	final PlayTimeoutDialog dialog;

	PlayTimeoutCancelListener(final PlayTimeoutDialog pDialog)
	{
		this.dialog = pDialog;
	}

	@Override
	public void onClick(View v)
	{
		this.dialog.dismiss();
	}
}
