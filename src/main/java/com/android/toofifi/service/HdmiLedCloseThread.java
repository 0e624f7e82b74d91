package com.android.toofifi.service;

import android.util.Log;

import com.android.torsavel.common.TorsavelSupport;

/** Waits 30 s after the license service starts, then switches the HDMI LED control off. */
class HdmiLedCloseThread implements Runnable {
    final LicenseCheckService service;

    HdmiLedCloseThread(LicenseCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            return;
        }
        Log.i("AppServ_LicenseCheck", "closeHdmiDelayed() close hdmi led");
        TorsavelSupport.logHdmiControl(1);
    }
}
