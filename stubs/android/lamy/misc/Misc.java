// Stand-in for the TV platform's Misc (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.misc;

import android.lamy.DeviceState;

public class Misc {
    private static final Misc INSTANCE = new Misc();

    /** A shell command: req is run, rsp receives its output. */
    public static class Cmd {
        public String req;
        public String rsp;
    }

    public static Misc getMisc() {
        return INSTANCE;
    }

    public String getExtMacAddress(int value) {
        return DeviceState.get(DeviceState.key("Misc", "ExtMacAddress", value), "");
    }

    public boolean setExtMacAddress(int value1, String value2) {
        DeviceState.put(DeviceState.key("Misc", "ExtMacAddress", value1), value2);
        return true;
    }

    public boolean checkTianLaiCfg() {
        return true;
    }

    /**
     * Runs the two forms the callers send against files kept in memory: "echo V > PATH" writes V,
     * "cat PATH" answers what was written (empty when nothing was).
     */
    public boolean runShell(Cmd cmd) {
        if (cmd == null || cmd.req == null) {
            return false;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^echo (.*?) > (\\S+)$").matcher(cmd.req.trim());
        if (m.matches()) {
            DeviceState.put(DeviceState.key("Misc", "file", m.group(2)), m.group(1) + "\n");
            cmd.rsp = "";
            return true;
        }
        m = java.util.regex.Pattern.compile("^cat (\\S+)$").matcher(cmd.req.trim());
        if (m.matches()) {
            cmd.rsp = DeviceState.get(DeviceState.key("Misc", "file", m.group(1)), "");
            return true;
        }
        return false;
    }

    public boolean getCamFlwPwrCtrl() {
        return DeviceState.get(DeviceState.key("Misc", "CamFlwPwrCtrl"), false);
    }

    public int getGPIOLevel(int id) {
        return DeviceState.get(DeviceState.key("Misc", "GPIOLevel", id), 0);
    }

    public int resetTeana(boolean value) {
        return 0;
    }

    public String get9381CameraBindInfo() {
        return DeviceState.get(DeviceState.key("Misc", "9381CameraBindInfo"), "");
    }

    public boolean set9381CameraLicense(String value) {
        DeviceState.put(DeviceState.key("Misc", "9381CameraLicense"), value);
        return true;
    }

    public String get9381CameraDeviceVersion() {
        return DeviceState.get(DeviceState.key("Misc", "9381CameraDeviceVersion"), "");
    }

    public boolean setCameraMotorStatus(int value) {
        DeviceState.put(DeviceState.key("Misc", "CameraMotorStatus"), value);
        return true;
    }

    public int getCameraMotorStatus() {
        return DeviceState.get(DeviceState.key("Misc", "CameraMotorStatus"), 0);
    }

    public boolean setSoundlocalization(int value) {
        DeviceState.put(DeviceState.key("Misc", "Soundlocalization"), value);
        return true;
    }

    public boolean enableSoundlocalization(int value) {
        DeviceState.put(DeviceState.key("Misc", "Soundlocalization", value), true);
        return true;
    }

    /** A licence check: this host has no licensed camera, so it always refuses (CODE_CHECK_CAMERA_LICENSE_FAIL). */
    public int checkCameraLicense() {
        return 1;
    }

    public String getExtCodeVersion(int value) {
        return DeviceState.get(DeviceState.key("Misc", "ExtCodeVersion", value), "");
    }

    public int getExtUpdateProgress(int value) {
        return DeviceState.get(DeviceState.key("Misc", "ExtUpdateProgress", value), 0);
    }

    public boolean updateExtFirmware(int value1, int value2, String value3) {
        return true;
    }
}
