/*
 * Cancels an incoming file transfer when clicked. It closes the service's transfer dialog if one
 * is open, sends an interrupt request for each file key in TransferManager's received map, shows
 * the cancelled toast, clears the receive data and posts message 153 to the service handler.
 */
package com.android.toofifi.service;

import android.util.Log;
import android.view.View;

import app.activation.FtSdkProxy;
import app.transfer.TransferManager;

import com.android.toofifi.R;

public class CancelReceiveClickListener implements View.OnClickListener {
    final ExtraService service;

    public CancelReceiveClickListener(final ExtraService service) {

        this.service = service;
    }

    @Override
    public void onClick(View view) {
        Log.d("AppServ_Extra", "OnAgreeClickListener -- onClick");
        if (this.service.transferDialog != null) {
            Log.d("AppServ_Extra", "OnAgreeClickListener -- to dismis receiveFilesDialog");
            this.service.transferDialog.dismiss();
            this.service.transferDialog.cancel();
        }

        // The interrupts must go out before clearReceiveData runs; in the other order the map
        // would be empty and no request would be sent.
        for (String key : TransferManager.getInstance().receivedFileMap.keySet()) {
            FtSdkProxy.getInstance().sendInterruptRequest(key, 1, 0);
        }

        this.service.showToast(this.service.getString(R.string.receiver_cancelled));
        TransferManager.getInstance().clearReceiveData();
        this.service.handler.sendEmptyMessage(153);
    }
}
