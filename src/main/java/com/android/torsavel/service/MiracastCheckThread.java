/*
 * Waits ten seconds, then, while the license service's pinCodeState is 1, reads the wireless
 * interfaces through the shell command iw dev to decide whether to set the Miracast flag in
 * TorsavelSupport. Only the case with no p2p interface keeps looping, with checks that back off
 * from 10 seconds to 2 minutes after 30 rounds. Every other case, including openDeviceMiracast
 * being 0, clears pinCodeState and ends the thread.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.LicenseCheckService;


import android.os.SystemClock;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ShellExecutor;

public class MiracastCheckThread implements Runnable {
    final LicenseCheckService service;

    public MiracastCheckThread(LicenseCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLog.info("AppServ_LicenseCheck", LogMessages.setThreadNameAndBuild("miracastStatusTh", "miracastOpenCheckThread() enter, name=").append(Thread.currentThread().getName()).toString());
        // This 10-second start delay happens once, before pinCodeState is first read.
        SystemClock.sleep(10000L);
        int i = 0;
        while (this.service.pinCodeState == 1) {
            // With openDeviceMiracast at 0, nothing is checked, and the thread stops after this
            // round.
            if (TorsavelSupport.openDeviceMiracast == 0) {
                AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread() openDeviceMiracast==0");
            } else {
                String wifiStatus = ShellExecutor.execute("iw dev");
                AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread result = " + wifiStatus);
                // The tests run from most to least specific, because output with p2p-go also
                // contains p2p; for example, a group-owner interface logs p2p-go and stops without
                // setting the flag.
                if (!wifiStatus.toLowerCase().contains("p2p-go")) {
                    if (!wifiStatus.toLowerCase().contains("p2p-client")) {
                        // Only this branch loops, and it sets the flag again on each round while
                        // no p2p interface exists.
                        if (!wifiStatus.toLowerCase().contains("p2p")) {
                            AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread() setMiracastStatus(true) on not contains p2p");
                            TorsavelSupport.setMiracastEnabled(true);
                            // Check every 10 s for the first 30 rounds, then every 2 minutes.
                            long j = i < 30 ? 10000 : 120000;
                            i++;
                            // Example: rounds 0 through 29 sleep 10 s each, about five minutes in
                            // all, and from round 30 on each sleep is 120 s.
                            SystemClock.sleep(j);
                            continue;
                        } else {
                            AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread() setMiracastStatus(true) on p2p");
                            // A plain p2p interface, neither owner nor client, sets the flag once
                            // and then ends the thread below.
                            TorsavelSupport.setMiracastEnabled(true);
                        }
                    } else {
                        AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread() p2p-client");
                    }
                } else {
                    AppLog.debug("AppServ_LicenseCheck", "miracastOpenCheckThread() p2p-go");
                }
            }
            // Reached by every branch that does not loop, and clearing pinCodeState together with
            // break ends the thread.
            this.service.pinCodeState = 0;
            break;
        }
        AppLog.info("AppServ_LicenseCheck", LogMessages.newBuilderFrom("miracastOpenCheckThread() exit, name=").append(Thread.currentThread().getName()).toString());
    }
}
