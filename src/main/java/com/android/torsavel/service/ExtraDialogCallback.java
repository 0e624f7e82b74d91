/*
 * Handles the three outcomes of the receive-files dialog for the extra service. A finished
 * transfer copies the received paths, clears the transfer data, hides the status view and shows a
 * finish dialog with those paths. A dismissal only clears the data and hides the view. A close
 * opens a non-cancelable exit confirmation whose confirm action goes to a cancel-receive listener.
 */
package com.android.torsavel.service;
import android.view.WindowManager;
import com.android.toofifi.service.CancelReceiveClickListener;
import com.android.toofifi.service.ExtraService;


import app.transfer.TransferManager;

import com.android.toofifi.file.ui.dialog.ReceiveExitDialog;
import com.android.toofifi.file.ui.dialog.ReceiveFilesDialog;

import java.util.ArrayList;

public class ExtraDialogCallback implements ReceiveFilesDialog.ReceiveFilesListener {
    final ExtraService service;

    public ExtraDialogCallback(ExtraService service) {
        this.service = service;
    }

    @Override
    public void onReceiveFinished() {
        // The paths are copied before clearReceiveData, so the finish dialog keeps the list after
        // the manager's data is reset.
        ArrayList<String> receivePaths = new ArrayList<>(TransferManager.getInstance().receivePaths);
        TransferManager.getInstance().clearReceiveData();
        this.service.hideStatusView();
        this.service.showFinishDialog(0, receivePaths);
    }

    @Override
    public void onReceiveDismissed() {
        TransferManager.getInstance().clearReceiveData();
        this.service.hideStatusView();
    }

    @Override
    public void onClose() {
        this.service.hideStatusView();
        // A new exit dialog is built on each close and stored on the service, replacing any
        // earlier reference.
        this.service.receiveExitDialog = new ReceiveExitDialog(this.service);
        // Shown from a service, so it needs a system alert window type.
        this.service.receiveExitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Neither outside taps nor the back key dismiss it, so it closes only through its own
        // controls.
        this.service.receiveExitDialog.setCanceledOnTouchOutside(false);
        this.service.receiveExitDialog.setCancelable(false);
        this.service.receiveExitDialog.setConfirmListener(new CancelReceiveClickListener(this.service));
        this.service.receiveExitDialog.show();
    }
}
