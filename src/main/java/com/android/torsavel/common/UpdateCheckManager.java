/*
 * Persists the upgrade settings (type, cancel tip, reminder interval index and last reminder
 * time), writing each one to preferences as soon as it is set. When the type is 1, it runs an
 * hourly task that starts a version check once the chosen interval has passed. Calling load
 * restores the saved values and starts or stops that schedule. All times are whole seconds since
 * the epoch.
 */
package com.android.torsavel.common;

import android.util.Log;

import app.download.ApkDownloader;
import app.screen.ScreenManager;
import app.text.LogMessages;

import com.android.torsavel.base.AppUpdater;
import com.android.toofifi.utils.DeviceUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UpdateCheckManager {

    private int upgradeCancelTip = 0;
    private int upgradeSpinnerIndex = 1;

    /**
     * Time of the last reminder, which the interval test in checkIntervalTime measures from; it is
     * persisted under tiped_time.
     */
    private long tipedTime;

    private int upgradeType;

    private static UpdateCheckManager instance;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;

    static {
        instance = new UpdateCheckManager();
    }

    public void setUpgradeCancelTip(int upgradeCancelTip) {
        this.upgradeCancelTip = upgradeCancelTip;
        DeviceUtils.savePreference("upgrade_cancel_tip",
                upgradeCancelTip);
    }

    public int getUpgradeCancelTip() {
        return upgradeCancelTip;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
        DeviceUtils.savePreference("app_upgrade_type",
                upgradeType);
        // Changing the type restarts the interval clock from now before rescheduling, so the first
        // reminder under the new type waits a full interval.
        tipedTime = System.currentTimeMillis() / 1000;
        DeviceUtils.savePreference("tiped_time",
                tipedTime);
        updateSchedule();
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeSpinnerIndex(int upgradeSpinnerIndex) {
        this.upgradeSpinnerIndex = upgradeSpinnerIndex;
        DeviceUtils.savePreference("upgrade_spinner_index",
                upgradeSpinnerIndex);
    }

    public int getUpgradeSpinnerIndex() {
        return upgradeSpinnerIndex;
    }

    public static UpdateCheckManager getInstance() {
        return instance;
    }

    /**
     * Missing preferences fall back to type 2, tip 0, index 1 and the current time, so a fresh
     * install counts its first interval from this call.
     */
    public void load() {
        upgradeType = DeviceUtils.getPreference("app_upgrade_type",
                2);
        upgradeCancelTip = DeviceUtils.getPreference("upgrade_cancel_tip",
                0);
        upgradeSpinnerIndex = DeviceUtils.getPreference("upgrade_spinner_index",
                1);
        tipedTime = DeviceUtils.getPreference("tiped_time",
                System.currentTimeMillis() / 1000);
        updateSchedule();
    }

    // Starts the hourly check when the upgrade type is 1, stops it otherwise
    private void updateSchedule() {
        if (upgradeType == 1) {
            // A non-null scheduler acts as the running flag, so a repeated call with type 1 keeps
            // the existing task instead of adding a second one.
            if(scheduler == null){
                scheduler = Executors.newScheduledThreadPool(1);
                // The first check runs 10 seconds after scheduling and then every 3600 seconds.
                scheduledTask = scheduler.scheduleAtFixedRate(
                        new UpdateCheckTask(this), 10, 3600, TimeUnit.SECONDS
                );
                Log.e("ProcCheckUpdateMgr", "start()");
            }
        } else {
            if(scheduler != null){
                 // cancel(true) may interrupt a running check. Nulling scheduler afterwards lets a
                 // later switch back to type 1 build a new executor, because a shut-down one
                 // accepts no tasks.
                 scheduledTask.cancel( true );
                 scheduler.shutdown();

                Log.e("ProcCheckUpdateMgr", "stop()");
                scheduler = null;
            }
        }
    }

    /**
     * Returns without checking while ScreenManager reports a shown screen, when the type is not 1,
     * or while an APK download is running.
     */
    static void checkIntervalTime(UpdateCheckManager manager) {
        int callCode = 1;
        if (ScreenManager.getInstance().getShownCount() > 0)
            return;

        if (1 == manager.upgradeType) {
            if (!ApkDownloader.getInstance().isDownloading()) {
                long currentTime = System.currentTimeMillis() / 1000 ;
                long tipedTimeInterval = currentTime - manager.tipedTime;
                // Example for index 0: a tipedTime of 1000 and a current time of 87401 give 86401,
                // which exceeds 86400, so callCode becomes 0; at exactly 86400 it does not. Any
                // other index never triggers a check.
                switch (manager.upgradeSpinnerIndex) {
                    case 0: // 升级提示(1天) 一天时间间隔
                        if (tipedTimeInterval > (24 * 3600)) {
                            callCode = 0;
                        } else {
                            callCode = 1;
                        }
                        break;

                    case 1: // 升级提示(7天) 七天时间间隔
                        if (tipedTimeInterval > (7 * 24 * 3600)) {
                            callCode = 0;
                        } else {
                            callCode = 1;
                        }
                        break;

                    case 2: // 升级提示(30天) 30天时间间隔
                        if (tipedTimeInterval > (30 * 24 * 3600)) {
                            callCode = 0;
                        } else {
                            callCode = 1;
                        }
                        break;

                    default:
                        callCode = 1;
                        break;
                }

                LogMessages.logErrorConcatInt("calIntervalTime(), callCode=", callCode, "ProcCheckUpdateMgr");
                if (callCode == 0) { // 定时检查更新
                    // The reminder time is reset and saved before AppUpdater is called, so the
                    // next hourly run measures a fresh interval whatever the check returns.
                    manager.tipedTime = System.currentTimeMillis() / 1000;
                    DeviceUtils.savePreference("tiped_time",
                            manager.tipedTime);
                    AppUpdater.getInstance().checkNewVersion2(new UpdateCheckCallback(manager), 0);
                }
            }
        }
    }
}
