/*
 * Background thread that runs logcat in threadtime format through the shell and redirects the
 * output to mphotoolsys.log in the host activity's files directory. Exceptions are printed, not
 * rethrown.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.ShellExecutor;

class LogcatThread  extends Thread {
    final SubmitAppLogDialogActivity activity;

    @Override
    public void run()
    {
        try
        {
            String str = "logcat -v threadtime > " + activity.getFilesDir() + "/mphotoolsys.log";
            AppLog.info("submit_tag", "cmd1=" + str);
            ShellExecutor.execute(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LogcatThread(SubmitAppLogDialogActivity activity) {
        this.activity = activity;
    }
}
