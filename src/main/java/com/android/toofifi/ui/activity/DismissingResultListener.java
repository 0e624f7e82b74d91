/*
 * Download callback for the settings screen: both a result code and an error code are forwarded as
 * an empty message to the activity's update handler when one exists, and the progress dialog is
 * then dismissed in either case.
 */
package com.android.toofifi.ui.activity;

import app.download.CodeCallback;

class DismissingResultListener implements CodeCallback {
    final Settings3200Activity activity;

    DismissingResultListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // app.download.CodeCallback
    public void onResult(int i) {
        if (this.activity.updateHandler != null) {
            this.activity.updateHandler.sendEmptyMessage(i);
        }
        this.activity.progressDialog.dismiss();
    }

    @Override // app.download.CodeCallback
    public void onError(int i) {
        if (this.activity.updateHandler != null) {
            this.activity.updateHandler.sendEmptyMessage(i);
        }
        this.activity.progressDialog.dismiss();
    }
}
