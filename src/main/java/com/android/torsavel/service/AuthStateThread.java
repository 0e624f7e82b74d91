/*
 * Polls the activation SDK for an authorization status every three seconds while the license
 * service's hdmiState field stays 1. When the status reads 1, it broadcasts code 1320 and stops.
 * It also stops when interrupted or when hdmiState changes. On every exit path it resets hdmiState
 * to 0.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.LicenseCheckService;


import app.activation.FtSdkProxy;
import app.text.LogMessages;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;

public class AuthStateThread implements Runnable {
    final LicenseCheckService service;

    public AuthStateThread(LicenseCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLog.info("AppServ_LicenseCheck", LogMessages.setThreadNameAndBuild("wzAuthStateThread", "wzAuthStateThread() enter, name=").append(Thread.currentThread().getName()).toString());
        // hdmiState is read again before each poll, so another thread that moves it away from 1
        // ends polling at the next check.
        while (this.service.hdmiState == 1) {
            int status = FtSdkProxy.getInstance().getWzAuthStatus();
            LogMessages.emitClassLog("getWzAuthStatus() status=", status, "AppServ_LicenseCheck");
            if (status != 1) {
                // Poll again in 3 seconds; stop polling when interrupted.
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                // Code 1320 goes out with no payload, and the loop breaks, so it is sent at most
                // once per run.
                HandlerBroadcaster.getInstance().broadcastEmpty(1320);
                break;
            }
        }
        // Reached on success, on interrupt and on an external stop alike.
        this.service.hdmiState = 0;
        AppLog.info("AppServ_LicenseCheck", LogMessages.newBuilderFrom("wzAuthStateThread() exit, name=").append(Thread.currentThread().getName()).toString());
    }
}
