// Stand-in for the TV platform's LamyPackageManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.apk;

public class LamyPackageManager {
    public LamyPackageManager(android.content.Context context) {
    }

    public void clearApkData(String p0) {
    }

    public void clearPackagePreferredActivities(String p0) {
    }

    public boolean installOtaPackage(String p0) {
        return true;
    }

    public boolean installPackage(android.net.Uri p0) {
        return true;
    }

    public boolean installPackageSilent(android.net.Uri p0) {
        return true;
    }

    public boolean installSlientApk(String p0, String p1) {
        return true;
    }

    public void killRunningApp(String p0) {
    }

    public boolean uninstallApk(String p0) {
        return true;
    }

    public boolean uninstallApkSilent(String p0) {
        return true;
    }
}
