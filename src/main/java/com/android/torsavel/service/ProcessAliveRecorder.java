/*
 * Heartbeat thread: while the license service's mediaState is 1, it writes 1 to the global setting
 * TFF_alive every nine seconds. A failed write stops the loop.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.LicenseCheckService;


import android.os.SystemClock;
import android.provider.Settings;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;

public class ProcessAliveRecorder implements Runnable {
    final LicenseCheckService service;

    public ProcessAliveRecorder(LicenseCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLog.info("AppServ_LicenseCheck", LogMessages.setThreadNameAndBuild("AppProcessAlive", "recordProcessAlive() enter, name=").append(Thread.currentThread().getName()).toString());
        while (this.service.mediaState == 1) {
            try {
                // Writing to Settings.Global needs a system-level permission; if the write throws,
                // mediaState drops to 0 so that the loop ends.
                Settings.Global.putInt(ClientApplication.getInstance().getContentResolver(), "TFF_alive", 1);
            } catch (Exception e) {
                AppLog.info("AppServ_LicenseCheck", "recordProcessAlive(TFF_alive) failed!");
                this.service.mediaState = 0;
                e.printStackTrace();
            }
            // The sleep runs after success and failure alike, so after a failed write the thread
            // exits about nine seconds later.
            SystemClock.sleep(9000L);
        }
        AppLog.info("AppServ_LicenseCheck", LogMessages.newBuilderFrom("recordProcessAlive() exit, name=").append(Thread.currentThread().getName()).toString());
    }
}
