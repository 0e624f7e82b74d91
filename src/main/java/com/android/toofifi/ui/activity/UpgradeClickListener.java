package com.android.toofifi.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.android.toofifi.R;
import com.android.toofifi.ui.dialog.DownloadProgressDialog;

class UpgradeClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    UpgradeClickListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // With no update pending (0), this starts an update check. Otherwise it shows download
        // progress.
        if (this.activity.hasUpdate == 0) {
            Settings3200Activity.startUpdateCheck(this.activity);
            return;
        }
        DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(this.activity.getApplicationContext(), R.style.common_dialog);
        // The dialog is built on the application context, which has no activity window token, so
        // it needs an overlay window type: TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT
        // before that.
        downloadProgressDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        downloadProgressDialog.show();
    }
}
