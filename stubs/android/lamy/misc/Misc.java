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

    public String getExtMacAddress(int p0) {
        return DeviceState.get(DeviceState.key("Misc", "ExtMacAddress", p0), "");
    }

    public boolean setExtMacAddress(int p0, String p1) {
        DeviceState.put(DeviceState.key("Misc", "ExtMacAddress", p0), p1);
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

    public int getGPIOLevel(int p0) {
        return DeviceState.get(DeviceState.key("Misc", "GPIOLevel", p0), 0);
    }

    public int resetTeana(boolean p0) {
        return 0;
    }

    public String get9381CameraBindInfo() {
        return DeviceState.get(DeviceState.key("Misc", "9381CameraBindInfo"), "");
    }

    public boolean set9381CameraLicense(String p0) {
        DeviceState.put(DeviceState.key("Misc", "9381CameraLicense"), p0);
        return true;
    }

    public String get9381CameraDeviceVersion() {
        return DeviceState.get(DeviceState.key("Misc", "9381CameraDeviceVersion"), "");
    }

    public boolean setCameraMotorStatus(int p0) {
        DeviceState.put(DeviceState.key("Misc", "CameraMotorStatus"), p0);
        return true;
    }

    public int getCameraMotorStatus() {
        return DeviceState.get(DeviceState.key("Misc", "CameraMotorStatus"), 0);
    }

    public boolean setSoundlocalization(int p0) {
        DeviceState.put(DeviceState.key("Misc", "Soundlocalization"), p0);
        return true;
    }

    public boolean enableSoundlocalization(int p0) {
        DeviceState.put(DeviceState.key("Misc", "Soundlocalization", p0), true);
        return true;
    }

    public int checkCameraLicense() {
        return 0;
    }

    public String getExtCodeVersion(int p0) {
        return DeviceState.get(DeviceState.key("Misc", "ExtCodeVersion", p0), "");
    }

    public int getExtUpdateProgress(int p0) {
        return DeviceState.get(DeviceState.key("Misc", "ExtUpdateProgress", p0), 0);
    }

    public boolean updateExtFirmware(int p0, int p1, String p2) {
        return true;
    }
}
