/*
 * Runs when the file request named by key is withdrawn. It cancels that key's request dialog, if
 * one is stored. When no files remain, it tears down the receive state. Otherwise it refreshes the
 * open transfer dialog and the status view.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.ExtraService;


import app.transfer.TransferManager;


public class ExtraDismissTask implements Runnable {
    final ExtraService service;
    final String key;

    public ExtraDismissTask(ExtraService service, String key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public void run() {
        // The null and key checks skip a key whose dialog was never stored.
        if (this.service.requestDialogs != null && this.service.requestDialogs.containsKey(this.key)) {
            this.service.requestDialogs.get(this.key).cancel();
        }
        // An empty received-file map means the transfer is over, and both paths below return, so
        // updateReceiveStatusView runs only while files remain.
        if (TransferManager.getInstance().receivedFileMap.size() == 0) {
            TransferManager.getInstance().clearReceiveData();
            this.service.hideStatusView();
            if (this.service.transferDialog != null && this.service.transferDialog.isShowing()) {
                this.service.transferDialog.cancel();
                return;
            }
            return;
        }
        if (this.service.transferDialog != null && this.service.transferDialog.isShowing()) {
            this.service.transferDialog.refreshFiles();
        }
        this.service.updateReceiveStatusView();
    }
}
