/*
 * Click handler that accepts the pending file transfer named by key. It tells other senders to
 * stop, hands the key to the transfer manager, shows the transfer dialog and then marks the
 * manager as receiving.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.ExtraService;


import android.view.View;

import app.activation.FtSdkProxy;
import app.transfer.TransferManager;

public class ExtraClickListener implements View.OnClickListener {
    final ExtraService service;
    final String key;

    public ExtraClickListener(ExtraService service, String key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        FtSdkProxy.getInstance().notifyOtherSenderStop(null);
        TransferManager.getInstance().processFileRequest(this.key, 0);
        this.service.showTransferDialog();
        TransferManager.getInstance().setReceiving(true);
    }
}
