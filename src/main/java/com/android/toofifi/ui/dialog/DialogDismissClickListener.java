/*
 * Click handler that closes the DownloadProgressDialog given to its constructor; it does nothing
 * else.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

	private final DownloadProgressDialog dialog;

	DialogDismissClickListener(DownloadProgressDialog downloadProgressDialog) {
		this.dialog = downloadProgressDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
