// Stand-in for the TV platform's LamyPackageManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.apk;

public class LamyPackageManager {
    public LamyPackageManager(android.content.Context context) {
    }

    public void clearApkData(String value) {
    }

    public void clearPackagePreferredActivities(String value) {
    }

    public boolean installOtaPackage(String value) {
        return true;
    }

    public boolean installPackage(android.net.Uri value) {
        return true;
    }

    public boolean installPackageSilent(android.net.Uri value) {
        return true;
    }

    public boolean installSlientApk(String apkpath, String packageName) {
        return true;
    }

    public void killRunningApp(String value) {
    }

    public boolean uninstallApk(String value) {
        return true;
    }

    public boolean uninstallApkSilent(String value) {
        return true;
    }
}
