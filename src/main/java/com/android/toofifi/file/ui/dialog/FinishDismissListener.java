/*
 * Cancel handler of the transfer-finished dialog; it only closes the dialog, leaving the file name
 * list and file manager untouched.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

/**
 * 传输结束后通知对话框，取消按钮的点击事件
 */
class FinishDismissListener implements View.OnClickListener {

    final ReceiveFinishDialog dialog;

    FinishDismissListener(ReceiveFinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.cancel();
    }
}
