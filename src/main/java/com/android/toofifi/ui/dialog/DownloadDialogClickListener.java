/*
 * Continue-button handler for ErrorDialog that opens a DownloadProgressDialog on the application
 * context and then dismisses the error dialog.
 */
package com.android.toofifi.ui.dialog;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.android.toofifi.R;

class DownloadDialogClickListener implements View.OnClickListener {
        final ErrorDialog dialog;

        @Override
        public void onClick(View view)
        {
            DownloadProgressDialog dialog = new DownloadProgressDialog(this.dialog.getContext().getApplicationContext(), R.style.common_dialog);
            // The download starts on its own only when the error code is 0. Any other code leaves
            // the pause button offering continue.
            dialog.setAutoDownload(this.dialog.errorCode == 0);
            // A dialog on the application context needs an overlay window type, and Android O and
            // later require TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else
            {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
            this.dialog.dismiss();
        }

        DownloadDialogClickListener(ErrorDialog errorDialog) {
            this.dialog = errorDialog;
        }
    }
