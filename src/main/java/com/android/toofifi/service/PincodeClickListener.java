/*
 * A click removes any pending message 1165 and posts a new one 200 ms later. Rapid clicks
 * therefore collapse into one message, sent 200 ms after the last click.
 */
package com.android.toofifi.service;

import android.view.View;

import com.android.torsavel.common.AppLog;

class PincodeClickListener implements View.OnClickListener {
    final PincodeService service;

    PincodeClickListener(final PincodeService service) {

        this.service = service;
    }

    public void onClick(View view) {
        AppLog.debug("AppServ_Pincode", "root.onClick() on ACTION_UP when (tag == 0), sendEmptyMessageDelayed(MSG_OPEN_PINCODE_SETTINGS_DIALOG)");
        this.service.handler.removeMessages(1165);
        this.service.handler.sendEmptyMessageDelayed(1165, 200L);
    }
}
