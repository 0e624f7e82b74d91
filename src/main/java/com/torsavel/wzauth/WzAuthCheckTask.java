/*
 * Runs a background retry loop that keeps trying online license authorization until it succeeds or
 * its thread is interrupted. Each pass waits while the network is down, then tries one native
 * configuration and, if that fails, a second. After each successful call it checks the license
 * file at path. Success needs that file to hold more than 10 characters; the content is then
 * persisted and the loop ends. Every wait is a poll on WzAuthProxy.notifyQueue, so notifyWzAuth()
 * cuts it short.
 */
package com.torsavel.wzauth;

import android.os.SystemClock;

import app.text.LogMessages;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.util.concurrent.TimeUnit;

final class WzAuthCheckTask implements Runnable {
    final String path;

    @Override
    public void run() {
        LogUtil.i(WzAuthProxy.TAG, LogMessages.setThreadNameAndBuild("WzAuthCheck", "checkWzAuthThread() enter, name=")
                .append(Thread.currentThread().getName())
                .toString());

        int callCode = -1;
        long lastCallTime = 0;
        // Gates verbose logging; it starts true so the first offline message is logged.
        boolean debug = true;
        while (true) {
            // Thread.interrupted() clears the flag; an interrupt during a poll is handled by the
            // catch blocks instead.
            if (Thread.interrupted()) break;

            if (!CommUtil.isNetworkAvailable(CtxUtil.getContext())) {
                try {
                    // Waits up to 10 s or until notified, then rechecks the network.
                    WzAuthProxy.notifyQueue.poll(10L, TimeUnit.SECONDS);
                } catch (InterruptedException e1) {
                    LogUtil.w(WzAuthProxy.TAG, "checkWzAuthThread() break by: e1=" + e1);
                    break;
                }
                LogUtil.vd(debug, WzAuthProxy.TAG, "checkWzAuthThread() continue by: isNetworkAvailable=false");
                // Silences repeats of the offline message until the timer below turns debug back
                // on.
                debug = false;
                continue;
            }

            // Verbose logging at most once every 59 seconds.
            if (SystemClock.uptimeMillis() - lastCallTime > 59000L) {
                lastCallTime = SystemClock.uptimeMillis();
                debug = true;
            } else {
                debug = false;
            }
            LogUtil.vd(debug, WzAuthProxy.TAG, "checkWzAuthThread() call initWzAuthKey(WZ_LICENSE_CNF_CONT) isNetworkAvailable=true");

            callCode = WzAuthProxy.initWzAuthKey2(true,
                    "0020APP_KEY_PLACEHOLDER_0000000000000005ACMEX0025HTTP://STAT.VISIONULAR.CN/API/APPAUTH0008259806000004MOCK00010000100001000010",
                    debug);
            String drmStr;
            // A zero callCode is not enough: the file must also hold more than 10 characters, or
            // the loop goes on.
            if (callCode == 0 && (drmStr = WzAuthProxy.readFileContent2(path, debug)).length() > 10) {
                PersistUtil.put("wzauth_licensekey", drmStr);
                LogUtil.i(WzAuthProxy.TAG, "checkWzAuthThread() break by: GN online ok, callCode=0, len=" + drmStr.length());
                break;
            }

            try {
                // Pauses up to 2 s between the first and second configuration.
                WzAuthProxy.notifyQueue.poll(2L, TimeUnit.SECONDS);
            } catch (InterruptedException e2) {
                LogUtil.w(WzAuthProxy.TAG, "checkWzAuthThread() break by: e2=" + e2);
                break;
            }

            // Skipped when the first call succeeded but the file was too short; that pass then
            // just waits and retries.
            if (callCode != 0) {
                LogUtil.vd(debug, WzAuthProxy.TAG, "checkWzAuthThread() call initWzAuthKey(WZ_LICENSE_CNF_HW) isNetworkAvailable=true");
                callCode = WzAuthProxy.initWzAuthKey2(true,
                        "0020APP_KEY_PLACEHOLDER_HW_0000000000005ACMEX0026HTTP://STAT.VISIONULAR.COM/API/APPAUTH0008259806000004MOCK00010000100001000010",
                        debug);
                if (callCode == 0) {
                    drmStr = WzAuthProxy.readFileContent2(path, debug);
                    if (drmStr.length() > 10) {
                        PersistUtil.put("wzauth_licensekey", drmStr);
                        LogUtil.i(WzAuthProxy.TAG, "checkWzAuthThread() break by: HW online ok, callCode=0, len=" + drmStr.length());
                        break;
                    }
                }
            }

            try {
                // Waits up to 8 s before the next pass, so a fully failing pass takes about 10 s
                // plus the time of the calls.
                WzAuthProxy.notifyQueue.poll(8L, TimeUnit.SECONDS);
            } catch (InterruptedException e3) {
                LogUtil.w(WzAuthProxy.TAG, "checkWzAuthThread() break by: e3=" + e3);
                break;
            }
            LogUtil.vd(debug, WzAuthProxy.TAG, "checkWzAuthThread() continue by: callCode=" + callCode);
        }

        LogMessages.logInfoConcat("checkWzAuthThread() exit, callCode=", callCode, WzAuthProxy.TAG);
    }

    WzAuthCheckTask(String path) {
        this.path = path;
    }
}
