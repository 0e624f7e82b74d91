/*
 * Confirm handler of the transfer-finished dialog: it closes the dialog, opens the file manager at
 * the transfer directory, then clears the dialog's file name list.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

import com.android.torsavel.common.AppLog;

import app.transfer.TransferManager;

/**
 * 传输结束后通知对话框，确认按钮的点击事件
 */
class FinishAgreeListener implements View.OnClickListener {

    final ReceiveFinishDialog dialog;

    FinishAgreeListener(ReceiveFinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.cancel();
        // Any exception here, including one from a file name list that was never set, is caught
        // and printed after the dialog is already closed.
        try {
            AppLog.info("ReceiveFinishDialog", "btnAgree.onClick() callCode=-999");
            TransferManager.getInstance().openFileManager(this.dialog.context, TransferManager.transferDir);
            this.dialog.fileNames.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
