/*
 * Button listener that dismisses its dialog whatever button was pressed, and skips a null dialog;
 * the fragment argument is not stored.
 */
package com.android.toofifi.ui.fragment.play;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    DialogDismissListener(PlayScreenFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
