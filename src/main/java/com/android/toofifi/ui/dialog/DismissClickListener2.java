package com.android.toofifi.ui.dialog;

import android.view.View;

/**
 * A click only dismisses the update-check dialog.
 */
class DismissClickListener2 implements View.OnClickListener {
    final UpdateCheckDialog dialog;
    DismissClickListener2(UpdateCheckDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
      dialog.dismiss();
    }
}
