/*
 * Refuse handler of the incoming transfer request dialog: it cancels the dialog, then runs the
 * refuse listener if one was set.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

/**
 * 对方请求传输对话框，拒绝按钮的点击事件
 */
class RequestRefuseListener implements View.OnClickListener {

    final RequestReceiveDialog dialog;

    RequestRefuseListener(RequestReceiveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        if (this.dialog.refuseListener != null) {
            this.dialog.refuseListener.onClick(v);
        }
    }
}
