/*
 * Submit handler for the app-log dialog. It requires non-blank text in the activity's edit field
 * and picks the last storage volume listed by DeviceUtils. It checks write permission below
 * Android Q and shows the activity's loading overlay. A worker thread then captures logcat for up
 * to three seconds and calls saveAppLog with the text and an FT_LOG directory on that volume.
 */
package com.android.toofifi.ui.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ShellExecutor;
import com.android.toofifi.utils.StorageInfo;

import java.util.ArrayList;

class SubmitAppLogClickListener implements View.OnClickListener {
    final SubmitAppLogDialogActivity activity;

    @Override
    public void onClick(View view)
    {
        // Blank or whitespace-only input shows the hint and stops here, so nothing is captured or
        // saved.
        if (activity.editText.getText() == null || activity.editText.getText().toString().trim().isEmpty())
        {
            activity.tipsView.setText(activity.getText(R.string.applog_input_hint));
            activity.tipsView.setVisibility(View.VISIBLE);
            return;
        }
        activity.tipsView.setVisibility(View.GONE);

        ArrayList<StorageInfo> paths = (ArrayList<StorageInfo>) DeviceUtils.listStorageVolumes(activity);

        // With no storage volume listed there is nowhere to write, so the click does nothing.
        if (paths.isEmpty()) {
            return;
        }

        StorageInfo storageInfo = paths.get(paths.size() - 1);

        // Before Q the app needs WRITE_EXTERNAL_STORAGE. If it is missing, the permission is
        // requested with code 1001 and the method returns, so the user must tap submit again after
        // granting it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                return;
            }
        }

        // The text is read here so the worker thread saves it as it was at click time.
        String inputStr = activity.editText.getText().toString();
        String logDir = storageInfo.path + "/FT_LOG" ;
        // The loading dialog is created on the first submit and reused on later ones.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }

        // Add the floating loading view to the window and fade it in
        BaseFloatDialog floatDialog = activity.loadingDialog;
        ViewGroup rootView = floatDialog.overlayView;
        if (rootView != null) {
            WindowManager windowManager = floatDialog.windowManager;
            // The showing flag stops repeated taps from adding the same view to the window twice.
            // It is set before addView and reset if addView throws.
            if (windowManager != null && !floatDialog.showing) {
                try {
                    floatDialog.showing = true;
                    windowManager.addView(rootView, floatDialog.layoutParams);
                    floatDialog.overlayView.requestFocus();
                    AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(200L);
                    // Fill-after keeps the content at full opacity once the 200 ms fade ends.
                    animation.setFillAfter(true);
                    animation.setInterpolator(new DecelerateInterpolator());
                    floatDialog.contentView.startAnimation(animation);
                } catch (Exception e) {
                    floatDialog.showing = false;
                    Log.e("BaseFloatDialog", "show() failed: " + e.getMessage());
                }
            }
        }

        new Thread() {
            @Override
            public void run()
            {
                Thread logcatThread = new LogcatThread(activity);
                logcatThread.start();

                try
                {
                    // logcat keeps streaming until it is killed, so join waits at most 3000 ms,
                    // then pkill stops it before the log is saved.
                    logcatThread.join(3000L);

                    String cmd2 = "pkill logcat";
                    AppLog.info("submit_tag", "cmd2=" + cmd2);
                    ShellExecutor.execute(cmd2);
                    Log.e("submit_tag", "SubmitAppLogDialogActivity.simpleBuilderDialog() before call saveAppLog() input_str=" + inputStr);
                    activity.saveAppLog(inputStr, logDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    SubmitAppLogClickListener(SubmitAppLogDialogActivity activity) {
        this.activity = activity;
    }
}
