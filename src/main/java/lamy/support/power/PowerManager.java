/*
 * Exposes device power control to apps by delegating to two objects made in the constructor.
 * LamyPowerManager, built with the caller's Context, handles time, reboot, shutdown, sleep and
 * wake, idle timers, touch-screen wake, watchdog, timed power on and off, and the reboot time.
 * PowerEnvManager handles wake-on-LAN and the MCU standby mode. Most methods pass their arguments
 * straight through and return the underlying result. Only getRebootTime and setRebootTime check
 * the manager field first, logging and returning null or false when it is null.
 */
package lamy.support.power;

import android.content.Context;
import android.lamy.misc.PowerEnvManager;
import android.lamy.power.LamyPowerManager;

import lamy.support.utils.LogUtils;

public class PowerManager {
    private LamyPowerManager mLamyPowerManager;
    private final static String TAG = "PowerManager";
    private Context mContext;
    private PowerEnvManager powerEnvManager;

    public PowerManager(Context context) {
        this.mContext = context;
        // Receives the Context, which every LamyPowerManager call below relies on.
        mLamyPowerManager = new LamyPowerManager(context);
        powerEnvManager = new PowerEnvManager();
    }

    public boolean setTime(long time) {
        return mLamyPowerManager.setTime(time);
    }

    public boolean reboot(boolean enable) {
        return mLamyPowerManager.reboot(enable);
    }

    public boolean shutdown(boolean flag) {
        return mLamyPowerManager.shutdown(flag);
    }

    public boolean setNoOpsOffLight(long second) {
        return mLamyPowerManager.setNoOpsOffLight(second);
    }

    public boolean setNoOpsLockScreen(long second) {
        return mLamyPowerManager.setNoOpsLockScreen(second);
    }

    /**
     * The parameter is named hour, while the related idle setters take a value named second; the
     * value is forwarded as given.
     */
    public boolean setNoOpsStandby(long hour) {
        return mLamyPowerManager.setNoOpsStandby(hour);
    }

    public boolean setEnableNoOpsOffLight(boolean enable) {
        return mLamyPowerManager.setEnableNoOpsOffLight(enable);
    }

    public boolean setEnableNoOpsLockScreen(boolean enable) {
        return mLamyPowerManager.setEnableNoOpsLockScreen(enable);
    }

    public boolean setEnableNoOpsStandby(boolean enable) {
        return mLamyPowerManager.setEnableNoOpsStandby(enable);
    }

    public boolean setEnableNoOpsPowerSleep(boolean enable) {
        return mLamyPowerManager.setEnableNoOpsPowerSleep(enable);
    }

    public boolean setTouchScreenOn(boolean enable) {
        return mLamyPowerManager.setTouchScreenOn(enable);
    }

    public boolean getTouchScreenOn() {
        return mLamyPowerManager.getTouchScreenOn();
    }

    public boolean sleep() {
        return mLamyPowerManager.sleep();
    }

    public boolean wakeup() {
        return mLamyPowerManager.wakeup();
    }

    public boolean setSendTouchEvent(boolean enable) {
        return mLamyPowerManager.setSendTouchEvent(enable);
    }

    /**
     * num goes through unchecked; any int reaches the underlying manager.
     */
    public boolean setTouchScreenMode(int num) {
        return mLamyPowerManager.setTouchScreenMode(num);
    }

    public int getTouchScreenMode() {
        return mLamyPowerManager.getTouchScreenMode();
    }

    /**
     * Deprecated, but still forwards, so existing callers keep working.
     */
    @Deprecated
    public boolean setWatchDogEnable(boolean enable) {
        return mLamyPowerManager.setWatchDogEnable(enable);
    }

    @Deprecated
    public boolean feedWatchDog() {
        return mLamyPowerManager.feedWatchDog();
    }

    /**
     * The second count is forwarded unchanged; disableTimmingPowerOn cancels it.
     */
    public boolean enableTimmingPowerOn(long second) {
        return mLamyPowerManager.enableTimmingPowerOn(second);
    }

    public boolean disableTimmingPowerOn() {
        return mLamyPowerManager.disableTimmingPowerOn();
    }

    public boolean enableTimmingPowerOff(long second) {
        return mLamyPowerManager.enableTimmingPowerOff(second);
    }

    public boolean disableTimmingPowerOff() {
        return mLamyPowerManager.disableTimmingPowerOff();
    }

    public String getRebootTime() {
        // Guard keeps a null manager from causing an exception; callers must handle a null return.
        if (mLamyPowerManager == null) {
            LogUtils.d("power is null");
            return null;
        }
        // The string's format is whatever LamyPowerManager returns; this method does not parse it.
        String time = mLamyPowerManager.getRebootTime();
        return time;
    }

    public boolean setRebootTime(String rebootTime) {
        if (mLamyPowerManager == null) {
            LogUtils.d("power is null");
            return false;
        }
        // rebootTime is forwarded without checking, so an empty or null string reaches the manager
        // as given.
        return mLamyPowerManager.setRebootTime(rebootTime);
    }

    public static final int TOUCH_SCREEN_ON_DISABLE = 0;
    public static final int TOUCH_SCREEN_ON_SIGNAL_FINGER = 1;
    public static final int TOUCH_SCREEN_ON_FIVE_FINGER = 2;

    /**
     * Wake-on-LAN calls go to PowerEnvManager and return ints, not booleans like the
     * LamyPowerManager calls.
     */
    public int setWakeOnLanStatus(int devno, int mode) {
        return powerEnvManager.setWakeOnLanStatus(devno, mode);
    }

    public int getWakeOnLanStatus(int devno) {
        return powerEnvManager.getWakeOnLanStatus(devno);
    }

    /**
     * Reads back the mode that setWakeOnlanPowerMode stores.
     */
    public int getWakeOnlanPowerMode() {
        return powerEnvManager.getWakeOnlanPowerMode();
    }

    /**
     *设置网络唤醒后设备上下电模式
     * @param mode 0：不变
     *             1：上电
     */
    public boolean setWakeOnlanPowerMode(int mode) {
        return powerEnvManager.setWakeOnlanPowerMode(mode);
    }

    /**
     * 进入待机模式
     * @param waitTime 待机前，MCU等待时间
     * @param powerMode 休眠后，设备主电源，0为下电，1为上电
     */
    public int setMcuPowerStandbyMode(int powerMode, int waitTime) {
        // The signature takes powerMode first and waitTime second, the reverse of the doc order,
        // and forwards them in that same order.
        return powerEnvManager.setMcuPowerStandbyMode(powerMode, waitTime);
    }
}
