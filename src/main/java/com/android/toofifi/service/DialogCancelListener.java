/*
 * When the request dialog for one key is cancelled, drops that key's pending message 155 from the
 * service handler and removes the dialog from the service's requestDialogs map.
 */
package com.android.toofifi.service;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ExtraService service;
    final String key;

    DialogCancelListener(final ExtraService service, String key) {

        this.service = service;
        this.key = key;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Passing the key as the object limits removal to the 155 message whose obj is this key.
        this.service.handler.removeMessages(155, key);
        if (this.service.requestDialogs != null && this.service.requestDialogs.containsKey(key)) {
            this.service.requestDialogs.remove(key);
        }
    }
}
