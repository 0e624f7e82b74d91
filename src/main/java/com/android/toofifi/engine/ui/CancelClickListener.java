/*
 * Cancel handler that dismisses the dialog being cancelled, for example by the back key or an
 * outside touch.
 */
package com.android.toofifi.engine.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
    CancelClickListener(CastEnginePlayActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
