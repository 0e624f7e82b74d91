/*
 * Dismisses any dialog that is cancelled; the fragment given to the constructor is not stored.
 */
package com.android.toofifi.ui.fragment.play;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener(PlayScreenFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
