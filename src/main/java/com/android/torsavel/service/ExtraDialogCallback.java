package com.android.torsavel.service;

import app.transfer.TransferManager;

import com.android.torsavel.file.ui.dialog.ReceiveExitDialog;
import com.android.torsavel.file.ui.dialog.ReceiveFilesDialog;

import java.util.ArrayList;

class ExtraDialogCallback implements ReceiveFilesDialog.ReceiveFilesListener {
    final ExtraService service;

    ExtraDialogCallback(ExtraService service) {
        this.service = service;
    }

    @Override
    public void onReceiveFinished() {
        // The paths are copied before clearReceiveData runs, so the finish dialog gets its own
        // list.
        ArrayList<String> receivePaths = new ArrayList<>(TransferManager.getInstance().receivePaths);
        TransferManager.getInstance().clearReceiveData();
        ExtraService.hideStatusView(this.service);
        this.service.showFinishDialog(0, receivePaths);
    }

    @Override
    public void onReceiveDismissed() {
        // A dismissal clears receive state without showing the finish dialog.
        TransferManager.getInstance().clearReceiveData();
        ExtraService.hideStatusView(this.service);
    }

    @Override
    public void onRequestExit() {
        ExtraService.hideStatusView(this.service);
        this.service.receiveExitDialog = new ReceiveExitDialog(this.service);
        // Shown from a service, so it needs a system alert window type.
        this.service.receiveExitDialog.getWindow().setType(2003);
        // Neither an outside touch nor back closes it, so the exit listener decides what happens
        // next.
        this.service.receiveExitDialog.setCanceledOnTouchOutside(false);
        this.service.receiveExitDialog.setCancelable(false);
        this.service.receiveExitDialog.setExitListener(new ReceiveExitListener(this.service));
        this.service.receiveExitDialog.show();
    }
}
