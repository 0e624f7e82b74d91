/*
 * OK-button handler that stores the dialog's selected index in TorsavelSupport and in preferences,
 * and saves the matching timeout value. It then sends TorsavelSupport.getPlayTimeout() to the SDK
 * and dismisses the dialog.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class PlayTimeoutOkListener implements View.OnClickListener
{
	final PlayTimeoutDialog dialog;

	PlayTimeoutOkListener(final PlayTimeoutDialog pDialog)
	{
		this.dialog = pDialog;
	}

	@Override
	public void onClick(View v)
	{
		TorsavelSupport.poornetworkPlayTimeoutIndex = this.dialog.selectedIndex;
		DeviceUtils.savePreference(
				"poornetworkPlayTimeoutIndex", this.dialog.selectedIndex);

		int timeout = 15;
		// Index 0..3 is saved as 15, 30, 45 or 60 under poornetworkPlayTimeout; any other index
		// saves nothing.
		switch (this.dialog.selectedIndex)
		{
		case 0:
			timeout = 15;
			DeviceUtils.savePreference("poornetworkPlayTimeout", timeout);
			break;
		case 1:
			timeout = 30;
			DeviceUtils.savePreference("poornetworkPlayTimeout", timeout);
			break;
		case 2:
			timeout = 45;
			DeviceUtils.savePreference("poornetworkPlayTimeout", timeout);
			break;
		case 3:
			timeout = 60;
			DeviceUtils.savePreference("poornetworkPlayTimeout", timeout);
			break;

		}

		// The SDK gets whatever getPlayTimeout returns once both preferences are written.
		FtSdkProxy.getInstance().setPlayTimeout(TorsavelSupport.getPlayTimeout());
		this.dialog.dismiss();
	}
}
