/*
 * On click, cancels the pending message 155 for this key and asks TransferManager to process that
 * key's file request with the value 1.
 */
package com.android.toofifi.service;

import android.view.View;

import app.transfer.TransferManager;

class EntryClickListener implements View.OnClickListener {
    final ExtraService service;
    final String key;

    EntryClickListener(final ExtraService service, String key) {

        this.service = service;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        this.service.handler.removeMessages(155, key);
        TransferManager.getInstance().processFileRequest(this.key, 1);
    }
}
