package com.android.toofifi.utils;

import android.content.Context;
import android.util.Log;

/** Installs an APK without asking the user, as a system app may: through "pm install". */
public class ApkInstaller {

    /** Returns the exit code of pm (0 when installed), or -1 when the shell could not run. */
    public static int silentInstallApk(Context context, String apkPath) {
        ShellExecutor.Result result = ShellExecutor.execute("pm install -r \"" + apkPath + "\"", false);
        Log.i("ApkInstaller", "silentInstallApk() path=" + apkPath + ", code=" + result.code
                + ", output=" + result.output + ", error=" + result.error);
        return result.code;
    }
}
