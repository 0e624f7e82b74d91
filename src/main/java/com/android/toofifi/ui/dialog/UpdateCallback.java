/*
 * Relays the result code of an update check to the dialog's main-looper updateHandler, on success
 * and on error alike, then dismisses the dialog's loading dialog; the send is skipped when
 * updateHandler is null.
 */
package com.android.toofifi.ui.dialog;

import app.download.CodeCallback;

class UpdateCallback implements CodeCallback {
    final UpdateCheckDialog dialog;

    UpdateCallback(UpdateCheckDialog updateCheckDialog) {
        this.dialog = updateCheckDialog;
    }

    @Override
    public void onResult(int i) {
        if (this.dialog.updateHandler != null) {
            this.dialog.updateHandler.sendEmptyMessage(i);
        }
        this.dialog.progressDialog.dismiss();
    }

    @Override
    public void onError(int i) {
        if (this.dialog.updateHandler != null) {
            this.dialog.updateHandler.sendEmptyMessage(i);
        }
        this.dialog.progressDialog.dismiss();
    }
}
