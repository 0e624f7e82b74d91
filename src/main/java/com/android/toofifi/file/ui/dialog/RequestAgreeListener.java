/*
 * Accept handler of the incoming transfer request dialog: it cancels the dialog, then, only if an
 * agree listener is set, runs that listener and sends an empty HandlerBroadcaster message.
 */
package com.android.toofifi.file.ui.dialog;

import android.view.View;

import com.android.torsavel.base.HandlerBroadcaster;

/**
 * 对方请求传输对话框，接受按钮的点击事件
 */
class RequestAgreeListener implements View.OnClickListener {

    final RequestReceiveDialog dialog;

    RequestAgreeListener(RequestReceiveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        if (this.dialog.agreeListener != null) {
            this.dialog.agreeListener.onClick(v);
            HandlerBroadcaster.getInstance().broadcastEmpty(1207);
        }
    }
}
