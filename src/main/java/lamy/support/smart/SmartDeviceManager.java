/*
 * Static helpers that call the remote-init service for a system reset or a motor-mode change.
 * resetSystem accepts only RESET_HARD (0) or RESET_SOFT (1). Any other value is logged and returns
 * false without a remote call.
 */
package lamy.support.smart;

import android.lamy.smartserver.LamyRemoteInitManager;
import android.lamy.utils.LamyLog;

@SuppressWarnings("unused")
public class SmartDeviceManager {
    public static final int RESET_HARD = 0;
    public static final int RESET_SOFT = 1;
    private static final String TAG = "SmartDeviceManager";

    public static boolean resetSystem(int mode) {
        if (mode == 0 || 1 == mode) {
            try {
                return LamyRemoteInitManager.getService().resetSystem(mode);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        LamyLog.e(TAG, "resetSystem failed. param error!");
        return false;
    }

    /**
     * The mode is forwarded without checks; false when the call throws.
     */
    public static boolean setMotorMode(int mode) {
        try {
            return LamyRemoteInitManager.getService().setMotorMode(mode);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
