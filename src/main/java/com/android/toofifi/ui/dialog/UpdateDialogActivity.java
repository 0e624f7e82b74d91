/*
 * Shows an update-found prompt with Cancel and Confirm. When UpdateCheckManager reports a cancel
 * tip of 1, it runs a countdown on the Confirm label. tickRunnable drives tickHandler once a
 * second. When the count runs out, showExpiredDialog stops the ticks, swaps the prompt for a
 * DownloadProgressDialog in an overlay window and finishes the activity.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.UpdateCheckManager;

public class UpdateDialogActivity extends BaseActivity {
    public static final String logTag = UpdateDialogActivity.class.getSimpleName();
    SimpleDialog dialog;
    /**
     * Seconds shown on Confirm. With 10, the ticks at 0 through 9 seconds show (10) down to (1),
     * and the tick at 10 seconds sees 0 and calls showExpiredDialog.
     */
    private int countdownSeconds = 10;
    private Context context4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = new View(context4 = this);
        setContentView(mainView);
        final int tipType = UpdateCheckManager.getInstance().getUpgradeCancelTip();
        tickHandler.removeCallbacks(tickRunnable);
        if (1 == tipType) {
            tickHandler.postDelayed(tickRunnable, 0);
        }
        dialog = new SimpleDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new UpdateKeyListener(this));
        dialog.setMessage(getText(R.string.updtae_find).toString());
        dialog.setCancelButton(R.string.str_cancel, new UpdateDismissClickListener(this));

        dialog.setOkButton(R.string.confirm, new UpdateActionClickListener(this));
        dialog.setOnDismissListener(new UpdateDismissListener(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the self-reposting chain, which would otherwise keep calling
        // into the destroyed activity.
        tickHandler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AppLog.log(logTag, "requestCode=" + requestCode + ", permissions=" + permissions + ", grantResults=" + grantResults);
        switch (requestCode) {
            case 1000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted:
                    AppLog.log(logTag, "获得权限，继续对应的操作");
                } else {
                    //deny
                    AppLog.log(logTag, "未能获得权限，取消该操作但不要让应用退出");
                }
                break;
            }
        }
    }


    /**
     * The replacement dialog uses the application context so it survives activity.finish().
     * Without an activity window token it needs an overlay window type: TYPE_APPLICATION_OVERLAY
     * from API level O, TYPE_SYSTEM_ALERT before that. Both types require the draw-over-other-apps
     * permission.
     */
    static void showExpiredDialog(UpdateDialogActivity activity) {
        activity.tickHandler.removeCallbacks(activity.tickRunnable);
        activity.dialog.dismiss();
        Context context = activity.getApplicationContext();
        Dialog temp = new DownloadProgressDialog(context,R.style.common_dialog);
        Window dialogWindow = temp.getWindow();
        dialogWindow.setType(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        temp.show();
        activity.finish();
    }

    /**
     * Sends tick 0 and reposts itself one second later, so a single chain keeps ticking until its
     * callbacks are removed.
     */
    Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            tickHandler.sendEmptyMessage(0);
            tickHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Created during construction on the main thread, so ticks are handled on that thread, where
     * the dialog may be changed.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (countdownSeconds <= 0) {
                    showExpiredDialog(UpdateDialogActivity.this);
                } else {
                    dialog.setOkText(UpdateDialogActivity.this.getText(R.string.confirm) + "(" + countdownSeconds + ")");
                }
                --countdownSeconds;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping only dismisses the prompt. A running countdown continues until onDestroy
        // removes it, and can still reach showExpiredDialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
